/*
 * Runs a barcode-reading screen that checks scanned CTe keys against a list received through the
 * Intent, on top of the camera capture screen it extends. onCreate reads the extras, and a
 * background thread asks LeituraConhecimentoPadService to start the check, then fills the title,
 * list and instruction overlay on the UI thread. Each read goes to processarCodigoBarrasLido,
 * which picks a success, already-read or error overlay and removes it after
 * TEMPO_PADRAO_PAUSAR_PROCESSAMENTO milliseconds. The inherited emProcessamento flag is raised
 * while loading, while a code is processed and while the pending-items dialog is open.
 * finalizarLeitura either sends the result straight away or first lists the CTes not yet read.
 */
package br.com.pridelio.operacional.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;
import br.com.pridelio.operacional.activity.adapter.ConhecimentoPadAdapter;
import br.com.pridelio.operacional.model.LeituraConhecimentosPad;
import br.com.pridelio.operacional.service.LeituraConhecimentoPadService;
import br.com.alneno.android.core.activity.Executavel;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;
import br.com.alneno.android.core.model.RegraNegocioException;

import java.util.List;

public class LeituraConhecimentosPadActivity extends BarcodeCaptureActivity {

    /**
     * Delay in milliseconds used for every overlay: a Handler delay for typed codes, and a
     * Thread.sleep of the calling thread for other entry methods.
     */
    private static final int TEMPO_PADRAO_PAUSAR_PROCESSAMENTO = 1200;

    /** a leitura de conhecimentos em andamento */
    private LeituraConhecimentosPad leituraConhecimento;

    /** o adaptador da lista das últimas leituras */
    private BaseArrayAdapter adapter;

    /** mensagens mostradas durante a leitura do código de barras */
    private ImageView imageViewErro;
    /**
     * Set by the last error overlay call, so only the most recent error image and text can be
     * removed.
     */
    private TextView textViewErro;
    private ImageView imageViewSucesso;
    private TextView textViewSucesso;

    /** componentes da tela */
    private LinearLayout linearLayoutInstrucoes;
    /**
     * Looked up in recuperarComponentesTelas, which must run before inicializarListaConferencias
     * uses them.
     */
    private ListView listViewConferencias;
    private TextView textTituloLeitura;

    /** parâmetros recebidos pela tela */
    private String idRedespacho;
    private String codigoFilialUsuario;
    /**
     * Becomes 0 when the Intent has no "idUsuario" extra, because getLongExtra falls back to the
     * given default.
     */
    private Long idUsuario;
    /**
     * Passed unchanged to iniciarConferencia; these lists are null when the matching extra is
     * absent.
     */
    private List<String> conhecimentos;
    private List<String> conhecimentosSefaz;
    private List<String> destinos;

    /** o serviço utilizado na tela */
    private LeituraConhecimentoPadService leituraConhecimentoService = LeituraConhecimentoPadService.getInstance();

    /**
     * Fixes the reading type to LEITURA_CONHECIMENTOS_PAD for the parent capture screen.
     */
    public LeituraConhecimentosPadActivity() {
        super(TipoLeitura.LEITURA_CONHECIMENTOS_PAD);
    }

    /**
     * Extras are read first because carregarConferenciaCodigoBarras, called last, hands them to
     * the service, and the layout is set before the parent setup runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        obterParametros();
        setContentView(R.layout.leitura_conhecimento_pad_barcode_capture_activity);
        super.onCreate(savedInstanceState);
        carregarConferenciaCodigoBarras();
    }

    /**
     * The reading-area view is added before the parent's buttons, so the buttons are added after
     * it and sit above it.
     */
    @Override
    protected void incluirBotoesVoltarFlashPausarFoco() {
        // adiciona a área de leitura específica desta tela
        BarcodeCaptureActivity.AreaLeituraCodigoBarrasView areaLeitura = new BarcodeCaptureActivity.AreaLeituraCodigoBarrasView(this, false);
        addContentView(areaLeitura, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // adiciona os botões padrão
        super.incluirBotoesVoltarFlashPausarFoco();
    }

    /**
     * Adds this screen's list and title lookups to the components the parent already finds.
     */
    @Override
    protected void recuperarComponentesTelas() {
        super.recuperarComponentesTelas();
        listViewConferencias = (ListView) findViewById(R.id.listConferencias);
        textTituloLeitura = (TextView) findViewById(R.id.textTituloLeitura);
    }

    /**
     * Turns off the parent's ANR monitoring for this screen.
     */
    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }

