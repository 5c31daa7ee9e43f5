/*
 * Keeps a list of graphics drawn on every onDraw, together with the upright frame's size and the
 * camera facing, which Graphic subclasses use to map frame coordinates to view pixels. The list is
 * also the lock for those frame fields, so setCameraInfo, add, remove and drawing never
 * interleave. Each change posts an invalidate, so a redraw follows whichever thread made it.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the graphics of what the detectors found, scaled from the
 * upright frame to this view. Graphics may be added and removed from any thread.
 */
public class GraphicOverlay extends View {

    private final List<Graphic> graphics = new ArrayList<>();
    /**
     * Zero until setCameraInfo; while zero, scaleX and scaleY pass coordinates through unchanged.
     */
    private int larguraQuadro;
    private int alturaQuadro;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Something drawn over the preview, in the upright frame's coordinates. */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            // Frame width 720 on a 1080-pixel-wide view: x 100 becomes 100 * 1080 / 720 = 150.
            return overlay.larguraQuadro == 0 ? horizontal : horizontal * overlay.getWidth() / overlay.larguraQuadro;
        }

        public float scaleY(float vertical) {
            return overlay.alturaQuadro == 0 ? vertical : vertical * overlay.getHeight() / overlay.alturaQuadro;
        }

        public float translateX(float x) {
            // Front-facing frames are flipped horizontally: on that 1080-wide view, x 100 lands at
            // 1080 - 150 = 930.
            return overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? overlay.getWidth() - scaleX(x) : scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (graphics) {
            // A graphic already in the list, by equals, is not added twice.
            if (!graphics.contains(graphic)) {
                graphics.add(graphic);
            }
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (graphics) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /** The size of the upright frame and the side the camera faces. */
    public void setCameraInfo(int largura, int altura, int facing) {
        synchronized (graphics) {
            this.larguraQuadro = largura;
            this.alturaQuadro = altura;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (graphics) {
            // Drawing holds the lock, so threads adding or removing graphics wait until the frame
            // is drawn.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
