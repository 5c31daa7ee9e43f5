package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera.GraphicOverlay;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Follows one barcode while it stays in view: it is drawn, and the screen hears of it once, when
 * it first appears, not again on every frame that still shows it.
 */
public class BarcodeGraphicTracker extends Tracker<Barcode> {

    public interface BarcodeUpdateListener {
        void onBarcodeDetected(Barcode barcode);
    }

    private final GraphicOverlay overlay;
    private final BarcodeGraphic graphic;
    private final BarcodeUpdateListener listener;

    public BarcodeGraphicTracker(GraphicOverlay overlay, BarcodeGraphic graphic, Context context) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = context instanceof BarcodeUpdateListener ? (BarcodeUpdateListener) context : null;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        graphic.updateItem(item);
        overlay.add(graphic);
        if (listener != null) {
            listener.onBarcodeDetected(item);
        }
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        graphic.updateItem(item);
        overlay.add(graphic);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }
}
