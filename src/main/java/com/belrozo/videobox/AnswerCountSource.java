/*
 * Supplies a live count to whatever row displays it, read on each call.
 */
package com.belrozo.videobox;

/** Where a row reads its live count of answered entries (answered questions...). */
public interface AnswerCountSource {
    int getAnsweredCount();
}
