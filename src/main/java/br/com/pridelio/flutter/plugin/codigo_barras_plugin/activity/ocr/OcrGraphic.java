/*
 * Draws one recognised text block, fixed when the object is made, as a white outline with the
 * block's text. Showing a different block needs a new instance.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ocr;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera.GraphicOverlay;

import com.google.android.gms.vision.text.TextBlock;

/**
 * A box around a block of text seen by the camera, with the text read.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {

    private final Paint paintCaixa = new Paint();
    private final Paint paintTexto = new Paint();
    private final TextBlock bloco;

    public OcrGraphic(GraphicOverlay overlay, TextBlock bloco) {
        super(overlay);
        this.bloco = bloco;
        paintCaixa.setColor(Color.WHITE);
        paintCaixa.setStyle(Paint.Style.STROKE);
        paintCaixa.setStrokeWidth(4.0f);
        paintTexto.setColor(Color.WHITE);
        paintTexto.setTextSize(48.0f);
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect caixa = bloco.getBoundingBox();
        // A block without a bounding box draws nothing.
        if (caixa == null) {
            return;
        }
        // Each edge is mapped on its own through translateX and translateY into view coordinates.
        RectF tela = new RectF(translateX(caixa.left), translateY(caixa.top), translateX(caixa.right), translateY(caixa.bottom));
        canvas.drawRect(tela, paintCaixa);
        // The baseline is the box's bottom edge, so the 48-pixel text rises into the lower part of
        // the box.
        canvas.drawText(bloco.getValue(), tela.left, tela.bottom, paintTexto);
    }
}
