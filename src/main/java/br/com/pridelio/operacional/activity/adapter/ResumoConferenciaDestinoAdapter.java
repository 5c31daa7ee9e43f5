/*
 * Renders the per-destination summary of a barcode check, one row per destination. Each row shows
 * the destination name and three counts: total volumes, volumes checked and volumes still pending.
 */
package br.com.pridelio.operacional.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras.DestinoConferenciaCodigoBarras;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;

import java.util.List;

public class ResumoConferenciaDestinoAdapter extends BaseArrayAdapter<DestinoConferenciaCodigoBarras> {
	
	public ResumoConferenciaDestinoAdapter(Context context, List<DestinoConferenciaCodigoBarras> values) {
		super(context, values, R.layout.resumo_ocd_row_adapter);
	}

	/**
	 * Each call inflates a new row and fills its four text views from the item at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(getViewResourceId(), parent, false);
		DestinoConferenciaCodigoBarras destinoConferenciaCodigoBarras = getValues().get(position);
		TextView textViewDestino = (TextView) rowView.findViewById(R.id.textResumoDestino);
		textViewDestino.setText(destinoConferenciaCodigoBarras.getDestino());
		TextView textViewTotal = (TextView) rowView.findViewById(R.id.textResumoTotal);
		// Appending an empty string turns the count into text, so setText receives a CharSequence.
		// Passing an int would make setText look up a string resource with that id instead.
		textViewTotal.setText(destinoConferenciaCodigoBarras.getTotalVolumes()+"");
		TextView textViewLidos = (TextView) rowView.findViewById(R.id.textResumoLidos);
		textViewLidos.setText(destinoConferenciaCodigoBarras.getTotalVolumesConferidos()+"");
		TextView textViewNaoLidos = (TextView) rowView.findViewById(R.id.textResumoPendentes);
		// The pending count is read from the model as its own value, not computed here as total
		// minus checked.
		textViewNaoLidos.setText(destinoConferenciaCodigoBarras.getTotalVolumesNaoConferidos()+"");
		return rowView;
	}
}
