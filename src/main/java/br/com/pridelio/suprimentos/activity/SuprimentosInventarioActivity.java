/*
 * Runs a three-stage stock inventory count on top of the barcode capture screen: first a storage
 * address, then a product at that address, then the product's individual items. Every reading,
 * scanned or typed, goes through processarCodigoBarrasLido. It picks the inventory service call
 * from tipoConferencia and, on success, moves to the next stage and redraws the screen through one
 * of the ajustarComponentesTela methods, which swap the instruction overlay, toggle buttons, show
 * the current address and product, and reload the list and counters. Grouped or expiry-tracked
 * products open dialogs whose quantity and date are kept in fields and reused for later item reads
 * until another product is read. Buttons restart at the address or product stage, add an item by
 * hand, take a typed code, or list pending barcodes, and a broadcast refreshes the item stage.
 */
package br.com.pridelio.suprimentos.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;
import br.com.pridelio.suprimentos.activity.adapter.EnderecoAdapter;
import br.com.pridelio.suprimentos.activity.adapter.ItemAdapter;
import br.com.pridelio.suprimentos.activity.adapter.ProdutoAdapter;
import br.com.pridelio.suprimentos.model.CodigoBarrasInventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.model.ConferenciaInventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.model.InventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.model.enumeration.RetornoLeituraCodigoBarras;
import br.com.pridelio.suprimentos.model.enumeration.TipoConferenciaInventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.service.ConferenciaInventarioEstoqueAplicativoService;
import br.com.pridelio.suprimentos.service.InventarioEstoqueAplicativoService;
import br.com.alneno.android.core.activity.Executavel;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.util.DateUtils;
import br.com.alneno.android.core.util.NumberUtils;
import br.com.alneno.android.core.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static br.com.pridelio.suprimentos.model.enumeration.TipoConferenciaInventarioEstoqueAplicativo.ENDERECO;
import static br.com.pridelio.suprimentos.model.enumeration.TipoConferenciaInventarioEstoqueAplicativo.PRODUTO;

/**
 * The constructor passes the inventory reading type to the base capture activity, and the base
 * class calls processarCodigoBarrasLido for each code it reads. Fields such as emProcessamento,
 * ultimoCodigoLido, quantidadeProdutoAgrupado and dataValidade are used here but not declared
 * here, so they come from BarcodeCaptureActivity.
 */
public class SuprimentosInventarioActivity extends BarcodeCaptureActivity {

    /**
     * Intent action that the receiver below listens for. Any broadcast with this exact action
     * rebuilds the item stage from current data.
     */
    public static final String BROADCAST_ACTION_UPDATE_LISTA_CONFERENCIA = "br.com.pridelio.suprimentos.activity.SuprimentosInventarioActivity.atualizarListaConferencia";

    /**
     * Inventory being counted, loaded once in onCreate. It also carries the last address and last
     * product read, and the stage methods depend on those values.
     */
    private InventarioEstoqueAplicativo inventarioEstoqueAplicativo;
    /**
     * Current stage, which decides how the next reading is handled. The screen starts at ENDERECO,
     * and successful reads move it forward to PRODUTO and then ITEM.
     */
    private TipoConferenciaInventarioEstoqueAplicativo tipoConferencia = ENDERECO;
    /**
     * Stage that was current before the last change. The duplicate check compares it with
     * tipoConferencia, so the same code is rejected only if the stage has not changed since it was
     * last read.
     */
    private TipoConferenciaInventarioEstoqueAplicativo tipoConferenciaAnterior = ENDERECO;

    private Button buttonDigitarCodigo;
    private Button buttonAdicionarEndereco;
    private Button buttonAdicionarProduto;
    private Button buttonAdicionarItem;
    private Button buttonVerPendencias;
    private TextView textTituloConferencias;
    private ListView listViewConferencias;
    private LinearLayout linearLayoutVisualizarPendencias;
    private EditText editTextQuantidadeProdutoAgrupado;
    private EditText editTextDataValidade;
    private EditText editTextCodigoDigitado;
    private EditText editTextAdicionarItemQuantidade;
    private EditText editTextAdicionarItemQuantidadeAgrupador;
    private EditText editTextAdicionarItemValidade;
    private TextView textViewQuantidadeAgrupador;
    private TextView textViewValidade;
    private TextView textViewQuantidade;

    /**
     * Full-screen instruction overlay for the current stage. It is removed from its parent before
     * a new one is added, so overlays never stack.
     */
    private View viewInstrucaoUsuario;
    /**
     * Overlay showing the current address and product, or null when nothing is shown.
     */
    private LinearLayout linearLayoutEnderecoProduto;

