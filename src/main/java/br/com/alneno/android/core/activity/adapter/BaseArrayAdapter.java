/*
 * Shows the items of a caller-owned list as rows of a list view and gives subclasses helpers for
 * dialogs, for visibility and for plain LinearLayouts. Count, item lookup and row binding all read
 * the same values list, so changes made to that list elsewhere show up the next time the list view
 * asks. Each row is inflated from viewResourceId, and its R.id.linhaValor TextView receives the
 * item's toString().
 */
package br.com.alneno.android.core.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.alneno.android.core.R;
import br.com.alneno.android.core.activity.Executavel;

import java.io.Serializable;
import java.util.List;

public abstract class BaseArrayAdapter<T extends Serializable> extends ArrayAdapter<T> implements View.OnClickListener {

	private final Context context;
	private final List<T> values;
	private final int viewResourceId;

	/**
	 * Uses R.layout.base_linha for both the superclass and getView.
	 */
	public BaseArrayAdapter(Context context, List<T> values) {
		super(context, R.layout.base_linha, values);
		this.context = context;
		this.values = values;
		this.viewResourceId = R.layout.base_linha;
	}

	/**
	 * getView looks up R.id.linhaValor in whatever layout is passed here; if the layout lacks it,
	 * findViewById returns null and setText throws.
	 */
	public BaseArrayAdapter(Context context, List<T> values, int viewResourceId) {
		super(context, viewResourceId, values);
		this.context = context;
		this.values = values;
		this.viewResourceId = viewResourceId;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are removed or the list
		// is reordered.
		return position;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public T getItem(int position) {
		return values.get(position);
	}

	/**
	 * Por padrão exibe o registro em uma linha do listview com TextView
	 * contendo id do layout R.id.linhaValor
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call; with attachToRoot false, parent only supplies layout
		// parameters and the list view attaches the row itself.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(viewResourceId, parent, false);

		T valor = values.get(position);

		TextView info = (TextView) rowView.findViewById(R.id.linhaValor);
		// A null item throws here, because toString() is called on it directly.
		info.setText(valor.toString());

		return rowView;
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public Context getContext() {
		return context;
	}

	public List<T> getValues() {
		return values;
	}

	public int getViewResourceId() {
		return viewResourceId;
	}

	/* METODOS UTILITARIOS */

	public Dialog criarDialogComBotaoCancelar(int viewLayoutResource, String tituloDialog, String tituloBotaoCancelar) {
		// The context must be an Activity, since the code below casts it to take its layout
		// inflater; an application context throws ClassCastException.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(tituloDialog);
		// Get the layout inflater
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(inflater.inflate(viewLayoutResource, null))
				.setNegativeButton(tituloBotaoCancelar, new DialogInterface.OnClickListener() {
					// Does nothing beyond the dismissal that AlertDialog performs on any button
					// press.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		return builder.create();
	}

	protected Dialog criarDialogComBotaoPositivoCancelar(int viewLayoutResource, String tituloDialog,
			String tituloBotaoPositivo, final Executavel acaoBotaoPositivo, String tituloBotaoCancelar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(tituloDialog);
		// Get the layout inflater
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(inflater.inflate(viewLayoutResource, null)).setNegativeButton(tituloBotaoCancelar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		// With a null positive title, only the cancel button exists and acaoBotaoPositivo is never
		// called, so it may be null in that case.
		if (tituloBotaoPositivo != null) {
			builder.setPositiveButton(tituloBotaoPositivo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Any exception from the action is logged and not rethrown, so the dialog
					// still closes.
					try {
						acaoBotaoPositivo.executar();
					} catch (Exception e) {
						Log.e("", e.getMessage(), e);
					}
				}
			});
		}
		return builder.create();
	}

	public void ocultarComponentes(View... components) {
		// A null array is ignored, but a null element inside it throws.
		if (components != null) {
			for (View component : components) {
				component.setVisibility(View.GONE);
			}
		}
	}

	public void mostrarComponentes(View... components) {
		if (components != null) {
			for (View component : components) {
				component.setVisibility(View.VISIBLE);
			}
		}
	}

	protected LinearLayout criarLinearLayoutVertical() {
		return criarLinearLayout(true);
	}

	protected LinearLayout criarLinearLayoutHorizontal() {
		return criarLinearLayout(false);
	}

	private LinearLayout criarLinearLayout(boolean vertical) {

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linear = new LinearLayout(getContext());
		// Starts horizontal and switches to vertical only when asked.
		linear.setOrientation(LinearLayout.HORIZONTAL);
		if (vertical) {
			linear.setOrientation(LinearLayout.VERTICAL);
		}
		linear.setLayoutParams(llp);

		return linear;
	}

}
