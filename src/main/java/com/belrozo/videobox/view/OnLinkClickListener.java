/*
 * Callback pair for link taps in text: one receives a scheme link's URL, the other a phone number.
 */
package com.belrozo.videobox.view;

/**
 * Receives the taps on the links a chat text view was given (ZmViewUtil.linkifyUrls and
 * linkifyPhoneNumbers): a link with a supported scheme, or a phone number with its separators
 * dropped.
 */
public interface OnLinkClickListener {
    void onClickSchemeLink(String url);

    void onClickPhoneNumber(String number);
}
