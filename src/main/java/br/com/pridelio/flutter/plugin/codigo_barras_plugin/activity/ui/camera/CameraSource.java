/*
 * A Builder sets facing, requested size, fps and modes before start opens the camera. abrirCamera
 * picks the preview size, fps range and rotation, and start then gives the camera two NV21
 * callback buffers. Each frame travels through receberQuadro into quadroPendente under trava, then
 * the processing thread takes it, passes it to the detector and returns the buffer to the camera.
 * Each start with a detector bumps geracao, so a thread left over from an earlier start exits.
 * Camera calls are synchronized on the instance, while the frame handoff state is guarded by the
 * separate trava lock.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The camera (android.hardware.Camera) whose preview frames go, one at a time, to a detector on
 * its own thread; a frame that arrives while the detector is busy replaces the waiting one. With
 * no detector, as for photos, the preview only shows.
 */
public class CameraSource {

    private static final String TAG = "CameraSource";

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    private final Context context;
    private final Detector<?> detector;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Defaults of 1024x768 at 30 fps. The order of width and height does not matter, because
     * escolherTamanho compares long sides with long sides and short with short.
     */
    private int larguraPedida = 1024;
    private int alturaPedida = 768;
    private float fpsPedido = 30.0f;
    /**
     * Kept so that a reopened camera gets the same modes; alterarModo updates them on success.
     */
    private String focusMode;
    private String flashMode;

    private Camera camera;
    private Size previewSize;
    /**
     * Rotation of each frame in quarter turns, 0 to 3, as given to Frame.
     */
    private int rotacaoQuadro;

