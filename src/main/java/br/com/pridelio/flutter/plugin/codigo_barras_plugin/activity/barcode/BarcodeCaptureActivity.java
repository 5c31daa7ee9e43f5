/*
 * Abstract Android screen that points the rear camera at barcodes, printed text or a scene to
 * photograph, choosing the detector from the reading type its subclass passes to the constructor.
 * onCreate sets things up in a fixed order: database, views, intent regex, status bar, camera
 * source or permission request, overlay buttons, sounds, vibrator, wake lock, ANR supervisor.
 * onResume starts the preview and onPause stops it, each pairing that with the wake lock, and
 * onDestroy releases the rest. Barcodes reach the subclass through onBarcodeDetected and
 * processarCodigoBarrasLido unless the static emProcessamento flag is set. An OCR block matching
 * the regex ends the screen with that text as its result. Photos are rotated, cropped and
 * JPEG-compressed before reaching pictureCallback.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.anr.AnrSupervisor;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ocr.OcrGraphic;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera.CameraSource;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera.CameraSourcePreview;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ui.camera.GraphicOverlay;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;
import br.com.alneno.android.core.activity.BaseActivity;
import br.com.alneno.android.core.activity.Executavel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.orm.SugarContext;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Base activity that reads barcodes, text or photos with the rear facing camera,
 * depending on the reading type.
 */
public abstract class BarcodeCaptureActivity extends BaseActivity implements BarcodeGraphicTracker.BarcodeUpdateListener {
    /**
     * Intent extra key read in obterParametros. In OCR mode its value is compiled by
     * TextDetectorProcessor.
     */
    public static final String NOME_PARAMETRO_REGEX = "regex";
    /**
     * Extra key of the result Intent that carries the matched OCR text back to the caller.
     */
    public static final String VALOR_RETORNO = "codigoRetorno";
    /**
     * Bundle key shared by showToastInfo/showToastError, which write it, and the two toast
     * handlers, which read it.
     */
    private static final String NOME_PARAMETRO_MENSAGEM = "mensagem";
    protected static final String TAG = "Barcode-reader";
    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;
    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Started in onCreate and stopped in onDestroy, but only when the subclass's isMonitorarAnr
     * returns true.
     */
    private final AnrSupervisor anrSupervisor = new AnrSupervisor(this);
    /**
     * Both handlers are built with the activity, so the no-argument Handler constructor binds them
     * to the thread that creates the activity. For a framework-created activity that is the UI
     * thread, where their toasts are shown.
     */
    private final HandlerToastInfo handlerToastInfo = new HandlerToastInfo();
    private final HandlerToastError handlerToastError = new HandlerToastError();
    public static Integer quantidadeProdutoAgrupado = 1;
    /**
     * Static, so it is shared by every instance of every subclass. While it is true,
     * onBarcodeDetected drops each detection. In this class it is only reset, in onCreate.
     */
    public static boolean emProcessamento;
    public static String dataValidade = "";
    protected String ultimoCodigoLido = "";

    /**
     * Fractions of the photo height cut from the top (SUPERIOR) and bottom (INFERIOR) in
     * cropCompressImage. Both active values start at 0.0, so photos are not cropped until one is
     * set above zero.
     */
    public static Double PERCENTUAL_ESPACAMENTO_IMAGEM_INFERIOR_NAO_USADO = 0.12;
    public static Double PERCENTUAL_ESPACAMENTO_IMAGEM_INFERIOR = 0.0;
    public static Double PERCENTUAL_ESPACAMENTO_IMAGEM_SUPERIOR = 0.0;
    public static Integer LARGURA_IMAGEM = 1920;
    public static Integer ALTURA_IMAGEM = 1080;
    /**
     * JPEG quality, on the 0–100 scale, passed to Bitmap.compress.
     */
    public static Integer TAXA_QUALIDADE_IMAGEM = 80;

    /**
     * Null until the camera permission is granted and createCameraSource runs. It is set back to
     * null when starting the preview throws IOException.
     */
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay mGraphicOverlay;
    /**
     * Toggled by the flash button and used as the initial flash choice whenever a camera source is
     * created.
     */
    private boolean useFlash = false;
    private boolean autoFocus = true;
    private TipoLeitura tipoLeitura;
    private String regex;
    /**
     * buttonRotacionaTela and buttonFotografar are only created when the reading type allows
     * rotating or photographing. Otherwise they stay null.
     */
    private ImageButton buttonPausar, buttonFocoAutomatico, buttonRotacionaTela, buttonFotografar;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayerErro;
    private MediaPlayer mediaPlayerErroDuplo;
    private MediaPlayer mediaPlayerSucesso;
    private PowerManager powerManager;
    PowerManager.WakeLock powerManagerWakeLock;
    private ProgressDialog dialogAguarde;
    /**
     * Mirrors the pause button: true after pausarConferencia, false after recomecarConferencia.
     */
    private boolean processamentoPausado = false;
    /**
     * True while the camera is in continuous-picture focus, false once it is switched to
     * single-shot auto focus.
     */
    private boolean focoAutomaticoHabilitado = true;

    /**
     * The reading type drives database use, button set, exit behaviour and detector choice, so a
     * subclass must pass a non-null value.
     */
    public BarcodeCaptureActivity(TipoLeitura tipoLeitura) {
        this.tipoLeitura = tipoLeitura;
    }

