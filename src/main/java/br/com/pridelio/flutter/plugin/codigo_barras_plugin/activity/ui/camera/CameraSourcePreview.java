/*
 * Starts a CameraSource on its own SurfaceView only once two things hold: start has been called
 * and the surface exists. Whichever of the two happens last triggers the start. Both paths meet in
 * iniciarSePronto, which starts the camera, gives the overlay the preview size turned to the
 * screen orientation, then clears the request, so each start call starts the camera once. stop and
 * release act on the camera directly, and release drops it, so showing the preview again needs a
 * new start with a source.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera preview: the camera starts once it was asked to and the surface exists. May
 * be started and stopped from any thread.
 */
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    /**
     * Set by start and cleared only after cameraSource.start returns; if that start throws, it
     * stays set and the next surfaceCreated tries again.
     */
    private boolean inicioPedido;
    /**
     * True only between surfaceCreated and surfaceDestroyed.
     */
    private boolean superficieDisponivel;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                superficieDisponivel = true;
                try {
                    iniciarSePronto();
                } catch (IOException e) {
                    Log.e(TAG, "Nao foi possivel iniciar a camera", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                superficieDisponivel = false;
            }
        });
        addView(surfaceView);
    }

    public synchronized void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        inicioPedido = true;
        iniciarSePronto();
    }

    public synchronized void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public synchronized void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private synchronized void iniciarSePronto() throws IOException {
        if (!inicioPedido || !superficieDisponivel || cameraSource == null) {
            return;
        }
        cameraSource.start(surfaceView.getHolder());
        if (overlay != null) {
            Size tamanho = cameraSource.getPreviewSize();
            // Orders the preview sides so the overlay gets the upright frame: a 1280x720 preview
            // gives 720x1280 in portrait and 1280x720 in landscape.
            int menor = Math.min(tamanho.getWidth(), tamanho.getHeight());
            int maior = Math.max(tamanho.getWidth(), tamanho.getHeight());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                overlay.setCameraInfo(menor, maior, cameraSource.getCameraFacing());
            } else {
                overlay.setCameraInfo(maior, menor, cameraSource.getCameraFacing());
            }
            // Drops graphics placed for a frame of an earlier start.
            overlay.clear();
        }
        inicioPedido = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child, the SurfaceView among them, fills the whole view.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
