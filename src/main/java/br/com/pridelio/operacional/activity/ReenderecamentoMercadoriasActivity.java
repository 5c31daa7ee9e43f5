/*
 * Runs a barcode-reading session that checks goods being moved to a new location. On create, it
 * reads userId and codigoFilial from the intent and loads a conferencia on a background thread
 * behind a progress dialog. Once loaded, the list of last reads and the reading instructions are
 * shown. Each scanned or typed code goes to processarCodigoBarrasLido, which asks the shared
 * service to check it against that conferencia. The result is shown with sound and a temporary
 * full-screen overlay, then the list and last-code label are refreshed, and a finished dialog
 * appears when nothing is left unread. The inherited emProcessamento flag is raised while loading,
 * while processing a code and while dialogs are open, and is lowered afterwards.
 */
package br.com.pridelio.operacional.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;
import br.com.pridelio.operacional.activity.adapter.CodigoBarrasAdapter;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.service.ConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.util.CodigoBarrasUtils;
import br.com.alneno.android.core.activity.Executavel;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.util.StringUtils;

/**
 * All UI changes here go through runOnUiThread or run from Android callbacks, because processing
 * and loading can happen off the main thread.
 */
public class ReenderecamentoMercadoriasActivity extends BarcodeCaptureActivity {

    /**
     * Milliseconds that the success overlay and the already-read overlay stay up, used both as a
     * sleep and as a Handler delay.
     */
    private static final int TEMPO_PADRAO_PAUSAR_PROCESSAMENTO = 1200;
    /**
     * Milliseconds that the business-rule error overlay stays up; it is longer than the success
     * time so the message can be read.
     */
    private static final int TEMPO_PADRAO_PAUSAR_PROCESSAMENTO_ERRO_REGRA_NEGOCIO = 2200;
    /**
     * Milliseconds between confirming the typed-code dialog and processing the text.
     */
    private static final int TEMPO_PAUSAR_PROCESSAMENTO_DIGITAR_CODIGO = 350;

    private EditText editTextCodigoDigitado;
    private ImageView imageViewErro, imageViewSucesso;
    private TextView textViewErro, textViewSucesso;
    private ConferenciaCodigoBarrasService conferenciaCodigoBarrasService;
    private ConferenciaCodigoBarras conferencia;
    private String userId, codigoFilial;
    private ListView listViewConferencias;
    private TextView textTituloLeitura;
    private Button botaoVerResumo, botaoLimparFiltro, botaoOcorrencia, botaoImpressao;
    private BaseArrayAdapter adapter;
    private LinearLayout linearLayoutInstrucoes;

    {
        // The service comes from a shared instance. conferencia stays null until the background
        // load in carregarConferenciaCodigoBarras assigns it.
        conferenciaCodigoBarrasService = ConferenciaCodigoBarrasService.getInstance();
        conferencia = null;
    }

    public ReenderecamentoMercadoriasActivity() {
        // Passes the reading type to the base capture activity.
        super(TipoLeitura.REENDERECAMENTO_MERCADORIAS);
    }

    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Intent extras are read before anything else, so userId and codigoFilial are ready when
        // the load thread starts.
        obterParametros();

        // The layout is set before super.onCreate; the overridden recuperarComponentesTelas looks
        // up ids from this layout, so they must exist when it runs.
        setContentView(R.layout.conferencia_cb_barcode_capture_activity);

        super.onCreate(icicle);

        // Loading starts after the base setup, so the progress dialog and the later screen updates
        // have their views and window.
        carregarConferenciaCodigoBarras();

