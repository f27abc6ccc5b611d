// Stands in for the native video library's frame size value.
package com.belrozo.nydus;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize() {
    }

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
