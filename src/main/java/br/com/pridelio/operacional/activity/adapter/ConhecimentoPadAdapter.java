/*
 * Lists the ConhecimentoPad entries of a LeituraConhecimentosPad reading, one row each. It reuses
 * the barcode row layout and its single text view to show each entry's formatted key.
 */
package br.com.pridelio.operacional.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.operacional.model.LeituraConhecimentosPad;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;

import java.util.List;

public class ConhecimentoPadAdapter extends BaseArrayAdapter<LeituraConhecimentosPad.ConhecimentoPad> {
	
	public ConhecimentoPadAdapter(Context context, List<LeituraConhecimentosPad.ConhecimentoPad> values) {
		super(context, values, R.layout.codigo_barras_row_adapter);
	}

	/**
	 * Inflates a new row on every call and passes false for attachment. The parent still supplies
	 * layout parameters, and the adapter view attaches the returned row itself.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(getViewResourceId(), parent, false);
		LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad = getValues().get(position);
		TextView textViewCodigoBarras = (TextView) rowView.findViewById(R.id.textViewCodigoBarras);
		// The text comes from getChaveFormatada, so the model does the formatting, not this
		// adapter.
		textViewCodigoBarras.setText(conhecimentoPad.getChaveFormatada());
		return rowView;
	}
}
