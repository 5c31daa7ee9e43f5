/*
 * Runs a barcode check screen on top of the inherited camera capture activity. It reads its launch
 * extras, loads the conference on a worker thread, and then sends each scanned or typed code down
 * one of three paths. The normal path checks the code in. The summary path looks up one invoice
 * summary. The third path fills the invoice field of the occurrence or print dialog. The
 * leituraParaResumo and leituraParaOcorrenciaImpressao flags choose the path, and the result
 * appears as full-screen overlay views that are removed after a pause. Nearly every handler reads
 * the loaded ConferenciaCodigoBarras held in conferencia, so it must be set by
 * carregarConferenciaCodigoBarras first. Periodic sync pairs an AlarmManager alarm with three
 * receivers that warn, block and unblock the screen.
 */
package br.com.pridelio.operacional.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.foto.FastPhotoActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.PADException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;
import br.com.pridelio.operacional.activity.adapter.CodigoBarrasAdapter;
import br.com.pridelio.operacional.activity.service.ConferenciaCodigoBarrasSincronizacaoService;
import br.com.pridelio.operacional.model.AutorizanteConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.FotoCamera;
import br.com.pridelio.operacional.model.ImpressoraConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ParametroOcorrenciaConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.comparator.CodigoBarrasNotaTransporteConferenciaComparator;
import br.com.pridelio.operacional.model.enumeration.TipoEventoConferenciaCarga;
import br.com.pridelio.operacional.service.AutorizanteConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.service.ConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.service.ImpressoraConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.service.LogSincronizacaoSmartphoneService;
import br.com.pridelio.operacional.service.ParametroOcorrenciaConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.to.ApartamentoTO;
import br.com.pridelio.operacional.to.EnderecamentoTO;
import br.com.pridelio.operacional.util.CodigoBarrasUtils;
import br.com.pridelio.operacional.util.SharedPreferencesUtils;
import br.com.alneno.android.core.activity.Executavel;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.util.IOUtils;
import br.com.alneno.android.core.util.NumberUtils;
import br.com.alneno.android.core.util.StringUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen for checking transport volumes by barcode, built on the capture activity's hooks: it
 * overrides the typed-code widgets, the ANR flag, the overlay buttons, view lookup and the
 * per-code processing callback.
 */
public class ConferenciaCodigoBarrasActivity extends BarcodeCaptureActivity {

    /**
     * Milliseconds an error overlay stays on screen for a rule violation such as an unknown code.
     */
    private static final int TEMPO_ESTENDIDO_PAUSAR_PROCESSAMENTO = 4000;

    /**
     * Milliseconds onActivityResult waits before rechecking the mandatory photo blocks after the
     * camera returns.
     */
    private static final int TEMPO_MEDIO_PAUSAR_PROCESSAMENTO = 2200;

    /**
     * Milliseconds the PAD success overlay stays on screen, longer than a plain success.
     */
    private static final int TEMPO_ESTENDIDO_PAUSAR_PROCESSAMENTO_PAD = 1500;

    /**
     * Milliseconds for the plain success overlay and for the already-read error overlay.
     */
    private static final int TEMPO_PADRAO_PAUSAR_PROCESSAMENTO = 1200;

    /**
     * Milliseconds between confirming a typed code and processing it, after the typing dialog is
     * dismissed.
     */
    private static final int TEMPO_PAUSAR_PROCESSAMENTO_DIGITAR_CODIGO = 350;

    /**
     * Request code sent with the camera intent; processarResultadoFotografiaEvento accepts only
     * results that carry it.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Bundle key for the error text sent to HandlerOcorrenciaImpressao; an absent or blank value
     * there means success.
     */
    private static final String NOME_PARAMETRO_MENSAGEM_ERRO_OCORRENCIA = "erroOcorrencia";

    /**
     * Bundle key carrying the scanned code to HandlerLeituraCodigoBarrasOcorrenciaImpressao.
     */
    private static final String NOME_PARAMETRO_CODIGO_LIDO = "codigoLido";

    /**
     * Kept so finalizarServicoSincronizacaoDados can cancel the same alarm that
     * iniciarServicoSincronizacaoDados scheduled.
     */
    private PendingIntent pendingIntentSincronizacao;

    /**
     * Stays null until a sync alarm is scheduled, which is what the null check on destroy relies
     * on.
     */
    private AlarmManager alarmManager;

    /**
     * True only while the invoice field of the occurrence or print dialog has focus;
     * processarCodigoBarrasLido then copies scans into that field instead of checking them.
     */
    private boolean leituraParaOcorrenciaImpressao = false;

    /**
     * Apartment picked in the manual addressing dialog; each new search resets it to null, and
     * confirming requires it to be set.
     */
    private ApartamentoTO apartamentoSelecionado;

    /**
     * Scroll view of whichever dialog opened last (manual addressing, occurrence or print), used
     * to show validation errors at the top and new rows at the bottom.
     */
    private ScrollView scrollViewOcorrencia;

    /**
     * Guard that keeps a second photo modal from opening; set before the modal is posted and
     * cleared on its dismissal.
     */
    private boolean modalRegistrarEventoAndamentoConferencia;

    private Button botaoEnderecamentoManual;

    private Button botaoEnderecamentoAutomatico;

    private Button botaoOcorrencia;

    /**
     * Timestamp captured when the occurrence or print dialog opens and sent with that request.
     */
    private Date dataOcorrenciaImpressao;

    private Spinner spinnerImpressora;

    private Spinner spinnerOcorrencia;

    private Spinner spinnerAutorizante;

    private Button botaoImpressao;

    private EditText editTextNotaFiscal;

    private EditText editTextSenha;

    private EditText editTextMotivo;

    private RadioButton radioButtonIncluirOcorrencia;

    private RadioButton radioButtonExcluirOcorrencia;

    /**
     * Shared by the occurrence and print dialogs; only one is open at a time, and the success
     * handler dismisses whichever it holds.
     */
    private AlertDialog dialogOcorrenciaImpressao;

    /**
     * Photos attached to the current progress event; a new empty list is created each time the
     * photo modal opens.
     */
    private List<FotoCamera> imagensEvento;

    /**
     * Volumes ticked in the occurrence or print dialog; recreated on every invoice search, so
     * ticks never carry over between searches.
     */
    private List<CodigoBarrasNotaTransporte> volumesSelecionadosOcorrenciaImpressao;

    private Button botaoIniciarEnderecamento;

    private Button botaoSuspenderEnderecamento;

    /**
     * True after choosing the per-invoice summary, so each scan opens that invoice's summary
     * instead of checking it in; cancelarResumo clears it.
     */
    private boolean leituraParaResumo = false;

    private Button botaoVerResumo;

    private Button botaoCancelarResumo;

    /**
     * Result of the last automatic addressing; cleared before each run so a failed run leaves no
     * stale apartment.
     */
    private EnderecamentoTO enderecamentoTO;

    private Button botaoIniciarTransbordo;

    private Button botaoCancelarTransbordo;

    private Button botaoFinalizarTransbordo;

    private CheckBox checkBoxDigitacaoCodigoManterAbertaModal;

    private Button botaoDigitarCodigo;

    /**
     * Bound to the field of the typing dialog that is currently open; digitarCodigo rebinds it
     * every time the dialog is created.
     */
    private EditText editTextCodigoDigitado;

    private EditText editTextEventoObservacao;

    private Button botaoRegistrarEvento;

    private TextView textRegistrarEventoAndamento;

    /**
     * Bytes of the last photo returned by the camera activity, decoded and saved by
     * atualizarFotosEvento.
     */
    private byte[] currentImageByteArray;

    private LinearLayout linearLayoutFotosEvento;

    /**
     * Bottom overlay shared by the summary instruction and the last-code display; every writer
     * removes the previous one before adding its own, so at most one is attached.
     */
    private LinearLayout linearLayoutInstrucoes;

    private LinearLayout linearLayoutNomeCliente;

    private TextView textViewNomeCliente;

    /**
     * Row container for the volumes of the searched invoice in the occurrence or print dialog.
     */
    private LinearLayout listVolumesNfOcorrencia;

    private TextView textViewNenhumVolumeOcorrencia;

    private TextView textViewValidacoesOcorrencia;

    /**
     * Lists loaded when a dialog opens; the spinners show their text form, and the request maps
     * the selected text back to an object with the load methods.
     */
    private List<ImpressoraConferenciaCodigoBarras> impressoras;

    private List<AutorizanteConferenciaCodigoBarras> autorizantes;

    private List<ParametroOcorrenciaConferenciaCodigoBarras> tiposOcorrencias;

    /**
     * Service singletons fetched once per activity instance.
     */
    private ConferenciaCodigoBarrasService conferenciaCodigoBarrasService = ConferenciaCodigoBarrasService.getInstance();

    private LogSincronizacaoSmartphoneService logSincronizacaoSmartphoneService = LogSincronizacaoSmartphoneService.getInstance();

    private AutorizanteConferenciaCodigoBarrasService autorizanteConferenciaCodigoBarrasService = AutorizanteConferenciaCodigoBarrasService.getInstance();

    private ImpressoraConferenciaCodigoBarrasService impressoraConferenciaCodigoBarrasService = ImpressoraConferenciaCodigoBarrasService.getInstance();

    private ParametroOcorrenciaConferenciaCodigoBarrasService parametroOcorrenciaConferenciaCodigoBarrasService = ParametroOcorrenciaConferenciaCodigoBarrasService.getInstance();

    private LinearLayout linearLayoutApartamentos;

    private LinearLayout listApartamentos;

    private EditText editTextApartamento;

    private TextView textViewNenhumApartamentoDisponivel;

    private TextView textAlertaMuitosRegistros;

    private TextView textTituloLeitura;

    private ListView listViewConferencias;

    /**
     * Rebuilt by inicializarListaConferencias on every refresh from the conference's latest
     * checked codes.
     */
    private BaseArrayAdapter adapter;

    /**
     * Scanning area for normal reads, created in recuperarComponentesTelas and overlaid in
     * incluirBotoesVoltarFlashPausarFoco.
     */
    private BarcodeCaptureActivity.AreaLeituraCodigoBarrasView areaLeituraCodigoBarrasView;

    /**
     * Second scanning area used only in per-invoice summary mode; it starts hidden and is swapped
     * in and out against the normal one.
     */
    private BarcodeCaptureActivity.AreaLeituraCodigoBarrasView areaLeituraResumoCodigoBarrasView;

    private Button botaoSincronizarDados;

    private TextView textViewSucesso;

    private TextView textViewErro;

    /**
     * Null until the worker thread in carregarConferenciaCodigoBarras finishes, so code that can
     * run before that checks it for null.
     */
    private ConferenciaCodigoBarras conferencia = null;

    private Button botaoLimparFiltro;

    private CheckBox checkBoxMarcarDesmarcarTodos;

    /**
     * Launch extra, false when absent; when true, limparFiltro refuses to clear the filters.
     */
    private Boolean bloquearFuncaoDesativarFiltro;

    /**
     * The current success and error overlays, kept so the matching remove methods can detach
     * exactly these views.
     */
    private ImageView imageViewSucesso;

    private ImageView imageViewErro;

    /**
     * Launch extra, false when absent, returned to the base class by isMonitorarAnr.
     */
    private boolean monitorarAnr;

    @Override
    protected Button getBotaoDigitarCodigo() {
        return this.botaoDigitarCodigo;
    }

    @Override
    protected EditText getEditTextCodigoDigitado() {
        return this.editTextCodigoDigitado;
    }

    @Override
    protected boolean isMonitorarAnr() {
        return monitorarAnr;
    }

    /**
     * Optional filter lists from the launch extras, null when absent; limparFiltro sets all six to
     * null before reloading.
     */
    private ArrayList<String> coletas;

    private ArrayList<String> destinatarios;

    private ArrayList<String> notasFiscais;

    private ArrayList<String> referenciasClientes;

    private String idConferenciaCodigoBarras;

    private String userId;

    private String codigoFilial;

    private ArrayList<String> remetentes;

    private ArrayList<String> unidadesDestino;

    /**
     * Sync interval in minutes from the extras; getIntExtra yields 0 when absent, and 0 turns
     * periodic sync off.
     */
    private Integer tempoMinutosSincronizacao;

    public ConferenciaCodigoBarrasActivity() {
        // Tells the capture base class which reading type this screen performs.
        super(TipoLeitura.CONFERENCIA_CB_OPERACAO);
    }

    @Override
    protected void onResume() {
        // The receivers are registered on every resume because onPause unregisters them; the block
        // checks run again because a photo or a sync may have changed state while the screen was
        // away.
        super.onResume();

        // BEGIN Controle recebimento broadcast para alerta/bloqueio sincronizacao de dados
        registrarReceiverInterno(broadcastReceiverDesbloqueio, new IntentFilter("DESBLOQUEIO_FALHA_SINCRONIZACAO_CONFERENCIA_CODIGO_BARRAS"));
        // Alert and block come from the periodic sync flow; unblock lets the screen resume without
        // a manual sync.
        registrarReceiverInterno(broadcastReceiverAlerta, new IntentFilter("ALERTA_FALHA_SINCRONIZACAO_CONFERENCIA_CODIGO_BARRAS"));
        registrarReceiverInterno(broadcastReceiverBloqueio, new IntentFilter("BLOQUEIO_FALHA_SINCRONIZACAO_CONFERENCIA_CODIGO_BARRAS"));
        // END Controle recebimento broadcast para alerta/bloqueio sincronizacao de dados

        // Verifica se a conferência está bloqueada por falta de foto de andamento
        this.bloquearConferenciaFaltaEvento33();
        // Both checks tolerate a null conference, which happens on the first resume because
        // loading is still running on its worker thread.
        this.bloquearConferenciaFaltaEvento66();
    }

