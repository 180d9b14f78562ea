/*
 * Immutable pair that can only be built through the nested builder, since the constructor is
 * private. The builder takes the style up front and leaves the duration at 0 unless setDuration is
 * called.
 */
package com.zendanex.space.ad;

/**
 * How a full-screen ad comes in: the animation style and its duration in ms.
 */
public class AdAnimationParam {
    private final int style;
    private final int duration;

    private AdAnimationParam(int style, int duration) {
        this.style = style;
        this.duration = duration;
    }

    public static class AdAnimationParamBuilder {
        private final int style;
        private int duration;

        public AdAnimationParamBuilder(int style) {
            this.style = style;
        }

        public AdAnimationParamBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public AdAnimationParam build() {
            return new AdAnimationParam(style, duration);
        }
    }
}
