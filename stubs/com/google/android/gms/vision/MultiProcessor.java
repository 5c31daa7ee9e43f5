/*
 * Stand-in for Google Mobile Vision (com.google.android.gms.vision), which no registry serves:
 * called members only. Keeps one tracker per detected item id: a new id gets a tracker from the
 * factory, a known one is updated, and one missing from a frame is reported missing, then done.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultiProcessor<T> implements Detector.Processor<T> {

    private final Factory<T> factory;
    private final Map<Integer, Tracker<T>> trackers = new HashMap<>();

    private MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> itens = detections.getDetectedItems();
        Iterator<Map.Entry<Integer, Tracker<T>>> existentes = trackers.entrySet().iterator();
        while (existentes.hasNext()) {
            Map.Entry<Integer, Tracker<T>> existente = existentes.next();
            if (itens.indexOfKey(existente.getKey()) < 0) {
                existente.getValue().onMissing(detections);
                existente.getValue().onDone();
                existentes.remove();
            }
        }
        for (int i = 0; i < itens.size(); i++) {
            int id = itens.keyAt(i);
            T item = itens.valueAt(i);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.create(item);
                trackers.put(id, tracker);
                tracker.onNewItem(id, item);
            } else {
                tracker.onUpdate(detections, item);
            }
        }
    }

    @Override
    public synchronized void release() {
        for (Tracker<T> tracker : trackers.values()) {
            tracker.onDone();
        }
        trackers.clear();
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> factory;

        public Builder(Factory<T> factory) {
            this.factory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory);
        }
    }
}
