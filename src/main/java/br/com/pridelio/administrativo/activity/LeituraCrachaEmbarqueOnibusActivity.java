/*
 * Drives a badge-scanning screen for bus boarding. It first loads the boarding record for the id
 * in the intent on a worker thread. Each scanned code then goes to EmbarqueOnibusService, and the
 * screen answers with vibration, sound and a full-screen success or error overlay. That overlay
 * stays for two seconds before the seat count and recent-log list are redrawn. embarqueOnibus is
 * state shared by the scan handler, the photo dialog and the list refresh, so the first load has
 * to finish before they can use it. A second path photographs a badge through FastPhotoActivity,
 * keeps one photo in a dialog and submits it to the service, and scanned codes are ignored while
 * that dialog is open.
 */
package br.com.pridelio.administrativo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.pridelio.administrativo.activity.adapter.EmbarqueOnibusAdapter;
import br.com.pridelio.administrativo.model.EmbarqueOnibus;
import br.com.pridelio.administrativo.service.EmbarqueOnibusService;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.foto.FastPhotoActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.CodigoJaLidoException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;
import br.com.pridelio.operacional.model.FotoCamera;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.util.IOUtils;

import java.io.File;
import java.util.Date;
import java.util.Objects;

public class LeituraCrachaEmbarqueOnibusActivity extends BarcodeCaptureActivity {

    /**
     * Time in milliseconds that each success or error overlay stays on screen, and so how long the
     * calling thread is blocked by Thread.sleep.
     */
    private static final int TEMPO_PADRAO_PAUSAR_PROCESSAMENTO = 2000;
    private final EmbarqueOnibusService embarqueOnibusService = EmbarqueOnibusService.getInstance();
    /**
     * Read from the "idEmbarque" intent extra, or 0 when the extra is absent.
     */
    private Long idEmbarque;
    /**
     * Set by the background load and read by the scan handler, the photo submit thread and
     * inicializarListaConferencias. Any use before the load completes finds it null.
     */
    private EmbarqueOnibus embarqueOnibus;
    private BaseArrayAdapter adapter;
    private ImageView imageViewSucesso;
    private TextView textViewSucesso;
    private ImageView imageViewErro;
    private TextView textViewErro;
    private ListView listViewConferencias;
    /**
     * True while the photo dialog is open. processarCodigoBarrasLido returns at once while it is
     * set, so a badge in front of the camera is not also taken as a scan.
     */
    private boolean fotografarCracha = false;
    /**
     * Holds at most one photo. It is replaced by each new capture, set to null by the delete
     * button, by a failed save and by dismissing the dialog.
     */
    private FotoCamera fotografiaCracha;
    /**
     * Found inside the photo dialog each time it opens, so it is only usable after
     * abrirDialogFotografarCracha has run.
     */
    private LinearLayout linearLayoutFotoCracha;
    private TextView textAssentosDisponiveis;

    public LeituraCrachaEmbarqueOnibusActivity() {
        super(TipoLeitura.LEITURA_CRACHA_EMBARQUE_ONIBUS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is read and the layout set before super.onCreate. The background load that
        // follows needs the two views that recuperarComponentesTelas finds by id.
        obterParametros();
        setContentView(R.layout.leitura_cracha_embarque_onibus_barcode_capture_activity);
        super.onCreate(savedInstanceState);
        carregarConferenciaCodigoBarras();
    }

    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }

    @Override
    protected void recuperarComponentesTelas() {
        super.recuperarComponentesTelas();
        listViewConferencias = findViewById(R.id.listConferencias);
        textAssentosDisponiveis = findViewById(R.id.textAssentosDisponiveis);
    }

