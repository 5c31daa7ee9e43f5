/*
 * Stand-in for Google Mobile Vision (com.google.android.gms.vision), which no registry serves:
 * called members only. A frame is a camera preview image in NV21, whose first width * height
 * bytes are the grey levels.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    private final Metadata metadata = new Metadata();
    private ByteBuffer dados;

    public Metadata getMetadata() {
        return metadata;
    }

    /** The grey levels, width * height bytes, row by row, as the sensor gave them. */
    public ByteBuffer getGrayscaleImageData() {
        return dados;
    }

    public static class Metadata {
        private int width;
        private int height;
        private int rotation;
        private int id;
        private long timestampMillis;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** How far the image must turn clockwise, in quarter turns, to stand upright. */
        public int getRotation() {
            return rotation;
        }

        public int getId() {
            return id;
        }

        public long getTimestampMillis() {
            return timestampMillis;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer dados, int width, int height, int format) {
            frame.dados = dados;
            frame.metadata.width = width;
            frame.metadata.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.metadata.rotation = rotation;
            return this;
        }

        public Builder setId(int id) {
            frame.metadata.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            frame.metadata.timestampMillis = timestampMillis;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
