/*
 * Builds a TranslateAnimation from a fluent Builder. The Builder collects start and end X/Y
 * values, each with its own coordinate type, plus fill-after, duration and start offset, and
 * build() passes itself to the private constructor. Every coordinate type defaults to
 * RELATIVE_TO_SELF with value 0, so a Builder with no setters called yields an animation that does
 * not move the view.
 */
package com.soltetia.cartoon.anim;

import android.view.animation.TranslateAnimation;

public class TranslateAnim extends TranslateAnimation {
    /**
     * Private, so instances come only from Builder.build(). The eight coordinate arguments go to
     * the TranslateAnimation constructor, and the timing settings are applied afterwards.
     */
    private TranslateAnim(Builder builder) {
        super(builder.fromXType, builder.fromXValue, builder.toXType, builder.toXValue,
                builder.fromYType, builder.fromYValue, builder.toYType, builder.toYValue);
        this.setFillAfter(builder.fillAfter);
        this.setDuration(builder.duration);
        this.setStartOffset(builder.startOffset);
    }

    public static class Builder {
        /**
         * With RELATIVE_TO_SELF a value is a fraction of the view's own size, so setToXValue(1f)
         * alone slides the view right by exactly its width.
         */
        private int fromXType = RELATIVE_TO_SELF;
        private float fromXValue = 0;

        private int toXType = RELATIVE_TO_SELF;
        private float toXValue = 0;

        private int fromYType = RELATIVE_TO_SELF;
        private float fromYValue = 0;

        private int toYType = RELATIVE_TO_SELF;
        private float toYValue = 0;

        private boolean fillAfter;
        private long duration;
        private long startOffset;

        /**
         * Timing is given up front, and the setters below can still overwrite it before build().
         */
        public Builder(boolean fillAfter, long duration, long startOffset) {
            this.fillAfter = fillAfter;
            this.duration = duration;
            this.startOffset = startOffset;
        }

        public TranslateAnim build() {
            return new TranslateAnim(this);
        }

        public Builder setFromXType(int fromXType) {
            this.fromXType = fromXType;
            return this;
        }

        public Builder setFromXValue(float fromXValue) {
            this.fromXValue = fromXValue;
            return this;
        }

        public Builder setToXType(int toXType) {
            this.toXType = toXType;
            return this;
        }

        public Builder setToXValue(float toXValue) {
            this.toXValue = toXValue;
            return this;
        }

        public Builder setFromYType(int fromYType) {
            this.fromYType = fromYType;
            return this;
        }

        public Builder setFromYValue(float fromYValue) {
            this.fromYValue = fromYValue;
            return this;
        }

        public Builder setToYType(int toYType) {
            this.toYType = toYType;
            return this;
        }

        public Builder setToYValue(float toYValue) {
            this.toYValue = toYValue;
            return this;
        }

        public Builder setFillAfter(boolean fillAfter) {
            this.fillAfter = fillAfter;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }
    }
}
