/*
 * Runs a barcode-scanning screen that gathers transport-note volumes into one pallet held in
 * paletizacaoVolumes, the object that reads, deletions, summaries and finalization all work from.
 * Each code, whether scanned or typed, goes to PaletizacaoVolumesService on a worker thread. A
 * full-screen success or error overlay then shows for a fixed pause, and on success the volume
 * list and last-code banner are rebuilt on the UI thread. Finalizing first loads the branch's
 * printers, then opens a dialog where the user picks a printer and may look up an apartment before
 * the service closes the pallet and a new empty one replaces it. The inherited emProcessamento
 * flag is set while a code is processed or the typing, summary or finalization dialog is open, and
 * is cleared when that ends.
 */
package br.com.pridelio.operacional.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;
import br.com.pridelio.operacional.activity.adapter.PaletizacaoAdapter;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ImpressoraConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.PaletizacaoVolumes;
import br.com.pridelio.operacional.service.ConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.service.ImpressoraConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.service.PaletizacaoVolumesService;
import br.com.pridelio.operacional.to.ApartamentoTO;
import br.com.pridelio.operacional.util.CodigoBarrasUtils;
import br.com.alneno.android.core.activity.Executavel;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.util.StringUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the PaletizacaoAdapter callback: the adapter calls excluirVolumePaletizacao for
 * the row the user wants removed from the pallet.
 */
public class PaletizarVolumesActivity extends BarcodeCaptureActivity implements PaletizacaoAdapter.PaletizacaoAdapterCallback {

    /**
     * Milliseconds the success overlay stays up. The worker thread sleeps for this time, so
     * emProcessamento also stays true for the whole pause.
     */
    private static final int TEMPO_PADRAO_PAUSAR_PROCESSAMENTO = 1200;
    /**
     * Milliseconds the error overlay stays up. At 4000 against 1200, an error holds the screen a
     * little over three times as long as a success before the next read is released.
     */
    private static final int TEMPO_PADRAO_PAUSAR_PROCESSAMENTO_ERRO = 4000;
    /**
     * Milliseconds between confirming a typed code and processing it. The delay is posted through
     * a Handler from the dialog's confirm action.
     */
    private static final int TEMPO_PAUSAR_PROCESSAMENTO_DIGITAR_CODIGO = 350;

    /**
     * Used here only to look up apartments for the optional addressing step of finalization.
     */
    private ConferenciaCodigoBarrasService conferenciaCodigoBarrasService = ConferenciaCodigoBarrasService
            .getInstance();
    /**
     * Assigned at the end of onCreate, so it is null until the activity has been created.
     */
    private PaletizacaoVolumesService paletizacaoVolumesService;
    /**
     * The pallet under construction. It is replaced with a new instance on finish or clear rather
     * than emptied, which is why inicializarListaConferencias builds a fresh adapter over the
     * current object's list on each refresh.
     */
    private PaletizacaoVolumes paletizacaoVolumes = new PaletizacaoVolumes();

    /**
     * Banner with the last code read. The reference is kept so the next refresh can detach the old
     * banner before adding a new one.
     */
    private LinearLayout linearLayoutInstrucoes;

    /**
     * Filled by iniciarFinalizacaoPaletizacao before the finalization dialog opens. The printer
     * spinner maps its position p to index p - 1 of this list.
     */
    private List<ImpressoraConferenciaCodigoBarras> impressoras;
    private ImpressoraConferenciaCodigoBarras impressora;

    /**
     * Overlay views are kept in fields so the matching remove method can detach them later. Each
     * add replaces the stored reference.
     */
    private ImageView imageViewSucesso;
    private TextView textViewSucesso;
    private ImageView imageViewErro;
    private TextView textViewErro;

    /**
     * Null until digitarCodigo first opens its dialog. It is looked up again each time that dialog
     * is shown.
     */
    private EditText editTextCodigoDigitado;

    private PaletizacaoAdapter adapter;
    private TextView textTituloLeitura;
    private ListView listViewConferencias;

