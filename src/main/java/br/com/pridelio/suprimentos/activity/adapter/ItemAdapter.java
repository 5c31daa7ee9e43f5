/*
 * List adapter for inventory check entries. Each row shows the group size, the barcode (or a
 * placeholder) and the validity date, and hides whichever parts don't apply. Rows that are
 * grouped, carry a validity date, or have no barcode get an edit button. That button opens a
 * dialog whose confirm action parses the fields and calls
 * ConferenciaInventarioEstoqueAplicativoService.atualizarConferencia. The confirm action then
 * copies the validity and group size into BarcodeCaptureActivity statics and broadcasts a refresh
 * action. BarcodeCaptureActivity.emProcessamento stays true from opening the dialog until it is
 * dismissed.
 */
package br.com.pridelio.suprimentos.activity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.suprimentos.model.ConferenciaInventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.service.ConferenciaInventarioEstoqueAplicativoService;
import br.com.alneno.android.core.activity.Executavel;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;
import br.com.alneno.android.core.util.DateUtils;
import br.com.alneno.android.core.util.StringUtils;

import java.util.List;

public class ItemAdapter extends BaseArrayAdapter<ConferenciaInventarioEstoqueAplicativo> {

    /**
     * These fields point at the views of the most recently opened edit dialog. They are set in
     * abrirJanelaEdicao after show(), then read by that dialog's confirm action and text watchers.
     */
    private EditText editTextQuantidade;
    private EditText editTextQuantidadeAgrupador;
    private EditText editTextValidade;
    private TextView textViewCodigoBarras;
    private TextView textViewQuantidade;
    private TextView textViewQuantidadeAgrupador;
    private TextView textViewValidade;

    public ItemAdapter(final Context context, final List<ConferenciaInventarioEstoqueAplicativo> values) {
        super(context, values, R.layout.item_row_adatper);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRow = inflater.inflate(getViewResourceId(), parent, false);

        final ConferenciaInventarioEstoqueAplicativo conferencia = getValues().get(position);

        final ImageButton imageButtonEditar = viewRow.findViewById(R.id.imageButtonEditar);
        definirAcaoDeEdicao(conferencia, imageButtonEditar);

        // This local shadows the field of the same name. It shows the group size
        // (quantidadeEtiquetaAgrupador), not getQuantidade, with "0" when that is null.
        TextView textViewQuantidade = viewRow.findViewById(R.id.textViewQuantidade);
        textViewQuantidade.setText(conferencia.getQuantidadeEtiquetaAgrupador() != null ? conferencia.getQuantidadeEtiquetaAgrupador().toString() : "0");

        TextView textViewCodigoBarras = viewRow.findViewById(R.id.textViewCodigoBarras);
        // A blank or whitespace-only barcode shows the placeholder text.
        textViewCodigoBarras.setText(StringUtils.isNullOrEmptyWithTrim(conferencia.getCodigoBarras()) ? "PROD. S/ CB" : conferencia.getCodigoBarras());

        TextView textViewValidade = viewRow.findViewById(R.id.textViewValidade);
        if (conferencia.isComDataValidade()) {
            textViewValidade.setText(conferencia.getDataValidadeFormatada());
        }

        // This condition is the exact complement of the one in definirAcaoDeEdicao, so any button
        // left visible also has a click listener.
        if (!conferencia.isAgrupado() && !conferencia.isComDataValidade() && !StringUtils.isNullOrEmptyWithTrim(conferencia.getCodigoBarras())) {
            ocultarComponentes(imageButtonEditar);
        }

        if (!conferencia.isAgrupado()) {
            ocultarComponentes(textViewQuantidade);
        }

        if (!conferencia.isComDataValidade()) {
            ocultarComponentes(textViewValidade);
        }

        return viewRow;
    }

    /**
     * The broadcast carries only this action string and no extras.
     */
    private void atualizarListaConferencia() {
        final Intent intent = new Intent("br.com.pridelio.suprimentos.activity.SuprimentosInventarioActivity.atualizarListaConferencia");
        getContext().sendBroadcast(intent);
    }

