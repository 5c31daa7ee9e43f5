package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ocr;

import android.os.Bundle;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;

/**
 * Reads text with the camera: the first block that matches the "regex" extra ends the screen and
 * goes back under "codigoRetorno".
 */
public class FastOcrActivity extends BarcodeCaptureActivity {

    public FastOcrActivity() {
        super(TipoLeitura.LEITURA_OCR);
    }

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(R.layout.fast_barcode_capture_activity);
        super.onCreate(bundle);
    }

    /**
     * No barcode is read on this screen: the text processor gives the result.
     */
    @Override
    public void processarCodigoBarrasLido(String codigoBarras, TipoEntradaDados tipoEntradaDados) {
    }

    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }
}