    /**
     * Adds a full-screen instruction image, choosing both image and scale type by orientation:
     * FIT_START in portrait, CENTER_INSIDE in landscape.
     */
    private void adicionarInstrucoesLeitura() {
        ImageView imageViewInfo = new ImageView(getApplicationContext());
        imageViewInfo.setScaleType(isPortraitOrientationScreen() ? ScaleType.FIT_START : ScaleType.CENTER_INSIDE);
        imageViewInfo.setImageResource(isPortraitOrientationScreen() ? R.drawable.info_ler_conferencia_ocd : R.drawable.info_ler_conferencia_ocd_horizontal);
        addContentView(imageViewInfo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs on the UI thread because it is called from processarCodigoBarrasLido; each call adds
     * new views and overwrites the fields that removerInstrucoesLeituraErro uses.
     */
    private void adicionarInstrucoesLeituraErro(final String mensagem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewErro = new ImageView(getApplicationContext());
                imageViewErro.setScaleType(ScaleType.FIT_XY);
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
     * Same layout as the general error overlay, but with its own image, red text and a fixed
     * message for a code already read.
     */
    private void adicionarInstrucoesLeituraErroCodigoJaLido() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewErro = new ImageView(getApplicationContext());
                imageViewErro.setScaleType(ScaleType.FIT_XY);
                imageViewErro.setImageResource(R.drawable.info_erro_ja_lido);
                addContentView(imageViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                textViewErro = new TextView(getApplicationContext());
                textViewErro.setTextColor(getResources().getColor(R.color.vermelho));
                textViewErro.setTextSize(30);
                textViewErro.setGravity(Gravity.CENTER);
                textViewErro.setText("Código de barras já foi lido");
                addContentView(textViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Each view is removed only if it exists and is still attached, so a second call, or one made
     * before any error, does nothing.
     */
    private void removerInstrucoesLeituraErro() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // remove a imagem de erro
                if ((imageViewErro != null) && (imageViewErro.getParent() != null)) {
                    ((ViewGroup) imageViewErro.getParent()).removeView(imageViewErro);
                }

                // remove o texto de erro
                if ((textViewErro != null) && (textViewErro.getParent() != null)) {
                    ((ViewGroup) textViewErro.getParent()).removeView(textViewErro);
                }
            }
        });
    }

    /**
     * Vibrates for 600 ms, plays the success sound and shows the success overlay; for non-typed
     * entry the overlay wait blocks here before the screen refresh and the end-of-check test run.
     */
    private void executarProcedimentosLeituraSucesso(String ultimoCodigoLido, TipoEntradaDados formaEntrada) {
        vibrarSmartphone(600);
        reproduzirSomAlertaSucesso();
        mostrarTemporariamenteInstrucoesLeituraSucesso("Código de barras lido com sucesso", formaEntrada);
        ajustarInformacoesTela(ultimoCodigoLido);
        apresentarMensagemFimConferencia();
    }

    /**
     * Any exception here, including an interrupted sleep, is only logged, so the error overlay may
     * stay on screen.
     */
    private void executarProcedimentosLeituraErro(String mensagemErro, TipoEntradaDados formaEntrada) {
        try {
            reproduzirSomAlertaErro();
            adicionarInstrucoesLeituraErro(mensagemErro);

            // For typed codes the removal is scheduled on a Handler so the caller returns at once;
            // otherwise the current thread sleeps and then removes the overlay.
            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(formaEntrada)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // remove a mensagem de erro da tela após um tempo
                        removerInstrucoesLeituraErro();
                    }
                }, TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            } else {
                Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
                removerInstrucoesLeituraErro();
            }
        } catch (Exception exception) {
            imprimirLogErro(exception);
        }
    }

    /**
     * Uses the double error sound and the already-read overlay, with the same timed removal as the
     * general error path.
     */
    private void executarProcedimentosLeituraErroCodigoJaLido(TipoEntradaDados formaEntrada) {
        try {
            reproduzirSomAlertaErroDuplo();
            adicionarInstrucoesLeituraErroCodigoJaLido();

            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(formaEntrada)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // remove a mensagem de erro da tela após um tempo
                        removerInstrucoesLeituraErro();
                    }
                }, TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            } else {
                Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
                removerInstrucoesLeituraErro();
            }
        } catch (Exception exception) {
            imprimirLogErro(exception);
        }
    }

    /**
     * Mirrors the error overlay with the success image and white text, storing the views so they
     * can be removed later.
     */
    private void adicionarInstrucoesLeituraSucesso(final String mensagem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewSucesso = new ImageView(getApplicationContext());
                imageViewSucesso.setScaleType(ScaleType.FIT_XY);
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

    /**
     * Detaches the success image and text only when they are still attached.
     */
    private void removerInstrucoesLeituraSucesso() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // remove a imagem de sucesso
                if ((imageViewSucesso != null) && (imageViewSucesso.getParent() != null)) {
                    ((ViewGroup) imageViewSucesso.getParent()).removeView(imageViewSucesso);
                }

                // remove o texto de sucesso
                if ((textViewSucesso != null) && (textViewSucesso.getParent() != null)) {
                    ((ViewGroup) textViewSucesso.getParent()).removeView(textViewSucesso);
                }
            }
        });
    }

    /**
     * Example: for a camera read the thread sleeps 1200 ms and only then asks for removal, so the
     * next step in executarProcedimentosLeituraSucesso runs after that pause.
     */
    private void mostrarTemporariamenteInstrucoesLeituraSucesso(String mensagem, final TipoEntradaDados formaEntrada) {
        try {
            adicionarInstrucoesLeituraSucesso(mensagem);

            if (TipoEntradaDados.DIGITACAO_CODIGO.equals(formaEntrada)) {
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

    /**
     * Reads every screen parameter from the starting Intent; the three lists come from string
     * ArrayList extras.
     */
    private void obterParametros() {
        idRedespacho = getIntent().getStringExtra("idRedespacho");
        codigoFilialUsuario = getIntent().getStringExtra("codigoFilialUsuario");
        idUsuario = getIntent().getLongExtra("idUsuario", 0);
        conhecimentos = getIntent().getStringArrayListExtra("conhecimentos");
        conhecimentosSefaz = getIntent().getStringArrayListExtra("conhecimentosSefaz");
        destinos = getIntent().getStringArrayListExtra("destinos");
    }

    /**
     * The progress dialog is indeterminate and cannot be cancelled, so the user waits until the
     * service returns.
     */
    private void carregarConferenciaCodigoBarras() {
        // mostra uma caixa de diálogo de processamento para o cliente
        emProcessamento = true;
        final ProgressDialog progressDialog = ProgressDialog.show(LeituraConhecimentosPadActivity.this,
                getString(R.string.titulo_aguarde),
                getString(R.string.mensagem_aguarde_processando_solicitacao),
                true,
                false);

        // The service call runs on a new thread; screen updates are posted back to the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    leituraConhecimento = leituraConhecimentoService.iniciarConferencia(idUsuario, idRedespacho, codigoFilialUsuario, conhecimentos, conhecimentosSefaz, destinos);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Called with no code, so only the title and list are filled and no
                            // last-read key is shown.
                            ajustarInformacoesTela();
                            adicionarInstrucoesLeitura();
                            // Cleared only after the check has loaded and the screen is filled;
                            // the catch path leaves it unchanged.
                            emProcessamento = false;
                        }

                    });
                } catch (Exception e) {
                    // Any failure from iniciarConferencia ends up here, and the dialog is closed
                    // in finally in both cases.
                    mostrarErroCarregamento(e);
                } finally {
                    dismissDialog(progressDialog);
                }
            }
        }).start();
    }

    /**
     * Synchronized so that reads arriving close together are processed one after another against
     * the same leituraConhecimento.
     */
    @Override
    public synchronized void processarCodigoBarrasLido(String ultimoCodigoLido, TipoEntradaDados formaEntrada) {
        emProcessamento = true;

        try {
            // A false result becomes a RegraNegocioException with a fixed message, so it is
            // handled by the catch below like a rule failure.
            if (leituraConhecimentoService.processarCodigoBarrasConferencia(leituraConhecimento, ultimoCodigoLido)) {
                executarProcedimentosLeituraSucesso(ultimoCodigoLido, formaEntrada);
            } else {
                throw new RegraNegocioException("CTe não relacionado nesse contrato");
            }
        } catch (CodigoJaLidoException cje) {
            executarProcedimentosLeituraErroCodigoJaLido(formaEntrada);
        } catch (RegraNegocioException rne) {
            executarProcedimentosLeituraErro(rne.getMessage(), formaEntrada);
        } catch (Exception exception) {
            // Other exceptions are only logged and give the user no overlay.
            imprimirLogErro(exception);
        } finally {
            emProcessamento = false;
            // Runs whatever the outcome, so the inherited last-code field holds failed and
            // duplicate reads too.
            this.ultimoCodigoLido = ultimoCodigoLido;
        }
    }

    /**
     * Called after each successful read; the dialog appears once no CTe is left unconferred.
     */
    private void apresentarMensagemFimConferencia() {
        // quando a lista de CTe's não lidos está vazia, a conferência foi finalizada
        if (leituraConhecimento.getConhecimentosNaoConferidos().isEmpty()) {
            // usa a thread de UI para apresentar a caixa de diálogo
            LeituraConhecimentosPadActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown with only a close button, so finishing and sending still go through
                    // finalizarLeitura.
                    final Dialog dialog = criarDialogComBotaoCancelar(R.layout.conferencia_pad_finalizada_dialog, "Conferência Finalizada", "Fechar");
                    dialog.show();
                }

            });
        }
    }

    /**
     * Empty code means the last-read label is only cleared and not rebuilt, which is what the
     * first load needs.
     */
    private void ajustarInformacoesTela() {
        ajustarInformacoesTela("");
    }

    /**
     * Wraps both updates in runOnUiThread because it is reached from background threads.
     */
    private void ajustarInformacoesTela(final String codigoBarras) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mostrarUltimoCodigoBarrasLido(codigoBarras);
                inicializarListaConferencias();
            }
        });
    }

    /**
     * The old label is always removed first, so at most one last-read label is on screen.
     */
    private void mostrarUltimoCodigoBarrasLido(String codigoBarras) {
        if ((linearLayoutInstrucoes != null) && (linearLayoutInstrucoes.getParent() != null)) {
            // remove o código de barras lido anteriormente da tela, se houver algum
            ((ViewGroup) linearLayoutInstrucoes.getParent()).removeView(linearLayoutInstrucoes);
        }

        // The label shows the key of the last conferred CTe from the model; the code passed in
        // only decides whether to show it.
        if ((leituraConhecimento.getUltimosConhecimentosConferidos() != null) && (codigoBarras != null) && (!codigoBarras.isEmpty())) {
            linearLayoutInstrucoes = new LinearLayout(this);

            // afasta o layout do rodapé
            int pixelsDaTela = (int) ((getResources().getDisplayMetrics().density * 160.0F) * (!isPortraitOrientationScreen() ? 0.67F : 1.0F));
            linearLayoutInstrucoes.setPadding(0, 0, 0, pixelsDaTela);
            linearLayoutInstrucoes.setOrientation(LinearLayout.VERTICAL);
            linearLayoutInstrucoes.setGravity(Gravity.BOTTOM);

            TextView textViewLabel = new TextView(this);
            textViewLabel.setTextColor(getResources().getColor(R.color.brancoPadrao));
            textViewLabel.setTextSize(25);
            textViewLabel.setGravity(Gravity.CENTER);

            // mostra a chave do último conhecimento conferido
            textViewLabel.setText(leituraConhecimento.getUltimoConhecimentoConferido().getChaveFormatada());

            linearLayoutInstrucoes.addView(textViewLabel);
            addContentView(linearLayoutInstrucoes, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Example: 3 conferred out of 10 gives the title "ÚLTIMAS LEITURAS: 3/10".
     */
    private void inicializarListaConferencias() {
        textTituloLeitura.setText("ÚLTIMAS LEITURAS: " + leituraConhecimento.getConhecimentosConferidos().size() + "/" + leituraConhecimento.getConhecimentos().size());
        // A new adapter is built on each refresh from the latest list of recent reads, instead of
        // updating the old one.
        adapter = new ConhecimentoPadAdapter(LeituraConhecimentosPadActivity.this, leituraConhecimento.getUltimosConhecimentosConferidos());

        listViewConferencias.setAdapter(adapter);

        // Both scroll callbacks are empty, so this listener changes no behaviour.
        listViewConferencias.setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The send to the service runs in doInBackground; success and failure each show a notice on
     * completion.
     */
    private void transmitirDadosFinalizacaoLeituraConhecimentos() {
        new SafeAsyncTask<Void>(this) {
            public Void doInBackground() throws Exception {
                leituraConhecimentoService.finalizarProcessoLeituraCtes(getApplicationContext(), leituraConhecimento);
                return null;
            }

            @Override
            public void onSuccess(Void t) {
                // The screen is closed only when the user dismisses the success notice.
                mostrarAviso("Sucesso", "Procedimento finalizado com sucesso", new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        voltarTelaDetalhesCargaIndicandoFinalizacaoLeitura();
                    }
                });
            }

            public void onFailure(Exception e) {
                // On failure the screen stays open with the exception message, so the user can try
                // to finish again.
                mostrarAviso("Erro", e.getMessage());
            }
        }.execute();
    }

    /**
     * Confirmation sends the data; cancelling only closes the dialog, and reading continues.
     */
    private void abrirDialogMostrarConhecimentosNaoLidos() {
        final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.conhecimentos_pad_nao_lidos_dialog, "Aviso", "Confirmar", new Executavel() {
            @Override
            public void executar() throws Exception {
                transmitirDadosFinalizacaoLeituraConhecimentos();
            }
        }, "Cancelar", null);
        // Raising the flag on show and clearing it on dismiss covers every way the dialog can be
        // closed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                // evita a leitura do CTe abaixo da caixa de diálogo
                emProcessamento = true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                emProcessamento = false;
            }
        });
        // The dialog is shown before its container is looked up and filled, so rows are added to a
        // dialog already on screen.
        dialog.show();

        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        LinearLayout listaCteNaoLido = (LinearLayout) dialog.findViewById(R.id.listConhecimentosNaoLidos);

        // Adds one inflated row per unconferred CTe, showing its formatted key and destination.
        for (LeituraConhecimentosPad.ConhecimentoPad conhecimento : leituraConhecimento.getConhecimentosNaoConferidos()) {

            View view = inflater.inflate(R.layout.conhecimento_pad_nao_lido_row_adapter, null);

            TextView textCte = (TextView) view.findViewById(R.id.textCte);
            textCte.setText(conhecimento.getChaveFormatada());

            TextView textDestino = (TextView) view.findViewById(R.id.textDestino);
            textDestino.setText(conhecimento.getDestino());

            listaCteNaoLido.addView(view);
        }
    }

    /**
     * Returns RESULT_OK with "codigoRetorno" set to "ok" to the screen that opened this one, then
     * closes.
     */
    private void voltarTelaDetalhesCargaIndicandoFinalizacaoLeitura() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("codigoRetorno", "ok");
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Takes a View so it can be bound as a click handler; with no CTe pending it sends at once,
     * otherwise the pending list is shown first.
     */
    public void finalizarLeitura(View v) {
        if (leituraConhecimento.getConhecimentosNaoConferidos().isEmpty()) {
            transmitirDadosFinalizacaoLeituraConhecimentos();
        } else {
            abrirDialogMostrarConhecimentosNaoLidos();
        }
    }
}
