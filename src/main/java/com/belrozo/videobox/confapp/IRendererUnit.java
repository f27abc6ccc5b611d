package com.belrozo.videobox.confapp;

/**
 * Something that renders one conference user's video (the user it shows can change).
 */
public interface IRendererUnit {
}
