/*
 * Static helpers that split a packed alignment int into its horizontal and vertical parts.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

/**
 * How an element of an immersive scene layout sits in its box: one value holding the horizontal
 * alignment in its low 16 bits (1 left, 2 right, 4 center) and the vertical one in the high 16
 * bits (0x10000 top, 0x20000 bottom, 0x40000 center).
 */
public class CustomLayoutAlignment {

    private CustomLayoutAlignment() {
    }

    public static int getXAlignment(int align) {
        // 0x40004 (centred both ways) gives 4 here and 0x40000 from getYAlignment.
        return align & 0x0000FFFF;
    }

    public static int getYAlignment(int align) {
        // The result is not shifted down, so it compares against 0x10000, 0x20000 and 0x40000.
        return align & 0xFFFF0000;
    }
}
