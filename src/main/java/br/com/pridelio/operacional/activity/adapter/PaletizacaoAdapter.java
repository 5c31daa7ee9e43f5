/*
 * Lists the barcodes of a palletization as rows with two buttons each and sends the button presses
 * back through a callback interface. The code that creates the adapter supplies the callback. A
 * delete press passes the whole row item, and a summary press passes only that item's invoice
 * number. The adapter itself neither removes items nor refreshes the list.
 */
package br.com.pridelio.operacional.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;

import java.util.List;

public class PaletizacaoAdapter extends BaseArrayAdapter<CodigoBarrasNotaTransporte> {
	public interface PaletizacaoAdapterCallback{
		void excluirVolumePaletizacao(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte);
		void processarSolicitacaoResumo(String numeroNotaFiscal);
	}
	
	/**
	 * Receives both kinds of button events. It is set once in the constructor and must be
	 * non-null, because the click handlers call it directly.
	 */
	private PaletizacaoAdapterCallback paletizacaoAdapterCallback;
	
	public PaletizacaoAdapter(Context context, PaletizacaoAdapterCallback paletizacaoAdapterCallback, List<CodigoBarrasNotaTransporte> values) {
		super(context, values, R.layout.codigo_barras_paletizacao_row_adapter);
		this.paletizacaoAdapterCallback = paletizacaoAdapterCallback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(getViewResourceId(), parent, false);
		// Declared final so the two anonymous click listeners below can capture this row's item.
		// Each listener therefore reports the row it was built for: a row built for position 2
		// always reports the item that was at index 2 when it was inflated.
		final CodigoBarrasNotaTransporte codigoBarrasNotaTransporte = getValues().get(position);
		TextView textViewCodigoBarras = (TextView) rowView.findViewById(R.id.textViewCodigoBarras);
		textViewCodigoBarras.setText(codigoBarrasNotaTransporte.getCodigoBarrasFormatado());
		
		// The delete button passes the full item, so the callback can find the volume to remove
		// without another lookup.
		ImageButton buttonExcluir = (ImageButton) rowView.findViewById(R.id.excluir);
		buttonExcluir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paletizacaoAdapterCallback.excluirVolumePaletizacao(codigoBarrasNotaTransporte);
			}
		});
		
		// The summary button passes only the invoice number read from this row's item when it is
		// clicked.
		ImageButton buttonResumo = (ImageButton) rowView.findViewById(R.id.resumo);
		buttonResumo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paletizacaoAdapterCallback.processarSolicitacaoResumo(codigoBarrasNotaTransporte.getNumeroNotaFiscal());
			}
		});
		
		return rowView;
	}
}