    private void adicionarInstrucoesLeitura(){
        ImageView imageView = new ImageView(this.getApplicationContext());
        // The same orientation test picks both the scale type and the portrait or landscape
        // drawable.
        imageView.setScaleType(this.isPortraitOrientationScreen() ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(this.isPortraitOrientationScreen() ? R.drawable.info_ler_cracha_embarque_onibus : R.drawable.info_ler_cracha_embarque_onibus_horizontal);
        // Laid over the whole content as a permanent layer. The success and error overlays are
        // added later, so they are drawn on top of it.
        this.addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Stacks a full-screen error image and a full-screen centred text with the message over the
     * screen. The fields keep only the latest pair, which is what removerInstrucoesLeituraErro
     * takes down.
     */
    private void adicionarInstrucoesLeituraErro(final String mensagemErro){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewErro = new ImageView(LeituraCrachaEmbarqueOnibusActivity.this.getApplicationContext());
                imageViewErro.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewErro.setImageResource(R.drawable.info_erro);
                addContentView(imageViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewErro = new TextView(LeituraCrachaEmbarqueOnibusActivity.this.getApplicationContext());
                textViewErro.setTextColor(getResources().getColor(R.color.brancoPadrao));
                textViewErro.setTextSize(30);
                textViewErro.setGravity(Gravity.CENTER);
                textViewErro.setText(mensagemErro);
                addContentView(textViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Same layout as the general error overlay, but with the "already read" image and fixed red
     * text.
     */
    private void adicionarInstrucoesLeituraErroCodigoJaLido(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewErro = new ImageView(LeituraCrachaEmbarqueOnibusActivity.this.getApplicationContext());
                imageViewErro.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewErro.setImageResource(R.drawable.info_erro_ja_lido);
                addContentView(imageViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewErro = new TextView(LeituraCrachaEmbarqueOnibusActivity.this.getApplicationContext());
                textViewErro.setTextColor(getResources().getColor(R.color.vermelho));
                textViewErro.setTextSize(30);
                textViewErro.setGravity(Gravity.CENTER);
                textViewErro.setText("Crachá já foi lido");
                addContentView(textViewErro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void removerInstrucoesLeituraErro(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null and parent checks let this run when no overlay was ever added or it was
                // already removed.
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
     * Runs on the caller's thread, including the two-second pause inside
     * mostrarTemporariamenteInstrucoesLeituraSucesso. The list is refreshed only after the overlay
     * has been removed.
     */
    private void executarProcedimentosLeituraSucesso(){
        this.vibrarSmartphone(600);
        this.reproduzirSomAlertaSucesso();
        this.mostrarTemporariamenteInstrucoesLeituraSucesso("Leitura realizada com sucesso");
        this.ajustarInformacoesTela();
    }

    /**
     * Sound, post overlay, sleep two seconds, post removal, post refresh. The view changes are
     * queued to the UI thread in that order, while the sleep holds the calling thread. A failure
     * in any step is only logged.
     */
    private void executarProcedimentosLeituraErro(String mensagemErro){
        try {
            this.reproduzirSomAlertaErro();
            this.adicionarInstrucoesLeituraErro(mensagemErro);
            Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            this.removerInstrucoesLeituraErro();
            this.ajustarInformacoesTela();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    private void executarProcedimentosLeituraErroCodigoJaLido(){
        try {
            this.reproduzirSomAlertaErroDuplo();
            this.adicionarInstrucoesLeituraErroCodigoJaLido();
            Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            this.removerInstrucoesLeituraErro();
            this.ajustarInformacoesTela();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    private void adicionarInstrucoesLeituraSucesso(final String mensagemInstrucaoTela){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewSucesso = new ImageView(LeituraCrachaEmbarqueOnibusActivity.this.getApplicationContext());
                imageViewSucesso.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewSucesso.setImageResource(R.drawable.info_sucesso);
                addContentView(imageViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textViewSucesso = new TextView(LeituraCrachaEmbarqueOnibusActivity.this.getApplicationContext());
                textViewSucesso.setTextColor(getResources().getColor(R.color.brancoPadrao));
                textViewSucesso.setTextSize(30);
                textViewSucesso.setGravity(Gravity.CENTER);
                textViewSucesso.setText(mensagemInstrucaoTela);
                addContentView(textViewSucesso, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }


    private void removerInstrucoesLeituraSucesso(){
        this.runOnUiThread(new Runnable() {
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
     * The add and remove are both posted to the UI thread. The sleep between them is what keeps
     * the overlay visible for TEMPO_PADRAO_PAUSAR_PROCESSAMENTO ms.
     */
    private void mostrarTemporariamenteInstrucoesLeituraSucesso(String mensagemInstrucao) {
        try {
            this.adicionarInstrucoesLeituraSucesso(mensagemInstrucao);
            Thread.sleep(TEMPO_PADRAO_PAUSAR_PROCESSAMENTO);
            this.removerInstrucoesLeituraSucesso();
        } catch (Exception e) {
            imprimirLogErro(e);
        }
    }

    private void obterParametros() {
        this.idEmbarque = getIntent().getLongExtra("idEmbarque", 0);
    }

    private void carregarConferenciaCodigoBarras() {
        // Sets emProcessamento, inherited from the base class, before the load starts. It is
        // cleared only on the UI thread after a successful load.
        this.emProcessamento = true;
        // Indeterminate and not cancellable, so the user waits for the service call. The finally
        // block below dismisses it on both success and failure.
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                this.getString(R.string.titulo_aguarde),
                this.getString(R.string.mensagem_aguarde_processando_solicitacao),
                true,
                false
        );
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The service call runs off the UI thread. Its result is stored before the
                    // posted runnable reads it for the seat text and the list.
                    embarqueOnibus = embarqueOnibusService.iniciarLeituraCrachas(idEmbarque);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ajustarInformacoesTela();
                            adicionarInstrucoesLeitura();
                            emProcessamento = false;
                        }
                    });
                } catch (Exception e) {
                    // On failure the instruction image is not added and emProcessamento is not
                    // cleared here.
                    mostrarErroCarregamento(e);
                } finally {
                    dismissDialog(progressDialog);
                }
            }
        }).start();
    }

    /**
     * synchronized makes reads run one at a time. Every outcome sleeps two seconds inside the
     * lock, so a burst of codes is handled about one per two seconds.
     */
    @Override
    public synchronized void processarCodigoBarrasLido(String codigoLido, TipoEntradaDados tipoEntradaDados) {
        if(fotografarCracha) return;
        this.emProcessamento = true;
        try {
            // The service reports true for an accepted badge. A false result becomes a
            // RegraNegocioException, which the catch below turns into the standard error overlay
            // with this message.
            if(this.embarqueOnibusService.processarLeituraCracha(embarqueOnibus, codigoLido)){
                this.executarProcedimentosLeituraSucesso();
            } else {
                throw new RegraNegocioException("Código de barras inválido ou não percence ao embarque em questão.");
            }
        } catch (CodigoJaLidoException e){
            this.executarProcedimentosLeituraErroCodigoJaLido();
        } catch (RegraNegocioException e){
            this.executarProcedimentosLeituraErro(e.getMessage());
        } catch (Exception e){
            this.imprimirLogErro(e);
            this.executarProcedimentosLeituraErro(e.getMessage());
        } finally {
            this.emProcessamento = false;
            // Recorded whatever the outcome, including rejected and repeated codes.
            this.ultimoCodigoLido = codigoLido;
        }
    }

    private void ajustarInformacoesTela(){
        // Callers include worker threads, so the list rebuild is always posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                inicializarListaConferencias();
            }
        });
    }

    private void inicializarListaConferencias(){
        // Shows available seats over the vehicle total. For example, 12 free of 44 gives "ASSENTOS
        // DISPONÍVEIS - 12/44".
        textAssentosDisponiveis.setText("ASSENTOS DISPONÍVEIS - " + (embarqueOnibus.getQuantidadeAssentosDisponiveis()) + "/" + (embarqueOnibus.getQuantidadeAssentosVeiculo()));
        // A new adapter is built from getUltimosLogs on every refresh instead of updating the old
        // one.
        this.adapter = new EmbarqueOnibusAdapter(this, embarqueOnibus.getUltimosLogs());
        listViewConferencias.setAdapter(adapter);
    }

    /**
     * Public with a View parameter, the signature Android needs for a click handler declared in a
     * layout.
     */
    public void fotografarCracha(View view) {
        Intent i = new Intent(this, FastPhotoActivity.class);
        // Asks for a 1920 wide by 1080 high JPEG at quality 80, with 10% top and 15% bottom
        // margins and two guide text lines. Request code 100 is not checked when the result
        // arrives.
        i.putExtra("percentualEspacamentoSuperior", 0.1D);
        i.putExtra("percentualEspacamentoInferior", 0.15D);
        i.putExtra("qualidadeImagem", 80);
        i.putExtra("alturaImagem", 1080);
        i.putExtra("larguraImagem", 1920);
        i.putExtra("texto01", "ENQUADRE O CRACHÁ NA");
        i.putExtra("texto02", "REGIÃO INDICADA EM TELA");
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this activity is treated as a photo result, whatever its request
        // code.
        this.processarResultadoFotografia(resultCode, data);
    }

    private void processarResultadoFotografia(int resultCode, Intent data) {
        // Cancelled or failed captures leave the current photo and its row as they were.
        if (resultCode == RESULT_OK) {
            this.criarFotoCamera(data.getExtras().getByteArray("arquivoRetorno"));
            this.atualizarTelaListagemFoto();
        }
    }

    /**
     * Keeps the raw bytes, a decoded Bitmap for the thumbnail, and a copy written to the external
     * cache dir. The copy is named from the current epoch milliseconds plus ".jpg", so a later
     * capture gets a different file.
     */
    private void criarFotoCamera(byte[] retorno) {
        try {
            this.fotografiaCracha = new FotoCamera();
            Bitmap bitmap = BitmapFactory.decodeByteArray(retorno, 0, retorno.length);
            this.fotografiaCracha.setBytes(retorno);
            this.fotografiaCracha.setBitmap(bitmap);
            String caminhoArquivo = this.getApplicationContext().getExternalCacheDir().getPath() + "/" + new Date().getTime() + ".jpg";
            IOUtils.saveFile(caminhoArquivo, retorno);
            this.fotografiaCracha.setFile(new File(caminhoArquivo));
        } catch (Exception ex) {
            // A photo that could not be saved is not kept.
            this.fotografiaCracha = null;
            this.mostrarAviso("Erro", "Ocorreu algum erro ao salvar a foto. Mensagem: " + ex.getMessage());
        }
    }

    private void atualizarTelaListagemFoto(){
        // Cleared first so the container never shows more than the one current photo.
        linearLayoutFotoCracha.removeAllViews();
        if(Objects.nonNull(fotografiaCracha)){
            LinearLayout foto = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foto_evento_row_adapter, null);
            ImageView image = foto.findViewById(R.id.imageViewFotoEvento);
            image.setImageBitmap(fotografiaCracha.getBitmap());
            linearLayoutFotoCracha.addView(foto);
            Button botaoVer = foto.findViewById(R.id.botaoVerFotoEvento);
            botaoVer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the field when clicked, not when the row was built.
                    apresentarFoto(fotografiaCracha);
                }
            });
            Button botaoExcluir = foto.findViewById(R.id.botaoExcluirFotoEvento);
            botaoExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting only drops the reference and redraws the container empty. The
                    // cached file is left on disk.
                    fotografiaCracha = null;
                    atualizarTelaListagemFoto();
                }
            });
        }
    }

