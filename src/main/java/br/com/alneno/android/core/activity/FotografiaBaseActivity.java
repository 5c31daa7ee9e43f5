/*
 * Provides an abstract camera activity that shows a live preview, lets the user tap to focus,
 * toggles the torch, and saves shots as JPEG files in the app's external files directory. The
 * surface callbacks own the camera: surfaceCreated opens and configures it, surfaceChanged starts
 * the preview, and surfaceDestroyed or finish release it. The button handlers fotografar and
 * fotografarRecortar start a capture. Its callback decodes the JPEG bytes, optionally crops and
 * rotates them, writes the file, restarts the preview and passes a result to the subclass's
 * abstract handler. Crop top, crop height, quality and rotation come from constructor or setter
 * values, with class constants as fallback.
 */
package br.com.alneno.android.core.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import br.com.alneno.android.core.ClientApp;
import br.com.alneno.android.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class FotografiaBaseActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final int X_IMAGEM_RECORTADA = 0;
    /**
     * Default crop is a 1280x400 band starting 140 px down a 1280x720 picture, so it keeps rows
     * 140 through 539.
     */
    private static final int Y_IMAGEM_RECORTADA = 140;
    private static final int LARGURA_IMAGEM_RECORTADA = 1280;
    private static final int ALTURA_IMAGEM_RECORTADA = 400;
    private static final int LARGURA_IMAGEM_ORIGINAL = 1280;
    private static final int ALTURA_IMAGEM_ORIGINAL = 720;
    private static final boolean SALVAR_IMAGEM_ORIGINAL = false;
    /**
     * JPEG qualities on the 0 to 100 scale of Bitmap.compress: 70 for full shots, and 90 by
     * default for cropped ones.
     */
    private static final int TAXA_COMPRESSAO_IMAGEM_ORIGINAL = 70;
    private static final int TAXA_COMPRESSAO_IMAGEM_RECORTADA = 90;
    private static final String EXTENSAO_ARQUIVO = ".jpg";

    private Camera camera;
    private CameraSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set once startPreview succeeds, so that surfaceChanged knows to stop the running preview
     * before reattaching it.
     */
    private boolean previewing = false;
    /**
     * Torch state flipped by the button handler; onPause resets it to off.
     */
    private boolean flashLigado = false;
    /**
     * When true, surfaceCreated turns the on-screen preview by 90 degrees; saved pictures are
     * turned only by rotateImage.
     */
    private boolean orientacaoCameraRetrado = false;

    private DrawingView drawingView;

    /**
     * Null means the class default applies; the getters below supply it.
     */
    private Integer topImagemRecotada;
    private Integer alturaImagemRecortada;
    private Integer taxaCompressaoImagemRecortada;
    /**
     * Null means saved pictures are not rotated.
     */
    private Float rotateImage;

    /**
     * The layout must contain a CameraSurfaceView with the id cameraPreview, which onCreate looks
     * up.
     */
    private int idLayout;

    public FotografiaBaseActivity(int idLayout) {
        this.idLayout = idLayout;
    }

    public FotografiaBaseActivity(int idLayout, Integer topImagemRecotada, Integer alturaImagemRecortada, Integer taxaCompressaoImagemRecortada) {
        this.idLayout = idLayout;
        this.topImagemRecotada = topImagemRecotada;
        this.alturaImagemRecortada = alturaImagemRecortada;
        this.taxaCompressaoImagemRecortada = taxaCompressaoImagemRecortada;
    }

    public FotografiaBaseActivity(int idLayout, boolean orientacaoCameraRetrado) {
        this.idLayout = idLayout;
        this.orientacaoCameraRetrado = orientacaoCameraRetrado;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imprimirLogDebug("onCreate");
        setContentView(idLayout);

        // The cast fails if the view with this id is not a CameraSurfaceView.
        surfaceView = (CameraSurfaceView) findViewById(R.id.cameraPreview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Needed for camera preview on old Android releases; newer ones set this type themselves
        // and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Full-size transparent overlay stacked above the layout; it draws the focus box, and its
        // size is what touchFocus scales tap coordinates against.
        drawingView = new DrawingView(this);
        ViewGroup.LayoutParams layoutParamsDrawing
                = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addContentView(drawingView, layoutParamsDrawing);
    }

    @Override
    public void onResume() {
        imprimirLogDebug("onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        imprimirLogDebug("BaseActivity.onStop");
        super.onStop();
    }

    @Override
    protected void onStart() {
        imprimirLogDebug("BaseActivity.onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        imprimirLogDebug("BaseActivity.onRestart");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        imprimirLogDebug("BaseActivity.onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Turns the torch off so the light does not stay on while paused. If the camera was
        // already released, the resulting exception is caught and printed inside
        // acionarFlashCamera.
        flashLigado = false;
        acionarFlashCamera(false);
        super.onPause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        reiniciarPreview();
    }

    /**
     * Does nothing while camera is null, before surfaceCreated or after release. It runs after
     * every capture because takePicture stops the preview. On IOException previewing is left
     * unchanged.
     */
    private void reiniciarPreview() {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                previewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opens the first back-facing camera and throws a RuntimeException if it is unavailable.
        // Preview starts later in surfaceChanged, which follows creation.
        camera = Camera.open();
        if (orientacaoCameraRetrado) {
            camera.setDisplayOrientation(90);
        }
        camera.enableShutterSound(true);

        // codigo para definicao da medida
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus holds until touchFocus switches the camera to single autofocus passes.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // The crop constants assume this 1280x720 picture size.
        parameters.setPictureSize(LARGURA_IMAGEM_ORIGINAL, ALTURA_IMAGEM_ORIGINAL);
        camera.setParameters(parameters);
    }

    /**
     * Nulls camera after release, so a second call, such as surfaceDestroyed followed by finish,
     * does nothing. Subclasses can call it to free the camera early.
     */
    protected void interromperUsoCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        interromperUsoCamera();
    }

    /**
     * Only the JPEG callback is given, with no shutter or raw callback. The result arrives later
     * through ProcessamentoFotografia, so this catch only covers failures when starting the
     * capture, such as a null camera.
     */
    public void fotografar(View view) {
        try {
            imprimirLogDebug("camera 1");
            ProcessamentoFotografia processoFotografia = new ProcessamentoFotografia();
            imprimirLogDebug("camera 2");
            camera.takePicture(null, null, processoFotografia);
            imprimirLogDebug("camera 4");
        } catch (Exception e) {
            imprimirLogErro(e);
            exibirToastFotografiaErroSalvar();
        }
    }

    /**
     * Same as fotografar, but the callback crops the picture and reports to
     * tratarResultadoFotografiaRecortada.
     */
    public void fotografarRecortar(View view) {
        try {
            imprimirLogDebug("camera 1");
            ProcessamentoFotografiaRecortada processoFotografia = new ProcessamentoFotografiaRecortada();
            imprimirLogDebug("camera 2");
            camera.takePicture(null, null, processoFotografia);
            imprimirLogDebug("camera 4");
        } catch (Exception e) {
            imprimirLogErro(e);
            exibirToastFotografiaErroSalvar();
        }
    }

    protected void exibirToastFotografiaSalvaSucesso() {
        super.exibirToast(R.string.mensagem_sucesso_salvar_fotografia);
    }

    protected void exibirToastFotografiaErroSalvar() {
        super.exibirToast(R.string.mensagem_erro_salvar_fotografia);
    }

    @Override
    public void finish() {
        interromperUsoCamera();
        super.finish();
    }

    /**
     * Maps the tapped rectangle from overlay pixels to the camera's -1000..1000 grid using integer
     * math. For example, on a 1080 px wide overlay, x 540 becomes 540*2000/1080-1000 = 0, the
     * centre. It then switches the camera to single autofocus and starts one pass, and focus stays
     * in that mode afterwards.
     */
    public void touchFocus(Rect tfocusRect) {
        try {
            // Converte as coordenadas da tela para o sistema da camera (-1000 a 1000)
            final Rect targetFocusRect = new Rect(
                    tfocusRect.left * 2000 / drawingView.getWidth() - 1000,
                    tfocusRect.top * 2000 / drawingView.getHeight() - 1000,
                    tfocusRect.right * 2000 / drawingView.getWidth() - 1000,
                    tfocusRect.bottom * 2000 / drawingView.getHeight() - 1000);

            // The same single area, at the maximum weight of 1000, drives both focus and metering.
            List<Camera.Area> listFocusArea = new ArrayList<>();
            listFocusArea.add(new Camera.Area(targetFocusRect, 1000));

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusAreas(listFocusArea);
            parameters.setMeteringAreas(listFocusArea);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.autoFocus(myAutoFocusCallback);

            // The overlay keeps the tap rectangle and redraws at once.
            drawingView.setHaveTouch(true, tfocusRect);
            drawingView.invalidate();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }


    /**
     * After a successful pass, cancelAutoFocus releases the focus lock. A failed pass leaves the
     * camera as it is.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean focalizado, Camera camera) {
            if (focalizado) {
                //Autofocus terminado
                FotografiaBaseActivity.this.camera.cancelAutoFocus();
            }
        }
    };

    /**
     * Click handler that flips the stored torch state and applies it.
     */
    public void acionarFlashCamera(View view) {
        flashLigado = !flashLigado;
        acionarFlashCamera(flashLigado);
    }

    /**
     * Switches between torch and off through the camera parameters. Exceptions, such as a null
     * camera or a rejected setParameters, are only printed.
     */
    private void acionarFlashCamera(boolean acionar) {
        try {
            Camera.Parameters p = null;
            if (acionar) {
                p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
            } else {
                p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void tratarResultadoFotografia(ResultadoProcessamentoFotografia resultadoProcessamentoFotografia);

    public abstract void tratarResultadoFotografiaRecortada(ResultadoProcessamentoFotografia resultadoProcessamentoFotografia);

    /**
     * Overlay that outlines the last tapped focus area; nothing is drawn until setHaveTouch is
     * called.
     */
    private class DrawingView extends View {
        boolean haveTouch;
        Rect touchArea;
        Paint drawingPaint;

        public DrawingView(Context context) {
            super(context);
            drawingPaint = new Paint();
            drawingPaint.setColor(Color.GREEN);
            drawingPaint.setStyle(Paint.Style.STROKE);
            drawingPaint.setStrokeWidth(4);
            haveTouch = false;
        }

        public void setHaveTouch(boolean val, Rect tArea) {
            haveTouch = val;
            touchArea = tArea;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.TRANSPARENT);
            if (haveTouch) {
                // The colour is set to red on every draw, replacing the green from the
                // constructor. The box is offset from the tap rectangle: tap 100,200,300,400 draws
                // 90,290,300,500.
                drawingPaint.setColor(Color.RED);
                canvas.drawRect(
                        touchArea.left - 10,
                        touchArea.top + 90,
                        touchArea.right,
                        touchArea.bottom + 100,
                        drawingPaint);
            }
        }
    }

    /**
     * Each getter falls back to its class constant when the constructor left the field null.
     */
    public Integer getTopImagemRecotada() {
        return topImagemRecotada == null ? Y_IMAGEM_RECORTADA : topImagemRecotada;
    }

    public Integer getAlturaImagemRecortada() {
        return alturaImagemRecortada == null ? ALTURA_IMAGEM_RECORTADA : alturaImagemRecortada;
    }

    public Integer getTaxaCompressaoImagemRecortada() {
        return taxaCompressaoImagemRecortada == null ? TAXA_COMPRESSAO_IMAGEM_RECORTADA : taxaCompressaoImagemRecortada;
    }

    public Float getRotateImage() {
        return rotateImage;
    }

    public void setRotateImage(Float rotateImage) {
        this.rotateImage = rotateImage;
    }

    /**
     * Recycles sourceBitmap, even when rotation throws, unless createBitmap handed the source
     * itself back (no turn of an immutable picture), so callers must use only the result.
     */
    public Bitmap rotateBitmap(Bitmap sourceBitmap, float rotateDegree) {
        Bitmap targetBitmap = null;
        try {
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            Matrix mtx = new Matrix();
            mtx.postRotate(rotateDegree);
            // Passing true applies bilinear filtering. A 90 degree turn swaps the sides, so a
            // 1280x400 crop becomes 400x1280.
            targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, mtx, true);
        } finally {
            if (targetBitmap != sourceBitmap) {
                sourceBitmap.recycle();
            }
        }
        return targetBitmap;
    }

    /**
     * A new instance is made for each shot, so sucesso starts true and the other fields start
     * null.
     */
    private class ProcessamentoFotografia implements Camera.PictureCallback {
        private String localizacaoArquivo;
        private String mensagemErro;
        private boolean sucesso = true;

        @Override
        public void onPictureTaken(final byte[] bytes, Camera camera) {
            imprimirLogDebug("camera 3 a ");
            FileOutputStream outStream = null;
            Bitmap bitmap = null;
            try {
                // The file is named by the current time in milliseconds, placed in the
                // app-specific external files directory.
                localizacaoArquivo = getExternalFilesDir(null) + File.separator + (new Date()).getTime() + EXTENSAO_ARQUIVO;
                File arquivoFotografia = new File(localizacaoArquivo);
                outStream = new FileOutputStream(arquivoFotografia);
                // decodeByteArray returns null for bytes it cannot decode. The compress call below
                // then throws, and that is reported as a failure.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (getRotateImage() != null) {
                    // rotateBitmap recycles the unrotated bitmap, so only the returned one is kept
                    // and later recycled in finally.
                    bitmap = rotateBitmap(bitmap, getRotateImage());
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, TAXA_COMPRESSAO_IMAGEM_ORIGINAL, outStream);
                outStream.flush();
                imprimirLogDebug("camera 3 b ");
                // Confirms the written file is present and readable before reporting success.
                if (!arquivoFotografia.exists() || !arquivoFotografia.isFile() || !arquivoFotografia.canRead()) {
                    throw new Exception(ClientApp.getStringValue(R.string.mensagem_erro_salvar_fotografia));
                }
            } catch (Exception e) {
                // On any failure the path is cleared and the exception message, which may be null,
                // is passed on.
                localizacaoArquivo = null;
                sucesso = false;
                mensagemErro = e.getMessage();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {

                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // The preview restarts whether saving worked or not, since takePicture leaves it
                // stopped.
                reiniciarPreview();
            }
            // The raw JPEG bytes are passed along even when saving failed.
            tratarResultadoFotografia(new ResultadoProcessamentoFotografia(bytes, localizacaoArquivo, sucesso, mensagemErro));
            imprimirLogDebug("camera 3 c ");
        }
    }

    private class ProcessamentoFotografiaRecortada implements Camera.PictureCallback {
        private String localizacaoArquivo;
        private String mensagemErro;
        private boolean sucesso = true;

        @Override
        public void onPictureTaken(final byte[] bytes, Camera camera) {
            imprimirLogDebug("camera 3 a ");
            FileOutputStream outStream = null;
            Bitmap bitmap = null;
            Bitmap bitmapRecortado = null;
            try {
                localizacaoArquivo = getExternalFilesDir(null) + File.separator + (new Date()).getTime() + EXTENSAO_ARQUIVO;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // The crop always starts at x 0 with width 1280; top and height come from the
                // getters. A region past the picture edge makes createBitmap throw, for example
                // top 400 with height 400 on a 720-high picture (800 > 720), and that is reported
                // as a failure.
                bitmapRecortado = Bitmap.createBitmap(bitmap, X_IMAGEM_RECORTADA, getTopImagemRecotada(), LARGURA_IMAGEM_RECORTADA, getAlturaImagemRecortada());
                if (getRotateImage() != null) {
                    bitmapRecortado = rotateBitmap(bitmapRecortado, getRotateImage());
                }
                imprimirLogDebug("Arquivo: " + localizacaoArquivo);
                File arquivoFotografia = new File(localizacaoArquivo);
                outStream = new FileOutputStream(arquivoFotografia);
                // Quality comes from the constructor value, or 90 by default.
                bitmapRecortado.compress(Bitmap.CompressFormat.JPEG, getTaxaCompressaoImagemRecortada(), outStream);
                outStream.flush();
                if (!arquivoFotografia.exists() || !arquivoFotografia.isFile() || !arquivoFotografia.canRead()) {
                    throw new Exception(ClientApp.getStringValue(R.string.mensagem_erro_salvar_fotografia));
                }
            } catch (Exception e) {
                localizacaoArquivo = null;
                sucesso = false;
                mensagemErro = e.getMessage();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        imprimirLogDebug("N\ufffdo foi poss\ufffdvel fechar o FileOutputStream");
                    }
                }
                // Both the decoded picture and the cropped or rotated one are freed here; after
                // rotation the pre-rotation crop was already recycled by rotateBitmap.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (bitmapRecortado != null) {
                    bitmapRecortado.recycle();
                }
                reiniciarPreview();
            }
            tratarResultadoFotografiaRecortada(new ResultadoProcessamentoFotografia(bytes, localizacaoArquivo, sucesso, mensagemErro));
            imprimirLogDebug("camera 3 c ");
        }
    }

    public Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        // Each RGB channel becomes channel*contrast+brightness, clamped to 0..255, while alpha is
        // kept. For example, contrast 1.5 and brightness -20 turn 100 into 130.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });

        // The bitmap is painted onto itself through the filter, so it must be mutable or the
        // Canvas constructor throws. The same object is returned, changed in place.
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return bmp;
    }
}
