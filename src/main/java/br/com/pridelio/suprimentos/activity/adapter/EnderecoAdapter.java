/*
 * List adapter that shows each String value in the textViewEndereco field of an
 * endereco_row_adapter row.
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

public class EnderecoAdapter extends BaseArrayAdapter<String> {

    public EnderecoAdapter(Context context, List<String> values) {
        super(context, values, R.layout.endereco_row_adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. attachToRoot is false
        // because the list view attaches the returned row itself.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRow = inflater.inflate(getViewResourceId(), parent, false);
        // position indexes straight into the adapter's values, so it must be below their size.
        String endereco = getValues().get(position);
        TextView textView = viewRow.findViewById(R.id.textViewEndereco);
        textView.setText(endereco);
        return viewRow;
    }
}
