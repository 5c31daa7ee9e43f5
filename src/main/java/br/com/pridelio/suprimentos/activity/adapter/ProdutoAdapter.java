/*
 * List adapter that shows each String value in the textViewProduto field of a produto_row_adapter
 * row.
 */
package br.com.pridelio.suprimentos.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.alneno.android.core.activity.adapter.BaseArrayAdapter;

import java.util.List;

public class ProdutoAdapter extends BaseArrayAdapter<String> {

    public ProdutoAdapter(Context context, List<String> values) {
        super(context, values, R.layout.produto_row_adapter);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. Passing parent with
        // attachToRoot false lets the row take the parent's layout params without being attached.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRow = inflater.inflate(getViewResourceId(), parent, false);
        // position indexes straight into the adapter's values, so it must be below their size.
        String produto = getValues().get(position);
        TextView textView = viewRow.findViewById(R.id.textViewProduto);
        textView.setText(produto);
        return viewRow;
    }
}
