/*
 * Runs the barcode reader in fast-read mode and hands the first code it processes straight back to
 * the caller. The activity sets its own layout before the base onCreate and then lays an
 * instructions image over the whole screen. processarCodigoBarrasLido puts the code under the
 * "codigoRetorno" extra, sets RESULT_OK and finishes. ANR monitoring is switched off for this
 * screen.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;

public class FastBarcodeCaptureActivity extends BarcodeCaptureActivity {

    public FastBarcodeCaptureActivity() {
        super(TipoLeitura.LEITURA_RAPIDA_CODIGO_BARRAS);
    }

    @Override
    public void onCreate(Bundle bundle) {

            setContentView(R.layout.fast_barcode_capture_activity);

            super.onCreate(bundle);

            // The instructions are added only after super.onCreate, so the image is stacked over
            // the content already set up by then.
            adicionarInstrucoesLeitura();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void recuperarComponentesTelas() {
        super.recuperarComponentesTelas();
    }

    @Override
    public synchronized void processarCodigoBarrasLido(String codigoBarras, TipoEntradaDados tipoEntradaDados) {

        final Intent intent = new Intent();
        intent.putExtra("codigoRetorno", codigoBarras);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void adicionarInstrucoesLeitura() {
        final ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.info_leitura_rapida_cb);

        final ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // addContentView adds the image on top of the existing layout instead of replacing it.
        addContentView(imageView, layout);
    }

    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }
}
