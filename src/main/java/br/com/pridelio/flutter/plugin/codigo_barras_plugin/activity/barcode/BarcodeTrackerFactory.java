package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera.GraphicOverlay;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * A tracker, with its graphic, for each barcode that comes into view; the context is the screen
 * that hears of the barcodes.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private final GraphicOverlay overlay;
    private final Context context;

    public BarcodeTrackerFactory(GraphicOverlay overlay, Context context) {
        this.overlay = overlay;
        this.context = context;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeGraphicTracker(overlay, new BarcodeGraphic(overlay), context);
    }
}