    private void apresentarFoto(FotoCamera fotografia) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A FileProvider content URI with a read grant lets an outside viewer open the file in the
        // app's cache dir.
        Uri photoURI = FileProvider.getUriForFile(this, FotoCamera.AUTORIDADE_ARQUIVOS, fotografia.getFile());
        intent.setDataAndType(photoURI, "image/jpg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void abrirDialogFotografarCracha() {
        // The photo path is refused unless the boarding is awaiting finalization.
        if(!embarqueOnibus.isSituacaoAguardandoFinalizacao()){
            this.mostrarAviso("Aviso", "Funcionalidade disponível apenas após finalizar o primeiro embarque.");
            return;
        }
        final AlertDialog dialog = (AlertDialog) this.criarDialogComBotaoPositivoCancelar(R.layout.fotografar_cracha_dialog, "FOTOGRAFIA", "Confirmar", null, "Cancelar", null);
        // show() must come first: AlertDialog.getButton returns null and the dialog's content
        // views are not found until it is shown.
        dialog.show();
        // Set once the dialog is visible. The dismiss listener below is the only place that clears
        // it.
        this.fotografarCracha = true;
        final Button botaoConfirmar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the positive button's listener after show stops the dialog from closing by
        // itself. The dialog stays open until the submit succeeds or the user cancels.
        botaoConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so a second tap cannot submit the same photo again while the first call
                // runs. The finally block turns it back on.
                botaoConfirmar.setEnabled(false);
                // The work and the overlay's pause run off the UI thread, so the overlay is drawn.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Called with whatever photo is held, which may be null if none was
                            // taken or it was deleted.
                            embarqueOnibusService.processarFotografiaCracha(embarqueOnibus, fotografiaCracha);
                            // The success overlay and its two-second pause run before the dialog
                            // is dismissed.
                            executarProcedimentosLeituraSucesso();
                            dismissDialog(dialog);
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mostrarAviso("Erro", e.getMessage());
                                }
                            });
                            // On failure both a notice with the message and the timed error
                            // overlay are shown, and the dialog stays open for another try.
                            executarProcedimentosLeituraErro(e.getMessage());
                        } finally {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    botaoConfirmar.setEnabled(true);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the flag here, for any kind of dismissal, lets scanning resume.
                fotografarCracha = false;
                // The photo belongs to this dialog: the next one starts without it.
                fotografiaCracha = null;
            }
        });
        // Looked up after show, once the dialog's layout exists, so the photo row goes inside this
        // dialog.
        linearLayoutFotoCracha = dialog.findViewById(R.id.linearLayoutFotos);
    }

    @Override
    protected void abrirDialogFotografar() {
        this.abrirDialogFotografarCracha();
    }
}