        // Hides three buttons found in recuperarComponentesTelas; botaoVerResumo stays visible.
        ocultarComponentesNaoUsados();
    }

    private void ocultarComponentesNaoUsados() {
        ocultarComponentes(botaoLimparFiltro, botaoOcorrencia, botaoImpressao);
    }

    @Override
    protected void incluirBotoesVoltarFlashPausarFoco() {
        // The reading-area view is added full screen before the base adds its own buttons, so
        // those later views sit above it.
        AreaLeituraCodigoBarrasView cameraView = new AreaLeituraCodigoBarrasView(this, false);

        this.addContentView(cameraView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        super.incluirBotoesVoltarFlashPausarFoco();
    }

    @Override
    protected void recuperarComponentesTelas() {
        // Base lookups run first, then this screen's list, title and buttons are found in the same
        // content.
        super.recuperarComponentesTelas();
        listViewConferencias = (ListView) findViewById(R.id.listConferencias);
        textTituloLeitura = (TextView) findViewById(R.id.textTituloLeitura);
        botaoVerResumo = findViewById(R.id.botaoVerResumo);
        botaoLimparFiltro = findViewById(R.id.botaoLimparFiltro);
        botaoOcorrencia = findViewById(R.id.botaoOcorrencia);
        botaoImpressao = findViewById(R.id.botaoImpressao);
    }

    /**
     * The image is kept in no field, so nothing in this class removes it. Portrait uses the
     * vertical drawable pinned to the top; landscape centers the horizontal one.
     */
    private void adicionarInstrucoesLeitura() {
        ImageView instrucoesTela = new ImageView(getApplicationContext());
        instrucoesTela.setScaleType(isPortraitOrientationScreen() ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.CENTER_INSIDE);
        instrucoesTela.setImageResource(isPortraitOrientationScreen() ? R.drawable.info_ler_conferencia_ocd : R.drawable.info_ler_conferencia_ocd_horizontal);
        this.addContentView(instrucoesTela, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call builds a new image and text pair and replaces the references in imageViewErro and
     * textViewErro, which are the views removerInstrucoesLeituraErro later takes off.
     */
    private void adicionarInstrucoesLeituraErro(String mensagem) {
        // only canonical activity thread can manipulate UI elements
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // view info erro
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
            }
        });
    }

    /**
     * Uses the same two fields as the generic error overlay, so the same remover clears it. The
     * text is fixed and red instead of the passed message in white.
     */
    private void adicionarInstrucoesLeituraErroCodigoJaLido() {
        // only canonical activity thread can manipulate UI elements
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // view info erro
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
            }
        });
    }

    /**
     * Parent checks make the removal do nothing when no overlay was added or it was already
     * removed.
     */
    private void removerInstrucoesLeituraErro() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageViewErro != null && imageViewErro.getParent() != null) {
                    ((ViewGroup) imageViewErro.getParent()).removeView(imageViewErro);
                }
                if (textViewErro != null && textViewErro.getParent() != null) {
                    ((ViewGroup) textViewErro.getParent()).removeView(textViewErro);
                }
            }
        });
    }

    /**
     * Order matters: for camera input the overlay call blocks for 1200 ms, so the list and label
     * refresh and the end-of-session check are posted only after that pause.
     */
    private void executarProcedimentosLeituraSucesso(String codigoLido, TipoEntradaDados tipoEntradaDados) {
        vibrarSmartphone(600);

        reproduzirSomAlertaSucesso();

        mostrarTemporariamenteInstrucoesLeituraSucesso("Código de barras lido com sucesso", tipoEntradaDados);

        ajustarInformacoesTela(codigoLido);

        apresentarMensagemFimConferencia();
    }

    /**
     * Typed codes reach here from a Handler callback posted in digitarCodigo, so the overlay
     * removal is posted instead of sleeping that thread. Other input sleeps the calling thread for
     * 2200 ms. Because processarCodigoBarrasLido is synchronized, the lock is held during the
     * sleep. If the sleep is interrupted, the catch logs it and the overlay is not removed here.
     */
    private void executarProcedimentosLeituraErro(String mensagem, TipoEntradaDados tipoEntradaDados) {
        try {
            reproduzirSomAlertaErro();

            adicionarInstrucoesLeituraErro(mensagem);
            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(tipoEntradaDados)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removerInstrucoesLeituraErro();
                    }
                }, TEMPO_PADRAO_PAUSAR_PROCESSAMENTO_ERRO_REGRA_NEGOCIO);
            } else {
                Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO_ERRO_REGRA_NEGOCIO);
                removerInstrucoesLeituraErro();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * Same timing split as the business-rule error path, but with the double error sound and the
     * 1200 ms pause.
     */
    private void executarProcedimentosLeituraErroCodigoJaLido(TipoEntradaDados tipoEntradaDados) {
        try {
            reproduzirSomAlertaErroDuplo();

            adicionarInstrucoesLeituraErroCodigoJaLido();
            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(tipoEntradaDados)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removerInstrucoesLeituraErro();
                    }
                }, TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            } else {
                Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
                removerInstrucoesLeituraErro();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * References are replaced on each call; removerInstrucoesLeituraSucesso removes whichever pair
     * the fields hold when it runs.
     */
    private void adicionarInstrucoesLeituraSucesso(String mensagem) {
        // only canonical activity thread can manipulate UI elements
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // view info sucesso
                imageViewSucesso = new ImageView(getApplicationContext());
                imageViewSucesso.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewSucesso.setImageResource(R.drawable.info_sucesso);
                addContentView(imageViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                textViewSucesso = new TextView(getApplicationContext());
                textViewSucesso.setTextColor(getResources().getColor(R.color.brancoPadrao));
                textViewSucesso.setTextSize(30);
                textViewSucesso.setGravity(Gravity.CENTER);
                textViewSucesso.setText(mensagem);

                addContentView(textViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void removerInstrucoesLeituraSucesso() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageViewSucesso != null && imageViewSucesso.getParent() != null) {
                    ((ViewGroup) imageViewSucesso.getParent()).removeView(imageViewSucesso);
                }
                if (textViewSucesso != null && textViewSucesso.getParent() != null) {
                    ((ViewGroup) textViewSucesso.getParent()).removeView(textViewSucesso);
                }
            }
        });
    }

    /**
     * Typed input posts the removal after 1200 ms. Other input sleeps the calling thread for 1200
     * ms and then posts the removal, so callers continue only after the pause.
     */
    private void mostrarTemporariamenteInstrucoesLeituraSucesso(String mensagem, TipoEntradaDados tipoEntradaDados) {
        try {
            adicionarInstrucoesLeituraSucesso(mensagem);

            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(tipoEntradaDados)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removerInstrucoesLeituraSucesso();
                    }
                }, TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            } else {
                Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
                removerInstrucoesLeituraSucesso();
            }
        } catch (Exception e) {
            imprimirLogErro(e);
        }

    }

    private void obterParametros() {
        // Missing extras leave these null, and they are passed to the service unchanged.
        this.userId = getIntent().getStringExtra("userId");
        this.codigoFilial = getIntent().getStringExtra("codigoFilial");
    }

    private void carregarConferenciaCodigoBarras() {
        // The flag is cleared only on the success path; after a load failure, it stays true.
        emProcessamento = true;

        // The dialog is indeterminate and not cancelable, so it stays until the finally block
        // closes it.
        final ProgressDialog progresso = ProgressDialog.show(this, getString(R.string.titulo_aguarde),
                getString(R.string.mensagem_aguarde_processando_solicitacao), true, false);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Assigned on the worker thread and read later on the UI thread by the posted
                    // runnable and by every reading.
                    conferencia = conferenciaCodigoBarrasService.iniciarReenderecamentoMercadorias(
                            userId, codigoFilial);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread after loading: it fills the list and title
                            // with an empty last code, then overlays the instructions.
                            ajustarInformacoesTela();
                            adicionarInstrucoesLeitura();
                            emProcessamento = false;
                        }
                    });
                } catch (Exception e) {
                    mostrarErroCarregamento(e);
                } finally {
                    // Runs whether loading succeeded or not. It can run before the posted UI
                    // runnable has executed.
                    dismissDialog(progresso);
                }
            }
        }).start();
    }

    @Override
    protected EditText getEditTextCodigoDigitado() {
        return editTextCodigoDigitado;
    }

    @Override
    public synchronized void processarCodigoBarrasLido(String codigoLido, final TipoEntradaDados tipoEntradaDados) {
        // synchronized serializes readings, so a second code waits for the first, including any
        // overlay sleep inside it.
        emProcessamento = true;

        try {
            // A false result from the service is turned into a RegraNegocioException, so the
            // mismatch is shown through the same error overlay as other rule failures.
            if (conferenciaCodigoBarrasService.processarCodigoBarrasReenderecamento(tipoEntradaDados, conferencia, codigoLido)) {
                executarProcedimentosLeituraSucesso(codigoLido, tipoEntradaDados);
            } else {
                throw new RegraNegocioException("Volume não pertence ao apartamento origem que foi informado");
            }
        } catch (CodigoJaLidoException e) {
            executarProcedimentosLeituraErroCodigoJaLido(tipoEntradaDados);
        } catch (RegraNegocioException e) {
            executarProcedimentosLeituraErro(e.getMessage(), tipoEntradaDados);
        } catch (Exception e) {
            imprimirLogErro(e);
            executarProcedimentosLeituraErro(e.getMessage(), tipoEntradaDados);
        } finally {
            // Runs on every outcome, so the flag is always lowered and ultimoCodigoLido records
            // the code even when it was rejected.
            emProcessamento = false;
            ultimoCodigoLido = codigoLido;
        }
    }

    /**
     * Called after each successful reading. The dialog appears only when getCodigosNaoConferidos
     * is empty.
     */
    private void apresentarMensagemFimConferencia() {
        if (conferencia.getCodigosNaoConferidos().isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = criarDialogComBotaoCancelar(R.layout.conferencia_finalizada_dialog, "Conferência Finalizada", "Fechar");
                    dialog.show();
                }
            });
        }
    }

    public void digitarCodigo(View v) {
        // The flag stays raised while the dialog is open and is cleared by the dismiss listener.
        emProcessamento = true;
        Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.digitar_codigo_dialog, "Digitar",
                "Confirmar", new Executavel() {
                    @Override
                    public void executar() {
                        // Processing starts 350 ms after confirmation and reads the EditText text
                        // at that moment, tagged as typed input.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                processarCodigoBarrasLido(editTextCodigoDigitado.getText().toString(), TipoEntradaDados.DIGITACAO_CODIGO);
                            }
                        }, TEMPO_PAUSAR_PROCESSAMENTO_DIGITAR_CODIGO);
                    }
                }, "Cancelar");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                emProcessamento = false;
            }
        });
        dialog.show();

        // Looked up after show because an AlertDialog builds its content and buttons when shown.
        // The confirm button starts disabled until text is entered.
        editTextCodigoDigitado = (EditText) dialog.findViewById(R.id.editTextCodigoDigitado);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // The keyboard is forced open only when the field actually takes focus.
        if (editTextCodigoDigitado.requestFocus()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }

        editTextCodigoDigitado.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so "   " keeps Confirm disabled while " 12
                // " enables it.
                boolean habilitado = !StringUtils.isNullOrEmptyWithTrim(s.toString());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(habilitado);
            }
        });
    }

    public void verResumo(View view) {
        // The task returns the conferencia already in memory and opens the summary with it.
        new ResumoCompletoAsyncTask(this).execute();
    }


    /**
     * The dialog raises the flag on show and lowers it on dismiss. One row is inflated for each
     * code in the order from getCodigosOrdenadosReenderecamentoMercadorias.
     */
    private void abrirDialogResumo(final ConferenciaCodigoBarras conferenciaResumo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = criarDialogComBotaoCancelar(R.layout.resumo_reenderecamento_dialog, "Resumo", "Fechar");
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
                dialog.show();

                LayoutInflater layoutInflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout listaResumoItens = (LinearLayout) dialog.findViewById(R.id.listResumoItens);

                for (CodigoBarrasNotaTransporte codigoBarrasNotaTransporte : conferenciaResumo.getCodigosOrdenadosReenderecamentoMercadorias()) {
                    View itemLista = layoutInflater.inflate(R.layout.resumo_reenderecamento_row_adapter, null);
                    ((TextView) itemLista.findViewById(R.id.textNf)).setText(codigoBarrasNotaTransporte.getNumeroNotaFiscal());
                    ((TextView) itemLista.findViewById(R.id.textRemetente)).setText(codigoBarrasNotaTransporte.getNomeRemetente());
                    ((TextView) itemLista.findViewById(R.id.textVolume)).setText(codigoBarrasNotaTransporte.getCodigoBarrasFormatado());
                    ((ImageView) itemLista.findViewById(R.id.imageLido)).setImageResource(codigoBarrasNotaTransporte.isConferido() ?
                            R.drawable.circulo_verde : R.drawable.circulo_vermelho);

                    listaResumoItens.addView(itemLista);
                }
            }
        });

    }

    private void ajustarInformacoesTela() {
        // An empty code makes mostrarUltimoCodigoBarrasLido remove the old label without adding a
        // new one.
        ajustarInformacoesTela("");
    }

    /**
     * Both label and list updates touch views, so they are posted to the UI thread. This also
     * makes the method callable from the sleeping processing thread.
     */
    private void ajustarInformacoesTela(final String codigoBarras) {
        // only canonical activity thread can manipulate UI elements
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mostrarUltimoCodigoBarrasLido(codigoBarras);
                inicializarListaConferencias();
            }
        });

    }

    private void ocultarInstrucaoResumo() {
        // Removes the summary or last-code label through its parent; it does nothing if the label
        // is absent or already detached.
        if (linearLayoutInstrucoes != null && linearLayoutInstrucoes.getParent() != null) {
            ((ViewGroup) linearLayoutInstrucoes.getParent()).removeView(linearLayoutInstrucoes);
        }
    }

    /**
     * Any previous label is removed first, so only one label is attached at a time.
     */
    private void mostrarInstrucaoResumo() {
        if (linearLayoutInstrucoes != null && linearLayoutInstrucoes.getParent() != null) {
            ((ViewGroup) linearLayoutInstrucoes.getParent()).removeView(linearLayoutInstrucoes);
        }

        linearLayoutInstrucoes = new LinearLayout(this);
        // 170 dp converted to pixels; with density 2.0 the bottom padding is 340 px.
        float valorPaddingBottonPixels = (170 * this.getResources().getDisplayMetrics().density);
        linearLayoutInstrucoes.setPadding(0, 0, 0, (int) valorPaddingBottonPixels);
        linearLayoutInstrucoes.setOrientation(LinearLayout.VERTICAL);
        linearLayoutInstrucoes.setGravity(Gravity.BOTTOM);

        TextView textUltimoCodigo = new TextView(this);
        textUltimoCodigo.setTextColor(getResources().getColor(R.color.brancoPadrao));
        textUltimoCodigo.setTextSize(20);
        textUltimoCodigo.setGravity(Gravity.CENTER);
        textUltimoCodigo.setText("Faça a leitura do código de barras que deseja ver o resumo");

        linearLayoutInstrucoes.addView(textUltimoCodigo);

        addContentView(linearLayoutInstrucoes, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The old label is always removed. A new one is built only when the conferencia has a last
     * checked code and codigoLido is non-empty.
     */
    private void mostrarUltimoCodigoBarrasLido(String codigoLido) {
        if (linearLayoutInstrucoes != null && linearLayoutInstrucoes.getParent() != null) {
            ((ViewGroup) linearLayoutInstrucoes.getParent()).removeView(linearLayoutInstrucoes);
        }

        if (conferencia.getUltimoCodigosConferido() != null &&
                codigoLido != null && !codigoLido.isEmpty()) {
            linearLayoutInstrucoes = new LinearLayout(this);

            // The portrait text puts the formatted code and the SEQ line on two lines. Landscape
            // uses one line joined by " / ".
            String textoLeitura = CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(codigoLido) + System.getProperty("line.separator") +
                    "SEQ " + StringUtils.leftPad("" + conferencia.getUltimoCodigosConferido().getSequencia(), "0", 4);

            // 160 dp in pixels. Landscape scales it by 0.67: with density 3.0, portrait gives 480
            // px and landscape gives 321.6, cast to 321 px.
            float valorPaddingBottomPixels = (160 * this.getResources().getDisplayMetrics().density);
            if (!isPortraitOrientationScreen()) {
                valorPaddingBottomPixels = (160 * this.getResources().getDisplayMetrics().density) * 0.67F;
            }

            linearLayoutInstrucoes.setPadding(0, 0, 0, (int) valorPaddingBottomPixels);
            linearLayoutInstrucoes.setOrientation(LinearLayout.VERTICAL);
            linearLayoutInstrucoes.setGravity(Gravity.BOTTOM);

            TextView textUltimoCodigo = new TextView(this);
            textUltimoCodigo.setTextColor(getResources().getColor(R.color.brancoPadrao));
            textUltimoCodigo.setTextSize(25);
            textUltimoCodigo.setGravity(Gravity.CENTER);
            textUltimoCodigo.setText(isPortraitOrientationScreen() ? textoLeitura :
                    CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(codigoLido) + " / SEQ " + StringUtils.leftPad("" + conferencia.getUltimoCodigosConferido().getSequencia(), "0", 4));

            linearLayoutInstrucoes.addView(textUltimoCodigo);

            addContentView(linearLayoutInstrucoes, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void inicializarListaConferencias() {
        // The title shows checked over total codes, for example 12 checked out of 40 gives
        // "ÚLTIMAS LEITURAS: 12/40".
        textTituloLeitura.setText("ÚLTIMAS LEITURAS: " + conferencia.getCodigosConferidos().size() + "/" + conferencia.getCodigos().size());

        // A new adapter is built on each refresh from getUltimosCodigosConferidos rather than
        // updating the old one.
        adapter = new CodigoBarrasAdapter(this, conferencia.getUltimosCodigosConferidos());
        listViewConferencias.setAdapter(adapter);

        // The scroll listener has empty callbacks and changes nothing.
        listViewConferencias.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int newState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * Runs through the base SafeAsyncTask with this activity as owner. Its background step returns
     * the current conferencia and loads nothing.
     */
    private class ResumoCompletoAsyncTask extends SafeAsyncTask<ConferenciaCodigoBarras> {

        public ResumoCompletoAsyncTask(ReenderecamentoMercadoriasActivity reenderecamentoMercadoriasActivity) {
            super(reenderecamentoMercadoriasActivity);
        }

        @Override
        protected ConferenciaCodigoBarras doInBackground() throws Exception {
            return conferencia;
        }

        @Override
        protected void onPostExecute(ConferenciaCodigoBarras conferenciaCarregada) {
            abrirDialogResumo(conferenciaCarregada);

            // After 5000 ms, the dialog returned by getDialog is closed if it is still showing.
            postDelayed(new Executavel() {
                @Override
                public void executar() throws Exception {
                    if (getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                }
            }, 5000);
        }
    }
}