    /**
     * Both services are taken from getInstance() when the activity is created and are shared by
     * every method below.
     */
    private InventarioEstoqueAplicativoService inventarioEstoqueAplicativoService = InventarioEstoqueAplicativoService.getInstance();
    private ConferenciaInventarioEstoqueAplicativoService conferenciaInventarioEstoqueAplicativoService = ConferenciaInventarioEstoqueAplicativoService.getInstance();
    /**
     * One adapter field serves all three list modes. Each inicializarLista method replaces it and
     * sets it on the same ListView.
     */
    private BaseArrayAdapter adapter;
    /**
     * Item readings for the current address and product. The item stage fetches it again on every
     * refresh.
     */
    private List<ConferenciaInventarioEstoqueAplicativo> listItens = new ArrayList<>();
    /**
     * On a broadcast it rebuilds the item stage, overlay, list and counters. That needs a last
     * address and a last product to be set.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ajustarComponentesTelaSituacaoAtualLerItem();
        }
    };

    /**
     * The reading type given here tells the base capture activity which kind of reading this
     * screen performs.
     */
    public SuprimentosInventarioActivity() {
        super(TipoLeitura.SUPRIMENTOS_INVENTARIO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.inventario_barcode_capture_activity);
        super.onCreate(savedInstanceState);
        // The order matters. The inventory must be loaded and the views looked up before the
        // address stage is drawn, because that stage reads inventory counts and writes to
        // textTituloConferencias.
        this.carregarInventario();
        this.recuperarComponentesTelas();
        this.ajustarComponentesTelaSituacaoAtualLerEndereco();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered each time the activity resumes, so broadcasts are received
        // only from that point on.
        registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION_UPDATE_LISTA_CONFERENCIA));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after the base teardown, when the activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Starts the count for the inventory whose id came in the launching intent. The inventory
     * object returned by the service becomes the state for the whole screen.
     */
    private void carregarInventario() {
        // If the intent has no "idInventario" extra, the id is 0.
        Long idInventario = this.getIntent().getLongExtra("idInventario", 0L);
        this.inventarioEstoqueAplicativo = this.inventarioEstoqueAplicativoService.iniciarConferencia(idInventario);
    }

    /**
     * Replaces the bottom overlay with the given address and product text. Passing null for both
     * only removes the old overlay.
     */
    private void mostrarEnderecoProdutoCorrenteEmTela(String codigoEndereco, String codigoProduto) {

        // The previous overlay is taken out of its parent first; otherwise every stage change
        // would leave another copy on screen.
        if (linearLayoutEnderecoProduto != null) {
            ((ViewGroup) linearLayoutEnderecoProduto.getParent()).removeView(linearLayoutEnderecoProduto);
        }

        // Clearing the field here also keeps the next call from trying to detach a view that has
        // already been removed.
        if (codigoEndereco == null && codigoProduto == null) {
            linearLayoutEnderecoProduto = null;
            return;
        }

        //Cria Layout referente a última conferência
        this.linearLayoutEnderecoProduto = new LinearLayout(this);
        // The padding is given in density-independent units. At a density of 2.0, 150 becomes 300
        // pixels, which lifts the two lines that far above the bottom edge.
        final float scale = this.getResources().getDisplayMetrics().density;
        int paddingBottom = (int) (150 * scale);
        linearLayoutEnderecoProduto.setPadding(0, 0, 0, paddingBottom);
        linearLayoutEnderecoProduto.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity together with the bottom padding places the text near the lower part of
        // the camera view. Each code is shown on its own centred line in white at size 35.
        linearLayoutEnderecoProduto.setGravity(Gravity.BOTTOM);

        //Endereço
        TextView textoEndereco = new TextView(this);
        textoEndereco.setTextColor(this.getResources().getColor(R.color.brancoPadrao));
        textoEndereco.setTextSize(35);
        textoEndereco.setGravity(Gravity.CENTER);
        // A null address is shown as empty text, so the product line keeps its place under an
        // empty first line.
        textoEndereco.setText(codigoEndereco == null ? "" : codigoEndereco);
        linearLayoutEnderecoProduto.addView(textoEndereco);

        //Produto
        TextView textoProduto = new TextView(this);
        textoProduto.setText(codigoProduto == null ? "" : codigoProduto);
        textoProduto.setGravity(Gravity.CENTER);
        textoProduto.setTextColor(this.getResources().getColor(R.color.brancoPadrao));
        textoProduto.setTextSize(35);
        linearLayoutEnderecoProduto.addView(textoProduto);

        //Desenha o Layout última conferência
        addContentView(linearLayoutEnderecoProduto, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Draws the address stage. It shows the typing and pending-items buttons, hides the three add
     * buttons, clears the address and product overlay, and lists the addresses already counted.
     */
    private void ajustarComponentesTelaSituacaoAtualLerEndereco() {

        // The work is wrapped in runOnUiThread because these stage methods are also called from
        // code-reading and broadcast paths. If the caller is already on the UI thread, it runs at
        // once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SuprimentosInventarioActivity.this.viewInstrucaoUsuario != null) {
                    ((ViewGroup) SuprimentosInventarioActivity.this.viewInstrucaoUsuario.getParent()).removeView(SuprimentosInventarioActivity.this.viewInstrucaoUsuario);
                }
                // Each stage has its own overlay class that draws a different instruction image.
                SuprimentosInventarioActivity.this.viewInstrucaoUsuario = new InstrucaoUsuarioView(SuprimentosInventarioActivity.this);
                addContentView(SuprimentosInventarioActivity.this.viewInstrucaoUsuario, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                SuprimentosInventarioActivity.this.mostrarComponentes(SuprimentosInventarioActivity.this.buttonDigitarCodigo, SuprimentosInventarioActivity.this.buttonVerPendencias);
                SuprimentosInventarioActivity.this.ocultarComponentes(SuprimentosInventarioActivity.this.buttonAdicionarEndereco, SuprimentosInventarioActivity.this.buttonAdicionarProduto, SuprimentosInventarioActivity.this.buttonAdicionarItem);
                mostrarEnderecoProdutoCorrenteEmTela(null,null);
                inicializarListaEnderecos();

                // The header shows counted addresses against the total, for example "ENDEREÇOS
                // CONF.: 3/10" when 3 of 10 addresses have been read.
                SuprimentosInventarioActivity.this.textTituloConferencias.setText("ENDEREÇOS CONF.: " + inventarioEstoqueAplicativo.getEnderecosConferidos().size() + "/" + inventarioEstoqueAplicativo.getTotalEnderecos());

            }
        });
    }

    /**
     * Draws the product stage for the last address read. The inventory's
     * getUltimoEnderecoConferido() must be non-null when this runs; both callers, a successful
     * address read and adicionarProduto, keep it set.
     */
    private void ajustarComponentesTelaSituacaoAtualLerProduto() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SuprimentosInventarioActivity.this.viewInstrucaoUsuario != null) {
                    ((ViewGroup) SuprimentosInventarioActivity.this.viewInstrucaoUsuario.getParent()).removeView(SuprimentosInventarioActivity.this.viewInstrucaoUsuario);
                }
                // Compared with the address stage, the add-address button becomes visible so the
                // user can go back and choose another address.
                SuprimentosInventarioActivity.this.viewInstrucaoUsuario = new InstrucaoUsuarioLerProdutoView(SuprimentosInventarioActivity.this);
                addContentView(SuprimentosInventarioActivity.this.viewInstrucaoUsuario, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                SuprimentosInventarioActivity.this.mostrarComponentes(SuprimentosInventarioActivity.this.buttonAdicionarEndereco, SuprimentosInventarioActivity.this.buttonDigitarCodigo, SuprimentosInventarioActivity.this.buttonVerPendencias);
                SuprimentosInventarioActivity.this.ocultarComponentes(SuprimentosInventarioActivity.this.buttonAdicionarProduto, SuprimentosInventarioActivity.this.buttonAdicionarItem);

                //Mostra última conferência
                mostrarEnderecoProdutoCorrenteEmTela(inventarioEstoqueAplicativo.getUltimoEnderecoConferido().getCodigoEnderecoResumido(), null);

                //Inicializa lista de produtos já conferidos
                inicializarListaProdutos();
                // The header counts products already read against the inventory total, in the same
                // "read/total" form as the address header.
                SuprimentosInventarioActivity.this.textTituloConferencias.setText("PRODUTOS CONF.: " + inventarioEstoqueAplicativo.getProdutosConferidos().size() + "/" + inventarioEstoqueAplicativo.getTotalProdutos());
            }
        });
    }

    /**
     * Draws the item stage for the last address and product. Both must be non-null, because the
     * overlay text and all three service queries read them.
     */
    private void ajustarComponentesTelaSituacaoAtualLerItem() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (SuprimentosInventarioActivity.this.viewInstrucaoUsuario != null) {
                    ((ViewGroup) SuprimentosInventarioActivity.this.viewInstrucaoUsuario.getParent()).removeView(SuprimentosInventarioActivity.this.viewInstrucaoUsuario);
                }

                // Every button is visible at this stage, so the user can add an item by hand or go
                // back to the product or address stage.
                SuprimentosInventarioActivity.this.viewInstrucaoUsuario = new InstrucaoUsuarioLerProdutoItemView(SuprimentosInventarioActivity.this);
                addContentView(SuprimentosInventarioActivity.this.viewInstrucaoUsuario, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                SuprimentosInventarioActivity.this.mostrarComponentes(SuprimentosInventarioActivity.this.buttonAdicionarItem, SuprimentosInventarioActivity.this.buttonAdicionarEndereco, SuprimentosInventarioActivity.this.buttonAdicionarProduto, SuprimentosInventarioActivity.this.buttonDigitarCodigo, SuprimentosInventarioActivity.this.buttonVerPendencias);

                //Mostrar última Leitura
                mostrarEnderecoProdutoCorrenteEmTela(inventarioEstoqueAplicativo.getUltimoEnderecoConferido().getCodigoEnderecoResumido(), inventarioEstoqueAplicativo.getUltimoProdutoConferido().getCodigoNomeProdutoResumido());

                //Lista Itens
                listItens = inventarioEstoqueAplicativoService.obterConferenciasDoInventarioProduto(inventarioEstoqueAplicativo.getId(), inventarioEstoqueAplicativo.getUltimoEnderecoConferido().getIdEndereco(), inventarioEstoqueAplicativo.getUltimoProdutoConferido().getCodigoProduto());
                // Total volumes counted successfully for this inventory, address and product. It
                // becomes the first number in the header.
                long totalVolumes = conferenciaInventarioEstoqueAplicativoService.sumQuantidadeVolumesConferidoSucessoByInventarioAndCodigoProduto(inventarioEstoqueAplicativo.getId(), inventarioEstoqueAplicativo.getUltimoEnderecoConferido().getIdEndereco(), inventarioEstoqueAplicativo.getUltimoProdutoConferido().getCodigoProduto());
                // Total items across those volumes. With 4 volumes and 48 items the header reads
                // "CONFERIDOS: 4 - 48".
                long totalItens = conferenciaInventarioEstoqueAplicativoService.sumQuantidadeItensPorVolumesConferidoSucessoByInventarioAndCodigoProduto(inventarioEstoqueAplicativo.getId(), inventarioEstoqueAplicativo.getUltimoEnderecoConferido().getIdEndereco(), inventarioEstoqueAplicativo.getUltimoProdutoConferido().getCodigoProduto());

                // Must run after listItens is reassigned above, because the new ItemAdapter is
                // built from the current value of that field.
                inicializarListaItens();
                SuprimentosInventarioActivity.this.textTituloConferencias.setText("CONFERIDOS: " + totalVolumes + " - " + totalItens);
            }
        });
    }

    /**
     * Handles one reading for the current stage. Its synchronized modifier makes calls on the same
     * activity run one at a time, so the stage fields are never changed by two readings at once.
     */
    @Override
    public synchronized void processarCodigoBarrasLido(String ultimoCodigoLido, TipoEntradaDados tipoEntradaDados) {
        // The device vibrates for every reading before any check, including readings rejected
        // below as duplicates or invalid.
        this.emProcessamento = true;
        this.vibrarSmartphone();
        try {
            // Se for adiciona endereço Ver: TipoConferenciaInventarioEstoqueAplicativo
            RetornoLeituraCodigoBarras retornoLeituraCodigoBarras = null;

            // A reading is refused only if it equals the last code and the stage has not changed
            // since. For example, after address "A1" moves the stage to PRODUTO (previous
            // ENDERECO), reading "A1" again goes to the product lookup. Two equal item reads in a
            // row, with ITEM/ITEM, are refused.
            if (ultimoCodigoLido.equals(this.ultimoCodigoLido) && this.tipoConferencia.equals(this.tipoConferenciaAnterior)) {
                this.showToastError("Código já foi lido");
                this.reproduzirSomAlertaErro();
                return;
            }

            // Address stage: a valid address moves the screen to the product stage. An invalid one
            // leaves the stage unchanged.
            if (this.tipoConferencia.equals(ENDERECO)) {
                if (inventarioEstoqueAplicativoService.lerEndereco(inventarioEstoqueAplicativo, ultimoCodigoLido, tipoEntradaDados)) {
                    this.tipoConferenciaAnterior = this.tipoConferencia;
                    this.tipoConferencia = PRODUTO;
                    this.ajustarComponentesTelaSituacaoAtualLerProduto();
                    this.showToastInfo(ultimoCodigoLido);
                    this.reproduzirSomAlertaSucesso();
                } else {
                    this.showToastError("Código inválido");
                    this.reproduzirSomAlertaErro();
                }
            } else if (this.tipoConferencia.equals(PRODUTO)) {
                // Only this branch sets retornoLeituraCodigoBarras, so the follow-up checks after
                // the if chain can only react to a product read.
                retornoLeituraCodigoBarras = inventarioEstoqueAplicativoService.lerProduto(inventarioEstoqueAplicativo, ultimoCodigoLido, tipoEntradaDados);

                // After a successful product read the stage moves to ITEM, with PRODUTO as the
                // previous stage, so the first item read is never refused as a duplicate.
                if (retornoLeituraCodigoBarras.isSucesso()) {
                    // Clears the quantity and date of the previous product so they are not reused
                    // for the new one. A grouped product's items then ask for its quantity.
                    this.quantidadeProdutoAgrupado = null;
                    this.dataValidade = "";
                    this.tipoConferenciaAnterior = this.tipoConferencia;
                    this.tipoConferencia = TipoConferenciaInventarioEstoqueAplicativo.ITEM;
                    this.ajustarComponentesTelaSituacaoAtualLerItem();
                    this.showToastInfo(ultimoCodigoLido);
                    this.reproduzirSomAlertaSucesso();
                } else {
                    this.showToastError("Código inválido");
                    this.reproduzirSomAlertaErro();
                }
            } else {
                // Item stage for a grouped product without expiry. If its group quantity has not
                // been given yet, it opens the quantity dialog and stops, so this reading is not
                // counted.
                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isAgrupador() && !inventarioEstoqueAplicativo.getUltimoProdutoConferido().isUsaValidade() && this.quantidadeProdutoAgrupado == null) {
                    this.solicitarQuantidadeAgrupador();
                    return;
                }

                // A non-grouped product with expiry needs a date that DateUtils accepts. An empty
                // or invalid dataValidade opens the date dialog and stops the reading.
                if (!inventarioEstoqueAplicativo.getUltimoProdutoConferido().isAgrupador() && inventarioEstoqueAplicativo.getUltimoProdutoConferido().isUsaValidade() && !DateUtils.isTextDDMMYYYYDataValida(this.dataValidade)) {
                    this.solicitarDataValidade();
                    return;
                }

                // A product that is both grouped and expiry-tracked needs both values. If either
                // one is missing, for example a quantity of 12 already set but dataValidade still
                // "", the combined dialog opens and the reading stops.
                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isAgrupador() && inventarioEstoqueAplicativo.getUltimoProdutoConferido().isUsaValidade() && (!DateUtils.isTextDDMMYYYYDataValida(this.dataValidade) || this.quantidadeProdutoAgrupado == null)) {
                    this.solicitarQuantidadeAgrupadorValidade();
                    return;
                }

                // The dialogs only store values; the item itself is counted when it is read again.
                // Since the stage was still ITEM with previous PRODUTO at that point, the same
                // code is accepted the second time. The stored quantity and date are reused for
                // later items of this product.
                if (inventarioEstoqueAplicativoService.lerItem(inventarioEstoqueAplicativo, ultimoCodigoLido, this.quantidadeProdutoAgrupado, this.dataValidade, false, null, tipoEntradaDados)) {
                    this.tipoConferenciaAnterior = this.tipoConferencia;
                    this.tipoConferencia = TipoConferenciaInventarioEstoqueAplicativo.ITEM;
                    this.ajustarComponentesTelaSituacaoAtualLerItem();
                    this.showToastInfo(ultimoCodigoLido);
                    this.reproduzirSomAlertaSucesso();
                } else {
                    this.showToastError("Código inválido");
                    this.reproduzirSomAlertaErro();
                }
            }

            // In the address and item branches the variable stays null, and equals on a null
            // argument returns false, so none of these three checks fire there.
            if (RetornoLeituraCodigoBarras.INFORMAR_QUANTIDADE_AGRUPADOR.equals(retornoLeituraCodigoBarras)) {
                this.solicitarQuantidadeAgrupador();
                return;
            }

            if (RetornoLeituraCodigoBarras.INFORMAR_VALIDADE.equals(retornoLeituraCodigoBarras)) {
                this.solicitarDataValidade();
                return;
            }

            if (RetornoLeituraCodigoBarras.INFORMAR_QUANTIDADE_AGRUPADOR_VALIDADE.equals(retornoLeituraCodigoBarras)) {
                this.solicitarQuantidadeAgrupadorValidade();
                return;
            }

        } catch (RegraNegocioException e) {
            // A business-rule error shows its own message to the user. Any other exception is
            // logged the same way but shows a fixed text.
            Log.e("Barcode-reader", e.getMessage(), e);
            this.showToastError(e.getMessage());
            this.reproduzirSomAlertaErro();
        } catch (Exception e) {
            // Any other failure shows a generic error, with the error sound.
            Log.e("Barcode-reader", e.getMessage(), e);
            this.showToastError("Ocorreu uma falha");
            this.reproduzirSomAlertaErro();
        } finally {
            // The finally block runs on every path, including early returns and exceptions. It
            // lowers the processing flag and records this code, so the next reading is checked for
            // duplicates against it.
            this.emProcessamento = false;
            this.ultimoCodigoLido = ultimoCodigoLido;
        }
    }

    /**
     * Asks for the group quantity and the expiry date together. Confirm stays disabled until the
     * quantity is not blank and the date passes DateUtils.isTextDDMMYYYYDataValida.
     */
    private void solicitarQuantidadeAgrupadorValidade() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On confirm, the values are only stored in the shared fields; the product's items
                // are read on later readings.
                final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.agrupado_validade_dialog, "Produto Agrupado/Validade", "Confirmar", new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        // The text is parsed as a long and then narrowed with intValue(), so a
                        // value beyond int range wraps around instead of failing.
                        Long quantidadeInformada = Long.parseLong(editTextQuantidadeProdutoAgrupado.getText().toString());
                        dataValidade = editTextDataValidade.getText().toString();
                        quantidadeProdutoAgrupado = quantidadeInformada.intValue();
                    }
                }, "Cancelar");

                // Closing the dialog in any way lowers emProcessamento, which was raised for the
                // reading that opened it.
                dialog.setOnDismissListener(new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        emProcessamento = false;
                    }
                });

                // The dialog is shown before the lookups below, because an AlertDialog creates its
                // content views and buttons when it is first shown.
                dialog.show();

                editTextQuantidadeProdutoAgrupado = (EditText) dialog.findViewById(R.id.editTextQuantidadeProdutoAgrupado);
                editTextDataValidade = (EditText) dialog.findViewById(R.id.editTextDataValidade);
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                // Each field's watcher also checks the other field. That way confirm is enabled
                // only when both fields are valid, whichever field was edited last.
                editTextDataValidade.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!DateUtils.isTextDDMMYYYYDataValida(s.toString())) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else if (StringUtils.isNullOrEmptyWithTrim(editTextQuantidadeProdutoAgrupado.getText().toString())) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
                // The quantity watcher checks for blank text, then checks that the date field is
                // still valid.
                editTextQuantidadeProdutoAgrupado.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (StringUtils.isNullOrEmptyWithTrim(s.toString())) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else if (!DateUtils.isTextDDMMYYYYDataValida(editTextDataValidade.getText().toString())) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks only for the group quantity. Confirm is enabled as soon as the field holds any
     * non-blank text.
     */
    private void solicitarQuantidadeAgrupador() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.agrupado_dialog, "Produto Agrupado", "Confirmar", new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        // Integer.parseInt runs on confirm, so text the watcher allowed but that
                        // is not an integer makes this throw.
                        quantidadeProdutoAgrupado = Integer.parseInt(editTextQuantidadeProdutoAgrupado.getText().toString());
                    }
                }, "Cancelar");
                // Here the dismiss listener is attached after show(); it still fires when the
                // dialog is later dismissed.
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        emProcessamento = false;
                    }
                });

                // The field reference is stored in an activity field, so the confirm action above
                // reads the EditText of the dialog being shown.
                editTextQuantidadeProdutoAgrupado = (EditText) dialog.findViewById(R.id.editTextQuantidadeProdutoAgrupado);
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                editTextQuantidadeProdutoAgrupado.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Blank or whitespace-only text keeps confirm disabled.
                        if (StringUtils.isNullOrEmptyWithTrim(s.toString())) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks only for the expiry date. Confirm becomes available once the text passes
     * DateUtils.isTextDDMMYYYYDataValida.
     */
    private void solicitarDataValidade() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.validade_dialog, "Produto com validade", "Confirmar", new Executavel() {
                    @Override
                    public void executar() throws Exception {
                        // The typed text is stored as is; processarCodigoBarrasLido checks it
                        // again before it is used.
                        dataValidade = editTextDataValidade.getText().toString();
                    }
                }, "Cancelar");
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        emProcessamento = false;
                    }
                });

                // In this layout the date field has the id editTextValidade, not the
                // editTextDataValidade id used by the combined dialog.
                editTextDataValidade = (EditText) dialog.findViewById(R.id.editTextValidade);
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                editTextDataValidade.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Blank text is rejected first, and then anything the date check does not
                        // accept.
                        if (StringUtils.isNullOrEmptyWithTrim(s.toString())) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else if (!DateUtils.isTextDDMMYYYYDataValida(editTextDataValidade.getText().toString())) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Restarts at the address stage and clears both the last address and the last product, so the
     * next reading must be an address.
     */
    public void adicionarEndereco(View view) {
        this.tipoConferenciaAnterior = this.tipoConferencia;
        this.tipoConferencia = ENDERECO;
        this.inventarioEstoqueAplicativo.setUltimoEnderecoConferido(null);
        this.inventarioEstoqueAplicativo.setUltimoProdutoConferido(null);
        this.ajustarComponentesTelaSituacaoAtualLerEndereco();
    }

    /**
     * Goes back to the product stage and keeps the current address. Only the last product is
     * cleared.
     */
    public void adicionarProduto(View view) {
        this.tipoConferenciaAnterior = this.tipoConferencia;
        this.tipoConferencia = PRODUTO;
        this.inventarioEstoqueAplicativo.setUltimoProdutoConferido(null);
        this.ajustarComponentesTelaSituacaoAtualLerProduto();
    }

    /**
     * Counts an item by hand instead of reading its code. It uses the last product read, which
     * must be set because the watchers and the field visibility read its flags.
     */
    public void adicionarItem(View view) {
        this.emProcessamento = true;
        // The confirm action reads the three fields and converts the optional ones. It then calls
        // lerItem with no code and the manual-entry flag set.
        final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.adicionar_item_dialog, "Adicionar Item", "Confirmar", new Executavel() {
            @Override
            public void executar() throws Exception {
                try {
                    Long quantidade = null;
                    String validade = null;
                    Integer quantidadeAgrupador = null;
                    // A blank quantity is passed to the service as null.
                    if (!StringUtils.isNullOrEmptyWithTrim(editTextAdicionarItemQuantidade.getText().toString())) {
                        quantidade = Long.parseLong(editTextAdicionarItemQuantidade.getText().toString());
                    }
                    if (!StringUtils.isNullOrEmptyWithTrim(editTextAdicionarItemValidade.getText().toString())) {
                        validade = editTextAdicionarItemValidade.getText().toString();
                    }

                    // A blank group quantity falls back to 1. This field is hidden for products
                    // that are not grouped, so for them the value is always 1.
                    if (!StringUtils.isNullOrEmptyWithTrim(editTextAdicionarItemQuantidadeAgrupador.getText().toString())) {
                        quantidadeAgrupador = Integer.parseInt(editTextAdicionarItemQuantidadeAgrupador.getText().toString());
                    } else {
                        quantidadeAgrupador = 1;
                    }
                    // A false result is turned into an exception, so that the catch block below
                    // gives the same error toast and sound as any parse failure.
                    if (!inventarioEstoqueAplicativoService.lerItem(inventarioEstoqueAplicativo, null, quantidadeAgrupador, validade, true, quantidade, TipoEntradaDados.DIGITACAO_CODIGO)) {
                        throw new Exception("ocorreu uma falha ao incluir o item");
                    }
                    // Moves to the item stage with ITEM as the previous stage as well. The next
                    // read of an item already read by code is then refused as a duplicate.
                    tipoConferenciaAnterior = tipoConferencia;
                    tipoConferencia = TipoConferenciaInventarioEstoqueAplicativo.ITEM;

                    ajustarComponentesTelaSituacaoAtualLerItem();
                    showToastInfo("Item incluído com sucesso");
                    reproduzirSomAlertaSucesso();
                } catch (Exception e) {
                    // Every failure in this action, whether parsing, the service call or a false
                    // result, ends in the same generic error toast and error sound.
                    Log.e("", e.getMessage(), e);
                    SuprimentosInventarioActivity.this.showToastError("Ocorreu uma falha");
                    reproduzirSomAlertaErro();
                }
            }
        }, "Cancelar");

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                emProcessamento = false;
            }
        });
        // The dialog is shown before the field lookups and the button access, for the same reason
        // as in the other dialogs.
        dialog.show();

        // The dialog's views go into activity fields, so the confirm action and all three watchers
        // read the same views.
        editTextAdicionarItemQuantidade = (EditText) dialog.findViewById(R.id.editTextQuantidade);
        editTextAdicionarItemQuantidadeAgrupador = (EditText) dialog.findViewById(R.id.editTextQuantidadeAgrupador);
        editTextAdicionarItemValidade = (EditText) dialog.findViewById(R.id.editTextValidade);
        textViewQuantidadeAgrupador = (TextView) dialog.findViewById(R.id.textViewQuantidadeAgrupador);
        textViewValidade = (TextView) dialog.findViewById(R.id.textViewValidade);
        textViewQuantidade = (TextView) dialog.findViewById(R.id.textViewQuantidade);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // The quantity watcher checks, in order: the quantity is not blank, a grouped product has
        // a group quantity, the quantity is above zero, the quantity fits the product's movement
        // fraction, and an expiry-tracked product has a valid date.
        editTextAdicionarItemQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable quantidade) {
                // On the first failed check the button is disabled and the method returns; confirm
                // is enabled only after every check has passed.
                if (StringUtils.isNullOrEmptyWithTrim(quantidade.toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isAgrupador() && StringUtils.isNullOrEmptyWithTrim(editTextAdicionarItemQuantidadeAgrupador.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                // Commas are replaced with dots before the numeric checks, so "1,5" is checked as
                // 1.5.
                if (!NumberUtils.isNumberBiggerThenZero(quantidade.toString().replaceAll("\\,", "."))) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }


                // Applies only when the product is flagged as moving in fractions. The quantity is
                // refused when NumberUtils.isNumberWithRemainder reports a remainder between the
                // product's fraction quantity and the typed amount.
                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isItemComFracaoMovimentacao() && NumberUtils.isNumberWithRemainder(inventarioEstoqueAplicativo.getUltimoProdutoConferido().getQuantidadeFracaoMovimento(), new BigDecimal(quantidade.toString().replaceAll("\\,", ".")))) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isUsaValidade() && !DateUtils.isTextDDMMYYYYDataValida(editTextAdicionarItemValidade.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        // The group-quantity watcher runs the same checks on the main quantity field. Because it
        // only reacts to edits of its own field, it needs no isAgrupador test.
        editTextAdicionarItemQuantidadeAgrupador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable quantidadeAgrupador) {
                // Blank group quantity disables confirm, even though confirm would otherwise treat
                // blank as 1.
                if (StringUtils.isNullOrEmptyWithTrim(quantidadeAgrupador.toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (StringUtils.isNullOrEmptyWithTrim(editTextAdicionarItemQuantidade.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (!NumberUtils.isNumberBiggerThenZero(editTextAdicionarItemQuantidade.getText().toString().replaceAll("\\,", "."))) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                // Same fraction rule as in the quantity watcher, applied to the main quantity
                // field.
                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isItemComFracaoMovimentacao() && NumberUtils.isNumberWithRemainder(inventarioEstoqueAplicativo.getUltimoProdutoConferido().getQuantidadeFracaoMovimento(), new BigDecimal(editTextAdicionarItemQuantidade.getText().toString().replaceAll("\\,", ".")))) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isUsaValidade() && !DateUtils.isTextDDMMYYYYDataValida(editTextAdicionarItemValidade.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        // The date watcher requires a valid date first. It then repeats the quantity and
        // group-quantity checks so that the final state does not depend on which field was edited
        // last.
        editTextAdicionarItemValidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable validade) {
                // This check does not test isUsaValidade, but for products without expiry the date
                // field is hidden below, so this watcher never fires for them.
                if (!DateUtils.isTextDDMMYYYYDataValida(validade.toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (StringUtils.isNullOrEmptyWithTrim(editTextAdicionarItemQuantidade.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (!NumberUtils.isNumberBiggerThenZero(editTextAdicionarItemQuantidade.getText().toString().replaceAll("\\,", "."))) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isItemComFracaoMovimentacao() && NumberUtils.isNumberWithRemainder(inventarioEstoqueAplicativo.getUltimoProdutoConferido().getQuantidadeFracaoMovimento(), new BigDecimal(editTextAdicionarItemQuantidade.getText().toString().replaceAll("\\,", ".")))) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                if (inventarioEstoqueAplicativo.getUltimoProdutoConferido().isAgrupador() && StringUtils.isNullOrEmptyWithTrim(editTextAdicionarItemQuantidadeAgrupador.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }

                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        // Fields are hidden after show(), once the views exist. Products without expiry do not
        // show the date field.
        if (!inventarioEstoqueAplicativo.getUltimoProdutoConferido().isUsaValidade()) {
            ocultarComponentes(textViewValidade, editTextAdicionarItemValidade);
        }
        // For products that are not grouped, the group-quantity row is hidden and the main label
        // is changed to "Quantidade de itens".
        if (!inventarioEstoqueAplicativo.getUltimoProdutoConferido().isAgrupador()) {
            this.ocultarComponentes(textViewQuantidadeAgrupador, editTextAdicionarItemQuantidadeAgrupador);
            textViewQuantidade.setText("Quantidade de itens");
        }
    }

    /**
     * Lists the inventory's pending barcodes as address and product name pairs in a dialog that
     * only has a close button.
     */
    public void verPendencias(View view) {
        this.emProcessamento = true;
        final Dialog dialog = criarDialogComBotaoCancelar(R.layout.visualizar_pendencias_dialog, "Pendências", "Fechar");
        // The rows are built in OnShowListener, when the dialog's container view exists. They are
        // built from the pending list as it is at that moment.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                List<CodigoBarrasInventarioEstoqueAplicativo> pendenciasCodigosBarrasInventario = SuprimentosInventarioActivity.this.inventarioEstoqueAplicativo.getPendenciasCodigosBarrasInventario();
                SuprimentosInventarioActivity.this.linearLayoutVisualizarPendencias = (LinearLayout) dialog.findViewById(R.id.linearLayoutVisualizarPendencias);

                // Every row and cell uses weight 1.0, so the address and product columns split the
                // row width equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

                LinearLayout cabecalho = new LinearLayout(SuprimentosInventarioActivity.this);
                cabecalho.setLayoutParams(params);

                TextView textoEndereco = new TextView(SuprimentosInventarioActivity.this);
                textoEndereco.setText("ENDEREÇO");
                textoEndereco.setTypeface(null, Typeface.BOLD);
                textoEndereco.setLayoutParams(params);
                TextView textoProduto = new TextView(SuprimentosInventarioActivity.this);
                textoProduto.setText("PRODUTO");
                textoProduto.setTypeface(null, Typeface.BOLD);
                textoProduto.setLayoutParams(params);

                cabecalho.addView(textoEndereco);
                cabecalho.addView(textoProduto);

                // The bold header row is added first. With no pending barcodes the dialog shows
                // only this header.
                linearLayoutVisualizarPendencias.addView(cabecalho);

                // One row per pending barcode, in the order the list returns them.
                for (CodigoBarrasInventarioEstoqueAplicativo pendencia : pendenciasCodigosBarrasInventario) {

                    LinearLayout linhaPendencia = new LinearLayout(SuprimentosInventarioActivity.this);
                    linhaPendencia.setLayoutParams(params);

                    TextView textoEnderecoPendencia = new TextView(SuprimentosInventarioActivity.this);
                    textoEnderecoPendencia.setText(pendencia.getCodigoEndereco());
                    textoEnderecoPendencia.setLayoutParams(params);
                    TextView textoProdutoPendencia = new TextView(SuprimentosInventarioActivity.this);
                    textoProdutoPendencia.setText(pendencia.getNomeProduto());
                    textoProdutoPendencia.setLayoutParams(params);

                    linhaPendencia.addView(textoEnderecoPendencia);
                    linhaPendencia.addView(textoProdutoPendencia);
                    linearLayoutVisualizarPendencias.addView(linhaPendencia);
                }

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                emProcessamento = false;
            }
        });
        // The dismiss listener lowers emProcessamento, which was raised at the start of this
        // method.
        dialog.show();
    }

    /**
     * Takes a typed code and sends it, in upper case, through the same processarCodigoBarrasLido
     * path as a scan, so it is handled by the current stage.
     */
    public void digitarCodigo(View view) {
        this.emProcessamento = true;
        final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.digitar_codigo_dialog, "Digitar", "Confirmar", new Executavel() {
            @Override
            public void executar() throws Exception {
                // The typed text is converted to upper case, so "a1" is processed as "A1".
                processarCodigoBarrasLido(editTextCodigoDigitado.getText().toString().toUpperCase(), TipoEntradaDados.LEITURA_AUTOMATICA_CODIGO_BARRAS);
            }
        }, "Cancelar");
        dialog.show();
        // The dismiss listener is attached after show(); it still lowers emProcessamento when the
        // dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                emProcessamento = false;
            }
        });

        editTextCodigoDigitado = (EditText) dialog.findViewById(R.id.editTextCodigoDigitado);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // At the address stage the keyboard accepts text. At the product and item stages it is
        // limited to digits.
        if (this.tipoConferencia.equals(ENDERECO)) {
            editTextCodigoDigitado.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editTextCodigoDigitado.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        editTextCodigoDigitado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled as soon as the field holds non-blank text. All other
                // validation is left to the stage handling.
                if (StringUtils.isNullOrEmptyWithTrim(s.toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
    }

    /**
     * Answers false to the base class's isMonitorarAnr hook for this screen.
     */
    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }

    @Override
    protected void recuperarComponentesTelas() {
        // The base lookups run first, then this screen's buttons, header and list are bound from
        // the layout set in onCreate.
        super.recuperarComponentesTelas();
        this.buttonDigitarCodigo = (Button) this.findViewById(R.id.botaoDigitarCodigo);
        this.buttonAdicionarEndereco = (Button) this.findViewById(R.id.botaoAdicionarEndereco);
        this.buttonAdicionarProduto = (Button) this.findViewById(R.id.botaoAdicionarProduto);
        this.buttonAdicionarItem = (Button) this.findViewById(R.id.botaoAdicionarItem);
        this.buttonVerPendencias = (Button) this.findViewById(R.id.botaoVerPendencias);
        this.textTituloConferencias = (TextView) this.findViewById(R.id.textTituloConferencias);
        this.listViewConferencias = (ListView) this.findViewById(R.id.listConferencias);
    }

    /**
     * Shows the products counted at the current address in the shared ListView, replacing whatever
     * adapter was set before.
     */
    private void inicializarListaProdutos() {
        adapter = new ProdutoAdapter(this, inventarioEstoqueAplicativo.getListProdutosConferidos());
        listViewConferencias.setAdapter(adapter);

        // Replaces any earlier scroll listener with one that ignores scroll events.
        listViewConferencias.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * Shows the addresses already counted, replacing the adapter used by the product or item
     * stage.
     */
    private void inicializarListaEnderecos() {
        adapter = new EnderecoAdapter(this, inventarioEstoqueAplicativo.getListEnderecosConferidos());
        listViewConferencias.setAdapter(adapter);

        listViewConferencias.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * Builds the adapter from the current listItens. The item stage refresh must reassign that
     * field before this runs.
     */
    private void inicializarListaItens() {
        adapter = new ItemAdapter(this, listItens);
        listViewConferencias.setAdapter(adapter);

        listViewConferencias.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Overlay for the product stage; on every draw it paints the info_ler_produto image at its own
     * size from the top-left corner.
     */
    private class InstrucaoUsuarioLerProdutoView extends View {

        private Paint paint = new Paint();

        InstrucaoUsuarioLerProdutoView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The drawable is cast to BitmapDrawable, so this resource must be a bitmap image.
            Bitmap imagem = ((BitmapDrawable) getResources().getDrawable(R.drawable.info_ler_produto)).getBitmap();
            canvas.drawBitmap(imagem, 0, 0, paint);
        }
    }

    /**
     * Overlay for the item stage; it draws info_ler_produto_item in the same way, at its own size
     * from the top-left corner.
     */
    private class InstrucaoUsuarioLerProdutoItemView extends View {

        private Paint paint = new Paint();

        InstrucaoUsuarioLerProdutoItemView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Bitmap imagem = ((BitmapDrawable) getResources().getDrawable(R.drawable.info_ler_produto_item)).getBitmap();
            canvas.drawBitmap(imagem, 0, 0, paint);
        }
    }

    /**
     * Overlay for the address stage; it draws the info image at its own size from the top-left
     * corner on every draw.
     */
    private class InstrucaoUsuarioView extends View {

        private Paint paint = new Paint();

        InstrucaoUsuarioView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Bitmap imagem = ((BitmapDrawable) getResources().getDrawable(R.drawable.info)).getBitmap();
            canvas.drawBitmap(imagem, 0, 0, paint);
        }
    }

}