    /**
     * From API 33 (TIRAMISU) the three-argument overload takes an export flag; older releases only
     * have the two-argument form.
     */
    private void registrarReceiverInterno(BroadcastReceiver receiver, IntentFilter filter) {
        // Os broadcasts de sincronização são enviados pelo próprio aplicativo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Called from the load worker thread right after conferencia is set, because the intent
     * carries the conference id; a reload through limparFiltro calls it again.
     */
    private void iniciarServicoSincronizacaoDados() {
        // A null or zero interval skips scheduling, leaving alarmManager null so the cancel on
        // destroy does nothing.
        if ((tempoMinutosSincronizacao != null) && (tempoMinutosSincronizacao > 0)) {
            Intent intentSincronizacao = new Intent(this, ConferenciaCodigoBarrasSincronizacaoService.class);
            intentSincronizacao.putExtra("idConferencia", conferencia.getId());
            // Android 12 and later require an explicit mutability flag on PendingIntent. Request
            // code 0 with the same service Intent yields the same PendingIntent each time, so a
            // reload after clearing filters replaces the scheduled alarm instead of adding a
            // second one; its extras are updated, so it syncs this conference.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentSincronizacao = PendingIntent.getService(this, 0, intentSincronizacao, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntentSincronizacao = PendingIntent.getService(this, 0, intentSincronizacao, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // The first trigger is the current time, so a sync fires immediately; the interval is
            // minutes to milliseconds, for example 5 minutes gives 1000*60*5 = 300000 ms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), (1000 * 60) * tempoMinutosSincronizacao, pendingIntentSincronizacao);
        }
    }

    /**
     * Runs only from onDestroy, so the repeating sync lasts for the whole life of the screen,
     * including while it is paused.
     */
    private void finalizarServicoSincronizacaoDados() {
        // O alarme só existe quando a sincronização periódica foi iniciada
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntentSincronizacao);
        }
    }

    @Override
    protected void onPause() {
        // BEGIN - Controle recebimento broadcast para alerta/bloqueio sincronizacao de dados
        unregisterReceiver(broadcastReceiverAlerta);
        unregisterReceiver(broadcastReceiverBloqueio);
        unregisterReceiver(broadcastReceiverDesbloqueio);
        // END - Controle recebimento broadcast para alerta/bloqueio sincronizacao de dados

        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before anything else because the load at the end uses the filters;
        // the layout is set before super.onCreate so the base setup runs against this layout.
        obterParametros();
        setContentView(R.layout.conferencia_cb_barcode_capture_activity);
        super.onCreate(savedInstanceState);
        // Loading runs asynchronously, so onCreate returns while conferencia is still null.
        this.carregarConferenciaCodigoBarras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BEGIN - Desabilita o botão de voltar da aplicação.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Evento retornando "true" indica que nada será feito quando o
            // botão de voltar for pressionado.
            return true;
        } else {
            // Keys other than back keep their default handling.
            return super.onKeyDown(keyCode, event);
        }

        // END - Desabilita o botão de voltar da aplicação.
    }

    @Override
    protected void incluirBotoesVoltarFlashPausarFoco() {
        // Both scanning areas are overlaid on the content; only the normal one stays visible until
        // per-invoice summary mode is chosen.
        this.addContentView(areaLeituraCodigoBarrasView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addContentView(areaLeituraResumoCodigoBarrasView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.ocultarComponentes(areaLeituraResumoCodigoBarrasView);
        // The areas are added before the base buttons so the buttons are drawn above them.
        super.incluirBotoesVoltarFlashPausarFoco();
    }

    @Override
    protected void onDestroy() {
        // The repeating alarm is cancelled only here, not in onPause.
        this.finalizarServicoSincronizacaoDados();
        super.onDestroy();
    }

    @Override
    protected void recuperarComponentesTelas() {
        // Base views are resolved first; then this screen's buttons, followed by the two scanning
        // areas, created with false for normal reading and true for summary reading.
        super.recuperarComponentesTelas();

        // BEGIN - Recupera os componentes das telas.
        this.listViewConferencias = (ListView) this.findViewById(R.id.listConferencias);
        this.textTituloLeitura = (TextView) this.findViewById(R.id.textTituloLeitura);
        this.botaoLimparFiltro = (Button) this.findViewById(R.id.botaoLimparFiltro);
        this.botaoCancelarResumo = (Button) this.findViewById(R.id.botaoCancelarResumo);
        this.botaoImpressao = (Button) this.findViewById(R.id.botaoImpressao);
        this.botaoDigitarCodigo = (Button) this.findViewById(R.id.botaoDigitarCodigo);
        this.botaoIniciarEnderecamento = (Button) this.findViewById(R.id.botaoIniciarEnderecamento);
        this.botaoSuspenderEnderecamento = (Button) this.findViewById(R.id.botaoSuspenderEnderecamento);
        this.botaoEnderecamentoAutomatico = (Button) this.findViewById(R.id.botaoEnderecamentoAutomatico);
        this.botaoEnderecamentoManual = (Button) this.findViewById(R.id.botaoEnderecamentoManual);
        this.botaoOcorrencia = (Button) this.findViewById(R.id.botaoOcorrencia);
        this.botaoVerResumo = (Button) this.findViewById(R.id.botaoVerResumo);
        this.botaoIniciarTransbordo = (Button) this.findViewById(R.id.botaoIniciarTransbordo);
        this.botaoCancelarTransbordo = (Button) this.findViewById(R.id.botaoCancelarTransbordo);
        this.botaoFinalizarTransbordo = (Button) this.findViewById(R.id.botaoFinalizarTransbordo);
        this.botaoSincronizarDados = (Button) this.findViewById(R.id.botaoSincronizar);
        this.botaoRegistrarEvento = (Button) this.findViewById(R.id.botaoRegistrarAndamento);

        this.areaLeituraCodigoBarrasView = new AreaLeituraCodigoBarrasView(this, false);
        this.areaLeituraResumoCodigoBarrasView = new AreaLeituraCodigoBarrasView(this, true);

        // END - Recupera os componentes das telas.
    }

    /**
     * Adds the reading instructions image over the content, picking the portrait or landscape
     * drawable and scale type from the current orientation.
     */
    private void adicionarInstrucoesLeitura() {
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(isPortraitOrientationScreen() ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.CENTER_INSIDE);

        imageView.setImageResource(isPortraitOrientationScreen() ? R.drawable.info_ler_conferencia_ocd : R.drawable.info_ler_conferencia_ocd_horizontal);
        this.addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the error overlay (image plus a centred white message) on the UI thread, because the
     * caller may be a scanner thread; the fields are overwritten so the remove method detaches
     * this latest pair.
     */
    private void adicionarInstrucoesLeituraErro(String mensagem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BEGIN - Adiciona as instruções de erro para leitura de código de barras.
                imageViewErro = new ImageView(getApplicationContext());
                imageViewErro.setScaleType(ImageView.ScaleType.FIT_XY);

                imageViewErro.setImageResource(R.drawable.info_erro);
                addContentView(imageViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                textViewErro = new TextView(getApplicationContext());
                textViewErro.setTextColor(getResources().getColor(R.color.brancoPadrao));
                textViewErro.setTextSize(30);
                textViewErro.setGravity(Gravity.CENTER);
                textViewErro.setText(mensagem);
                addContentView(textViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // END - Adiciona as instruções de erro para leitura de código de barras.
            }
        });
    }

    /**
     * Already-read variant of the error overlay, with its own image and a fixed red message
     * instead of the caller's text.
     */
    private void adicionarInstrucoesLeituraErroCodigoJaLido() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BEGIN - Adiciona as instruções de erro para leitura de código de barras.
                imageViewErro = new ImageView(getApplicationContext());
                imageViewErro.setScaleType(ImageView.ScaleType.FIT_XY);

                imageViewErro.setImageResource(R.drawable.info_erro_ja_lido);
                addContentView(imageViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                textViewErro = new TextView(getApplicationContext());
                textViewErro.setTextColor(getResources().getColor(R.color.vermelho));
                textViewErro.setTextSize(30);
                textViewErro.setGravity(Gravity.CENTER);

                textViewErro.setText("CB já foi conferido");
                addContentView(textViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // END - Adiciona as instruções de erro para leitura de código de barras.
            }
        });
    }

    /**
     * Detaches the last error overlay on the UI thread; views that were never created or are
     * already detached are skipped by the null and parent checks.
     */
    private void removerInstrucoesLeituraErro() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BEGIN - Remove as instruções de erro para leitura de código de barras.
                if ((imageViewErro != null) && (imageViewErro.getParent() != null)) {
                    ((ViewGroup) imageViewErro.getParent()).removeView(imageViewErro);
                }

                if ((textViewErro != null) && (textViewErro.getParent() != null)) {
                    ((ViewGroup) textViewErro.getParent()).removeView(textViewErro);
                }
                // END - Remove as instruções de erro para leitura de código de barras.
            }
        });
    }

    /**
     * Hands the code to a main-looper Handler so the dialog's invoice field is updated on the UI
     * thread whatever thread the scan arrived on.
     */
    private void executarProcedimentosLeituraOcorrenciaImpressao(String ultimoCodigoLido) {
        HandlerLeituraCodigoBarrasOcorrenciaImpressao handler = new HandlerLeituraCodigoBarrasOcorrenciaImpressao();
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(NOME_PARAMETRO_CODIGO_LIDO, ultimoCodigoLido);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Fills the invoice number of the occurrence or print dialog from a scanned volume barcode.
     */
    private class HandlerLeituraCodigoBarrasOcorrenciaImpressao extends Handler {

        private HandlerLeituraCodigoBarrasOcorrenciaImpressao() {
            // Bound to the main looper explicitly, so it works even when created off the UI
            // thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // BEGIN - Recupera o código lido do parâmetro.
            String ultimoCodigoLido = msg.getData().getString(NOME_PARAMETRO_CODIGO_LIDO);
            // END - Recupera o código lido do parâmetro.

            // BEGIN - Recupera o código de barras a partir do código lido.
            CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = conferencia.loadCodigoBarrasNotaTransporteByCodigoBarras(ultimoCodigoLido);

            if (codigoBarrasNotaTransporte != null) {
                vibrarSmartphone(600);
                // Writing the number does not trigger the search; the user still presses the
                // search button, and the keyboard is hidden so it does not cover the dialog.
                editTextNotaFiscal.setText(codigoBarrasNotaTransporte.getNumeroNotaFiscal());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextNotaFiscal.getWindowToken(), 0);
            }

            // END - Recupera o código de barras a partir do código lido.
        }
    }

    /**
     * Receives the outcome of the occurrence and print worker threads; the no-argument Handler
     * constructor binds it to the creating thread's looper, and it is always created on the UI
     * thread before the worker starts.
     */
    private class HandlerOcorrenciaImpressao extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The wait dialog opened before the worker started is closed first, whatever the
            // outcome.
            fecharDialogAguarde();

            // Mensagem de erro vazia indica que a solicitação foi processada com sucesso
            String mensagemErro = msg.getData().getString(NOME_PARAMETRO_MENSAGEM_ERRO_OCORRENCIA);

            // A success message is sent as an empty Message, so getString returns null here and
            // the success branch runs.
            if (StringUtils.isNullOrEmptyWithTrim(mensagemErro)) {
                mostrarAviso("Sucesso", "Solicitação processada com sucesso.", new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        // After the user acknowledges, the list and header are refreshed, the
                        // shared dialog closes, and the end-of-check message is shown if nothing
                        // is left unchecked.
                        inicializarListaConferencias();
                        dialogOcorrenciaImpressao.dismiss();
                        apresentarMensagemFimConferencia();
                    }
                });
            } else {
                // On error the dialog stays open so the user can correct the input and confirm
                // again.
                mostrarAviso("Erro", mensagemErro);
            }
        }
    }

    /**
     * Looks up the summary for the invoice that owns the scanned code; a null result is raised as
     * a rule error, which processarCodigoBarrasLido shows as the "Código inválido" overlay.
     */
    private void executarProcedimentosLeituraResumo(String ultimoCodigoLido) throws RegraNegocioException {
        ConferenciaCodigoBarras conferenciaCodigoBarras = this.conferenciaCodigoBarrasService.obterResumoPorNotaFiscal(this.conferencia, ultimoCodigoLido);

        if (conferenciaCodigoBarras == null) {
            throw new RegraNegocioException("Código inválido");
        }

        vibrarSmartphone();
        reproduzirSomAlertaSucesso();
        // abrirDialogResumo posts to the UI thread, so this works from the scanner path.
        abrirDialogResumo(conferenciaCodigoBarras);
    }

    /**
     * Success path for a normal check: feedback, a timed overlay, a screen refresh for this code,
     * the end-of-check message, and finally the 33% and 66% photo checks, so every successful read
     * can trigger a block.
     */
    private void executarProcedimentosLeituraSucesso(String ultimoCodigoLido, TipoEntradaDados tipoEntradaDados) {
        vibrarSmartphone(600);
        reproduzirSomAlertaSucesso();
        this.mostrarTemporariamenteInstrucoesLeituraSucesso(false, TEMPO_PADRAO_PAUSAR_PROCESSAMENTO, "Código de barras lido com sucesso", tipoEntradaDados);
        this.ajustarInformacoesTela(ultimoCodigoLido);
        this.apresentarMensagemFimConferencia();

        // BEGIN - Verifica se a conferência está bloqueada por falta de foto de andamento
        this.bloquearConferenciaFaltaEvento33();
        this.bloquearConferenciaFaltaEvento66();
        // END - Verifica se a conferência está bloqueada por falta de foto de andamento
    }

    /**
     * PAD outcome, reached when the service raises PADException: treated as a success with its own
     * image and a longer pause, and without the photo block checks run after a plain success.
     */
    private void executarProcedimentosLeituraPAD(String ultimoCodigoLido, TipoEntradaDados tipoEntradaDados) {
        vibrarSmartphone(600);
        reproduzirSomAlertaSucesso();
        this.mostrarTemporariamenteInstrucoesLeituraSucesso(true, TEMPO_ESTENDIDO_PAUSAR_PROCESSAMENTO_PAD, "Volume conferido – Operação PAD", tipoEntradaDados);
        this.ajustarInformacoesTela(ultimoCodigoLido);
        this.apresentarMensagemFimConferencia();
    }

    /**
     * Shows the rule-error overlay for a set time; typed codes use a delayed callback, while
     * scanned codes sleep the calling thread.
     */
    private void executarProcedimentosLeituraErro(String mensagem, TipoEntradaDados tipoEntradaDados) {
        try {
            reproduzirSomAlertaErro();
            adicionarInstrucoesLeituraErro(mensagem);

            // Typed codes are processed on the UI thread, so a sleep there would freeze the
            // screen; postDelayed removes the overlay later and reopens the typing dialog when the
            // keep-open option is on.
            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(tipoEntradaDados)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removerInstrucoesLeituraErro();

                        if (conferencia.isCheckBoxDigitacaoCodigoManterAbertaModal()) {
                            // Deixa o modal de digitacao de codigo aberto, ou seja, reabre o modal
                            digitarCodigo(null);
                        }
                    }
                }, TEMPO_ESTENDIDO_PAUSAR_PROCESSAMENTO);
            } else {
                // Sleeping here happens inside the synchronized processarCodigoBarrasLido, so no
                // other code can be processed until the 4000 ms pause ends and the overlay is
                // removed.
                Thread.sleep(TEMPO_ESTENDIDO_PAUSAR_PROCESSAMENTO);
                removerInstrucoesLeituraErro();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * Same timing scheme as the rule error, but with the double error sound, the already-read
     * overlay and the shorter 1200 ms pause.
     */
    private void executarProcedimentosLeituraErroCodigoJaLido(TipoEntradaDados tipoEntradaDados) {
        try {
            reproduzirSomAlertaErroDuplo();
            adicionarInstrucoesLeituraErroCodigoJaLido();

            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(tipoEntradaDados)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removerInstrucoesLeituraErro();

                        if (conferencia.isCheckBoxDigitacaoCodigoManterAbertaModal()) {
                            // Deixa o modal de digitacao de codigo aberto, ou seja, reabre o modal
                            digitarCodigo(null);
                        }
                    }
                }, TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            } else {
                // Blocks inside the synchronized processing call for 1200 ms, holding off the next
                // scan.
                Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
                removerInstrucoesLeituraErro();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * Builds the success overlay on the UI thread; padCompleto selects the PAD image instead of
     * the normal success image.
     */
    private void adicionarInstrucoesLeituraSucesso(boolean padCompleto, String mensagem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BEGIN - Adiciona as instruções de sucesso para leitura de código de barras.
                imageViewSucesso = new ImageView(getApplicationContext());
                imageViewSucesso.setScaleType(ImageView.ScaleType.FIT_XY);

                imageViewSucesso.setImageResource(padCompleto ? R.drawable.info_sucesso_pad : R.drawable.info_sucesso);
                ConferenciaCodigoBarrasActivity.this.addContentView(imageViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                textViewSucesso = new TextView(getApplicationContext());
                textViewSucesso.setTextColor(getResources().getColor(R.color.brancoPadrao));
                textViewSucesso.setTextSize(30);
                textViewSucesso.setGravity(Gravity.CENTER);
                textViewSucesso.setText(mensagem);
                addContentView(textViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // END - Adiciona as instruções de sucesso para leitura de código de barras.
            }
        });
    }

    /**
     * Detaches the last success overlay; views that were never added or are already detached are
     * skipped.
     */
    private void removerInstrucoesLeituraSucesso() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BEGIN - Remove as instruções de sucesso para leitura de código de barras.
                if ((imageViewSucesso != null) && (imageViewSucesso.getParent() != null)) {
                    ((ViewGroup) imageViewSucesso.getParent()).removeView(imageViewSucesso);
                }

                if ((textViewSucesso != null) && (textViewSucesso.getParent() != null)) {
                    ((ViewGroup) textViewSucesso.getParent()).removeView(textViewSucesso);
                }
                // END - Remove as instruções de sucesso para leitura de código de barras.
            }
        });
    }

    /**
     * Shows the success overlay for tempoExibicao milliseconds, using the same split as the error
     * paths: a delayed callback for typed codes, a blocking sleep for scans.
     */
    private void mostrarTemporariamenteInstrucoesLeituraSucesso(boolean padCompleto, int tempoExibicao, String mensagem, TipoEntradaDados tipoEntradaDados) {
        try {
            adicionarInstrucoesLeituraSucesso(padCompleto, mensagem);

            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(tipoEntradaDados)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Remover as instruções de leitura com sucesso
                        removerInstrucoesLeituraSucesso();

                        if (conferencia.isCheckBoxDigitacaoCodigoManterAbertaModal()) {
                            // Deixa o modal de digitacao de codigo aberto, ou seja, reabre o modal
                            digitarCodigo(null);
                        }
                    }
                }, tempoExibicao);
            } else {
                // A scan keeps the synchronized processing call busy for the whole display time,
                // for example 1200 ms on a plain success.
                Thread.sleep(tempoExibicao);
                removerInstrucoesLeituraSucesso();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * The clear-filter button is hidden only when all six filter lists are null or empty; for
     * example, notasFiscais holding one number alone is enough to show it.
     */
    private void mostrarOcultarBotaoDesativarFiltro() {
        if ((this.remetentes == null || this.remetentes.isEmpty())
                && (this.unidadesDestino == null || this.unidadesDestino.isEmpty())
                && (this.destinatarios == null || this.destinatarios.isEmpty())
                && (this.coletas == null || this.coletas.isEmpty())
                && (this.notasFiscais == null || this.notasFiscais.isEmpty())
                && (this.referenciasClientes == null || this.referenciasClientes.isEmpty())) {
            this.ocultarComponentes(this.botaoLimparFiltro);
        } else {
            this.mostrarComponentes(this.botaoLimparFiltro);
        }
    }

    /**
     * Only hides; it never shows the button, which mostrarBotaoImpressao does when printing is
     * allowed.
     */
    private void ocultarBotaoImpressao() {
        if (!conferencia.isPermitidaImpressao()) {
            this.ocultarComponentes(this.botaoImpressao);
        }
    }

    private void mostrarBotaoSincronizarDados() {
        this.mostrarComponentes(this.botaoSincronizarDados);
    }

    /**
     * Shown only when the conference records events and is loading OCD, unloading OCD or delivery;
     * this method never hides the button.
     */
    private void mostrarBotaoRegistrarEvento() {
        if (conferencia.getRegistraEvento() && (conferencia.isTipoOperacaoCarregamentoOcd() || conferencia.isTipoOperacaoDescarregamentoOcd() || conferencia.isTipoOperacaoEntrega())) {
            this.mostrarComponentes(this.botaoRegistrarEvento);
        }
    }

    private void mostrarBotaoImpressao() {
        if (conferencia.isPermitidaImpressao()) {
            this.mostrarComponentes(this.botaoImpressao);
        }
    }

    /**
     * Recomputes the addressing and transshipment buttons from the conference state; callers run
     * it after any change to transshipment or addressing state.
     */
    private void ajustarBotoesEnderecamento() {
        // During a transshipment only the finish and cancel buttons are shown and the start button
        // hidden; the addressing buttons are left as they are.
        if (this.conferencia.getTransbordo()) {
            this.mostrarComponentes(this.botaoFinalizarTransbordo);
            this.mostrarComponentes(this.botaoCancelarTransbordo);
            this.ocultarComponentes(this.botaoIniciarTransbordo);
        } else {
            // Outside transshipment every addressing button is hidden first, and the checks below
            // show only those that apply.
            this.ocultarComponentes(
                    this.botaoIniciarEnderecamento,
                    this.botaoSuspenderEnderecamento,
                    this.botaoEnderecamentoAutomatico,
                    this.botaoEnderecamentoManual,
                    this.botaoFinalizarTransbordo,
                    this.botaoIniciarTransbordo,
                    this.botaoCancelarTransbordo
            );

            // Somente coleta e descarregamento trabalha com transbordo
            if (conferencia.isTipoOperacaoColeta() || conferencia.isTipoOperacaoDescarregamentoOcd()) {
                this.mostrarComponentes(this.botaoIniciarTransbordo);
            }

            // A null automatic-addressing setting shows no addressing button at all.
            if (this.conferencia.getEnderecamentoAutomatico() != null) {
                // Automatic mode offers both the automatic and the manual finish; neither needs a
                // start step.
                if (this.conferencia.getEnderecamentoAutomatico()) {
                    this.mostrarComponentes(this.botaoEnderecamentoAutomatico);
                    this.mostrarComponentes(this.botaoEnderecamentoManual);
                } else {
                    // In manual mode the start button appears until addressing starts; once
                    // started, transshipment can no longer be started.
                    if (this.conferencia.isEnderecamentoIniciado()) {
                        this.ocultarComponentes(this.botaoIniciarTransbordo);

                        // With no codes waiting to be addressed, suspend is offered next to manual
                        // finish; with codes pending only manual finish is shown, so suspending is
                        // not offered mid-batch.
                        if (CollectionUtils.isEmpty(this.conferencia.getCodigosParaEnderecar())) {
                            this.mostrarComponentes(this.botaoSuspenderEnderecamento);
                            this.mostrarComponentes(this.botaoEnderecamentoManual);
                        } else {
                            this.mostrarComponentes(this.botaoEnderecamentoManual);
                        }
                    } else {
                        this.mostrarComponentes(this.botaoIniciarEnderecamento);
                    }
                }
            }
        }
    }

    /**
     * Reads every launch extra into fields; absent strings and lists become null, the interval 0
     * and the booleans false.
     */
    private void obterParametros() {
        this.idConferenciaCodigoBarras = this.getIntent().getStringExtra("idConferenciaCodigoBarras");
        this.tempoMinutosSincronizacao = this.getIntent().getIntExtra("tempoMinutosSincronizacao", 0);
        this.userId = this.getIntent().getStringExtra("userId");
        this.bloquearFuncaoDesativarFiltro = this.getIntent().getBooleanExtra("bloquearFuncaoDesativarFiltro", false);
        this.monitorarAnr = this.getIntent().getBooleanExtra("monitorarAnr", false);
        this.codigoFilial = this.getIntent().getStringExtra("codigoFilial");
        this.remetentes = this.getIntent().getStringArrayListExtra("remetentes");
        this.unidadesDestino = this.getIntent().getStringArrayListExtra("unidadesDestino");
        this.coletas = this.getIntent().getStringArrayListExtra("coletas");
        this.destinatarios = this.getIntent().getStringArrayListExtra("destinatarios");
        this.notasFiscais = this.getIntent().getStringArrayListExtra("notasFiscais");
        this.referenciasClientes = this.getIntent().getStringArrayListExtra("referenciasClientes");
    }

    /**
     * Loads or reloads the conference on a worker thread behind a wait dialog that cannot be
     * cancelled, then refreshes the screen on the UI thread; limparFiltro calls it again with the
     * filters cleared.
     */
    private void carregarConferenciaCodigoBarras() {
        // Marked busy for the whole load; the UI runnable clears it only when the load succeeds.
        emProcessamento = true;
        // The last successful sync time is reset on every load.
        SharedPreferencesUtils.updateDataUltimaSincronizacaoSucesso(this.getApplicationContext());

        ProgressDialog dialog = ProgressDialog.show(ConferenciaCodigoBarrasActivity.this, getString(R.string.titulo_aguarde), getString(R.string.mensagem_aguarde_processando_solicitacao), true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // BEGIN - Inicia a conferência.
                    ConferenciaCodigoBarrasActivity.this.conferencia = ConferenciaCodigoBarrasActivity.this.conferenciaCodigoBarrasService.iniciarConferencia(ConferenciaCodigoBarrasActivity.this, userId, codigoFilial, idConferenciaCodigoBarras, unidadesDestino, remetentes, destinatarios, notasFiscais, referenciasClientes, coletas);
                    // Scheduled only after conferencia is set, because the alarm intent needs its
                    // id.
                    iniciarServicoSincronizacaoDados();
                    // END - Inicia a conferência.

                    ConferenciaCodigoBarrasActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen refresh runs before the instructions image and the photo
                            // checks, so the list and buttons reflect the freshly loaded data.
                            ajustarInformacoesTela();
                            adicionarInstrucoesLeitura();
                            emProcessamento = false;
                            bloquearConferenciaFaltaEvento33();
                            bloquearConferenciaFaltaEvento66();
                        }
                    });
                } catch (Exception e) {
                    mostrarErroCarregamento(e);
                } finally {
                    // Closes the wait dialog whether or not iniciarConferencia threw. On failure
                    // only the error is posted.
                    dismissDialog(dialog);
                }
            }
        }).start();
    }

    @Override
    public synchronized void processarCodigoBarrasLido(String ultimoCodigoLido, TipoEntradaDados tipoEntradaDados) {
        this.emProcessamento = true;

        try {
            // A scan while the invoice field has focus only fills that field; the null check
            // covers screens where no occurrence or print dialog has been opened.
            if (this.leituraParaOcorrenciaImpressao && this.editTextNotaFiscal != null) {
                this.executarProcedimentosLeituraOcorrenciaImpressao(ultimoCodigoLido);
                return;
            }

            // Summary mode comes second, so the invoice field takes precedence when both flags are
            // set.
            if (this.leituraParaResumo) {
                this.executarProcedimentosLeituraResumo(ultimoCodigoLido);
                return;
            }

            // A false return from the service is handled exactly like a rule error with the
            // message "Código inválido".
            if (!this.conferenciaCodigoBarrasService.processarCodigoBarrasConferencia(tipoEntradaDados, this.conferencia, ultimoCodigoLido)) {
                throw new RegraNegocioException("Código inválido");
            }

            this.executarProcedimentosLeituraSucesso(ultimoCodigoLido, tipoEntradaDados);
        } catch (CodigoJaLidoException cjle) {
            this.executarProcedimentosLeituraErroCodigoJaLido(tipoEntradaDados);
        } catch (PADException pade) {
            this.executarProcedimentosLeituraPAD(ultimoCodigoLido, tipoEntradaDados);
        } catch (RegraNegocioException rne) {
            this.executarProcedimentosLeituraErro(rne.getMessage(), tipoEntradaDados);
        } catch (Exception e) {
            this.imprimirLogErro(e);
        } finally {
            // Always runs, so the busy flag is cleared and the last code recorded even after an
            // error or an early return.
            this.emProcessamento = false;
            this.ultimoCodigoLido = ultimoCodigoLido;
        }
    }

    /**
     * Returns true after blocking the screen and requesting the 33% photo modal; the null check
     * lets it run before loading ends.
     */
    private boolean bloquearConferenciaFaltaEvento33() {
        if ((this.conferencia != null) && (this.conferencia.isConferenciaBloqueadaFaltaEvento33Obrigatorio())) {
            this.bloquearConferencia();
            this.abrirModalRegistrarEventoAndamentoConferencia(TipoEventoConferenciaCarga.CONFERENCIA_33);
            return true;
        }

        return false;
    }

    /**
     * 66% counterpart of the check above; when both apply, the modal guard lets only the 33% modal
     * open.
     */
    private boolean bloquearConferenciaFaltaEvento66() {
        if ((this.conferencia != null) && (this.conferencia.isConferenciaBloqueadaFaltaEvento66Obrigatorio())) {
            this.bloquearConferencia();
            this.abrirModalRegistrarEventoAndamentoConferencia(TipoEventoConferenciaCarga.CONFERENCIA_66);
            return true;
        }

        return false;
    }

    /**
     * Shows the finished dialog whenever no unchecked codes remain, so every later call (another
     * read, an occurrence success) shows it again.
     */
    private void apresentarMensagemFimConferencia() {
        if (this.conferencia.getCodigosNaoConferidos().isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = criarDialogComBotaoCancelar(R.layout.conferencia_finalizada_dialog, "Conferência Finalizada", "Fechar");
                    dialog.show();
                }
            });

        }
    }

    /**
     * Leaves per-invoice summary mode and restores the normal reading area and buttons hidden when
     * that mode was chosen.
     */
    public void cancelarResumo(View view) {
        this.leituraParaResumo = false;
        this.ocultarInstrucaoResumo();
        this.ocultarComponentes(this.botaoCancelarResumo, this.areaLeituraResumoCodigoBarrasView);
        // The addressing buttons are recomputed rather than simply shown, because which of them
        // apply depends on the conference state.
        this.ajustarBotoesEnderecamento();
        this.mostrarBotaoImpressao();
        this.mostrarComponentes(this.botaoVerResumo, this.botaoOcorrencia, this.areaLeituraCodigoBarrasView, this.botaoSincronizarDados);
    }

    /**
     * Dismisses the typing dialog and, 350 ms later on the UI thread, processes the typed text as
     * DIGITACAO_CODIGO, which is why the overlays use delayed callbacks for typed codes.
     */
    private void confirmarDigitacaoCodigo(Dialog dialogDigitarCodigo) {
        // BEGIN - Processa o código digitado após um breve atraso
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismissing first runs the dialog's dismiss listener, which clears the busy flag
                // before the code is processed.
                dialogDigitarCodigo.dismiss();
                processarCodigoBarrasLido(editTextCodigoDigitado.getText().toString(), TipoEntradaDados.DIGITACAO_CODIGO);
            }
        }, TEMPO_PAUSAR_PROCESSAMENTO_DIGITAR_CODIGO);
        // END - Processa o código digitado após um breve atraso
    }

    /**
     * Opens the typing dialog; the overlay callbacks also call it with null to reopen it after
     * each typed code when the keep-open option is ticked.
     */
    public void digitarCodigo(View view) {
        // Marked busy while the dialog is open; the dismiss listener clears the flag again.
        emProcessamento = true;

        Dialog dialogDigitarCodigo = criarDialogComBotaoPositivoCancelar(R.layout.digitar_codigo_dialog, "Digitar", "Confirmar", null, "Cancelar");
        dialogDigitarCodigo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                emProcessamento = false;
            }
        });
        // show() comes before the lookups below because an AlertDialog builds its content and
        // buttons when first shown.
        dialogDigitarCodigo.show();

        // The fields are rebound to this dialog's views, so base-class code reading them sees the
        // current dialog.
        this.editTextCodigoDigitado = (EditText) dialogDigitarCodigo.findViewById(R.id.editTextCodigoDigitado);
        this.checkBoxDigitacaoCodigoManterAbertaModal = (CheckBox) dialogDigitarCodigo.findViewById(R.id.checkBoxManterModal);
        AlertDialog dialog = (AlertDialog) dialogDigitarCodigo;

        // BEGIN - Desabilita o botão confirmar do dialog até que o campo de informação seja informado.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // The keyboard is forced open only when the field actually took focus.
        if (this.editTextCodigoDigitado.requestFocus()) {
            dialogDigitarCodigo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Replacing the default click listener sends confirmation through the delayed path instead
        // of the builder's default handling.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmarDigitacaoCodigo(dialogDigitarCodigo);
            }
        });

        // Cancel turns the keep-open option off, otherwise a pending overlay callback would reopen
        // the dialog right after the user closed it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Necessario desbloquear caso esteja true
                conferencia.setCheckBoxDigitacaoCodigoManterAbertaModal(false);
                dialogDigitarCodigo.dismiss();
            }
        });

        this.editTextCodigoDigitado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // BEGIN - Se o usuário informou algo no campo então habilita o botão confirmar.
                ((AlertDialog) dialogDigitarCodigo).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!StringUtils.isNullOrEmptyWithTrim(editable.toString()));
                // END - Se o usuário informou algo no campo então habilita o botão confirmar.
            }
        });
        // END - Desabilita o botão confirmar do dialog até que o campo de informação seja informado.

        // BEGIN - Ajusta o estado da apresentação do modal após digitar o código.
        this.checkBoxDigitacaoCodigoManterAbertaModal.setChecked(conferencia.isCheckBoxDigitacaoCodigoManterAbertaModal());

        this.checkBoxDigitacaoCodigoManterAbertaModal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                conferencia.setCheckBoxDigitacaoCodigoManterAbertaModal(isChecked);
            }
        });
        // END - Ajusta o estado da apresentação do modal após digitar o código.

        // BEGIN - Quando o usuário pressionar a tecla Enter o aplicativo deve processar o código.
        this.editTextCodigoDigitado.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is acted on, so a single Enter press confirms once
                // rather than on both down and up.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    confirmarDigitacaoCodigo(dialogDigitarCodigo);
                    return true;
                }

                return false;
            }
        });
        // END - Quando o usuário pressionar a tecla Enter o aplicativo deve processar o código.
    }

    /**
     * Asks for confirmation before marking addressing as started and redrawing the buttons.
     */
    public void iniciarEnderecamento(View view) {
        Dialog dialog = criarDialogComBotaoPositivoCancelar(
                R.layout.confirmar_iniciar_enderecamento,
                "Iniciar endereçamento",
                "Sim",
                new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        conferencia.setEnderecamentoIniciado(true);
                        ajustarBotoesEnderecamento();
                    }
                },
                "Não"
        );
        // The shared helper keeps the screen busy while this dialog is visible.
        controlarProcessamentoLeituraCodigoBarras(dialog);
        dialog.show();
    }

    /**
     * Marks addressing as not started and redraws, which brings the start button back in manual
     * mode.
     */
    public void suspenderEnderecamento(View view) {
        this.conferencia.setEnderecamentoIniciado(false);
        this.ajustarBotoesEnderecamento();
    }

    /**
     * Finishes automatic addressing after confirmation; without at least one read code to address
     * only a notice is shown.
     */
    public void enderecamentoAutomatico(View view) {
        if (!this.conferencia.existsCodigoBarraParaEnderecarLido()) {
            this.mostrarAviso("Finalizar endereçamento", "Não foram encontradas leituras de código de barras.");
        } else {
            Dialog dialog = criarDialogComBotaoPositivoCancelar(
                    R.layout.confirmar_finalizar_enderecamento_automatico,
                    "Finalizar endereçamento",
                    "Confirmar",
                    new Executavel() {
                        @Override
                        public void executar() throws Exception {
                            // Cleared before the background task so a failed run leaves no
                            // previous result behind.
                            enderecamentoTO = null;
                            new SafeAsyncTask<EnderecamentoTO>(ConferenciaCodigoBarrasActivity.this) {
                                @Override
                                protected EnderecamentoTO doInBackground() throws Exception {
                                    return conferenciaCodigoBarrasService.finalizarEnderecamentoAutomatico(getApplicationContext(), conferencia);
                                }

                                @Override
                                public void onFailure(Exception ex) {
                                    String mensagem;

                                    // Rule errors show their own text; any other failure is
                                    // prefixed with a generic message.
                                    if (ex instanceof RegraNegocioException) {
                                        mensagem = ex.getMessage();
                                    } else {
                                        mensagem = "Ocorreu um erro ao finalizar o endereçamento. Mensagem: " + ex.getMessage();
                                    }

                                    mostrarAviso("Erro", mensagem);
                                }

                                @Override
                                public void onSuccess(EnderecamentoTO enderecamentoTOProcessado) {
                                    enderecamentoTO = enderecamentoTOProcessado;

                                    // A null apartment means none is free; after the notice the
                                    // manual addressing dialog opens with the same view.
                                    ApartamentoTO apartamentoTO = enderecamentoTO.getApartamento();

                                    if (apartamentoTO == null) {
                                        mostrarAviso(
                                                "Finalizar endereçamento",
                                                "Não existem apartamentos disponíveis para realizar o endereçamento automático. Realize o endereçamento manual.",
                                                new Executavel() {
                                                    @Override
                                                    public void executar() throws Exception {
                                                        enderecamentoManual(view);
                                                    }
                                                }
                                        );
                                    } else {
                                        Dialog dialog = criarDialogComBotaoCancelar(R.layout.enderecamento_finalizado_dialog, "Endereçamento concluído", "OK");
                                        // The location fields are filled after show() because the
                                        // dialog's views exist only once it is shown.
                                        dialog.show();

                                        ((TextView) dialog.findViewById(R.id.textViewApto)).setText(apartamentoTO.getApartamento());
                                        ((TextView) dialog.findViewById(R.id.textViewBloco)).setText(apartamentoTO.getBloco());
                                        ((TextView) dialog.findViewById(R.id.textViewRua)).setText(apartamentoTO.getRua());
                                        ((TextView) dialog.findViewById(R.id.textViewTerminal)).setText(apartamentoTO.getCodigoTerminal());
                                    }

                                    // The buttons are recomputed on both outcomes of a successful
                                    // call, with or without an apartment.
                                    ajustarBotoesEnderecamento();
                                }
                            }.execute();
                        }
                    },
                    "Cancelar"
            );
            controlarProcessamentoLeituraCodigoBarras(dialog);
            dialog.show();
        }
    }

    /**
     * Sends the chosen apartment in the background; a failure is written into the dialog's
     * validation text at the top so the dialog stays open, and only success closes it.
     */
    private void processarEnderecamentoManual(AlertDialog dialog) {
        new SafeAsyncTask<Void>(ConferenciaCodigoBarrasActivity.this) {
            @Override
            protected Void doInBackground() throws Exception {
                conferenciaCodigoBarrasService.finalizarEnderecamentoManual(getApplicationContext(), conferencia, apartamentoSelecionado);
                return null;
            }

            @Override
            public void onFailure(Exception ex) {
                scrollViewOcorrencia.fullScroll(ScrollView.FOCUS_UP);
                textViewValidacoesOcorrencia.setText(ex.getMessage());
                textViewValidacoesOcorrencia.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Void ret) {
                ajustarBotoesEnderecamento();
                dialog.dismiss();
            }
        }.execute();
    }

    /**
     * Opens the manual addressing dialog listing the codes to address, with an apartment search;
     * confirmation requires a selected apartment and an extra confirmation when it is occupied.
     */
    public void enderecamentoManual(View view) {
        if (!this.conferencia.existsCodigoBarraParaEnderecarLido()) {
            this.mostrarAviso("Finalizar endereçamento", "Não foram encontradas leituras de código de barras.");
        } else {
            AlertDialog dialog = (AlertDialog) criarDialogComBotaoPositivoCancelar(
                    R.layout.confirmar_finalizar_enderecamento_manual,
                    "Finalizar endereçamento",
                    "Confirmar",
                    null,
                    "Cancelar"
            );
            controlarProcessamentoLeituraCodigoBarras(dialog);
            // The positive button's listener is replaced after show() so validation can keep the
            // dialog open; the builder was given a null action for that button.
            dialog.show();

            // BEGIN - Sobrescreve o evento OnClick do botão positivo para ter controle se deve fechar ou não o dialog após ele ser pressionado.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((view1) -> {
                // Faz a validação do comportamento padrão
                if (this.apartamentoSelecionado == null) {
                    // Mostra a mensagem de informação de erro
                    this.mostrarAviso("Finalizar endereçamento", "Operação não realizada. É obrigatório selecionar um apartamento.");
                } else if (this.apartamentoSelecionado.isOcupado()) {
                    // BEGIN - Controle do comportamento de alteração para o caso de ser um apartamento ocupado.
                    // Mostra a mensagem de confirmação ao usuário solicitando se o mesmo tem certeza de executar a operação.
                    this.mostrarDialogoConfirmacao(
                            R.string.titulo_atencao,
                            R.string.mensagem_confirmacao_apartamento_ocupado,
                            new Executavel() {
                                // Reached only after the user confirms the occupied warning: the
                                // selected apartment gets the flag set before it is submitted.
                                @Override
                                public void executar() throws Exception {
                                    apartamentoSelecionado.setDesativarValidacaoOcupacao(true);
                                    processarEnderecamentoManual(dialog);
                                }
                            },
                            null
                    );
                    // END - Controle do comportamento de alteração para o caso de ser um apartamento ocupado.
                } else {
                    // A free apartment is submitted directly.
                    this.processarEnderecamentoManual(dialog);
                }
            });
            // END - Sobrescreve o evento OnClick do botão positivo para ter controle se deve fechar ou não o dialog após ele ser pressionado.

            this.scrollViewOcorrencia = (ScrollView) dialog.findViewById(R.id.scrollViewDialog);
            // These shared fields now point at this dialog, so search results and validation
            // messages are drawn inside it.
            this.textViewValidacoesOcorrencia = (TextView) dialog.findViewById(R.id.textViewValidacoes);

            this.editTextApartamento = (EditText) dialog.findViewById(R.id.editTextApartamento);
            this.textAlertaMuitosRegistros = (TextView) dialog.findViewById(R.id.textAlertaMuitosRegistros);
            this.linearLayoutApartamentos = (LinearLayout) dialog.findViewById(R.id.linearLayoutApartamento);
            this.listApartamentos = (LinearLayout) dialog.findViewById(R.id.listApartamento);
            this.textViewNenhumApartamentoDisponivel = (TextView) dialog.findViewById(R.id.textViewNenhumApartamentoDisponivel);

            // BEGIN - Carrega o resumo com todos os códigos de barras que ainda não foram endereçados.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout listCodigosEnderecados = (LinearLayout) dialog.findViewById(R.id.listCodigosEnderecados);

            // One row per code to address, showing its invoice number and barcode.
            for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : this.conferencia.getCodigosParaEnderecar()) {
                View codigoBarrasNotaTransporteAdapterView = inflater.inflate(R.layout.confirmar_finalizar_enderecamento_manual_row_adapter, null);
                ((TextView) codigoBarrasNotaTransporteAdapterView.findViewById(R.id.textNf)).setText(codigoBarrasNotaTransporte.getNumeroNotaFiscal());
                ((TextView) codigoBarrasNotaTransporteAdapterView.findViewById(R.id.textCodigoBarras)).setText(codigoBarrasNotaTransporte.getCodigoBarras());
                listCodigosEnderecados.addView(codigoBarrasNotaTransporteAdapterView);
            }
            // END - Carrega o resumo com todos os códigos de barras que ainda não foram endereçados.
        }
    }

    /**
     * True only for exactly one letter: "B" passes, while "7" and "BB" do not.
     */
    private boolean isValorInformadoRua(String valor) {
        return valor.length() == 1 && valor.matches("[a-zA-Z]+");
    }

    /**
     * Searches free apartments for the typed text and redraws the choice list; every call first
     * clears the previous rows and selection.
     */
    public void consultarEnderecamentoDisponivel(View view) {
        this.listApartamentos.removeAllViews();
        // Holds this search's radio buttons so selecting one can uncheck the others; the list is
        // local to the search.
        final List<RadioButton> radioButtons = new ArrayList<>();
        this.apartamentoSelecionado = null;
        final String apartamento = this.editTextApartamento.getText().toString();

        if (StringUtils.isNullOrEmptyWithTrim(apartamento)) {
            return;
        }

        // A single character must be a letter; so "B" is searched, "7" is refused, and "12" passes
        // on length.
        if (apartamento.length() < 2 && !isValorInformadoRua(apartamento)) {
            this.mostrarAviso("Erro", "Necessário informar no mínimo 2 caracteres ou então a letra que representa a praça desejada.");
            return;
        }

        new SafeAsyncTask<List<ApartamentoTO>>(ConferenciaCodigoBarrasActivity.this) {
            @Override
            protected List<ApartamentoTO> doInBackground() throws Exception {
                // The query uses the user's branch, the typed text and the addressing value of the
                // first code waiting to be addressed.
                return conferenciaCodigoBarrasService.consultarEnderecamentoDisponivel(getApplicationContext(), conferencia.getIdFilialUsuario(), apartamento, conferencia.getCodigosParaEnderecar().get(0).getEnderecamento());
            }

            @Override
            public void onFailure(Exception ex) {
                mostrarAviso("Erro", "Ocorreu um erro ao pesquisar o apartamento. Mensagem: " + ex.getMessage());
            }

            @Override
            public void onSuccess(List<ApartamentoTO> apartamentos) {
                // No match hides the list, shows the none-available notice and clears the typed
                // text for a new search.
                if (CollectionUtils.isEmpty(apartamentos)) {
                    ocultarComponentes(linearLayoutApartamentos, listApartamentos);
                    mostrarComponentes(textViewNenhumApartamentoDisponivel);
                    // Limpa o campo de código de barras ou apartamento digitado
                    editTextApartamento.setText("");
                } else {
                    // The first result carries whether the search returned every match; if not,
                    // the too-many-results warning is shown.
                    if (apartamentos.get(0).isPesquisaRetornouTodosApartamentos()) {
                        ocultarComponentes(textAlertaMuitosRegistros);
                    } else {
                        mostrarComponentes(textAlertaMuitosRegistros);
                    }

                    iniciarDialogAguarde();
                    ocultarComponentes(textViewNenhumApartamentoDisponivel);
                    mostrarComponentes(linearLayoutApartamentos, listApartamentos);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for (ApartamentoTO apartamentoTO : apartamentos) {
                        View apartamentoTOView = inflater.inflate(R.layout.confirmar_finalizar_enderecamento_manual_apartamento_row_adapter, null);

                        RadioButton radioButtonApartamento = (RadioButton) apartamentoTOView.findViewById(R.id.radiobuttonApartamento);
                        radioButtonApartamento.setTag(apartamentoTO);
                        // The rows come from separate inflated layouts rather than one RadioGroup,
                        // so exclusivity is enforced by selecionarRadioButton when a button
                        // becomes checked.
                        radioButtonApartamento.setOnCheckedChangeListener((radioButton, isChecked) -> {
                            if (isChecked) {
                                selecionarRadioButton(apartamentoTO, radioButtons);
                            }
                        });
                        radioButtons.add(radioButtonApartamento);
                        ((TextView) apartamentoTOView.findViewById(R.id.textAp)).setText(apartamentoTO.getApartamento());
                        ((TextView) apartamentoTOView.findViewById(R.id.textRua)).setText(apartamentoTO.getRua());
                        ((TextView) apartamentoTOView.findViewById(R.id.textBloco)).setText(apartamentoTO.getBloco());
                        ((TextView) apartamentoTOView.findViewById(R.id.textTerminal)).setText(apartamentoTO.getTerminalAbreviado());

                        TextView textViewOcupado = ((TextView) apartamentoTOView.findViewById(R.id.textOcupado));
                        textViewOcupado.setText(apartamentoTO.getTextoOcupado());

                        // Occupied apartments stay selectable, with their status text shown in
                        // red.
                        if (apartamentoTO.isOcupado()) {
                            textViewOcupado.setTextColor(Color.RED);
                        }

                        listApartamentos.addView(apartamentoTOView);
                    }

                    fecharDialogAguarde();

                    // A single match is selected automatically.
                    if (apartamentos.size() == 1) {
                        selecionarRadioButton(apartamentos.get(0), radioButtons);
                    }
                }
            }
        }.execute();
    }

    /**
     * Checks only the button whose tagged apartment has the same id and records that apartment;
     * for three results where the second is chosen, the first and third are unchecked.
     */
    private void selecionarRadioButton(ApartamentoTO apartamentoTO, List<RadioButton> radioButtons) {
        for (RadioButton rb : radioButtons) {
            rb.setChecked(((ApartamentoTO) rb.getTag()).getId().equals(apartamentoTO.getId()));
            this.apartamentoSelecionado = apartamentoTO;
        }
    }

    /**
     * Marks the screen busy while the given dialog is showing and clears the flag when it is
     * dismissed.
     */
    private void controlarProcessamentoLeituraCodigoBarras(Dialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                emProcessamento = true;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                emProcessamento = false;
            }
        });
    }

    /**
     * Offers a full summary or per-invoice summary mode; the full summary loads in the background,
     * while the per-invoice choice switches the screen to summary scanning.
     */
    public void verResumo(View view) {
        emProcessamento = true;
        Dialog dialog = criarDialogComBotaoPositivoCancelar(
                R.layout.confirmar_tipo_resumo,
                "Confirmação",
                "Resumo Geral",
                new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        ocultarInstrucaoResumo();
                        ocultarComponentes(botaoCancelarResumo);
                        // The full summary also leaves per-invoice mode, so the next scan checks
                        // in normally.
                        leituraParaResumo = false;
                        // Executa o método para retornar um resumo completo da conferência
                        new ResumoCompletoAsyncTask(ConferenciaCodigoBarrasActivity.this).execute();
                    }
                },
                "Resumo Por NF",
                new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        mostrarInstrucaoResumo();
                        // Per-invoice mode hides every action button and the normal reading area,
                        // leaving only cancel and the summary reading area.
                        ocultarComponentes(botaoVerResumo, botaoOcorrencia, botaoImpressao, botaoEnderecamentoAutomatico, botaoEnderecamentoManual, botaoIniciarEnderecamento,
                                botaoSuspenderEnderecamento, areaLeituraCodigoBarrasView, botaoIniciarTransbordo, botaoFinalizarTransbordo, botaoCancelarTransbordo, botaoSincronizarDados);
                        mostrarComponentes(botaoCancelarResumo, areaLeituraResumoCodigoBarrasView);
                        leituraParaResumo = true;

                        emProcessamento = false;
                    }
                }
        );
        // Dismissing the choice without picking an option still clears the busy flag set at the
        // start.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                emProcessamento = false;
            }
        });
        dialog.show();
    }

    /**
     * Builds the summary dialog on the UI thread because it is called from the scanning path and
     * from the background summary task.
     */
    private void abrirDialogResumo(ConferenciaCodigoBarras conferenciaCodigoBarras) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialogResumo = criarDialogComBotaoCancelar(R.layout.resumo_geral_dialog, "Resumo", "Fechar");
                dialogResumo.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        emProcessamento = true;
                    }
                });

                dialogResumo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        emProcessamento = false;
                    }
                });
                // Filled after show() so the dialog's views exist; the dialog keeps the screen
                // busy while it is visible.
                dialogResumo.show();

                ((TextView) dialogResumo.findViewById(R.id.textResumoGeralTotal)).setText("" + conferenciaCodigoBarras.getCodigos().size());
                ((TextView) dialogResumo.findViewById(R.id.textResumoGeralLidos)).setText("" + conferenciaCodigoBarras.getCodigosConferidos().size());
                ((TextView) dialogResumo.findViewById(R.id.textResumoGeralPendentes)).setText("" + conferenciaCodigoBarras.getCodigosNaoConferidos().size());

                // BEGIN - Carrega o resumo dos destinos
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout listResumosDestinos = (LinearLayout) dialogResumo.findViewById(R.id.listResumosDestinos);

                // One row per destination with total, checked and pending volume counts.
                for (ConferenciaCodigoBarras.DestinoConferenciaCodigoBarras destinoConferenciaCodigoBarras : conferenciaCodigoBarras.getDestinos()) {
                    View resumoDestinoAdapterView = inflater.inflate(R.layout.resumo_ocd_row_adapter, null);
                    ((TextView) resumoDestinoAdapterView.findViewById(R.id.textResumoDestino)).setText(destinoConferenciaCodigoBarras.getDestino());
                    ((TextView) resumoDestinoAdapterView.findViewById(R.id.textResumoTotal)).setText("" + destinoConferenciaCodigoBarras.getTotalVolumes());
                    ((TextView) resumoDestinoAdapterView.findViewById(R.id.textResumoLidos)).setText("" + destinoConferenciaCodigoBarras.getTotalVolumesConferidos());
                    ((TextView) resumoDestinoAdapterView.findViewById(R.id.textResumoPendentes)).setText("" + destinoConferenciaCodigoBarras.getTotalVolumesNaoConferidos());
                    listResumosDestinos.addView(resumoDestinoAdapterView);
                }
                // END - Carrega o resumo dos destinos

                // BEGIN - Carrega o resumo dos remetentes
                LinearLayout listResumosRemetentesNfs = (LinearLayout) dialogResumo.findViewById(R.id.listResumosRemetentesNfs);

                // Per sender, the same counts plus a nested row per invoice, each listing its
                // pending codes.
                for (ConferenciaCodigoBarras.RemetenteConferenciaCodigoBarras remetenteConferenciaCodigoBarras : conferenciaCodigoBarras.getRemetentesNfs()) {
                    View remetenteAdapterView = inflater.inflate(R.layout.resumo_ocd_remetente_row_adapter, null);
                    ((TextView) remetenteAdapterView.findViewById(R.id.textResumoCliente)).setText(remetenteConferenciaCodigoBarras.getRemetente());
                    ((TextView) remetenteAdapterView.findViewById(R.id.textRemetenteTotal)).setText("" + remetenteConferenciaCodigoBarras.getTotalVolumes());
                    ((TextView) remetenteAdapterView.findViewById(R.id.textRemetenteLidos)).setText("" + remetenteConferenciaCodigoBarras.getTotalVolumesConferidos());
                    ((TextView) remetenteAdapterView.findViewById(R.id.textRemetentePendentes)).setText("" + remetenteConferenciaCodigoBarras.getTotalVolumesNaoConferidos());

                    // BEGIN - Carrega as NFs para o remetente
                    LinearLayout listResumosNfs = (LinearLayout) remetenteAdapterView.findViewById(R.id.lisResumosNfs);

                    for (ConferenciaCodigoBarras.NfConferenciaCodigoBarras nfConferenciaCodigoBarras : remetenteConferenciaCodigoBarras.getNotasFiscais()) {
                        View nfAdapterView = inflater.inflate(R.layout.resumo_ocd_nf_row_adapter, null);
                        ((TextView) nfAdapterView.findViewById(R.id.textResumoNf)).setText(nfConferenciaCodigoBarras.getNotaFiscal());
                        ((TextView) nfAdapterView.findViewById(R.id.textResumoNfLidos)).setText("" + nfConferenciaCodigoBarras.getTotalVolumesConferidos());
                        ((TextView) nfAdapterView.findViewById(R.id.textResumoNfPendentes)).setText("" + nfConferenciaCodigoBarras.getTotalVolumesNaoConferidos());

                        // BEGIN - Carrega os códigos não conferidos para a NF.
                        LinearLayout listCodigosNaoConferidos = (LinearLayout) nfAdapterView.findViewById(R.id.listCodigosNaoConferidos);

                        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : nfConferenciaCodigoBarras.getCodigosNaoConferidos()) {
                            TextView textView = new TextView(ConferenciaCodigoBarrasActivity.this);
                            textView.setTextSize(13f);
                            String sequencia = StringUtils.leftPad("" + codigoBarrasNotaTransporte.getSequencia(), "0", 4);
                            String descricaoAdicional = "> PENDENTE " + sequencia + " / ";
                            // Pending codes are displayed with their check digit hidden.
                            String codigoBarras = CodigoBarrasUtils.formatarCodigoBarrasOcultandoDigitoVerificador(codigoBarrasNotaTransporte.getCodigoBarras());
                            // A missing warehouse address is shown as " - ".
                            textView.setText(descricaoAdicional + codigoBarras + System.getProperty("line.separator") + "     > ENDEREÇO " + ((codigoBarrasNotaTransporte.getEnderecoArmazem() != null) ? codigoBarrasNotaTransporte.getEnderecoArmazem() : " - "));
                            listCodigosNaoConferidos.addView(textView);
                        }
                        // END - Carrega os códigos não conferidos para a NF.

                        listResumosNfs.addView(nfAdapterView);
                    }
                    // END - Carrega as NFs para o remetente
                    listResumosRemetentesNfs.addView(remetenteAdapterView);
                }
                // END - Carrega o resumo dos remetentes
            }
        });
    }

    /**
     * Clears all six filters and reloads the whole conference after confirmation, unless the
     * launch extras forbid it.
     */
    public void limparFiltro(View view) {
        if (this.bloquearFuncaoDesativarFiltro) {
            this.mostrarAviso("Aviso", "Esse documento possui uma quantidade muito grande de códigos de barras e por isso não será permitido desativar o filtro.");
        } else {
            this.criarDialogComBotaoPositivoCancelar(
                    R.layout.confirmar_limpar_filtros,
                    "Confirmação",
                    "Sim",
                    new Executavel() {
                        @Override
                        public void executar() throws Exception {
                            remetentes = null;
                            unidadesDestino = null;
                            coletas = null;
                            destinatarios = null;
                            notasFiscais = null;
                            referenciasClientes = null;
                            // Reloading runs the full load again, including the sync scheduling
                            // and the instructions overlay.
                            carregarConferenciaCodigoBarras();
                        }
                    }, "Não").show();
        }
    }

    private void ajustarInformacoesTela() {
        // An empty code means no last-code overlay is drawn.
        this.ajustarInformacoesTela("");
    }

    /**
     * Refreshes every status element on the UI thread; codigoBarras is the code to show as last
     * read, or empty for none.
     */
    private void ajustarInformacoesTela(final String codigoBarras) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mostrarOcultarBotaoDesativarFiltro();
                ocultarBotaoImpressao();
                mostrarBotaoRegistrarEvento();
                mostrarUltimoCodigoBarrasLido(codigoBarras);
                inicializarListaConferencias();
                ajustarBotoesEnderecamento();
                mostrarBotaoSincronizarDados();
            }
        });
    }

    /**
     * Removes the summary instruction or last-code overlay if one is attached.
     */
    private void ocultarInstrucaoResumo() {
        if ((this.linearLayoutInstrucoes != null) && (this.linearLayoutInstrucoes.getParent() != null)) {
            ((ViewGroup) this.linearLayoutInstrucoes.getParent()).removeView(this.linearLayoutInstrucoes);
        }
    }

    /**
     * Replaces the bottom overlay with the summary scanning instruction.
     */
    private void mostrarInstrucaoResumo() {
        if ((this.linearLayoutInstrucoes != null) && (this.linearLayoutInstrucoes.getParent() != null)) {
            ((ViewGroup) this.linearLayoutInstrucoes.getParent()).removeView(this.linearLayoutInstrucoes);
        }

        // BEGIN - Cria a instrução de leitura para o resumo.
        this.linearLayoutInstrucoes = new LinearLayout(this);
        // Converte o valor dp para pixel
        float pixel = 170 * getResources().getDisplayMetrics().density;
        // For example, a display density of 2.0 gives 340 px of bottom padding, lifting the text
        // above the buttons.
        this.linearLayoutInstrucoes.setPadding(0, 0, 0, (int) pixel);
        this.linearLayoutInstrucoes.setOrientation(LinearLayout.VERTICAL);
        this.linearLayoutInstrucoes.setGravity(Gravity.BOTTOM);

        TextView textInstrucoesLeitura = new TextView(this);

        textInstrucoesLeitura.setTextColor(getResources().getColor(R.color.brancoPadrao));
        textInstrucoesLeitura.setTextSize(20);
        textInstrucoesLeitura.setGravity(Gravity.CENTER);
        textInstrucoesLeitura.setText("Faça a leitura do código de barras que deseja ver o resumo");
        this.linearLayoutInstrucoes.addView(textInstrucoesLeitura);

        // END - Cria a instrução de leitura para o resumo.

        // BEGIN - Adiciona a instrução em 1º Plano.
        this.addContentView(this.linearLayoutInstrucoes, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // END - Adiciona a instrução em 1º Plano.
    }

    /**
     * Replaces the bottom overlay with the last read code and its sequence; nothing is drawn when
     * the code is empty or the conference has no last checked code.
     */
    private void mostrarUltimoCodigoBarrasLido(String ultimoCodigoBarrasLido) {
        if ((this.linearLayoutInstrucoes != null) && (this.linearLayoutInstrucoes.getParent() != null)) {
            ((ViewGroup) this.linearLayoutInstrucoes.getParent()).removeView(this.linearLayoutInstrucoes);
        }

        if ((this.conferencia.getUltimoCodigosConferido() != null) && (ultimoCodigoBarrasLido != null) && (!ultimoCodigoBarrasLido.isEmpty())) {
            // BEGIN - Cria o último código lido e a sua sequência.
            this.linearLayoutInstrucoes = new LinearLayout(this);
            // Converte o valor dp para pixel
            float pixel = 160 * getResources().getDisplayMetrics().density;

            if (!isPortraitOrientationScreen()) {
                // Landscape uses two thirds of the portrait padding: at density 2.0 that is 320 px
                // in portrait and (int)(320 * 0.67) = 214 px in landscape.
                pixel = 160 * getResources().getDisplayMetrics().density * 0.67f;
            }

            this.linearLayoutInstrucoes.setPadding(0, 0, 0, (int) pixel);
            this.linearLayoutInstrucoes.setOrientation(LinearLayout.VERTICAL);
            this.linearLayoutInstrucoes.setGravity(Gravity.BOTTOM);

            TextView textViewUltimoCodigoLidoNome = new TextView(this);

            textViewUltimoCodigoLidoNome.setTextColor(getResources().getColor(R.color.brancoPadrao));
            textViewUltimoCodigoLidoNome.setTextSize(25);
            textViewUltimoCodigoLidoNome.setGravity(Gravity.CENTER);
            String strCodigoSequencia = CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(ultimoCodigoBarrasLido) + System.getProperty("line.separator") + "SEQ " +
                    StringUtils.leftPad("" + this.conferencia.getUltimoCodigosConferido().getSequencia(), "0", 4);
            // Portrait puts the sequence on a second line; landscape joins it to the code on one
            // line with " / SEQ ".
            textViewUltimoCodigoLidoNome.setText(isPortraitOrientationScreen() ? strCodigoSequencia : CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(ultimoCodigoBarrasLido) + " / SEQ " + StringUtils.leftPad("" + this.conferencia.getUltimoCodigosConferido().getSequencia(), "0", 4));

            this.linearLayoutInstrucoes.addView(textViewUltimoCodigoLidoNome);
            // END - Cria o último código lido e a sua sequência.

            // BEGIN - Adiciona o texto de código informado em 1º Plano.
            this.addContentView(this.linearLayoutInstrucoes, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // END - Adiciona o texto de código informado em 1º Plano.
        }
    }

    /**
     * Redraws the header count and the list of latest checked codes and installs the long-click
     * removal rules.
     */
    private void inicializarListaConferencias() {
        // The percentage is left out when the conference is a retirada NF; otherwise it is
        // appended in parentheses with one decimal place.
        String percentualTemp = this.conferencia.isRetiradaNotaFiscal() ? "" : "(" + NumberUtils.formatarNumero(this.conferencia.getPercentualVolumesConferidos(), 1) + "%)";
        // For example, 12 checked out of 40 gives "LEITURAS: 12/40" followed by the percentage.
        this.textTituloLeitura.setText("LEITURAS: " + this.conferencia.getCodigosConferidos().size() + "/" + this.conferencia.getCodigos().size() + percentualTemp);
        this.adapter = new CodigoBarrasAdapter(this, this.conferencia.getUltimosCodigosConferidos());
        this.listViewConferencias.setAdapter(this.adapter);

        this.listViewConferencias.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        this.listViewConferencias.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The position indexes the same list given to the adapter above.
                final CodigoBarrasNotaTransporte codigoBarras = conferencia.getUltimosCodigosConferidos().get(position);

                // Only entries whose last event was a successful read can be removed; other events
                // are refused first.
                if (!codigoBarras.isUltimaOcorrenciaLeituraSucesso()) {
                    mostrarAviso("Aviso", "Esse registro não pode ser excluído, pois ele não é uma leitura de código de barras.");
                    return true;
                }

                // Removal applies only to operations other than delivery and OCD loading, and then
                // only to codes not yet addressed and with addressing applicable.
                if (!conferencia.isTipoOperacaoEntrega() && !conferencia.isTipoOperacaoCarregamentoOcd()) {
                    if (codigoBarras.isSituacaoEnderecamentoEnderecado()) {
                        mostrarAviso("Aviso", "Esse registro não pode ser excluído, pois ele já foi endereçado.");
                        return true;
                    }

                    if (codigoBarras.isSituacaoEnderecamentoNaoAplicavel()) {
                        mostrarAviso("Aviso", "Esse registro não pode ser excluído.");
                        return true;
                    }

                    StringBuilder mensagemBuilder = new StringBuilder();
                    mensagemBuilder.append("Tem certeza que deseja excluir a conferência de leitura do código de barras ");
                    mensagemBuilder.append(codigoBarras.getCodigoBarrasFormatado()).append(" (NF ");
                    mensagemBuilder.append(codigoBarras.getNumeroNotaFiscal()).append(" / Remetente ");
                    mensagemBuilder.append(codigoBarras.getNomeRemetente().trim()).append(")?");
                    ConferenciaCodigoBarrasActivity.this.mostrarDialogoConfirmacao("Aviso", mensagemBuilder.toString(), new Executavel() {
                        @Override
                        public void executar() throws Exception {
                            processarSolicitacaoRetirarConferencia(codigoBarras);
                        }
                    }, null, null);

                    return true;
                }

                // Delivery and OCD loading fall through to this notice.
                mostrarAviso("Aviso", "Função não disponível para entrega/carregamento OCD.");
                return true;
            }
        });
    }

    /**
     * Opens the occurrence dialog after loading occurrence types and authorizers on the UI thread;
     * the user searches an invoice, ticks volumes and confirms to include or exclude an occurrence
     * on them.
     */
    public void registrarOcorrencia(View view) {
        this.tiposOcorrencias = this.parametroOcorrenciaConferenciaCodigoBarrasService.findOcorrenciasTipoConferenciaByIdConferencia(conferencia);
        this.autorizantes = this.autorizanteConferenciaCodigoBarrasService.findAutorizantesOcorrenciaByIdConferenciaCodigoBarras(conferencia);
        this.dataOcorrenciaImpressao = new Date();

        this.emProcessamento = true;
        // The shared dialog field is set here so the result handler can dismiss it.
        this.dialogOcorrenciaImpressao = (AlertDialog) criarDialogComBotaoPositivoCancelar(R.layout.ocorrencia_dialog, "Ocorrência", "Confirmar", null, "Cancelar");
        this.dialogOcorrenciaImpressao.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                leituraParaOcorrenciaImpressao = false;
                emProcessamento = false;
            }
        });
        // Dismissal ends invoice-field scanning and clears the busy flag whichever way the dialog
        // closes.
        this.dialogOcorrenciaImpressao.show();

        this.textViewValidacoesOcorrencia = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewValidacoes);
        // The replaced listener keeps the dialog open when validation fails.
        this.dialogOcorrenciaImpressao.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processarSolicitacaoOcorrencia();
            }
        });

        // Inicializa a lista de volumes que serão selecionados para envio da ocorrência.
        this.volumesSelecionadosOcorrenciaImpressao = new ArrayList<CodigoBarrasNotaTransporte>();

        // These shared fields are rebound to this dialog's views; the print dialog rebinds the
        // same fields.
        this.radioButtonIncluirOcorrencia = (RadioButton) this.dialogOcorrenciaImpressao.findViewById(R.id.radioButtonIncluir);
        this.radioButtonExcluirOcorrencia = (RadioButton) this.dialogOcorrenciaImpressao.findViewById(R.id.radioButtonExcluir);
        this.spinnerAutorizante = (Spinner) this.dialogOcorrenciaImpressao.findViewById(R.id.spinnerAutorizante);
        this.editTextSenha = (EditText) this.dialogOcorrenciaImpressao.findViewById(R.id.editTextSenha);
        this.spinnerOcorrencia = (Spinner) this.dialogOcorrenciaImpressao.findViewById(R.id.spinnerOcorrencia);
        this.editTextNotaFiscal = (EditText) this.dialogOcorrenciaImpressao.findViewById(R.id.editTextNotaFiscal);
        this.linearLayoutNomeCliente = (LinearLayout) this.dialogOcorrenciaImpressao.findViewById(R.id.linearLayoutNomeCliente);
        this.textViewNomeCliente = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewNomeCliente);
        this.textViewValidacoesOcorrencia = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewValidacoes);
        this.listVolumesNfOcorrencia = (LinearLayout) this.dialogOcorrenciaImpressao.findViewById(R.id.listVolumesNf);
        this.textViewNenhumVolumeOcorrencia = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewNenhumVolume);
        this.scrollViewOcorrencia = (ScrollView) this.dialogOcorrenciaImpressao.findViewById(R.id.scrollViewDialog);

        ((RadioGroup) this.dialogOcorrenciaImpressao.findViewById(R.id.radioGroupOcorrencia)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to exclusion clears the listed volumes and ticks, since the candidate
                // list differs; switching back to inclusion leaves the list as it is.
                if (radioButtonExcluirOcorrencia.isChecked()) {
                    pesquisarVolumesNf(true, false);
                }
            }
        });

        // While the invoice field has focus, scans fill it and the busy flag is cleared; losing
        // focus ends that routing and sets the flag again.
        this.editTextNotaFiscal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    leituraParaOcorrenciaImpressao = true;
                    emProcessamento = false;
                } else {
                    leituraParaOcorrenciaImpressao = false;
                    emProcessamento = true;
                }
            }
        });

        // BEGIN - Preenche os spinners.
        if (this.conferencia.isRetiradaNotaFiscal()) {
            // For a retirada NF only inclusion is offered.
            this.ocultarComponentes(this.radioButtonExcluirOcorrencia);
        }

        // BEGIN - Preenche o spinner de autorizantes.
        ArrayAdapter<String> adapterAutorizante = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AutorizanteConferenciaCodigoBarras.toListString(this.autorizantes));
        this.spinnerAutorizante.setAdapter(adapterAutorizante);
        // END - Preenche o spinner de autorizantes.

        // BEGIN - Preenche o spinner com as ocorrências possíveis.
        ArrayAdapter<String> adapterOcorrencia = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ParametroOcorrenciaConferenciaCodigoBarras.toListString(this.tiposOcorrencias));
        this.spinnerOcorrencia.setAdapter(adapterOcorrencia);
        // END - Preenche o spinner com as ocorrências possíveis.
        // END - Preenche os spinners.
    }

    /**
     * Checks run in order and the first failure is thrown: authorizer, password, occurrence type,
     * then at least one ticked volume.
     */
    private void validarSolicitacaoOcorrencia() throws RegraNegocioException {
        // VALIDAÇÃO AUTORIZANTE
        if (StringUtils.isNullOrEmptyWithTrim(this.spinnerAutorizante.getSelectedItem().toString())) {
            throw new RegraNegocioException("Necessário informar quem é o autorizante");
        }

        // VALIDAÇÃO SENHA AUTORIZANTE
        if (StringUtils.isNullOrEmptyWithTrim(this.editTextSenha.getText().toString())) {
            throw new RegraNegocioException("Necessário informar a senha do autorizante");
        }

        // VALIDAÇÃO TIPO DA OCORRÊNCIA
        if (StringUtils.isNullOrEmptyWithTrim(this.spinnerOcorrencia.getSelectedItem().toString())) {
            throw new RegraNegocioException("Necessário informar a ocorrência");
        }

        // VALIDAÇÃO PELO MENOS UM VOLUME SELECIONADO
        if (this.volumesSelecionadosOcorrenciaImpressao.isEmpty()) {
            throw new RegraNegocioException("Necessário selecionar um ou mais volumes para incluir/excluir a ocorrência");
        }
    }

    /**
     * Same checks as for occurrences, followed by the single-collection rule and the printer
     * check.
     */
    private void validarSolicitacaoImpressao() throws RegraNegocioException {
        // VALIDAÇÃO AUTORIZANTE
        if (StringUtils.isNullOrEmptyWithTrim(this.spinnerAutorizante.getSelectedItem().toString())) {
            throw new RegraNegocioException("Necessário informar quem é o autorizante");
        }

        // VALIDAÇÃO SENHA AUTORIZANTE
        if (StringUtils.isNullOrEmptyWithTrim(this.editTextSenha.getText().toString())) {
            throw new RegraNegocioException("Necessário informar a senha do autorizante");
        }

        // VALIDAÇÃO TIPO DA OCORRÊNCIA
        if (StringUtils.isNullOrEmptyWithTrim(this.spinnerOcorrencia.getSelectedItem().toString())) {
            throw new RegraNegocioException("Necessário informar a ocorrência");
        }

        // VALIDAÇÃO PELO MENOS UM VOLUME SELECIONADO
        if (this.volumesSelecionadosOcorrenciaImpressao.isEmpty()) {
            throw new RegraNegocioException("Necessário selecionar um ou mais volumes para a impressão");
        }

        // INICIO VALIDACAO COLETAS/CHAVES DIFERENTES
        Set<String> coletas = new HashSet<String>();

        // Volumes without a collection key are skipped; keys A and A pass, while A then B fails
        // when B is added.
        for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : volumesSelecionadosOcorrenciaImpressao) {
            if (codigoBarrasNotaTransporte.containsChaveColeta()) {
                coletas.add(codigoBarrasNotaTransporte.getChaveColeta());

                if (coletas.size() > 1) {
                    throw new RegraNegocioException("Nao e possivel reimprimir a etiqueta desses volumes, pois eles pertencem a coletas diferentes.");
                }
            }
        }
        // FIM VALIDACAO COLETAS/CHAVES DIFERENTES

        // VALIDAÇÃO IMPRESSORA
        if (StringUtils.isNullOrEmptyWithTrim(this.spinnerImpressora.getSelectedItem().toString())) {
            throw new RegraNegocioException("Necessário informar a impressora");
        }
    }

    /**
     * Search button of the occurrence dialog: lists volumes by the selected include or exclude
     * mode.
     */
    public void pesquisarVolumesNfOcorrencia(View view) {
        this.pesquisarVolumesNf(false, false);
    }

    /**
     * Search button of the print dialog: always lists unchecked palletised volumes.
     */
    public void pesquisarVolumesNfImpressao(View view) {
        this.pesquisarVolumesNf(false, true);
    }

    /**
     * Clears the ticked volumes and rows, then, unless only clearing, lists the invoice's volumes
     * as tickable rows.
     */
    private void pesquisarVolumesNf(boolean apenasLimpar, boolean isOcorrenciaImpressao) {
        this.volumesSelecionadosOcorrenciaImpressao = new ArrayList<CodigoBarrasNotaTransporte>();
        this.listVolumesNfOcorrencia.removeAllViews();

        if (apenasLimpar) {
            // Clearing only hides the client name and the no-volume notice.
            this.ocultarComponentes(this.linearLayoutNomeCliente, this.textViewNenhumVolumeOcorrencia);
        } else {
            // Ocultar o teclado
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.editTextNotaFiscal.getWindowToken(), 0);

            // BEGIN - Localiza os volumes da nota fiscal informada
            String numeroNotaFiscal = this.editTextNotaFiscal.getText().toString();

            List<CodigoBarrasNotaTransporte> codigosBarras;

            // Impressão
            if (isOcorrenciaImpressao) {
                // Lista todos os códigos de barras paletização (individual) não conferidos para a nota fiscal.
                codigosBarras = this.conferencia.getCodigosPaletIndividualNaoConferidosPorNf(numeroNotaFiscal);
            }
            // Inclusão/Exclusão de ocorrência
            else {
                // Inclusion lists unchecked volumes of the invoice; exclusion lists those that
                // already carry an occurrence.
                if (this.radioButtonIncluirOcorrencia.isChecked()) {
                    // Lista todos os códigos de barras paletização (individual) não conferidos para a nota fiscal.
                    codigosBarras = this.conferencia.getCodigosPaletIndividualNaoConferidosPorNf(numeroNotaFiscal);
                } else {
                    // Lista todos os códigos de barras paletização (individual) com ocorrência para a nota fiscal.
                    codigosBarras = this.conferencia.getCodigosPaletIndivicualComOcorrenciaPorNf(numeroNotaFiscal);
                }
            }

            // END - Localiza os volumes da nota fiscal informada

            // BEGIN - Mostra os códigos de barras localizados para a nota fiscal.
            if (codigosBarras.isEmpty()) {
                this.ocultarComponentes(this.linearLayoutNomeCliente);
                this.mostrarComponentes(this.textViewNenhumVolumeOcorrencia);
                this.moverScrollFinal();
            } else {
                // Ordena os códigos de barras antes de exibir na lista
                Collections.sort(codigosBarras, new CodigoBarrasNotaTransporteConferenciaComparator());

                // The list is sorted before display so rows follow the comparator's order.
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                this.mostrarComponentes(this.linearLayoutNomeCliente);
                // The client name comes from the first sorted volume.
                this.textViewNomeCliente.setText(codigosBarras.get(0).getNomeRemetente());
                this.ocultarComponentes(this.textViewNenhumVolumeOcorrencia);
                final List<CheckBox> checkboxList = new ArrayList<>();

                for (final CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : codigosBarras) {
                    View codigoBarrasNotaTransporteAdapterView = layoutInflater.inflate(R.layout.ocorrencia_row_adapter, null);

                    final CheckBox checkboxOcorrencia = (CheckBox) codigoBarrasNotaTransporteAdapterView.findViewById(R.id.checkboxOcorrencia);
                    // Each tick adds or removes its volume in the shared selection list that the
                    // validation and the request read.
                    checkboxOcorrencia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked) {
                                volumesSelecionadosOcorrenciaImpressao.add(codigoBarrasNotaTransporte);
                            } else {
                                volumesSelecionadosOcorrenciaImpressao.remove(codigoBarrasNotaTransporte);
                            }
                        }
                    });
                    checkboxList.add(checkboxOcorrencia);

                    ((TextView) codigoBarrasNotaTransporteAdapterView.findViewById(R.id.textViewVolume)).setText(codigoBarrasNotaTransporte.getSequencia() +
                            " / " + CodigoBarrasUtils.formatarCodigoBarrasOcultandoDigitoVerificador(codigoBarrasNotaTransporte.getCodigoBarras()) + "(" + NumberUtils.formatarNumero(this.conferencia.getPercentualVolumesConferidos(), 1) + ")");
                    this.listVolumesNfOcorrencia.addView(codigoBarrasNotaTransporteAdapterView);
                }

                // Select-all sets every row's checkbox; only rows whose state actually changes
                // fire their listener, so no volume is added twice.
                this.checkBoxMarcarDesmarcarTodos = (CheckBox) this.dialogOcorrenciaImpressao.findViewById(R.id.checkBoxOcorrenciaImpressao);
                this.checkBoxMarcarDesmarcarTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        checkboxList.forEach(checkBox -> {
                            checkBox.setChecked(isChecked);
                        });
                    }
                });

                // The select-all row is shown only once there are volumes to tick.
                this.mostrarComponentes(this.dialogOcorrenciaImpressao.findViewById(R.id.linearLayoutCheckboxTodosOcorrenciaImpressao));

                // Move o foco para o final da tabela.
                this.moverScrollFinal();
            }
            // END - Mostra os códigos de barras localizados para a nota fiscal.
        }
    }

    /**
     * The 500 ms delay lets the new rows lay out before scrolling to the bottom.
     */
    private void moverScrollFinal() {
        scrollViewOcorrencia.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollViewOcorrencia.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 500);
    }

    /**
     * Mandatory 33% and 66% photos take precedence; a free progress event is offered only when
     * neither is pending.
     */
    public void registrarEventoAndamento(View view) {
        // BEGIN - Verifica inicialmente se a conferência não está bloqueada por falta de foto 33%
        if (this.bloquearConferenciaFaltaEvento33()) {
            return;
        }
        // END - Verifica inicialmente se a conferência não está bloqueada por falta de foto 33%

        // BEGIN - Verifica se a conferência não está bloqueada por falta de foto 66%
        if (this.bloquearConferenciaFaltaEvento66()) {
            return;
        }
        // END - Verifica se a conferência não está bloqueada por falta de foto 66%

        // BEGIN - Solicita o registro de evento do tipo CONFERENCIA_EM_ANDAMENTO
        this.abrirModalRegistrarEventoAndamentoConferencia(TipoEventoConferenciaCarga.CONFERENCIA_EM_ANDAMENTO);
        // END - Solicita o registro de evento do tipo CONFERENCIA_EM_ANDAMENTO
    }

    /**
     * The field guard keeps a single photo modal open at a time. It is set before the UI runnable
     * is posted, so calling the 33% and 66% checks back to back from any thread opens at most one
     * modal.
     */
    private void abrirModalRegistrarEventoAndamentoConferencia(final TipoEventoConferenciaCarga tipoEvento) {
        if (this.modalRegistrarEventoAndamentoConferencia) {
            return;
        }
        this.modalRegistrarEventoAndamentoConferencia = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each modal starts with an empty photo list.
                imagensEvento = new ArrayList<>();
                // Abre o modal para solicitar o registro de fotos para o evento
                String titulo;

                // BEGIN - Define o título conforme o tipo de evento
                if (TipoEventoConferenciaCarga.CONFERENCIA_66.equals(tipoEvento)) {
                    // CONFERENCIA_33 and any other type fall into the default 33% title and text.
                    titulo = "Registrar Foto - 66%";
                } else if (TipoEventoConferenciaCarga.CONFERENCIA_EM_ANDAMENTO.equals(tipoEvento)) {
                    titulo = "Registrar Foto";
                } else {
                    titulo = "Registrar Foto - 33%";
                }
                // END - Define o título conforme o tipo de evento

                AlertDialog dialog = (AlertDialog) criarDialogComBotaoPositivoCancelar(
                        R.layout.registrar_andamento_dialog,
                        titulo,
                        "Confirmar",
                        null,
                        "Cancelar",
                        null
                );
                // show() comes before the button and view lookups so they exist.
                dialog.show();
                modalRegistrarEventoAndamentoConferencia = true;

                // Sobrescreve o botão positivo para não fechar automaticamente após ele ser pressionado.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The observation is read when Confirm is pressed, and the dialog closes
                        // only after the service succeeds.
                        processarSolicitacaoRegistrarEventoConferencia(tipoEvento, editTextEventoObservacao.getText().toString(), dialog);
                    }
                });

                // Clearing the guard on dismissal lets a later block check open a new modal.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        modalRegistrarEventoAndamentoConferencia = false;
                    }
                });

                String textoDescricaoFinalEvento;

                // BEGIN - A descrição reflete o tipo de evento
                if (TipoEventoConferenciaCarga.CONFERENCIA_66.equals(tipoEvento)) {
                    textoDescricaoFinalEvento = "66% da conferência realizada. Para seguir fotografe a amarração da mercadoria que já foi carregada. Importante que a foto seja ampla para mostrar de cima a abaixo.";
                } else if (TipoEventoConferenciaCarga.CONFERENCIA_EM_ANDAMENTO.equals(tipoEvento)) {
                    textoDescricaoFinalEvento = "Para seguir fotografe a amarração da mercadoria que já foi carregada. Importante que a foto seja ampla para mostrar de cima a abaixo.";
                } else {
                    textoDescricaoFinalEvento = "33% da conferência realizada. Para seguir fotografe a amarração da mercadoria que já foi carregada. Importante que a foto seja ampla para mostrar de cima a abaixo.";
                }
                // END - A descrição reflete o tipo de evento

                textRegistrarEventoAndamento = (TextView) dialog.findViewById(R.id.textRegistrarAndamento);

                linearLayoutFotosEvento = (LinearLayout) dialog.findViewById(R.id.linearLayoutFotosEvento);
                editTextEventoObservacao = (EditText) dialog.findViewById(R.id.editTextEventoObservacao);
                textRegistrarEventoAndamento.setText(textoDescricaoFinalEvento);
            }
        });
    }

    /**
     * Marks the screen busy and opens the print dialog; the dialog's dismiss listener clears the
     * flag.
     */
    public void imprimir(View view) {
        this.emProcessamento = true;
        this.imprimirPorNotaFiscal();
    }

    /**
     * Print dialog counterpart of registrarOcorrencia, adding printers and a reason field and
     * omitting the include or exclude choice.
     */
    private void imprimirPorNotaFiscal() {
        this.tiposOcorrencias = this.parametroOcorrenciaConferenciaCodigoBarrasService.findOcorrenciasTipoImpressaoByIdConferencia(conferencia);
        this.autorizantes = this.autorizanteConferenciaCodigoBarrasService.findAutorizantesReimpressaoByIdConferenciaCodigoBarras(conferencia);
        this.impressoras = this.impressoraConferenciaCodigoBarrasService.findByIdConferenciaCodigoBarras(conferencia);
        this.dataOcorrenciaImpressao = new Date();

        // Inicializa a lista de volumes que serão selecionados para a impressão.
        this.volumesSelecionadosOcorrenciaImpressao = new ArrayList<CodigoBarrasNotaTransporte>();
        // The same shared dialog field is reused, so the common result handler dismisses this
        // dialog on success.
        this.dialogOcorrenciaImpressao = (AlertDialog) criarDialogComBotaoPositivoCancelar(R.layout.impressao_nf_dialog, "Impressão", "Confirmar", null, "Cancelar");
        this.dialogOcorrenciaImpressao.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                leituraParaOcorrenciaImpressao = false;
                emProcessamento = false;
            }
        });
        this.dialogOcorrenciaImpressao.show();

        this.textViewValidacoesOcorrencia = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewValidacoes);
        this.dialogOcorrenciaImpressao.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processarSolicitacaoImpressao();
            }
        });

        this.spinnerAutorizante = (Spinner) this.dialogOcorrenciaImpressao.findViewById(R.id.spinnerAutorizante);
        this.editTextSenha = (EditText) this.dialogOcorrenciaImpressao.findViewById(R.id.editTextSenha);
        this.editTextMotivo = (EditText) this.dialogOcorrenciaImpressao.findViewById(R.id.editTextMotivo);
        this.spinnerOcorrencia = (Spinner) this.dialogOcorrenciaImpressao.findViewById(R.id.spinnerOcorrencia);
        this.spinnerImpressora = (Spinner) this.dialogOcorrenciaImpressao.findViewById(R.id.spinnerImpressora);

        this.editTextNotaFiscal = (EditText) this.dialogOcorrenciaImpressao.findViewById(R.id.editTextNotaFiscal);
        this.textViewValidacoesOcorrencia = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewValidacoes);
        this.scrollViewOcorrencia = (ScrollView) this.dialogOcorrenciaImpressao.findViewById(R.id.scrollViewDialog);
        this.linearLayoutNomeCliente = (LinearLayout) this.dialogOcorrenciaImpressao.findViewById(R.id.linearLayoutNomeCliente);
        this.textViewNomeCliente = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewNomeCliente);
        this.textViewValidacoesOcorrencia = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewValidacoes);
        this.listVolumesNfOcorrencia = (LinearLayout) this.dialogOcorrenciaImpressao.findViewById(R.id.listVolumesNf);
        this.textViewNenhumVolumeOcorrencia = (TextView) this.dialogOcorrenciaImpressao.findViewById(R.id.textViewNenhumVolume);
        this.editTextNotaFiscal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    leituraParaOcorrenciaImpressao = true;
                    emProcessamento = false;
                } else {
                    leituraParaOcorrenciaImpressao = false;
                    emProcessamento = true;
                }
            }
        });

        // BEGIN - Preenche os spinners.
        // BEGIN - Preenche o spinner de autorizantes.
        ArrayAdapter<String> adapterAutorizante = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, AutorizanteConferenciaCodigoBarras.toListString(this.autorizantes));
        this.spinnerAutorizante.setAdapter(adapterAutorizante);
        // END - Preenche o spinner de autorizantes.

        // BEGIN - Preenche o spinner com as ocorrências possíveis.
        ArrayAdapter<String> adapterOcorrencia = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ParametroOcorrenciaConferenciaCodigoBarras.toListString(this.tiposOcorrencias));
        this.spinnerOcorrencia.setAdapter(adapterOcorrencia);
        // END - Preenche o spinner com as ocorrências possíveis.

        // BEGIN - Preenche o spinner de impressoras.
        ArrayAdapter<String> adapterImpressora = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ImpressoraConferenciaCodigoBarras.toListString(this.impressoras));
        this.spinnerImpressora.setAdapter(adapterImpressora);
        // END - Preenche o spinner de impressoras.
        // END - Preenche os spinners.

    }

    /**
     * Validates the print request inline, then sends it on a worker thread and reports through
     * HandlerOcorrenciaImpressao.
     */
    private void processarSolicitacaoImpressao() {
        // BEGIN - Faz a validação da solicitação da impressão.
        try {
            this.validarSolicitacaoImpressao();
        } catch (RegraNegocioException rne) {
            // Validation errors scroll to the top and appear in the dialog, which stays open.
            this.scrollViewOcorrencia.fullScroll(ScrollView.FOCUS_UP);
            this.textViewValidacoesOcorrencia.setText(rne.getMessage());
            this.textViewValidacoesOcorrencia.setVisibility(View.VISIBLE);
            return;
        }
        // END - Faz a validação da solicitação da impressão.

        // BEGIN - Processa a solicitação da impressão.
        this.iniciarDialogAguarde();
        // Created on the UI thread before the worker starts, so its messages are handled there.
        final HandlerOcorrenciaImpressao handlerOcorrencia = new HandlerOcorrenciaImpressao();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // BEGIN - Faz a reimpressão dos códigos de barras selecionados.
                    List<CodigoBarrasNotaTransporte> codigoBarrasSelecionados = volumesSelecionadosOcorrenciaImpressao;
                    // The spinner texts are mapped back to authorizer, occurrence type and printer
                    // objects from the lists loaded when the dialog opened.
                    conferenciaCodigoBarrasService.imprimirEtiquetaCodigoBarras(
                            getApplicationContext(),
                            conferencia,
                            codigoBarrasSelecionados,
                            dataOcorrenciaImpressao,
                            AutorizanteConferenciaCodigoBarras.loadAutorizanteConferenciaCodigoBarras(autorizantes, spinnerAutorizante.getSelectedItem().toString()),
                            editTextSenha.getText().toString(),
                            ParametroOcorrenciaConferenciaCodigoBarras.loadParametroOcorrenciaConferenciaCodigoBarras(tiposOcorrencias, spinnerOcorrencia.getSelectedItem().toString()),
                            editTextMotivo.getText().toString(),
                            ImpressoraConferenciaCodigoBarras.loadImpressoraConferenciaCodigoBarras(impressoras, spinnerImpressora.getSelectedItem().toString())
                    );
                    // END - Faz a reimpressão dos códigos de barras selecionados.

                    handlerOcorrencia.sendMessage(new Message());
                } catch (Exception e) {
                    imprimirLogErro(e);

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    // Rule errors use their HTTP-unauthorized aware text; other errors send their
                    // raw message.
                    data.putString(NOME_PARAMETRO_MENSAGEM_ERRO_OCORRENCIA, (e instanceof RegraNegocioException) ? ((RegraNegocioException) e).getMessageWithStatusCodeHttpUnauthorized() : e.getMessage());
                    msg.setData(data);
                    handlerOcorrencia.sendMessage(msg);
                }
            }
        }).start();
        // END - Processa a solicitação da impressão.
    }

    /**
     * Removes a checked read in the background and refreshes the list on success; a null result is
     * treated as success because only Boolean.FALSE counts as failure.
     */
    private void processarSolicitacaoRetirarConferencia(final CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
        // BEGIN - Processa a solicitação de retirada de conferência.
        new SafeAsyncTask<Boolean>(ConferenciaCodigoBarrasActivity.this) {
            @Override
            protected Boolean doInBackground() throws Exception {
                return conferenciaCodigoBarrasService.retirarCodigoBarrasConferencia(conferencia, codigoBarrasNotaTransporte);
            }

            @Override
            public void onFailure(Exception ex) {
                mostrarAviso("Erro", "Ocorreu um erro ao executar o procedimento, por favor tente novamente. Mensagem: " + ex.getMessage());
            }

            @Override
            public void onSuccess(Boolean sucesso) {
                if (Boolean.FALSE.equals(sucesso)) {
                    mostrarAviso("Erro", "Ocorreu um erro ao executar o procedimento, por favor tente novamente.");
                } else {
                    mostrarAviso("Sucesso", "Conferência excluída com sucesso.");
                    // Reinicia a lista de conferencia
                    inicializarListaConferencias();
                }
            }
        }.execute();
        // END - Processa a solicitação de retirada de conferência.
    }

    /**
     * Sends the progress event with its observation and photos; on success the modal closes and
     * the screen unblocks.
     */
    private void processarSolicitacaoRegistrarEventoConferencia(final TipoEventoConferenciaCarga tipoEvento, final String observacao, final Dialog dialog) {
        // BEGIN - Processa a solicitação de registrar evento de conferência.
        new SafeAsyncTask<Boolean>(ConferenciaCodigoBarrasActivity.this) {
            @Override
            protected Boolean doInBackground() throws Exception {
                return conferenciaCodigoBarrasService.registrarEventoAndamentoConferencia(
                        ConferenciaCodigoBarrasActivity.this,
                        conferencia,
                        tipoEvento,
                        observacao,
                        imagensEvento
                );
            }

            @Override
            public void onFailure(Exception ex) {
                if (ex instanceof RegraNegocioException) {
                    // Mensagem de regra de negócio é apresentada diretamente
                    mostrarAviso("Erro", ex.getMessage());
                } else {
                    mostrarAviso("Erro", "Ocorreu um erro ao executar o procedimento, por favor tente novamente. Mensagem: " + ex.getMessage());
                }
            }

            @Override
            public void onSuccess(Boolean resultado) {
                // Only an explicit false is a failure; a null result follows the success branch.
                if (Boolean.FALSE.equals(resultado)) {
                    mostrarAviso("Erro", "Ocorreu um erro ao executar o procedimento, por favor tente novamente.");
                } else {
                    mostrarAviso("Sucesso", "Andamento da conferência foi registrado com sucesso.");
                    dismissDialog(dialog);
                    desbloquearConferencia();
                }
            }
        }.execute();
        // END - Processa a solicitação de registrar evento de conferência.
    }

    /**
     * Validates the occurrence, then includes or excludes it on the ticked volumes in a worker
     * thread according to the radio choice.
     */
    private void processarSolicitacaoOcorrencia() {
        // BEGIN - Faz a validação da solicitação da ocorrência.
        try {
            this.validarSolicitacaoOcorrencia();
        } catch (RegraNegocioException rne) {
            this.scrollViewOcorrencia.fullScroll(ScrollView.FOCUS_UP);
            this.textViewValidacoesOcorrencia.setText(rne.getMessage());
            this.textViewValidacoesOcorrencia.setVisibility(View.VISIBLE);
            return;
        }
        // END - Faz a validação da solicitação da ocorrência.

        // BEGIN - Processa a solicitação da ocorrência.
        this.iniciarDialogAguarde();
        final HandlerOcorrenciaImpressao handlerOcorrencia = new HandlerOcorrenciaImpressao();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The include or exclude radio choice is read when the worker runs.
                    if (radioButtonIncluirOcorrencia.isChecked()) {
                        conferenciaCodigoBarrasService.incluirOcorrenciaCodigoBarras(
                                getApplicationContext(),
                                conferencia,
                                volumesSelecionadosOcorrenciaImpressao,
                                dataOcorrenciaImpressao,
                                AutorizanteConferenciaCodigoBarras.loadAutorizanteConferenciaCodigoBarras(autorizantes, spinnerAutorizante.getSelectedItem().toString()),
                                editTextSenha.getText().toString(),
                                ParametroOcorrenciaConferenciaCodigoBarras.loadParametroOcorrenciaConferenciaCodigoBarras(tiposOcorrencias, spinnerOcorrencia.getSelectedItem().toString())
                        );
                    } else {
                        conferenciaCodigoBarrasService.excluirOcorrenciaCodigoBarras(
                                getApplicationContext(),
                                conferencia,
                                volumesSelecionadosOcorrenciaImpressao,
                                dataOcorrenciaImpressao,
                                AutorizanteConferenciaCodigoBarras.loadAutorizanteConferenciaCodigoBarras(autorizantes, spinnerAutorizante.getSelectedItem().toString()),
                                editTextSenha.getText().toString(),
                                ParametroOcorrenciaConferenciaCodigoBarras.loadParametroOcorrenciaConferenciaCodigoBarras(tiposOcorrencias, spinnerOcorrencia.getSelectedItem().toString())
                        );
                    }
                    imprimirLogDebug("");
                    handlerOcorrencia.sendMessage(new Message());
                } catch (Exception e) {
                    imprimirLogErro(e);

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString(NOME_PARAMETRO_MENSAGEM_ERRO_OCORRENCIA, (e instanceof RegraNegocioException) ? ((RegraNegocioException) e).getMessageWithStatusCodeHttpUnauthorized() : e.getMessage());
                    msg.setData(data);
                    handlerOcorrencia.sendMessage(msg);
                }
            }
        }).start();
        // END - Processa a solicitação da ocorrência.
    }

    /**
     * Finishes the transshipment in the background; any failure shows its message as given.
     */
    private void processarFinalizacaoTransbordo() {
        new SafeAsyncTask<EnderecamentoTO>(ConferenciaCodigoBarrasActivity.this) {
            @Override
            protected EnderecamentoTO doInBackground() throws Exception {
                return conferenciaCodigoBarrasService.finalizarEnderecamentoTransbordo(getApplicationContext(), conferencia);
            }

            @Override
            public void onFailure(Exception ex) {
                String mensagem = ex.getMessage();
                mostrarAviso("Finalizar Transbordo", mensagem);
            }

            @Override
            public void onSuccess(EnderecamentoTO enderecamentoTOProcessado) {
                mostrarAviso("Finalizar Transbordo", "Transbordo finalizado com sucesso.");
                executarAcoesIndicarFinalizacaoOuCancelamentoTransbordo();
            }
        }.execute();
    }

    /**
     * Shared end of finish and cancel: after the explicit show and hide, the addressing start
     * state follows the automatic-addressing setting, and ajustarBotoesEnderecamento recomputes
     * the final button set from the conference state.
     */
    private void executarAcoesIndicarFinalizacaoOuCancelamentoTransbordo() {
        this.mostrarComponentes(this.botaoIniciarEnderecamento, this.botaoSuspenderEnderecamento, this.botaoEnderecamentoAutomatico, this.botaoEnderecamentoManual, this.botaoIniciarTransbordo);
        this.ocultarComponentes(this.botaoFinalizarTransbordo, this.botaoCancelarTransbordo);

        if (this.conferencia.getEnderecamentoAutomaticoBoolean()) {
            conferencia.setEnderecamentoIniciado(Boolean.TRUE);
        } else {
            conferencia.setEnderecamentoIniciado(Boolean.FALSE);
        }

        ajustarBotoesEnderecamento();
    }

    /**
     * On confirmation the service starts the transshipment and the buttons switch to finish and
     * cancel.
     */
    public void iniciarTransbordo(View view) {
        mostrarDialogoConfirmacao(R.string.titulo_confirmacao, R.string.mensagem_iniciar_transbordo, new Executavel() {
            @Override
            public void executar() throws Exception {
                conferenciaCodigoBarrasService.iniciarEnderecamentoTransbordo(conferencia);

                ocultarComponentes(
                        botaoIniciarEnderecamento,
                        botaoSuspenderEnderecamento,
                        botaoEnderecamentoAutomatico,
                        botaoEnderecamentoManual,
                        botaoIniciarTransbordo
                );

                mostrarComponentes(botaoFinalizarTransbordo, botaoCancelarTransbordo);
            }
        });
    }

    /**
     * A failure in the service leaves the buttons unchanged and shows its message.
     */
    public void cancelarTransbordo(View view) {
        mostrarDialogoConfirmacao(R.string.titulo_confirmacao, R.string.mensagem_cancelar_transbordo, new Executavel() {
            @Override
            public void executar() throws Exception {
                try {
                    conferenciaCodigoBarrasService.cancelarEnderecamentoTransbordo(conferencia);
                    executarAcoesIndicarFinalizacaoOuCancelamentoTransbordo();
                } catch (Exception ex) {
                    mostrarAviso("Cancelar Transbordo", ex.getMessage());
                }
            }
        });
    }

    /**
     * Needs at least one read code to address before asking for confirmation.
     */
    public void finalizarTransbordo(View view) {
        // BEGIN - Valida se existem leituras de CBs para finalizar o transbordo.
        if (!this.conferencia.existsCodigoBarraParaEnderecarLido()) {
            this.mostrarAviso("Finalizar Transbordo", "Não foram encontradas leituras de código de barras.");
        } else {
            this.mostrarDialogoConfirmacao(R.string.titulo_confirmacao, R.string.mensagem_finalizar_transbordo, new Executavel() {
                @Override
                public void executar() throws Exception {
                    processarFinalizacaoTransbordo();
                }
            });
        }
        // END - Valida se existem leituras de CBs para finalizar o transbordo.
    }

    /**
     * Opens the camera activity with framing, quality and size settings; the photo returns through
     * onActivityResult tagged with REQUEST_IMAGE_CAPTURE.
     */
    public void fotografarEventoConferencia(View view) {
        // BEGIN - Chama a funcionalidade para tirar a foto.
        Intent intent = new Intent(this, FastPhotoActivity.class);

        // Configura o percentual superior
        intent.putExtra("percentualEspacamentoSuperior", 0.10);

        // Configura o percentual inferior
        intent.putExtra("percentualEspacamentoInferior", 0.15);

        // Qualidade Foto (Em Porcentagem)
        intent.putExtra("qualidadeImagem", 80);

        // Altura da Imagem
        intent.putExtra("alturaImagem", 1080);

        // Largura da Imagem
        intent.putExtra("larguraImagem", 1920);

        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        // END - Chama a funcionalidade para tirar a foto.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, including a cancelled capture.
        processarResultadoFotografiaEvento(requestCode, resultCode, data);

        // Verifica se a conferência está bloqueada por falta de foto de andamento
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Rechecking after 2200 ms lets the photo modal settle before a block opens
                // another modal.
                bloquearConferenciaFaltaEvento33();
                bloquearConferenciaFaltaEvento66();
            }
        }, TEMPO_MEDIO_PAUSAR_PROCESSAMENTO); // 2,2 segundos

    }

    private void processarResultadoFotografiaEvento(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with this request code is used; anything else is ignored.
        if ((requestCode == REQUEST_IMAGE_CAPTURE) && (resultCode == Activity.RESULT_OK)) {
            Bundle extras = data.getExtras();
            this.currentImageByteArray = extras.getByteArray("arquivoRetorno");
            this.atualizarFotosEvento();
            this.atualizarTelaListagemFotos();
        }
    }

    /**
     * Decodes the photo, saves it as a .jpg in the external cache named by the current millisecond
     * time, and adds it to the event's list; on any exception it is logged and not added.
     */
    private void atualizarFotosEvento() {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(currentImageByteArray, 0, currentImageByteArray.length);

            FotoCamera foto = new FotoCamera();
            foto.setBytes(this.currentImageByteArray);
            foto.setBitmap(bitmap);

            String caminhoFoto = this.getApplicationContext().getExternalCacheDir().getPath() + "/" + (new Date()).getTime() + ".jpg";

            IOUtils.saveFile(caminhoFoto, this.currentImageByteArray);
            foto.setFile(new File(caminhoFoto));

            this.imagensEvento.add(foto);
        } catch (Exception e) {
            this.imprimirLogErro(e);
        }
    }

    /**
     * Rebuilds every photo row; deleting one removes it from the list and rebuilds again.
     */
    private void atualizarTelaListagemFotos() {
        this.linearLayoutFotosEvento.removeAllViews();

        for (final FotoCamera foto : imagensEvento) {
            LinearLayout layoutFotoEvento = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foto_evento_row_adapter, null);
            ((ImageView) layoutFotoEvento.findViewById(R.id.imageViewFotoEvento)).setImageBitmap(foto.getBitmap());
            ((Button) layoutFotoEvento.findViewById(R.id.botaoVerFotoEvento)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    apresentarFoto(foto);
                }
            });

            ((Button) layoutFotoEvento.findViewById(R.id.botaoExcluirFotoEvento)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagensEvento.remove(foto);
                    atualizarTelaListagemFotos();
                }
            });

            this.linearLayoutFotosEvento.addView(layoutFotoEvento);
        }
    }

    /**
     * Opens the saved photo in an external viewer through a FileProvider URI with read permission
     * granted.
     */
    private void apresentarFoto(FotoCamera foto) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, FotoCamera.AUTORIDADE_ARQUIVOS, foto.getFile()), "image/jpg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * When the base class asks about pending sync before leaving, the service validation decides:
     * a failure warns about pending data, success asks for a plain exit confirmation.
     */
    @Override
    protected void avaliarRegistrosConferenciaCodigoBarrasPendentesSincronizacao() {
        // Verifica se existem registros pendentes de sincronização antes de sair
        new SafeAsyncTask<Void>(ConferenciaCodigoBarrasActivity.this) {
            @Override
            protected Void doInBackground() throws Exception {
                conferenciaCodigoBarrasService.validarRegistrosConferenciaCodigoBarrasPendentesSincronizacao(conferencia);
                return null;
            }

            @Override
            public void onFailure(Exception ex) {
                abrirDialogAvisandoSobrePendenciaSincronizacao();
            }

            @Override
            public void onSuccess(Void ret) {
                abrirDialogSolicitandoConfirmacaoParaSair();
            }
        }.execute();
    }

    private void abrirDialogSolicitandoConfirmacaoParaSair() {
        criarDialogComBotaoPositivoCancelar(
                R.layout.confirmar_saida_dialog,
                "Sair",
                "Sim",
                new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        finish();
                    }
                },
                "Não"
        ).show();
    }

    /**
     * Offers leaving anyway, syncing now, or staying on the screen.
     */
    private void abrirDialogAvisandoSobrePendenciaSincronizacao() {
        criarDialogComBotaoNeutroPositivoNegativo(
                R.layout.confirmar_saida_pendencia_sincronizacao_dialog,
                "Alerta",
                "Sair",
                new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        finish();
                    }
                },
                "Sincronizar",
                new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        sincronizarDados(null);
                    }
                },
                "Permanecer"
        ).show();
    }

    /**
     * Manual sync in the background; a failure is logged for the conference, and success may lift
     * a sync block.
     */
    public void sincronizarDados(View view) {
        new SafeAsyncTask<Void>(ConferenciaCodigoBarrasActivity.this) {
            @Override
            protected Void doInBackground() throws Exception {
                conferenciaCodigoBarrasService.registrarAndamentoConferenciaMercadoria(ConferenciaCodigoBarrasActivity.this, conferencia);
                return null;
            }

            @Override
            public void onFailure(Exception ex) {
                mostrarAviso("Erro", "Não foi possível realizar a sincronização, verifique se a internet está funcionando corretamente e tente novamente.");
                logSincronizacaoSmartphoneService.gravarLogErroSincronizacaoConferenciaOperacional(ConferenciaCodigoBarrasActivity.this, conferencia);
            }

            @Override
            public void onSuccess(Void ret) {
                mostrarAviso("Sucesso", "Dados foram sincronizados com sucesso.");

                // Libera a conferência bloqueada por falha de sincronização
                if (isProcessamentoPausado() && !conferencia.isConferenciaBloqueadaFaltaEventoObrigatorio()) {
                    // Resumes only when paused and no mandatory photo is still missing, so a photo
                    // block is not lifted by syncing. The buttons the block hid come back.
                    desbloquearConferencia();
                }
            }
        }.execute();
    }

    /**
     * Loads the full summary in the background and then shows it.
     */
    private class ResumoCompletoAsyncTask extends SafeAsyncTask<ConferenciaCodigoBarras> {
        public ResumoCompletoAsyncTask(ConferenciaCodigoBarrasActivity context) {
            super(context);
        }

        @Override
        protected ConferenciaCodigoBarras doInBackground() throws Exception {
            // Obter o resumo geral da conferência
            return conferenciaCodigoBarrasService.obterResumoGeralConferencia(conferencia);
        }

        @Override
        protected void onPostExecute(ConferenciaCodigoBarras conferenciaCodigoBarras) {
            // The summary dialog is opened first, then the wait dialog is closed 5 seconds later
            // if still showing.
            abrirDialogResumo(conferenciaCodigoBarras);

            // BEGIN - Fecha o modal de aguarde após 5 segundos
            postDelayed(new Executavel() {
                @Override
                public void executar() throws Exception {
                    if (getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                }
            }, 5000);
            // END - Fecha o modal de aguarde após 5 segundos
        }
    }

    /**
     * Desabilita o botão voltar.
     */
    @Override
    public void onBackPressed() {

    }

    /* BEGIN Controle recebimento broadcast para alerta sincronizacao de dados */
    private final BroadcastReceiver broadcastReceiverAlerta = new BroadcastReceiver() {
        // Only warns; scanning continues.
        @Override
        public void onReceive(Context context, Intent intent) {
            mostrarAviso(
                    "Aviso",
                    "Atenção você está a mais de " + conferencia.getTempoAlertaFalhaSincronizacao() + " minutos sem sincronizar dados, verifique a situação antes que o aplicativo realize o bloqueio da conferência."
            );
        }
    };

    /* BEGIN Controle recebimento broadcast para bloqueio sincronizacao de dados */
    private final BroadcastReceiver broadcastReceiverBloqueio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when scanning is not already paused, so repeated block broadcasts do not
            // stack warnings or pauses.
            if (!isProcessamentoPausado()) {
                mostrarAviso(
                        "Aviso",
                        "Atenção você está a mais de " + conferencia.getTempoBloqueioFalhaSincronizacao() + " minutos sem sincronizar dados, a conferência será bloqueada, você somente poderá continuar se a sincronização dos dados for realizada sucesso."
                );

                bloquearConferencia();
                // Hides the start and stop control so the user cannot resume until a sync or the
                // unblock broadcast succeeds.
                ocultarBotaoIniciarPararConferencia();
            }
        }
    };

    /* BEGIN Controle recebimento broadcast para desbloqueio sincronizacao de dados */
    private final BroadcastReceiver broadcastReceiverDesbloqueio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same condition and unblocking as a successful manual sync.
            if (isProcessamentoPausado() && !conferencia.isConferenciaBloqueadaFaltaEventoObrigatorio()) {
                // Mandatory photo blocks are left in place here.
                desbloquearConferencia();
            }
        }
    };
}
