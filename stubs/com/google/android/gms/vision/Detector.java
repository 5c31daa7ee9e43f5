/*
 * Stand-in for Google Mobile Vision (com.google.android.gms.vision), which no registry serves:
 * called members only. A detector finds items in a frame and hands them to its processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Detects the items of the frame and hands them to the processor. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> itens = detect(frame);
        synchronized (this) {
            if (processor != null) {
                processor.receiveDetections(new Detections<>(itens, frame.getMetadata()));
            }
        }
    }

    public synchronized void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> itens;
        private final Frame.Metadata metadata;

        public Detections(SparseArray<T> itens, Frame.Metadata metadata) {
            this.itens = itens;
            this.metadata = metadata;
        }

        public SparseArray<T> getDetectedItems() {
            return itens;
        }

        public Frame.Metadata getFrameMetadata() {
            return metadata;
        }
    }
}
