package com.airbnb.lottie.keyframe;

public class h extends j<Integer> {
    // 如果设置了静态值,则直接使用这个值,否则就会重写这个方法自己实现
    public Integer b(b_2<Integer> frameInfo) {
        if (this.c == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        } else {
            return (Integer)this.c;
        }
    }

    @Override
    public Integer a(b_2<Integer> frameInfo) {
        // Works like the Float version. The value from frameInfo is added to b(frameInfo) with
        // plain int addition.
        int value = com.airbnb.lottie.y.g.a((Integer)frameInfo.g(), (Integer)frameInfo.b(), frameInfo.c());
        return this.b(frameInfo) + value;
    }
}