    /**
     * These four views belong to the finalization dialog and are looked up each time it opens.
     * consultarEnderecamentoDisponivel uses them, so it depends on that dialog having been opened.
     */
    private EditText editTextApartamento;
    private LinearLayout listApartamentos;
    private LinearLayout linearLayoutApartamentos;
    private TextView textViewNenhumApartamentoDisponivel;

    /**
     * Both values come from intent extras and are null when the caller did not supply them.
     * codigoFilial is sent with every printer, apartment and finalization request.
     */
    private String userId;
    private String codigoFilial;

    /**
     * Passes the pallet reading type to the base capture activity.
     */
    public PaletizarVolumesActivity() {
        super(TipoLeitura.PALETIZAR_VOLUMES);
    }

    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read first, so codigoFilial is set before any request can use it.
        obterParametros();

        // The layout is set before super.onCreate, so base-class setup during onCreate already
        // sees this screen's layout. The instruction image is added afterwards so it lies above
        // it.
        setContentView(R.layout.paletizar_volumes_capture_activity);

        super.onCreate(savedInstanceState);

        adicionarInstrucoesLeitura();

        paletizacaoVolumesService = PaletizacaoVolumesService.getInstance();
    }

    @Override
    protected void incluirBotoesVoltarFlashPausarFoco() {
        // The scanning-area view is added before super, so the buttons the base class adds next
        // are layered above it in the content frame.
        addContentView(new AreaLeituraCodigoBarrasView(this, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        super.incluirBotoesVoltarFlashPausarFoco();
    }

    @Override
    protected void recuperarComponentesTelas() {
        // The base class resolves its own views first, then the two that only this screen's layout
        // has are looked up.
        super.recuperarComponentesTelas();

        textTituloLeitura = (TextView) findViewById(R.id.textTituloLeitura);
        listViewConferencias = (ListView) findViewById(R.id.listConferencias);
    }

    /**
     * Refuses to finalize an empty pallet. Otherwise it loads the branch's printers in the
     * background, because the dialog's printer spinner is built from that list.
     */
    public void iniciarFinalizacaoPaletizacao(View view) {
        if (paletizacaoVolumes.getVolumes().isEmpty()) {
            mostrarAviso(R.string.titulo_erro, R.string.mensagem_erro_paletizacao_sem_volumes);
            return;
        }

        new SafeAsyncTask<Void>(this) {

            @Override
            protected Void doInBackground() throws Exception {
                impressoras = ImpressoraConferenciaCodigoBarrasService.getInstance()
                        .obterImpressorasCodigoBarras(getApplicationContext(), codigoFilial);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                abrirDialogFinalizacaoPaletizacao();
            }

            @Override
            public void onFailure(Exception e) {
                mostrarAviso("Erro", e.getMessage());
            }
        }.execute();
    }

    /**
     * Builds the finalization dialog: addressing choice, printer choice, apartment search and the
     * read-only list of volumes. It only records choices on paletizacaoVolumes, and sending them
     * is left to finalizarPaletizacao.
     */
    private void abrirDialogFinalizacaoPaletizacao() {
        final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.finalizar_paletizacao_dialog,
                "Finalizar Paletização", "Finalizar", null, "Cancelar");
        // Reads stay blocked while the dialog is on screen, and dismissing it in any way releases
        // them.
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

        final AlertDialog alertDialog = (AlertDialog) dialog;
        // Replacing the positive button's listener after show keeps the dialog open when Finalizar
        // is pressed. It closes only when finalizarPaletizacao succeeds, so after a failure the
        // user's choices remain for a retry.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizarPaletizacao(dialog);
            }
        });

        final LinearLayout linearLayoutEnderecamento = (LinearLayout) dialog
                .findViewById(R.id.linearLayoutEnderecamento);

        linearLayoutApartamentos = (LinearLayout) dialog.findViewById(R.id.linearLayoutApartamento);
        listApartamentos = (LinearLayout) dialog.findViewById(R.id.listApartamento);
        textViewNenhumApartamentoDisponivel = (TextView) dialog
                .findViewById(R.id.textViewNenhumApartamentoDisponivel);

        editTextApartamento = (EditText) dialog.findViewById(R.id.editTextApartamento);

        // Position 0 is "NÃO" and position 1 is "SIM". A Spinner reports its initial selection
        // once laid out, so the dialog starts with enderecar false and the addressing section
        // hidden.
        Spinner spinnerEnderecamento = (Spinner) dialog.findViewById(R.id.spinnerEnderecamento);
        spinnerEnderecamento.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                Arrays.asList("NÃO", "SIM")));
        spinnerEnderecamento.setSelection(0);
        spinnerEnderecamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 1) {
                    linearLayoutEnderecamento.setVisibility(View.VISIBLE);
                    paletizacaoVolumes.setEnderecar(true);
                } else {
                    linearLayoutEnderecamento.setVisibility(View.GONE);
                    paletizacaoVolumes.setEnderecar(false);
                }

                // Any selection clears the chosen apartment. For example, choosing SIM, picking an
                // apartment and switching back to NÃO leaves enderecar false and idApartamento
                // null.
                paletizacaoVolumes.setIdApartamento(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                linearLayoutEnderecamento.setVisibility(View.GONE);
                paletizacaoVolumes.setIdApartamento(null);
            }
        });

        Spinner spinnerDevice = (Spinner) dialog.findViewById(R.id.spinnerImpressora);
        spinnerDevice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                ImpressoraConferenciaCodigoBarras.toListString(impressoras)));
        // Entry 0 is not a printer. Selecting position p above 0 takes impressoras.get(p - 1), so
        // position 2 picks the second printer. Selecting position 0 leaves the earlier id
        // unchanged.
        spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    impressora = impressoras.get(position - 1);
                    paletizacaoVolumes.setIdImpressora(impressora.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                paletizacaoVolumes.setIdImpressora(null);
            }
        });

        TextView textViewTotal = (TextView) dialog.findViewById(R.id.textViewTotalVolumes);
        // The total is the live list size, and the rows below come from getVolumesOrdenados.
        textViewTotal.setText("TOTAL VOLUMES PALETE: " + paletizacaoVolumes.getVolumes().size());

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout listVolumes = (LinearLayout) dialog.findViewById(R.id.listVolumes);
        for (CodigoBarrasNotaTransporte codigo : paletizacaoVolumes.getVolumesOrdenados()) {
            View itemLayout = inflater.inflate(R.layout.finalizacao_paletizacao_row_adapter, null);

            ((TextView) itemLayout.findViewById(R.id.notaFiscal)).setText(codigo.getNumeroNotaFiscal());
            ((TextView) itemLayout.findViewById(R.id.volume)).setText("" + codigo.getCodigoBarrasFormatado());
            ((TextView) itemLayout.findViewById(R.id.sequencia)).setText("" + codigo.getSequenciaTotalVolumes());

            listVolumes.addView(itemLayout);
        }
    }

    /**
     * Looks up available apartments for the typed code and renders one radio row per result. Only
     * one row can be checked, and the checked row's id is stored on paletizacaoVolumes.
     */
    public void consultarEnderecamentoDisponivel(View view) {
        // Old results and the apartment chosen among them are cleared before the blank check, so
        // a blank field also empties the list.
        listApartamentos.removeAllViews();
        paletizacaoVolumes.setIdApartamento(null);

        // Created per query and captured by the row listeners, so a selection only spans the
        // buttons of the current query.
        final List<RadioButton> listRadioButton = new ArrayList<>();

        final String codigoApartamento = editTextApartamento.getText().toString();
        if (StringUtils.isNullOrEmptyWithTrim(codigoApartamento)) {
            return;
        }

        new SafeAsyncTask<List<ApartamentoTO>>(this) {

            @Override
            protected List<ApartamentoTO> doInBackground() throws Exception {

                return conferenciaCodigoBarrasService
                        .consultarEnderecamentoDisponivel(getApplicationContext(), codigoFilial, codigoApartamento,
                                null);
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onFailure(Exception e) {
                mostrarAviso("Erro", "Ocorreu um erro ao pesquisar o apartamento. Mensagem: " + e.getMessage());
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(List<ApartamentoTO> listApartamentoTO) {
                // An empty or null result hides the list, shows the "none available" text and
                // clears the search field for a new code.
                if (CollectionUtils.isEmpty(listApartamentoTO)) {
                    ocultarComponentes(linearLayoutApartamentos, listApartamentos);
                    mostrarComponentes(textViewNenhumApartamentoDisponivel);

                    editTextApartamento.setText("");

                    return;
                }

                ocultarComponentes(textViewNenhumApartamentoDisponivel);
                mostrarComponentes(linearLayoutApartamentos, listApartamentos);

                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (final ApartamentoTO apartamentoTO : listApartamentoTO) {
                    final View itemLayout = inflater
                            .inflate(R.layout.confirmar_finalizar_enderecamento_manual_apartamento_row_adapter, null);

                    RadioButton radioButtonApartamento = (RadioButton) itemLayout
                            .findViewById(R.id.radiobuttonApartamento);
                    radioButtonApartamento.setTag(apartamentoTO);
                    // Only checking reacts. When selecionarRadioButton unchecks the other rows,
                    // their listeners receive false and do nothing, so the change does not loop.
                    radioButtonApartamento
                            .setOnCheckedChangeListener((CompoundButton v, boolean checked) -> {
                                if (checked) {
                                    selecionarRadioButton(apartamentoTO, listRadioButton);
                                }
                            });
                    listRadioButton.add(radioButtonApartamento);

                    ((TextView) itemLayout.findViewById(R.id.textAp)).setText(apartamentoTO.getApartamento());
                    ((TextView) itemLayout.findViewById(R.id.textRua)).setText(apartamentoTO.getRua());
                    ((TextView) itemLayout.findViewById(R.id.textBloco)).setText(apartamentoTO.getBloco());
                    ((TextView) itemLayout.findViewById(R.id.textTerminal)).setText(apartamentoTO.getTerminalAbreviado());

                    listApartamentos.addView(itemLayout);
                }

                // A single result is selected automatically, which records its id without a tap.
                if (listApartamentoTO.size() == 1) {
                    selecionarRadioButton(listApartamentoTO.get(0), listRadioButton);
                }
            }
        }.execute();
    }

    /**
     * Checks the button whose tagged apartment has the same id and unchecks the rest. The id is
     * written inside the loop, so it is recorded only when the list has a button, and every caller
     * passes a non-empty list.
     */
    private void selecionarRadioButton(final ApartamentoTO apartamentoTO, final List<RadioButton> listRadioButton) {
        for (RadioButton radioButton : listRadioButton) {
            ApartamentoTO apto = (ApartamentoTO) radioButton.getTag();
            radioButton.setChecked(apto.getId().equals(apartamentoTO.getId()));

            paletizacaoVolumes.setIdApartamento(apartamentoTO.getId());
        }
    }

    /**
     * Sends the pallet with the chosen printer, addressing and apartment to the service, then
     * resets the screen on success.
     */
    private void finalizarPaletizacao(final Dialog dialog) {
        new SafeAsyncTask<Void>(this) {
            PaletizacaoVolumes paletizacaoFinalizada;

            @Override
            protected Void doInBackground() throws Exception {
                // The branch is set here, just before sending, rather than when the pallet is
                // created.
                paletizacaoVolumes.setCodigoFilial(codigoFilial);

                paletizacaoFinalizada = paletizacaoVolumesService
                        .finalizarPaletizacaoVolumes(getApplicationContext(), paletizacaoVolumes);

                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // A new empty pallet replaces the finished one, and ajustarInformacoesTela then
                // removes the banner and rebinds the list to it.
                paletizacaoVolumes = new PaletizacaoVolumes();
                ajustarInformacoesTela();

                // The service's answer carries the pallet label, and its formatted barcode is
                // shown to the user.
                String etiqueta = paletizacaoFinalizada.getPalete()
                        .getCodigoBarrasFormatado();

                String mensagem = "Paletização realizada com sucesso. Código de barras da etiqueta do palete é " +
                        etiqueta + ".";
                mostrarAviso("Sucesso", mensagem);

                // Dismissing runs the dialog's dismiss listener, which clears emProcessamento.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the dialog is left open, so the user can correct a choice and press
                // Finalizar again.
                mostrarAviso("Erro", e.getMessage());
            }
        }.execute();
    }

    /**
     * Starts a fresh pallet only after the user confirms. The old volumes are dropped rather than
     * removed one by one.
     */
    public void limparVolumes(View view) {
        Executavel executavel = new Executavel() {
            @Override
            public void executar() throws Exception {
                paletizacaoVolumes = new PaletizacaoVolumes();
                ajustarInformacoesTela();
            }
        };

        mostrarDialogoConfirmacao(R.string.titulo_confirmacao, R.string.mensagem_paletizacao_limpar, executavel,
                null);
    }

    /**
     * Asks for the summary of the whole current pallet, since a null code skips the clone.
     */
    public void verResumo(View view) {
        processarSolicitacaoResumo(null);
    }

    @Override
    public void processarSolicitacaoResumo(final String codigo) {
        final PaletizacaoVolumes paletizacaoVolumesConsulta = codigo != null ? paletizacaoVolumes.clone(codigo) :
                paletizacaoVolumes;

        // The wait dialog opened here is closed by the summary dialog's dismiss listener in
        // abrirDialogResumo, or with the error notice below.
        iniciarDialogAguarde();

        // The service call runs on a plain thread, and abrirDialogResumo hands the dialog work to
        // the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PaletizacaoVolumes paletizacaoVolumesResumo = paletizacaoVolumesService
                            .gerarResumoPaletizacaoVolumes(getApplicationContext(), paletizacaoVolumesConsulta);
                    abrirDialogResumo(paletizacaoVolumesResumo);
                } catch (final Exception e) {
                    imprimirLogErro(e);

                    // Dialogs are built on the UI thread; the wait dialog closes with the notice.
                    runOnUiThread(() -> {
                        fecharDialogAguarde();
                        mostrarAviso("Erro", e.getMessage());
                    });
                }
            }
        }).start();
    }

    /**
     * Adds the full-screen instruction image, choosing the drawable and scale type by screen
     * orientation.
     */
    private void adicionarInstrucoesLeitura() {
        ImageView imageViewWarning = new ImageView(getApplicationContext());

        imageViewWarning.setImageResource(R.drawable.info_paletizacao);
        imageViewWarning.setScaleType(isPortraitOrientationScreen() ? ImageView.ScaleType.FIT_START : ImageView
                .ScaleType.FIT_CENTER);
        imageViewWarning.setImageResource(isPortraitOrientationScreen() ? R.drawable.info_paletizacao : R.drawable
                .info_paletizacao_horizontal);

        addContentView(imageViewWarning, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posts a full-screen error image and then a centered message above it. Because the text view
     * is added second, it draws over the image.
     */
    private void adicionarInstrucoesLeituraErro(final String mensagem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewErro = new ImageView(getApplicationContext());
                imageViewErro.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewErro.setImageResource(R.drawable.info_erro);

                addContentView(imageViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                textViewErro = new TextView(getApplicationContext());
                textViewErro.setTextColor(getResources().getColor(R.color.brancoPadrao));
                textViewErro.setTextSize(30);
                textViewErro.setGravity(Gravity.CENTER);
                textViewErro.setText(mensagem);

                addContentView(textViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * The null checks cover an overlay that was never shown, and the parent checks cover one that
     * was already removed, so calling this twice is harmless.
     */
    private void removerInstrucoesLeituraErro() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageViewErro != null) {
                    if (imageViewErro.getParent() != null) {
                        ((ViewGroup) imageViewErro.getParent()).removeView(imageViewErro);
                    }
                }

                if (textViewErro != null) {
                    if (textViewErro.getParent() != null) {
                        ((ViewGroup) textViewErro.getParent()).removeView(textViewErro);
                    }
                }
            }
        });
    }

    /**
     * Success sequence: vibration, sound, then the overlay for its pause. The list and banner
     * refresh is posted after the overlay's removal, so the new list appears once the overlay is
     * gone.
     */
    private void executarProcedimentosLeituraSucesso(final String codigoLido, final TipoEntradaDados origem) {
        vibrarSmartphone(600);
        reproduzirSomAlertaSucesso();
        mostrarTemporariamenteInstrucoesLeituraSucesso("Código de barras lido com sucesso", origem);

        ajustarInformacoesTela(codigoLido);
    }

    /**
     * Runs on the worker thread: the error overlay is posted, the thread sleeps for the error
     * pause, then removal is posted. The volume list is not refreshed on error.
     */
    private void executarProcedimentosLeituraErro(final String mensagem, final TipoEntradaDados origem) {
        try {
            reproduzirSomAlertaErro();
            adicionarInstrucoesLeituraErro(mensagem);
            Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO_ERRO);
            removerInstrucoesLeituraErro();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * Same layering as the error overlay, using the success image and message.
     */
    private void adicionarInstrucoesLeituraSucesso(final String mensagem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewSucesso = new ImageView(getApplicationContext());
                imageViewSucesso.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewSucesso.setImageResource(R.drawable.info_sucesso);

                addContentView(imageViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                textViewSucesso = new TextView(getApplicationContext());
                textViewSucesso.setTextColor(getResources().getColor(R.color.brancoPadrao));
                textViewSucesso.setTextSize(30);
                textViewSucesso.setGravity(Gravity.CENTER);
                textViewSucesso.setText(mensagem);

                addContentView(textViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void removerInstrucoesLeituraSucesso() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageViewSucesso != null) {
                    if (imageViewSucesso.getParent() != null) {
                        ((ViewGroup) imageViewSucesso.getParent()).removeView(imageViewSucesso);
                    }
                }

                if (textViewSucesso != null) {
                    if (textViewSucesso.getParent() != null) {
                        ((ViewGroup) textViewSucesso.getParent()).removeView(textViewSucesso);
                    }
                }
            }
        });
    }

    /**
     * Must be called off the UI thread. The overlay is only posted to the UI thread, so sleeping
     * there would hold that thread before the overlay could even be drawn.
     */
    private void mostrarTemporariamenteInstrucoesLeituraSucesso(String mensagem, TipoEntradaDados origem) {
        try {
            adicionarInstrucoesLeituraSucesso(mensagem);
            Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            removerInstrucoesLeituraSucesso();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    /**
     * Missing extras leave the fields null.
     */
    private void obterParametros() {
        userId = getIntent().getStringExtra("userId");
        codigoFilial = getIntent().getStringExtra("codigoFilial");
    }

    /**
     * Returns the typed-code field from digitarCodigo's dialog, which is null before that dialog
     * has been opened.
     */
    @Override
    protected EditText getEditTextCodigoDigitado() {
        return editTextCodigoDigitado;
    }

    /**
     * Processes one code on a worker thread. The service updates the shared pallet, and the
     * pallet's outcome decides which overlay appears. The method's lock is held only while the
     * thread is started.
     */
    @Override
    public synchronized void processarCodigoBarrasLido(final String codigoBarras, final
    TipoEntradaDados origem) {
        // Set before the thread starts, so the flag is already raised when this method returns.
        emProcessamento = true;

        // Automatic reads open the wait dialog through the UI-thread variant. Typed codes arrive
        // through the Handler posted in digitarCodigo.
        if (TipoEntradaDados.LEITURA_AUTOMATICA_CODIGO_BARRAS.equals(origem)) {
            iniciarDialogAguardeUIThread();
        } else {
            iniciarDialogAguarde();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The service works on the shared paletizacaoVolumes. Every error closes the
                    // wait dialog and shows the error overlay; any other exception is also logged.
                    paletizacaoVolumesService
                            .processarCodigoBarras(getApplicationContext(), origem, paletizacaoVolumes,
                                    codigoBarras);

                    // The wait dialog closes before the overlay pause, so the user sees the
                    // overlay rather than the spinner.
                    fecharDialogAguarde();

                    executarProcedimentosLeituraSucesso(codigoBarras, origem);
                } catch (CodigoJaLidoException | RegraNegocioException e) {
                    fecharDialogAguarde();
                    executarProcedimentosLeituraErro(e.getMessage(), origem);
                } catch (Exception e) {
                    imprimirLogErro(e);
                    fecharDialogAguarde();
                    executarProcedimentosLeituraErro(e.getMessage(), origem);
                } finally {
                    // The finally block runs only after the overlay pause ends, so new codes are
                    // held back until the overlay is removed. ultimoCodigoLido is recorded even
                    // when the code was rejected.
                    emProcessamento = false;
                    ultimoCodigoLido = codigoBarras;
                }
            }
        }).start();
    }

    /**
     * Opens a dialog for typing a code by hand. The raised flag blocks scans while the user types,
     * and the dismiss listener lowers it again.
     */
    public void digitarCodigo(View v) {
        emProcessamento = true;

        final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.digitar_codigo_dialog,
                "Digitar", "Confirmar", new Executavel() {
                    @Override
                    public void executar() {
                        // After the delay, the typed text goes through the same path as a scanned
                        // code, tagged DIGITACAO_CODIGO.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                processarCodigoBarrasLido(editTextCodigoDigitado.getText().toString(),
                                        TipoEntradaDados.DIGITACAO_CODIGO);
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
        // An AlertDialog builds its views when first shown, so the field and the positive button
        // are looked up only after show().
        editTextCodigoDigitado = (EditText) dialog.findViewById(R.id.editTextCodigoDigitado);

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // The keyboard is forced open only when the field actually took focus.
        if (editTextCodigoDigitado.requestFocus()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Confirmar stays disabled while the text is blank or whitespace, so an empty code is
        // never submitted.
        editTextCodigoDigitado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled
                        (!StringUtils.isNullOrEmptyWithTrim(s.toString()));
            }
        });
    }

    /**
     * Passes "" rather than null, so after a reset the banner is removed and only the empty-list
     * check stops a new one.
     */
    private void ajustarInformacoesTela() {
        ajustarInformacoesTela("");
    }

    private void ajustarInformacoesTela(String codigoLido) {
        mostrarUltimoCodigoBarrasLido(codigoLido);
        inicializarListaConferencias();
    }

    /**
     * Removes the previous banner, then shows the formatted code and its sequence near the bottom.
     * When the pallet has no volumes, only the removal happens.
     */
    private void mostrarUltimoCodigoBarrasLido(String codigoLido) {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (linearLayoutInstrucoes != null) {
                    if (linearLayoutInstrucoes.getParent() != null) {
                        ((ViewGroup) linearLayoutInstrucoes.getParent()).removeView(linearLayoutInstrucoes);
                    }
                }

                if (paletizacaoVolumes.getVolumes().isEmpty() || codigoLido == null) {
                    return;
                }

                linearLayoutInstrucoes = new LinearLayout(PaletizarVolumesActivity.this);

                // Bottom padding is 160 dp in portrait and 73% of that in landscape. At a density
                // of 2.0 that is 320 px, or 233 px after the int cast in landscape.
                float distanciaAltura = (160 * getResources().getDisplayMetrics().density);
                float distanciaAlturaRealizarTeste = isPortraitOrientationScreen() ? distanciaAltura :
                        distanciaAltura * 0.73f;

                linearLayoutInstrucoes.setPadding(0, 0, 0, (int) distanciaAlturaRealizarTeste);

                linearLayoutInstrucoes.setOrientation(LinearLayout.VERTICAL);
                linearLayoutInstrucoes.setGravity(Gravity.BOTTOM);

                final TextView instrucoesTexto = new TextView(PaletizarVolumesActivity.this);
                instrucoesTexto.setTextColor(getResources().getColor(R.color.brancoPadrao));
                instrucoesTexto.setTextSize(25);
                instrucoesTexto.setGravity(Gravity.CENTER);

                // The sequence is zero-padded to four digits, so 7 becomes "0007". Portrait puts
                // "SEQ 0007" on a second line, while landscape joins it as "code / SEQ 0007".
                String orientacaoPortraitTexto =
                        CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(codigoLido) + System.getProperty
                                ("line.separator") +
                                "SEQ " + StringUtils.leftPad("" + paletizacaoVolumes
                                .getCodigoBarrasNotaTransporte
                                (codigoLido).getSequencia(), "0", 4);

                instrucoesTexto.setText(isPortraitOrientationScreen() ? orientacaoPortraitTexto :
                        CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(codigoLido) + " / SEQ " + StringUtils
                                .leftPad("" + paletizacaoVolumes.getCodigoBarrasNotaTransporte
                                        (codigoLido).getSequencia(), "0", 4));
                linearLayoutInstrucoes.addView(instrucoesTexto);

                addContentView(linearLayoutInstrucoes, new ViewGroup.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Rebuilds the title count and a new adapter over the current pallet's list, posted to the UI
     * thread so worker threads can call it.
     */
    private void inicializarListaConferencias() {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                textTituloLeitura.setText("VOLUMES " + paletizacaoVolumes.getVolumes().size());

                adapter = new PaletizacaoAdapter(PaletizarVolumesActivity.this,
                        PaletizarVolumesActivity.this, PaletizarVolumesActivity.this
                        .paletizacaoVolumes
                        .getVolumes());
                listViewConferencias.setAdapter(adapter);

                listViewConferencias.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(final AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        });
    }

    /**
     * Shows the service's summary in a dialog with one row per volume, each including its pallet.
     * It runs on the UI thread because it is called from a worker thread.
     */
    private void abrirDialogResumo(final PaletizacaoVolumes paletizacaoVolumesResumo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = criarDialogComBotaoCancelar(R.layout.resumo_paletizacao_dialog, "Resumo",
                        "Fechar");
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        emProcessamento = true;
                    }
                });

                // Closing the summary also closes the wait dialog opened by
                // processarSolicitacaoResumo and releases reads.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        emProcessamento = false;
                        fecharDialogAguarde();
                    }
                });

                dialog.show();

                TextView textViewTotal = (TextView) dialog.findViewById(R.id.textViewTotalVolumes);
                // The total comes from countVolumesPaletizados, while the rows list every volume
                // the summary returned.
                textViewTotal.setText("TOTAL VOLUMES PALETE: " + paletizacaoVolumesResumo.countVolumesPaletizados
                        ());

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout listVolumes = (LinearLayout) dialog.findViewById(R.id.listVolumes);
                for (CodigoBarrasNotaTransporte codigo : paletizacaoVolumesResumo.getVolumes()) {
                    View itemLayout = inflater.inflate(R.layout.resumo_paletizacao_row_adapter, null);

                    ((TextView) itemLayout.findViewById(R.id.notaFiscal)).setText(codigo.getNumeroNotaFiscal());
                    ((TextView) itemLayout.findViewById(R.id.volume)).setText("" + codigo.getCodigoBarrasFormatado());
                    ((TextView) itemLayout.findViewById(R.id.sequencia)).setText("" + codigo.getSequenciaTotalVolumes
                            ());
                    ((TextView) itemLayout.findViewById(R.id.palete)).setText(codigo.getPaletizacao() + "");

                    listVolumes.addView(itemLayout);
                }
            }
        });
    }

    @Override
    public void excluirVolumePaletizacao(final CodigoBarrasNotaTransporte object) {
        Executavel executavel = new Executavel() {
            @Override
            public void executar() throws Exception {
                // Runs only when the user answers "SIM". The volumes read here have no id, so
                // equals would match any of them: the one tapped is removed by identity. Only the
                // list is refreshed; the last-code overlay stays as it was.
                paletizacaoVolumes.getVolumes().removeIf(volume -> volume == object);
                inicializarListaConferencias();
            }
        };

        // The message view is filled after show(), once the dialog's layout exists.
        final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.confirmar_exclusao_volume_paletizacao_dialog,
                "Exclusão", "SIM", executavel, "NÃO");
        dialog.show();

        TextView textViewConfirmacao = (TextView) dialog.findViewById(R.id.confirmacaoExclusao);
        textViewConfirmacao.setText("Tem certeza que deseja excluir o volume " + object.getCodigoBarrasFormatado() +
                " do palete?");
    }
}