    private void definirAcaoDeEdicao(final ConferenciaInventarioEstoqueAplicativo conferencia, final ImageButton imageButtonEditar) {
        if (conferencia.isAgrupado() || conferencia.isComDataValidade() || StringUtils.isNullOrEmptyWithTrim(conferencia.getCodigoBarras())) {
            imageButtonEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirJanelaEdicao(conferencia);
                }
            });
        }
    }

    /**
     * Order matters here: the dialog is built, given its dismiss listener and shown, and only then
     * are its views looked up. An AlertDialog creates its content views when it is first shown.
     */
    private void abrirJanelaEdicao(final ConferenciaInventarioEstoqueAplicativo conferencia) {
        // Set before anything else. It is reset only by the dismiss listener below, so it also
        // clears when the dialog is cancelled.
        BarcodeCaptureActivity.emProcessamento = true;

        // Computed once, when the dialog opens.
        final boolean possuiCodigoBarras = !StringUtils.isNullOrEmptyWithTrim(conferencia.getCodigoBarras());

        // The Executavel is the confirm action. It reads the edit fields only when it runs, so it
        // sees whatever the user typed.
        final Dialog dialog = criarDialogComBotaoPositivoCancelar(R.layout.editar_conferencia_dialog, "Editar", "Confirmar", new Executavel() {
            @Override
            public void executar() throws Exception {
                final ConferenciaInventarioEstoqueAplicativoService conferenciaInventarioEstoqueAplicativoService = ConferenciaInventarioEstoqueAplicativoService.getInstance();
                // An empty field, such as a hidden one, gives null. Long.parseLong throws on
                // non-numeric text, and then atualizarConferencia is not reached.
                final Long quantidade = StringUtils.isNullOrEmptyWithTrim(editTextQuantidade.getText().toString()) ? null : Long.parseLong(editTextQuantidade.getText().toString());
                final Long quantidadeEtiquetaAgrupador = StringUtils.isNullOrEmptyWithTrim(editTextQuantidadeAgrupador.getText().toString()) ? null : Long.parseLong(editTextQuantidadeAgrupador.getText().toString());
                // The validity text is passed as typed. A hidden validity field still holds the
                // formatted date set when the dialog opened.
                final String validade = editTextValidade.getText().toString();
                conferenciaInventarioEstoqueAplicativoService.atualizarConferencia(conferencia, quantidade, quantidadeEtiquetaAgrupador, validade);

                // The entered validity and group size are also copied into static fields of
                // BarcodeCaptureActivity, for the next readings.
                BarcodeCaptureActivity.dataValidade = validade;

                if (StringUtils.isNullOrEmptyWithTrim(validade)) {
                    BarcodeCaptureActivity.dataValidade = validade;
                }
                // Updated only when the group field holds a number. intValue keeps only the low 32
                // bits of values beyond the int range.
                if (quantidadeEtiquetaAgrupador != null)
                    BarcodeCaptureActivity.quantidadeProdutoAgrupado = quantidadeEtiquetaAgrupador.intValue();
                // The refresh broadcast goes out only after atualizarConferencia returns without
                // throwing.
                atualizarListaConferencia();
            }
        }, "Cancelar");

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BarcodeCaptureActivity.emProcessamento = false;
            }
        });
        dialog.show();

        textViewCodigoBarras = dialog.findViewById(R.id.textViewCodigoBarras);

        textViewQuantidade = dialog.findViewById(R.id.textViewQuantidade);
        textViewQuantidadeAgrupador = dialog.findViewById(R.id.textViewQuantidadeAgrupador);
        textViewValidade = dialog.findViewById(R.id.textViewValidade);

        textViewCodigoBarras.setText(possuiCodigoBarras ? conferencia.getCodigoBarras() : "Produto S/ CB");

        editTextQuantidade = dialog.findViewById(R.id.editTextQuantidade);
        editTextQuantidadeAgrupador = dialog.findViewById(R.id.editTextQuantidadeAgrupador);
        editTextValidade = dialog.findViewById(R.id.editTextDataValidade);

        // setText(null) leaves the field empty, and the confirm action reads an empty field back
        // as null.
        editTextQuantidadeAgrupador.setText(conferencia.getQuantidadeEtiquetaAgrupador() != null ? conferencia.getQuantidadeEtiquetaAgrupador().toString() : null);
        editTextValidade.setText(conferencia.getDataValidadeFormatada());
        editTextQuantidade.setText(conferencia.getQuantidade() != null ? String.valueOf(conferencia.getQuantidade().intValue()) : null);

        // Grouped rows that have a barcode edit only the group size. The hidden quantity field
        // still holds the text set above, so confirm sends that quantity back unchanged.
        if (possuiCodigoBarras && conferencia.isAgrupado()) {
            ocultarComponentes(textViewQuantidade, editTextQuantidade);
        }

        // For rows that are not grouped, the quantity label is reworded and the group-size inputs
        // are hidden.
        if (!conferencia.isAgrupado()) {
            textViewQuantidade.setText("Quantidade de itens");
            ocultarComponentes(textViewQuantidadeAgrupador, editTextQuantidadeAgrupador);
        }

        if (!conferencia.isComDataValidade()) {
            ocultarComponentes(textViewValidade, editTextValidade);
        }

        // The watchers fire only on later edits, since the fields were filled before they were
        // attached. The confirm button therefore starts in its default state until a field
        // changes.
        editTextValidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // An invalid date disables confirm. Grouped rows also need a non-blank quantity,
                // which for grouped rows with a barcode is the hidden field's prefilled value.
                if (!DateUtils.isTextDDMMYYYYDataValida(editable.toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }
                if (conferencia.isAgrupado() && StringUtils.isNullOrEmptyWithTrim(editTextQuantidade.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        editTextQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // For example, on a row with a validity date, clearing the quantity disables
                // confirm. Typing "5" then re-checks the date field, and confirm is enabled only
                // if that date is valid.
                if (StringUtils.isNullOrEmptyWithTrim(editable.toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }
                if (conferencia.isComDataValidade() && !DateUtils.isTextDDMMYYYYDataValida(editTextValidade.getText().toString())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                }
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });
    }
}
