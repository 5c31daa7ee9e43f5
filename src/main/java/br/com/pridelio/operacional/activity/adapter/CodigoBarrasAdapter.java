/*
 * Displays the barcodes of a transport note as a list, one row per item, showing each code after
 * it passes through CodigoBarrasUtils formatting.
 */
package br.com.pridelio.operacional.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.util.CodigoBarrasUtils;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;

import java.util.List;

public class CodigoBarrasAdapter extends BaseArrayAdapter<CodigoBarrasNotaTransporte> {
	
	public CodigoBarrasAdapter(Context context, List<CodigoBarrasNotaTransporte> values) {
		super(context, values, R.layout.codigo_barras_row_adapter);
	}

	/**
	 * Builds the row for position. Each call inflates a new view and does not use convertView,
	 * then reads the item at that index of getValues(). Position must lie within that list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(getViewResourceId(), parent, false);
		CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = getValues().get(position);
		TextView textViewCodigoBarras = (TextView) rowView.findViewById(R.id.textViewCodigoBarras);
		// The formatter is given only the code string, so the item keeps its stored value and only
		// the displayed text is formatted.
		textViewCodigoBarras.setText(CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini(codigoBarrasNotaTransporte.getCodigoBarras()));
		return rowView;
	}
}