    private final Object trava = new Object();
    /**
     * False drops incoming frames. Set under trava by start and cleared by stop.
     */
    private boolean ativo;
    /**
     * Raised by each start that has a detector; a processing thread whose number no longer matches
     * returns.
     */
    private int geracao;
    /**
     * At most one frame waits for the detector; a newer frame replaces it.
     */
    private byte[] quadroPendente;
    /**
     * Never reset, so frame ids keep rising across stop and start.
     */
    private int proximoId;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(context, detector);
        }

        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        /** In screen pixels: the closest size the camera offers, in either orientation, is used. */
        public Builder setRequestedPreviewSize(int largura, int altura) {
            cameraSource.larguraPedida = largura;
            cameraSource.alturaPedida = altura;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.fpsPedido = fps;
            return this;
        }

        /** Null leaves the camera's own mode. */
        public Builder setFocusMode(String focusMode) {
            cameraSource.focusMode = focusMode;
            return this;
        }

        /** Null leaves the camera's own mode. */
        public Builder setFlashMode(String flashMode) {
            cameraSource.flashMode = flashMode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /** Opens the camera, shows its preview on the holder and starts handing frames on. */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        // Already open: returns at once, keeping the first holder and thread.
        if (camera != null) {
            return this;
        }
        camera = abrirCamera();
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                receberQuadro(data, camera);
            }
        });
        // NV21 uses 12 bits per pixel, so a 1024x768 preview needs 1024*768*12/8 = 1,179,648 bytes
        // per buffer. With two buffers, the camera fills one while the other waits or is being
        // processed; a buffer that is not handed back cannot be filled again.
        int tamanhoBuffer = previewSize.getWidth() * previewSize.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        camera.addCallbackBuffer(new byte[tamanhoBuffer]);
        camera.addCallbackBuffer(new byte[tamanhoBuffer]);
        camera.startPreview();
        // Without a detector no thread starts and ativo stays false, so receberQuadro hands each
        // buffer straight back.
        if (detector != null) {
            final int minhaGeracao;
            synchronized (trava) {
                ativo = true;
                minhaGeracao = ++geracao;
            }
            new Thread(() -> processarQuadros(minhaGeracao), "CameraSource").start();
        }
        return this;
    }

    /** Stops the preview and closes the camera; start opens it again. */
    public synchronized void stop() {
        // Clearing ativo and notifying wakes the processing thread so that it returns. The waiting
        // frame is dropped rather than returned, because the camera is released below.
        synchronized (trava) {
            ativo = false;
            quadroPendente = null;
            trava.notifyAll();
        }
        if (camera != null) {
            camera.stopPreview();
            // The callback is detached before release, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Stops the camera first, then releases the detector.
     */
    public void release() {
        stop();
        if (detector != null) {
            detector.release();
        }
    }

    public synchronized Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * False when no camera is open, the mode is null or the camera does not support it; on success
     * the mode is also kept for later opens.
     */
    public synchronized boolean setFlashMode(String modo) {
        return alterarModo(modo, true);
    }

    public synchronized boolean setFocusMode(String modo) {
        return alterarModo(modo, false);
    }

    public synchronized void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /** Takes a JPEG and hands it on; the preview starts again afterwards. */
    public synchronized void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        if (camera == null) {
            return;
        }
        // The shutter is wrapped only when one is given; no raw callback is requested.
        camera.takePicture(shutter == null ? null : new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                shutter.onShutter();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (jpeg != null) {
                    jpeg.onPictureTaken(data);
                }
                // The camera stops its preview after takePicture, so the preview is restarted
                // here, unless stop closed the camera in the meantime.
                synchronized (CameraSource.this) {
                    if (CameraSource.this.camera != null) {
                        CameraSource.this.camera.startPreview();
                    }
                }
            }
        });
    }

    private boolean alterarModo(String modo, boolean flash) {
        if (camera == null || modo == null) {
            return false;
        }
        Camera.Parameters parametros = camera.getParameters();
        List<String> suportados = flash ? parametros.getSupportedFlashModes() : parametros.getSupportedFocusModes();
        if (suportados == null || !suportados.contains(modo)) {
            return false;
        }
        if (flash) {
            parametros.setFlashMode(modo);
            flashMode = modo;
        } else {
            parametros.setFocusMode(modo);
            focusMode = modo;
        }
        camera.setParameters(parametros);
        return true;
    }

    private Camera abrirCamera() throws IOException {
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera with the wanted facing; the loop ends as soon as one is found.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IOException("Camera nao encontrada");
        }
        Camera aberta = Camera.open(id);
        Camera.Parameters parametros = aberta.getParameters();
        // When the camera lists no sizes, the requested size is used as it is.
        previewSize = escolherTamanho(parametros.getSupportedPreviewSizes());
        parametros.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        parametros.setPreviewFormat(ImageFormat.NV21);
        // Ranges are in thousandths of a frame per second; when none are listed, the camera's own
        // range stays.
        int[] fps = escolherFps(parametros.getSupportedPreviewFpsRange());
        if (fps != null) {
            parametros.setPreviewFpsRange(fps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        // A mode the camera does not support is skipped here without error, unlike alterarModo,
        // which reports false.
        if (focusMode != null && parametros.getSupportedFocusModes() != null && parametros.getSupportedFocusModes().contains(focusMode)) {
            parametros.setFocusMode(focusMode);
        }
        if (flashMode != null && parametros.getSupportedFlashModes() != null && parametros.getSupportedFlashModes().contains(flashMode)) {
            parametros.setFlashMode(flashMode);
        }
        aberta.setParameters(parametros);
        // The display rotation is read only while opening, so later screen turns do not change it
        // until the next start.
        definirRotacao(aberta, info);
        return aberta;
    }

    /** The offered size closest to the requested one, with the long sides compared together. */
    private Size escolherTamanho(List<Camera.Size> oferecidos) {
        int maior = Math.max(larguraPedida, alturaPedida);
        int menor = Math.min(larguraPedida, alturaPedida);
        if (oferecidos == null || oferecidos.isEmpty()) {
            return new Size(maior, menor);
        }
        Camera.Size melhor = oferecidos.get(0);
        for (Camera.Size tamanho : oferecidos) {
            // The score is the gap between the long sides plus the gap between the short sides.
            // For a 1024x768 request, 1280x720 scores 256+48 = 304 and 960x720 scores 64+48 = 112,
            // so 960x720 wins; on a tie the earlier size stays.
            int diferenca = Math.abs(Math.max(tamanho.width, tamanho.height) - maior) + Math.abs(Math.min(tamanho.width, tamanho.height) - menor);
            int diferencaMelhor = Math.abs(Math.max(melhor.width, melhor.height) - maior) + Math.abs(Math.min(melhor.width, melhor.height) - menor);
            if (diferenca < diferencaMelhor) {
                melhor = tamanho;
            }
        }
        return new Size(melhor.width, melhor.height);
    }

    private int[] escolherFps(List<int[]> faixas) {
        if (faixas == null) {
            return null;
        }
        // For example, 30.0 fps gives 30000. The range [15000,30000] scores 15000+0 = 15000, while
        // [30000,30000] scores 0 and is chosen.
        int alvo = (int) (fpsPedido * 1000.0f);
        int[] melhor = null;
        for (int[] faixa : faixas) {
            int diferenca = Math.abs(alvo - faixa[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]) + Math.abs(alvo - faixa[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            // Indexes 0 and 1 are the MIN and MAX fps indexes, so the current best is scored the
            // same way as each range.
            if (melhor == null || diferenca < Math.abs(alvo - melhor[0]) + Math.abs(alvo - melhor[1])) {
                melhor = faixa;
            }
        }
        return melhor;
    }

    /** Turns the preview upright on the screen and notes how far each frame must turn. */
    private void definirRotacao(Camera aberta, Camera.CameraInfo info) {
        int graus;
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                graus = 90;
                break;
            case Surface.ROTATION_180:
                graus = 180;
                break;
            case Surface.ROTATION_270:
                graus = 270;
                break;
            default:
                graus = 0;
        }
        int rotacao;
        int exibicao;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's display is mirrored, so its display angle is the inverse of the
            // frame angle. For example, orientation 270 with the screen at 90 gives (270+90)%360 =
            // 0 for both.
            rotacao = (info.orientation + graus) % 360;
            exibicao = (360 - rotacao) % 360;
        } else {
            // For example, a back camera with orientation 90 on an unturned screen gives 90 for
            // both the display and the frames.
            rotacao = (info.orientation - graus + 360) % 360;
            exibicao = rotacao;
        }
        // Degrees become quarter turns; for example, 270 gives 3.
        rotacaoQuadro = rotacao / 90;
        aberta.setDisplayOrientation(exibicao);
    }

    private void receberQuadro(byte[] data, Camera origem) {
        synchronized (trava) {
            // While inactive, each buffer goes straight back to the camera.
            if (!ativo) {
                origem.addCallbackBuffer(data);
                return;
            }
            // The older waiting frame is discarded and its buffer returned, so the detector always
            // gets the newest frame.
            if (quadroPendente != null) {
                origem.addCallbackBuffer(quadroPendente);
            }
            quadroPendente = data;
            trava.notifyAll();
        }
    }

    /** Runs until this start's camera stops: a later start has its own thread. */
    private void processarQuadros(int minhaGeracao) {
        while (true) {
            byte[] dados;
            Size tamanho;
            synchronized (trava) {
                // Sleeps until a frame arrives, stop clears ativo, or a newer start changes
                // geracao.
                while (ativo && minhaGeracao == geracao && quadroPendente == null) {
                    try {
                        trava.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!ativo || minhaGeracao != geracao) {
                    return;
                }
                dados = quadroPendente;
                quadroPendente = null;
                // The frame's size is copied together with it while the lock is held.
                tamanho = previewSize;
            }
            try {
                Frame quadro = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(dados), tamanho.getWidth(), tamanho.getHeight(), ImageFormat.NV21)
                        .setId(proximoId++)
                        .setTimestampMillis(System.currentTimeMillis())
                        .setRotation(rotacaoQuadro)
                        .build();
                // Runs outside trava, so new frames can still be queued while the detector works.
                detector.receiveFrame(quadro);
            } catch (Exception e) {
                // A failure on one frame is logged and the loop moves on to the next.
                Log.e(TAG, "Falha ao processar o quadro", e);
            } finally {
                // The buffer goes back only while a camera is open; after stop it is dropped, and
                // the next start adds fresh buffers.
                synchronized (this) {
                    if (camera != null) {
                        camera.addCallbackBuffer(dados);
                    }
                }
            }
        }
    }
}
