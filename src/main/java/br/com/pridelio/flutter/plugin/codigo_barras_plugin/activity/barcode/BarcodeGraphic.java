/*
 * Draws the latest barcode handed over by its tracker as a green outline with its displayed value
 * below it. updateItem stores into a volatile field and asks for a redraw. draw reads that field
 * once, so a single draw uses one barcode even if a newer one arrives meanwhile.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera.GraphicOverlay;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * A box around a barcode seen by the camera, with its text.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint paintCaixa = new Paint();
    private final Paint paintTexto = new Paint();
    private volatile Barcode barcode;

    public BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        paintCaixa.setColor(Color.GREEN);
        paintCaixa.setStyle(Paint.Style.STROKE);
        paintCaixa.setStrokeWidth(4.0f);
        paintTexto.setColor(Color.GREEN);
        paintTexto.setTextSize(36.0f);
    }

    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Barcode atual = barcode;
        // Nothing is drawn until a barcode arrives, nor for one without corner points.
        if (atual == null || atual.cornerPoints.length == 0) {
            return;
        }
        RectF caixa = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (Point ponto : atual.cornerPoints) {
            caixa.union(translateX(ponto.x), translateY(ponto.y));
        }
        canvas.drawRect(caixa, paintCaixa);
        // The text baseline sits one text size (36) below the box's bottom edge, so the text
        // appears under the outline.
        canvas.drawText(atual.displayValue, caixa.left, caixa.bottom + paintTexto.getTextSize(), paintTexto);
    }
}
