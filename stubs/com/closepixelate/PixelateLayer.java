// Stand-in for close-pixelate's PixelateLayer (with its Builder and Shape), written from its callers.
package com.closepixelate;

/** One layer of shapes: their kind, the grid spacing (resolution), their size, the grid's offset and their alpha. */
public class PixelateLayer {

    public enum Shape { Circle, Diamond, Square }

    final Shape shape;
    final float resolution;
    final float size;
    final float offset;
    final float alpha;

    private PixelateLayer(Builder builder) {
        shape = builder.shape;
        resolution = builder.resolution;
        size = builder.size > 0 ? builder.size : builder.resolution;
        offset = builder.offset;
        alpha = builder.alpha;
    }

    /** Resolution 16, size as the resolution unless set, offset 0, alpha 1. */
    public static class Builder {
        private final Shape shape;
        private float resolution = 16;
        private float size;
        private float offset;
        private float alpha = 1;

        public Builder(Shape shape) {
            this.shape = shape;
        }

        public Builder resolution(float resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder size(float size) {
            this.size = size;
            return this;
        }

        public Builder offset(float offset) {
            this.offset = offset;
            return this;
        }

        public Builder alpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public PixelateLayer build() {
            return new PixelateLayer(this);
        }
    }
}