    /**
     * Initializes the UI and creates the detector pipeline.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is static: a screen left while another was busy must not block this one.
        emProcessamento = false;

        // The order matters: mGraphicOverlay (from recuperarComponentesTelas) and regex (from
        // obterParametros) are both handed to processors inside createCameraSource, which
        // inicializarCamera may call.
        inicializarBaseDados();
        recuperarComponentesTelas();
        obterParametros();
        alterarCorBarraStatusAndroid();
        // When the permission is missing, no camera source exists after this call. It is created
        // later in onRequestPermissionsResult.
        inicializarCamera();
        // Runs after the camera setup. Its buttons are added with addContentView on top of the
        // layout already set.
        incluirBotoesVoltarFlashPausarFoco();
        inicializarMediaPlayer();
        inicializarVibrator();
        // The lock is acquired here. On the first onResume that follows, isHeld is already true,
        // so it is not acquired twice.
        inicializarPowerManager();
        iniciarMonitoramentoAnr();
    }

    @Override
    public Intent registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // An app targeting Android 14 must state whether a receiver registered at runtime is
        // exported. On such devices this override adds RECEIVER_EXPORTED, so callers can keep the
        // two-argument form, including createCameraSource's sticky-broadcast query with a null
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    private void inicializarBaseDados() {
        // Paired with releaseDatabase in onDestroy, which terminates the Sugar context only for
        // the same reading types.
        if (tipoLeitura.isUsaBancoDados()) {
            SugarContext.init(this);
        }
    }

    private void obterParametros() {
        // Null when the caller sent no regex extra.
        regex = getIntent().getStringExtra(NOME_PARAMETRO_REGEX);
    }

    private void inicializarVibrator() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void inicializarMediaPlayer() {
        // Each player is created once and replayed with start() on every alert. All three are
        // released in onDestroy.
        mediaPlayerErro = MediaPlayer.create(this, R.raw.erro);
        mediaPlayerSucesso = MediaPlayer.create(this, R.raw.sucesso);
        mediaPlayerErroDuplo = MediaPlayer.create(this, R.raw.erro_duplo);
    }

    private void inicializarPowerManager() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen-dim wake lock keeps the screen on while reading. It is acquired without a
        // timeout, released while the screen is paused and acquired again when it resumes.
        powerManagerWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "suprimentos_inventario_plugin");
        powerManagerWakeLock.acquire();
    }

    /**
     * Only creates the source. Starting the preview happens in startCameraSource, called from
     * onResume or recomecarConferencia.
     */
    private void inicializarCamera() {
        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus, useFlash);
        } else {
            solicitarPermissaoCamera();
        }
    }

    private void alterarCorBarraStatusAndroid() {
        // change the bar color
        Window window = getWindow();
        // setStatusBarColor only takes effect with the translucent-status flag cleared and the
        // draws-system-bar-backgrounds flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.azulEscuroPadrao));
    }

    protected void incluirBotoesVoltarFlashPausarFoco() {
        // With weight 0.1 and the row's weight sum of 1.0, each button takes a tenth of the spare
        // row width. The margins are 20 px on the left, top and bottom.
        LinearLayout.LayoutParams layoutParamsBotoes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1F);
        layoutParamsBotoes.setMargins(20, 20, 0, 20);

        ImageButton buttonFlash = new ImageButton(this);
        buttonFlash.setImageResource(R.drawable.icone_flash_camera);
        buttonFlash.setBackground(getDrawable(R.drawable.rounded_button));
        buttonFlash.setLayoutParams(layoutParamsBotoes);
        buttonFlash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The choice is flipped before the null check, so a later createCameraSource call
                // picks it up as its initial flash mode.
                useFlash = !useFlash;
                // With no camera source yet (no permission, or the camera failed to start) the
                // choice is only kept for when one is created.
                if (mCameraSource == null) {
                    return;
                }
                if (useFlash) {
                    // Torch mode keeps the LED on continuously rather than firing it only when a
                    // picture is taken.
                    mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
        });

        ImageButton buttonVoltar = new ImageButton(this);
        buttonVoltar.setImageResource(R.drawable.icone_voltar);
        buttonVoltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmarSaida();
            }
        });
        buttonVoltar.setBackground(getDrawable(R.drawable.rounded_button));
        buttonVoltar.setLayoutParams(layoutParamsBotoes);

        buttonPausar = new ImageButton(this);
        buttonPausar.setImageResource(R.drawable.icone_pausar);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pausarRecomecarConferencia();
            }
        });
        buttonPausar.setBackground(getDrawable(R.drawable.rounded_button));
        buttonPausar.setLayoutParams(layoutParamsBotoes);

        buttonFocoAutomatico = new ImageButton(this);
        buttonFocoAutomatico.setImageResource(R.drawable.icone_foco_automatico_habilitado);
        buttonFocoAutomatico.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                habilitarDesabilitarFocoAutomatico();
            }
        });
        buttonFocoAutomatico.setBackground(getDrawable(R.drawable.rounded_button));
        buttonFocoAutomatico.setLayoutParams(layoutParamsBotoes);

        // The rotate and photo buttons are created here and added further down behind the same
        // checks, so the two checks must stay in step.
        if (tipoLeitura.isPermiteRotacionarTela()) {
            buttonRotacionaTela = new ImageButton(this);
            buttonRotacionaTela.setImageResource(R.drawable.icone_rotacionar_tela);
            buttonRotacionaTela.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    girarTela();
                }
            });
            buttonRotacionaTela.setBackground(getDrawable(R.drawable.rounded_button));
            buttonRotacionaTela.setLayoutParams(layoutParamsBotoes);
        }

        if (tipoLeitura.isPermiteFotografar()) {
            buttonFotografar = new ImageButton(this);
            buttonFotografar.setImageResource(R.drawable.icone_fotografar);
            buttonFotografar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    abrirDialogFotografar();
                }
            });
            buttonFotografar.setBackground(getDrawable(R.drawable.rounded_button));
            buttonFotografar.setLayoutParams(layoutParamsBotoes);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setWeightSum(1.0f);
        linearLayout.setGravity(Gravity.LEFT);
        // Left-to-right order: back, flash, optional pause, focus, optional rotate, optional
        // photo, optional ANR label.
        linearLayout.addView(buttonVoltar);
        linearLayout.addView(buttonFlash);

        if (tipoLeitura.isHabilitarBotaoPause()) {
            linearLayout.addView(buttonPausar);
        }

        linearLayout.addView(buttonFocoAutomatico);

        if (tipoLeitura.isPermiteRotacionarTela()) {
            linearLayout.addView(buttonRotacionaTela);
        }

        if (tipoLeitura.isPermiteFotografar()) {
            linearLayout.addView(buttonFotografar);
        }

        if (isMonitorarAnr()) {
            final TextView textView = new TextView(this);
            textView.setPadding(10, 10, 10, 10);
            // A line break plus two spaces push the small "ANR" label down and to the right of the
            // buttons.
            textView.setText(System.getProperty("line.separator") + "  " + "ANR");
            textView.setTextColor(getResources().getColor(R.color.brancoPadrao));
            textView.setTextSize(10);
            linearLayout.addView(textView);
        }

        ViewGroup.LayoutParams layoutParamsConteudo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView lays the row over the existing content instead of replacing it, so the
        // preview stays visible beneath the buttons.
        this.addContentView(linearLayout, layoutParamsConteudo);
    }

    protected boolean isProcessamentoPausado() {
        return processamentoPausado;
    }

    protected void ocultarBotaoIniciarPararConferencia() {
        ocultarComponentes(buttonPausar);
    }

    protected void mostrarBotaoIniciarPararConferencia() {
        mostrarComponentes(buttonPausar);
    }

    protected abstract boolean isMonitorarAnr();

    /**
     * Posts to the UI thread, so a worker thread may call it. It pauses the camera and hides both
     * the pause button and the typed-code button when a subclass provides one.
     */
    protected void bloquearConferencia() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pausarConferencia();
                ocultarComponentes(buttonPausar);

                if (getBotaoDigitarCodigo() != null) {
                    ocultarComponentes(getBotaoDigitarCodigo());
                }
            }
        });
    }

    /**
     * Unlike bloquearConferencia, it touches views directly, so it has to be called on the UI
     * thread.
     */
    protected void desbloquearConferencia() {
        recomecarConferencia();
        mostrarComponentes(buttonPausar);

        if (getBotaoDigitarCodigo() != null) {
            mostrarComponentes(getBotaoDigitarCodigo());
        }
    }

    /**
     * The preview is stopped on a new thread so the UI thread does not wait for the camera. The
     * flag and icon change at once, before that stop has finished.
     */
    protected void pausarConferencia() {
        // start in another thread, but it's inner thread
        new Thread(new Runnable() {
            public void run() {
                try {
                    mPreview.stop();
                } catch (Exception e) {
                    // Exceptions from stopping the preview are logged on the worker thread and
                    // never reach the caller.
                    Log.e("", e.getMessage(), e);
                }
            }
        }).start();

        processamentoPausado = true;

        buttonPausar.setImageResource(R.drawable.icone_recomecar);
    }

    protected void recomecarConferencia() {
        // start in another thread, but it's inner thread
        new Thread(new Runnable() {
            public void run() {
                try {
                    // startCameraSource therefore runs off the UI thread here, which is why it
                    // posts its Play services error dialog with runOnUiThread.
                    startCameraSource();
                } catch (Exception e) {
                    Log.e("", e.getMessage(), e);
                }
            }
        }).start();

        processamentoPausado = false;

        buttonPausar.setImageResource(R.drawable.icone_pausar);
    }

    protected void pausarRecomecarConferencia() {
        // Toggle driven by the pause button: a paused screen restarts and a running one pauses.
        if (processamentoPausado) {
            recomecarConferencia();
        } else {
            pausarConferencia();
        }
    }

    protected boolean isPortraitOrientationScreen() {
        // Check the device orientation
        int orientation = this.getResources().getConfiguration().orientation;
        return Configuration.ORIENTATION_PORTRAIT == orientation;
    }

    /**
     * The button is disabled to stop repeated taps. Unless the manifest handles orientation
     * changes itself, the requested orientation recreates the activity, and onCreate builds a new
     * enabled button.
     */
    private void girarTela() {
        buttonRotacionaTela.setBackground(getDrawable(R.drawable.rounded_button_disabled));
        buttonRotacionaTela.setEnabled(false);

        if (isPortraitOrientationScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void habilitarDesabilitarFocoAutomatico() {
        if (focoAutomaticoHabilitado) {
            // start in another thread, but it's inner thread
            new Thread(new Runnable() {
                public void run() {
                    try {
                        mCameraSource.cancelAutoFocus();
                        mCameraSource.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    } catch (Exception e) {
                        Log.e("", e.getMessage(), e);
                    }
                }
            }).start();

            focoAutomaticoHabilitado = false;
            buttonFocoAutomatico.setImageResource(R.drawable.icone_foco_automatico_bloqueado);
        } else {
            // start in another thread, but it's inner thread
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Re-enabling returns to continuous-picture focus, the mode
                        // createCameraSource starts with when autoFocus is true.
                        mCameraSource.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } catch (Exception e) {
                        Log.e("", e.getMessage(), e);
                    }
                }
            }).start();

            focoAutomaticoHabilitado = true;
            buttonFocoAutomatico.setImageResource(R.drawable.icone_foco_automatico_habilitado);
        }
    }

    private void confirmarSaida() {
        // The checks are made in priority order. When a reading type asks for both, the
        // pending-sync hook wins and no exit dialog is shown.
        if (tipoLeitura.isAvaliarRegistrosPendentesSincronizacao()) {
            avaliarRegistrosConferenciaCodigoBarrasPendentesSincronizacao();
        } else if (tipoLeitura.isSolicitarConfirmacaoSaida()) {
            String titulo = "Sair";
            String textoBotaoPositivo = "Sim";

            // Only the positive button finishes the screen. The cancel button, labelled "Não",
            // just closes the dialog.
            this.criarDialogComBotaoPositivoCancelar(R.layout.confirmar_saida_dialog,
                    titulo, textoBotaoPositivo, new Executavel() {
                        @Override
                        public void executar() throws Exception {
                            finish();
                        }
                    }, "Não")
                    .show();
        } else {
            finish();
        }
    }

    public void mostrarDialogoConfirmacao(int tituloCaixaDialogo, int mensagem, Executavel executavelSucesso) {
        // Delegates to BaseActivity's four-argument form with null as the last argument.
        super.mostrarDialogoConfirmacao(tituloCaixaDialogo, mensagem, executavelSucesso, null);
    }

    protected void showToastInfo(String mensagem) {
        // The text travels in a Message to handlerToastInfo, so this can be called from any
        // thread. The toast appears on the handler's thread.
        Message message = new Message();
        Bundle bundle = new Bundle();

        bundle.putString(NOME_PARAMETRO_MENSAGEM, mensagem);
        message.setData(bundle);

        handlerToastInfo.sendMessage(message);
    }

    protected void showToastError(String mensagem) {
        // Same route as showToastInfo, but the message goes to handlerToastError for the red
        // variant.
        Message message = new Message();
        Bundle bundle = new Bundle();

        bundle.putString(NOME_PARAMETRO_MENSAGEM, mensagem);
        message.setData(bundle);

        handlerToastError.sendMessage(message);
    }

    @Override
    protected void recuperarComponentesTelas() {
        // Both views must exist in the layout set before onCreate reaches here. The preview and
        // overlay are used by every start, stop and detection path.
        mPreview = (CameraSourcePreview) findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);
    }

    protected void reproduzirSomAlertaErro() {
        mediaPlayerErro.start();
    }

    protected void reproduzirSomAlertaErroDuplo() {
        mediaPlayerErroDuplo.start();
    }

    protected void reproduzirSomAlertaSucesso() {
        mediaPlayerSucesso.start();
    }

    protected void vibrarSmartphone() {
        // The default buzz lasts 300 ms. The overload below takes the duration in milliseconds.
        vibrator.vibrate(300L);
    }

    protected void vibrarSmartphone(int tempo) {
        vibrator.vibrate(tempo);
    }

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a message of why the permission is needed then
     * sending the request when the screen is touched.
     */
    private void solicitarPermissaoCamera() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // When no rationale is needed (a first request, or "don't ask again" already chosen) the
        // system prompt is requested at once. Otherwise an error toast explains the need, and a
        // tap anywhere on topLayout re-requests it.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions, RC_HANDLE_CAMERA_PERM);
            }
        };

        findViewById(R.id.topLayout).setOnClickListener(listener);

        String mensagem = getString(R.string.justificativa_permissao_camera);
        showToastError(mensagem);
    }

    /**
     * Creates the camera source with the detector that fits the reading type.
     */
    private void createCameraSource(boolean iniciaFocoAutomatico, boolean iniciaFlash) {
        // The detector and camera source are built with the application context rather than the
        // activity.
        Context context = getApplicationContext();

        Detector<?> detector = null;

        // Photo mode builds no detector, so detector stays null and the isOperational check below
        // is skipped.
        if (tipoLeitura.equals(TipoLeitura.FOTOGRAFIA)) {
            // taking photos doesn't use a detector
        } else if (tipoLeitura.equals(TipoLeitura.LEITURA_OCR)) {
            // A text recognizer is created to find text.  An associated processor instance
            // is set to receive the text recognition results and display graphics for each text block
            // on screen.
            detector = new TextRecognizer.Builder(context).build();
            ((Detector<TextBlock>) detector).setProcessor(new TextDetectorProcessor(regex));
        } else if (tipoLeitura.equals(TipoLeitura.CONFERENCIA_CB_OPERACAO) || tipoLeitura.equals(TipoLeitura.PALETIZAR_VOLUMES)) {
            // A barcode detector is created to track barcodes.  An associated multi-processor instance
            // is set to receive the barcode detection results, track the barcodes, and maintain
            // graphics for each barcode on screen.  The factory is used by the multi-processor to
            // create a separate tracker instance for each barcode.
            detector = new LimitAreaBarcodeDetector(context, isPortraitOrientationScreen());

            BarcodeTrackerFactory barcodeTrackerFactory = new BarcodeTrackerFactory(mGraphicOverlay, this);
            ((Detector<Barcode>) detector).setProcessor(
                    new MultiProcessor.Builder<>(barcodeTrackerFactory).build());
        } else {
            // A barcode detector is created to track barcodes.  An associated multi-processor instance
            // is set to receive the barcode detection results, track the barcodes, and maintain
            // graphics for each barcode on screen.  The factory is used by the multi-processor to
            // create a separate tracker instance for each barcode.
            detector = new BarcodeDetector.Builder(context).build();

            BarcodeTrackerFactory barcodeTrackerFactory = new BarcodeTrackerFactory(mGraphicOverlay, this);
            ((Detector<Barcode>) detector).setProcessor(
                    new MultiProcessor.Builder<>(barcodeTrackerFactory).build());
        }

        if (detector != null && !detector.isOperational()) {
            // Note: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // With a null receiver, registerReceiver only returns the current sticky broadcast. A
            // non-null result means the storage-low state is in effect now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.espaco_insuficiente_erro, Toast.LENGTH_LONG).show();
            }
        }

        // The screen size is used as the requested preview size.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Display metrics follow the current orientation. A portrait phone reporting 1080 x 2340
        // requests a 1080-wide, 2340-high preview.
        int altura = displaymetrics.heightPixels;
        int largura = displaymetrics.widthPixels;

        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), detector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(largura, altura)
                .setRequestedFps(10.0f)
                .setFocusMode(iniciaFocoAutomatico ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null)
                .setFlashMode(iniciaFlash ? Camera.Parameters.FLASH_MODE_TORCH : null);

        mCameraSource = builder.build();
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The check avoids a second acquire on the first resume, when onCreate already holds the
        // lock. Later resumes take it again after onPause released it.
        if (!powerManagerWakeLock.isHeld()) {
            powerManagerWakeLock.acquire();
        }
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Released only when held, keeping acquire and release paired across pause and resume.
        if (powerManagerWakeLock.isHeld()) {
            powerManagerWakeLock.release();
        }

        if (mPreview != null) {
            mPreview.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Each release step has its own try/catch, so one failure does not skip the rest. The wake
        // lock is usually already released by onPause, and the exception from releasing an unheld
        // lock is caught and logged.
        releasePowerManagerWakeLock();
        releasePreview();
        releaseDatabase();
        releaseMediaPlayer();

        finalizarMonitoramentoAnr();

        super.onDestroy();
    }

    private void releasePowerManagerWakeLock() {
        try {
            powerManagerWakeLock.release();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    private void releasePreview() {
        try {
            if (mPreview != null) {
                mPreview.release();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    private void releaseDatabase() {
        try {
            if (tipoLeitura.isUsaBancoDados()) {
                SugarContext.terminate();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    private void releaseMediaPlayer() {
        try {
            mediaPlayerErro.release();
        } catch (Exception e) {
            imprimirLogErro(e);
        }

        try {
            mediaPlayerErroDuplo.release();
        } catch (Exception e) {
            imprimirLogErro(e);
        }

        try {
            mediaPlayerSucesso.release();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    private void iniciarMonitoramentoAnr() {
        if (isMonitorarAnr()) {
            anrSupervisor.start();
        }
    }

    private void finalizarMonitoramentoAnr() {
        try {
            if (isMonitorarAnr()) {
                anrSupervisor.stop();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes go to the superclass.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An interrupted request yields an empty grantResults array and falls through to the
        // denial path below.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // We have permission, so create the camerasource
            createCameraSource(autoFocus, useFlash);
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // After a denial, the dialog's OK button closes the screen, since without the camera
        // nothing can be read.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Erro")
                .setMessage(R.string.sem_permissao_camera)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // The Play services error dialog is shown, but starting the preview still goes ahead. A
        // restart after a pause comes from a worker thread: the dialog is built on the UI thread.
        if (code != ConnectionResult.SUCCESS) {
            runOnUiThread(() -> {
                Dialog dlg =
                        GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
                dlg.show();
            });
        }

        // With no camera source (permission not granted yet, or an earlier start failure) nothing
        // is started.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // After a failed start the source is released and cleared. Later starts are then
                // skipped, and the flash button only stores its choice.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Called when a barcode is detected.  The barcode is ignored while another
     * reading is being processed.
     *
     * @param barcode barcode Barcode detected
     */
    @Override
    public void onBarcodeDetected(final Barcode barcode) {
        // One reading is handled at a time: detections that arrive while emProcessamento is true
        // are dropped, not queued.
        if (emProcessamento) {
            return;
        }

        // Passes displayValue, the readable form of the code, tagged as an automatic camera read.
        processarCodigoBarrasLido(barcode.displayValue, TipoEntradaDados.LEITURA_AUTOMATICA_CODIGO_BARRAS);
    }

    @Override
    public void mostrarAviso(String titulo, String mensagem) {
        mostrarAviso(titulo, mensagem, null);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so Ok is the only way out. An
     * exception from operacao is logged and not rethrown.
     */
    public void mostrarAviso(String titulo, final String mensagem, final Executavel operacao) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(titulo);
        dialog.setCancelable(false);
        dialog.setMessage(mensagem);
        dialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (operacao != null) {
                    try {
                        operacao.executar();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * For a screen whose data failed to load, from any thread: shows the error, and Ok closes the
     * screen, which has nothing to work on.
     */
    protected void mostrarErroCarregamento(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mostrarAviso("Erro", "Ocorreu um erro ao executar o procedimento, por favor tente novamente. Mensagem: " + e.getMessage(), new Executavel() {
                    @Override
                    public void executar() {
                        finish();
                    }
                });
            }
        });
    }

    public abstract void processarCodigoBarrasLido(String codigoBarrasLido, TipoEntradaDados tipoEntradaDados);

    @Override
    public ProgressDialog iniciarDialogAguarde() {
        String titulo = "Aguarde";
        String mensagem = "Processando dados...";
        // ProgressDialog.show builds a view, so this must run on the UI thread.
        // iniciarDialogAguardeUIThread covers other threads.
        dialogAguarde = ProgressDialog.show(this, titulo, mensagem, true);
        dialogAguarde.setCancelable(false);

        return dialogAguarde;
    }

    public void iniciarDialogAguardeUIThread() {
        // Inside the runnable, synchronized(this) locks the runnable itself, the same monitor the
        // caller holds below. The runnable cannot enter it until the caller releases the monitor
        // in wait(), so notify cannot fire before the caller is waiting.
        final Runnable atualizacao = new Runnable() {
            public void run() {
                synchronized (this) {
                    String titulo = "Aguarde";
                    String mensagem = "Processando dados...";
                    dialogAguarde = ProgressDialog.show(BarcodeCaptureActivity.this, titulo, mensagem, true);
                    dialogAguarde.setCancelable(false);

                    notify();
                }
            }
        };

        // From a worker thread: post the runnable, then block until the dialog has been shown and
        // notify wakes this thread.
        synchronized (atualizacao) {
            runOnUiThread(atualizacao);

            try {
                atualizacao.wait();
            } catch (InterruptedException e) {
                // An interrupt while waiting is rethrown unchecked, with the InterruptedException
                // as its cause.
                throw new RuntimeException(e);
            }
        }
    }

    public void fecharDialogAguarde() {
        // Safe to call before any dialog was created, or after one was dismissed.
        if (dialogAguarde != null && dialogAguarde.isShowing()) {
            dialogAguarde.dismiss();
        }
    }

    protected EditText getEditTextCodigoDigitado() {
        // Default for screens without a typed-code field: it shows an "unavailable" notice and
        // returns null, so both keyboard methods below do nothing.
        mostrarAviso("Aviso", "Funcionalidade não disponível.");
        return null;
    }

    protected Button getBotaoDigitarCodigo() {
        return null;
    }

    /**
     * The View parameter is not used. The signature fits an XML onClick handler.
     */
    public void abrirTecladoNumericoDigitacaoCodigo(View view) {
        EditText editTextCodigoDigitado = getEditTextCodigoDigitado();

        if (editTextCodigoDigitado != null) {
            // Setting the input type before requestFocus brings up the numeric keyboard. The
            // alphanumeric variant below sets TYPE_CLASS_TEXT instead.
            editTextCodigoDigitado.setInputType(InputType.TYPE_CLASS_NUMBER);
            editTextCodigoDigitado.requestFocus();
        }
    }

    public void abrirTecladoAlfanumericoDigitacaoCodigo(View view) {
        EditText editTextCodigoDigitado = getEditTextCodigoDigitado();

        if (editTextCodigoDigitado != null) {
            editTextCodigoDigitado.setInputType(InputType.TYPE_CLASS_TEXT);
            editTextCodigoDigitado.requestFocus();
        }
    }

    /**
     * Empty by default. It receives the compressed JPEG bytes from PhotoPictureCallback.
     */
    public void pictureCallback(final byte[] data) {
    }

    protected void abrirDialogFotografar() {
    }

    protected void avaliarRegistrosConferenciaCodigoBarrasPendentesSincronizacao() {
    }

    public void takePicture() {
        // No shutter callback is passed. The JPEG bytes arrive in
        // PhotoPictureCallback.onPictureTaken.
        mCameraSource.takePicture(null, new PhotoPictureCallback());
    }

    public boolean containsPercentualEspacamentoImagem() {
        // True when either crop fraction is above zero. With superior 0.0 and inferior 0.12 it
        // returns true and the bottom 12% is cut.
        return PERCENTUAL_ESPACAMENTO_IMAGEM_INFERIOR > 0 || PERCENTUAL_ESPACAMENTO_IMAGEM_SUPERIOR > 0;
    }

    /**
     * Shows a blue short toast, top-centred and 20 px down, for showToastInfo.
     */
    private class HandlerToastInfo extends Handler {
        @Override
        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            String mensagem = bundle.getString(NOME_PARAMETRO_MENSAGEM);

            Toast toast = Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_SHORT);
            View view = toast.getView();
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
            // A text toast has no view when the app targets API 30 or higher; it then shows
            // uncoloured.
            if (view != null) {
                view.setBackgroundColor(getResources().getColor(R.color.blue));

                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.parseColor("#FFFFFF"));
            }
            toast.show();
        }
    }

    /**
     * Same as HandlerToastInfo, but with a red background, for showToastError.
     */
    private class HandlerToastError extends Handler {
        @Override
        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            String mensagem = bundle.getString(NOME_PARAMETRO_MENSAGEM);

            Toast toast = Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_SHORT);
            View view = toast.getView();
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
            // A text toast has no view when the app targets API 30 or higher; it then shows
            // uncoloured.
            if (view != null) {
                view.setBackgroundColor(getResources().getColor(R.color.vermelho));

                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.parseColor("#FFFFFF"));
            }
            toast.show();
        }
    }

    /**
     * OCR processor that draws every detected text block and returns, as the activity
     * result, a text block that matches the regex.
     */
    private class TextDetectorProcessor implements Detector.Processor<TextBlock> {
        private Pattern pattern;

        public TextDetectorProcessor(String patternString) {
            // The pattern is case-insensitive and is tested with find(), so it may match anywhere
            // in a block: "\d{5}" accepts "LOTE 12345X".
            pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
        }

        @Override
        public void release() {
            mGraphicOverlay.clear();
        }

        @Override
        public void receiveDetections(Detector.Detections<TextBlock> detections) {
            // Items are taken before release(), which here only clears the overlay. Each frame
            // therefore redraws just its own blocks.
            SparseArray<TextBlock> items = detections.getDetectedItems();
            release();

            for (int i = 0; i < items.size(); ++i) {
                TextBlock item = items.valueAt(i);
                String value = item.getValue();

                OcrGraphic graphic = new OcrGraphic(mGraphicOverlay, item);
                mGraphicOverlay.add(graphic);

                // On the first matching block the text is returned with RESULT_OK and the screen
                // finishes.
                if (isValidText(value)) {
                    Intent intent = new Intent();
                    intent.putExtra(VALOR_RETORNO, value);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

        public boolean isValidText(String text) {
            return pattern.matcher(text).find();
        }
    }

    /**
     * Wraps a BarcodeDetector for all formats and keeps only barcodes that lie entirely inside a
     * horizontal band of the frame.
     */
    class LimitAreaBarcodeDetector extends Detector<Barcode> {
        private BarcodeDetector internalDetector;
        private boolean portrait;

        public LimitAreaBarcodeDetector(Context context, boolean portrait) {
            this.portrait = portrait;
            internalDetector = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        }

        @Override
        public void release() {
            // The wrapped detector is released too, since it was built here.
            internalDetector.release();
            super.release();
        }

        @Override
        public SparseArray<Barcode> detect(Frame frame) {
            // Detect every barcode in the frame, then keep only the ones inside the reading area.
            SparseArray<Barcode> detectedItems = internalDetector.detect(frame);
            int frameHeight = frame.getMetadata().getHeight();
            int frameWidth = frame.getMetadata().getWidth();
            double startY, endY;

            Frame.Metadata metadata = frame.getMetadata();

            // Takes the longer frame side: for a 1920 x 1080 frame it is 1920.
            double menorLado = frameHeight > frameWidth ? metadata.getHeight() : metadata.getWidth();

            // Portrait band: starts at 7% of that side and spans 47%. For 1920 that is 134.4 to
            // 134.4 + 902.4 = 1036.8.
            startY = menorLado * 0.07;
            endY = menorLado * 0.47;

            if (!portrait) {
                // Landscape band: starts at 12% and spans 32%. For 1920 that is 230.4 to 230.4 +
                // 614.4 = 844.8.
                startY = menorLado * 0.12;
                endY = menorLado * 0.32;
            }

            // endY was computed as the band's height, so the offset is added here to make it an
            // absolute y coordinate.
            endY += startY;

            // Check to see if the bounding box is within
            // the limiting area.
            SparseArray<Barcode> returnArray = new SparseArray<>();

            int cnt = -1;
            for (int i = 0; i < detectedItems.size(); i++) {
                Barcode itemBarcode = detectedItems.valueAt(i);
                Point[] itemViewCorners = itemBarcode.cornerPoints;

                // 100000 acts as a sentinel above any real y value, so the first corner always
                // replaces it.
                double minY = 100000;
                double maxY = 0;

                for (Point currentCorner : itemViewCorners) {
                    if (currentCorner.y < minY) {
                        minY = currentCorner.y;
                    }

                    if (currentCorner.y > maxY) {
                        maxY = currentCorner.y;
                    }
                }

                // Both the highest and lowest corners must lie strictly inside the band, and x is
                // ignored. With the portrait band above, corners spanning y 300–500 pass and y
                // 100–400 fail.
                if ((minY > startY && minY < endY) && (maxY > (startY) && maxY < endY)) {
                    // Kept barcodes are re-keyed 0, 1, 2… in order, instead of keeping the inner
                    // detector's keys.
                    returnArray.append(++cnt, itemBarcode);
                }
            }

            return returnArray;
        }
    }

    /**
     * Draws the reading-band guide: a translucent white stripe with thick edges, plus an optional
     * "RESUMO" label.
     */
    public class AreaLeituraCodigoBarrasView extends View {
        private Paint paintRect = new Paint();
        private Paint paintBorder = new Paint();
        private Paint paintText = new Paint();

        private boolean mostrarResumo;

        public AreaLeituraCodigoBarrasView(Context context, boolean mostrarResumo) {
            super(context);

            this.mostrarResumo = mostrarResumo;
        }

        @Override
        public void onDraw(Canvas canvas) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int y1 = 0;
            int altura = displaymetrics.heightPixels;
            int larguraTela = displaymetrics.widthPixels;

            // The stripe spans 8% to 38% of the display height in portrait and 13% to 48% in
            // landscape. For 2000 px that is y 160 to 760 in portrait.
            double ajusteY = altura * 0.08;
            double alturaRetangulo = altura * 0.3;

            if (!isPortraitOrientationScreen()) {
                ajusteY = altura * 0.13;
                alturaRetangulo = altura * 0.35;
            }

            paintRect.setColor(Color.TRANSPARENT);
            // Big part of canvas will be covered by transperent rectanlgle
            canvas.drawRect(0, y1, larguraTela, (int) ajusteY, paintRect);

            paintRect.setColor(Color.WHITE);
            // An alpha of 45 out of 255 keeps the stripe faint, so the preview stays visible
            // through it.
            paintRect.setAlpha(45);
            // Small part of hole marked with another rectangle (to have a look of hole)
            canvas.drawRect(0, (int) ajusteY, larguraTela, (int) (ajusteY + alturaRetangulo), paintRect);

            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(6);
            paintBorder.setColor(Color.WHITE);

            // draw border of hole.
            canvas.drawRect(0, (int) ajusteY, larguraTela, (int) (ajusteY + 6f), paintBorder);
            canvas.drawRect(0, (int) (ajusteY + alturaRetangulo - 6f), larguraTela, (int) (ajusteY + alturaRetangulo), paintBorder);

            if (mostrarResumo) {
                // Draw the summary text
                paintText.setColor(Color.YELLOW);
                paintText.setAlpha(100);
                paintText.setStyle(Paint.Style.FILL);
                paintText.setTextSize(150f);
                paintText.setTextAlign(Paint.Align.CENTER);

                // The label is centred horizontally. Its baseline is at 90% of the stripe height
                // measured from the canvas top, not from the stripe start.
                canvas.drawText("RESUMO", canvas.getWidth() / 2, (int) (alturaRetangulo * 0.9), paintText);
            }
        }
    }

    private class PhotoPictureCallback implements CameraSource.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data) {
            try {
                // Cropping is only done when a crop fraction is above zero.
                byte[] dataCompress = cropCompressImage(data, containsPercentualEspacamentoImagem());
                pictureCallback(dataCompress);
            } catch (Exception e) {
                // Any failure becomes a RuntimeException without the original cause, thrown on the
                // thread that delivers the picture.
                throw new RuntimeException();
            }
        }

        private byte[] cropCompressImage(byte[] data, boolean recortar) throws Exception {
            ByteArrayOutputStream byteArrayOutputStream = null;

            Bitmap bitmap = null;
            Bitmap croppedBitmap = null;

            try {
                // The camera's JPEG bytes are decoded to a bitmap, rotated if needed, optionally
                // cropped and re-encoded.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // Landscape pictures are rotated to portrait
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    // rotateBitmap recycles the old bitmap, so from here on bitmap holds only the
                    // rotated copy.
                    bitmap = rotateBitmap(bitmap, 90);
                }

                if (recortar) {
                    double width = bitmap.getWidth();
                    // Height 4000 with superior 0.1 and inferior 0.12 gives a crop starting at y
                    // 400 with height 4000 − 400 − 480 = 3120.
                    double height = bitmap.getHeight() - bitmap.getHeight() * PERCENTUAL_ESPACAMENTO_IMAGEM_SUPERIOR - bitmap.getHeight() * PERCENTUAL_ESPACAMENTO_IMAGEM_INFERIOR;
                    croppedBitmap = Bitmap.createBitmap(bitmap, 0, (int) (bitmap.getHeight() * PERCENTUAL_ESPACAMENTO_IMAGEM_SUPERIOR), (int) width, (int) height);
                } else {
                    croppedBitmap = bitmap;
                }

                byteArrayOutputStream = new ByteArrayOutputStream();
                // The quality comes from the static TAXA_QUALIDADE_IMAGEM, 80 by default.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, TAXA_QUALIDADE_IMAGEM, byteArrayOutputStream);
                byteArrayOutputStream.flush();

                // The bytes are copied out before the finally block closes the stream and recycles
                // the bitmaps.
                return byteArrayOutputStream.toByteArray();
            } finally {
                closeResource(byteArrayOutputStream);
                recycleBitmap(bitmap);
                recycleBitmap(croppedBitmap);
            }
        }

        private Bitmap rotateBitmap(Bitmap source, float angle) {
            try {
                int width = source.getWidth();
                int height = source.getHeight();

                Matrix matrix = new Matrix();
                matrix.postRotate(angle);

                // The result is sized to the rotated bounds, so a 1920 x 1080 source becomes 1080
                // x 1920. Filtering is on for smoother pixels.
                return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            } finally {
                // The source is recycled even when createBitmap throws, so callers must not use it
                // afterwards.
                recycleBitmap(source);
            }
        }

        private void recycleBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        private void closeResource(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs doInBackground() behind a modal wait dialog. On success onPostExecute dismisses it and
     * calls onSuccess. A thrown exception is stored and the task cancelled, so AsyncTask calls
     * onCancelled instead, which dismisses the dialog and calls onFailure.
     */
    public abstract class SafeAsyncTask<R> extends AsyncTask<Void, Void, R> {

        /**
         * Creates the wait dialog shown while the task runs.
         **/
        public SafeAsyncTask(Activity mainActivity) {
            this.dialog = new ProgressDialog(mainActivity);
            this.dialog.setTitle(br.com.pridelio.flutter.plugin.codigo_barras_plugin.R.string.titulo_aguarde);
            // As a non-static inner class, getString resolves against the enclosing activity,
            // while the dialog itself is tied to mainActivity.
            this.dialog.setMessage(getString(br.com.pridelio.flutter.plugin.codigo_barras_plugin.R.string.mensagem_aguarde_processando_solicitacao));
            this.dialog.setCancelable(false);
            this.dialog.setIndeterminate(true);
        }

        private ProgressDialog dialog;
        private Exception exception = null;

        /**
         * Work run on the background thread. It may throw; the exception is routed to onFailure.
         */
        protected abstract R doInBackground() throws Exception;

        @Override
        protected void onPreExecute() {
            this.dialog.show();
        }

        @Override
        protected R doInBackground(Void... params) {
            try {
                return doInBackground();
            } catch (Exception e) {
                imprimirLogErro(e);
                this.exception = e;
                // cancel(false) does not interrupt the thread. It marks the task cancelled, so
                // AsyncTask delivers onCancelled rather than onPostExecute.
                cancel(false);
            }

            // Reached only after a failure. This null is the value passed to onCancelled.
            return null;
        }

        public void onFailure(final Exception e) {
        }

        /**
         * Do nothing by default
         */
        public void onSuccess(final R o) {
        }

        @Override
        protected void onCancelled(final R o) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // A cancel from outside leaves exception null, so only the dialog is closed and
            // neither callback runs.
            if (exception != null) {
                onFailure(this.exception);
            }
        }

        @Override
        protected void onPostExecute(final R o) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            onSuccess(o);
        }

        /**
         * Execute runnable with delay
         */
        protected void postDelayed(Executavel executavel, int tempoMilliSegundos) {
            // The no-argument Handler binds to the calling thread's looper, so call this from a
            // thread that has one, such as the UI thread inside onSuccess or onFailure.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        executavel.executar();
                    } catch (Exception e) {
                        imprimirLogErro(e);
                    }
                }
            }, tempoMilliSegundos);
        }

        public ProgressDialog getDialog() {
            return dialog;
        }
    }
}
