/*
 * Builds one list row per boarding read log, showing who was read, that person's branch and the
 * outcome text. Each getView call inflates a new row from the layout resource given to the base
 * adapter and fills its three text views from the log at that position.
 */
package br.com.pridelio.administrativo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pridelio.administrativo.model.LogEmbarqueOnibus;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;
import br.com.alneno.android.core.util.StringUtils;

import java.util.List;

public class EmbarqueOnibusAdapter extends BaseArrayAdapter<LogEmbarqueOnibus> {

    public EmbarqueOnibusAdapter(Context context, List<LogEmbarqueOnibus> values) {
        super(context, values, R.layout.embarque_onibus_row_adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(getViewResourceId(), parent, false);

        LogEmbarqueOnibus logEmbarqueOnibus = getValues().get(position);

        TextView textViewNome = rowView.findViewById(R.id.textViewNome);
        // The name falls back in two steps. A matched employee shows their name. A log with no
        // barcode (a badge photo) shows a fixed label. Otherwise the raw code is shown, so an
        // unknown read of "98765" lists "98765".
        textViewNome.setText(logEmbarqueOnibus.getFuncionarioTransporte() != null ? logEmbarqueOnibus.getFuncionarioTransporte().getNome() : StringUtils.isNullOrEmptyWithTrim(logEmbarqueOnibus.getCodigoBarrasLido()) ? "FOTOGRAFIA CRACHÁ" : logEmbarqueOnibus.getCodigoBarrasLido());

        TextView textViewEmpresa = rowView.findViewById(R.id.textViewEmpresa);
        // Unmatched and photo logs have no employee, so the branch text is left empty rather than
        // null.
        textViewEmpresa.setText(logEmbarqueOnibus.getFuncionarioTransporte() != null ? logEmbarqueOnibus.getFuncionarioTransporte().getFantasiaFilial() : "");

        TextView textViewStatus = rowView.findViewById(R.id.textViewStatus);
        textViewStatus.setText(logEmbarqueOnibus.getMensagemListagem());

        return rowView;
    }
}
