/*
 * A camera screen built on FotografiaBaseActivity with the exemplo_fotografia_activity layout.
 * consultar takes the current GPS position and, when GPS is on, shows a wait dialog and starts
 * ExemploConsultaService. The receiver, registered in onCreate and removed in onDestroy, closes
 * that dialog and shows the position with the stored query result. Both photo callbacks go through
 * mostrarResultado, which reads the saved image's size without decoding its pixels and shows it
 * with the file path, or shows the error.
 */
package exemplo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.alneno.android.core.ClientApp;
import br.com.alneno.android.core.activity.FotografiaBaseActivity;
import br.com.alneno.android.core.activity.ResultadoProcessamentoFotografia;
import br.com.alneno.android.core.model.PosicaoGeografica;
import br.com.alneno.android.core.service.GPSService;
import br.com.alneno.android.core.util.IOUtils;
import br.com.alneno.android.core.util.NumberUtils;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;

/**
 * The example program's screen: the camera's preview with focus on tap, flash, a photo and a
 * cropped one; the server-address dialog at the start; "Consultar" runs ExemploConsultaService
 * behind the wait dialog and shows what it found, or the GPS settings alert when GPS is off.
 */
public class ExemploFotografiaActivity extends FotografiaBaseActivity {

    private TextView textoResultado;
    private ProgressDialog dialogAguarde;
    /**
     * The receiver formats this position, so it relies on consultar having set it before the
     * service was started.
     */
    private PosicaoGeografica posicao;

    private final BroadcastReceiver receptorConsulta = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissDialog(dialogAguarde);
            // Latitude and longitude are shown with six decimals and accuracy in whole metres,
            // followed by the text the service left under RESULTADO.
            mostrarAviso("Consulta", "Posição: " + NumberUtils.formatarNumero(posicao.getLatitude(), 6) + ", "
                    + NumberUtils.formatarNumero(posicao.getLongitude(), 6) + " (±" + NumberUtils.formatarNumero(posicao.getAcuracidade(), 0) + " m)\n"
                    + ClientApp.getStringSharedPreferences(ExemploConsultaService.RESULTADO));
        }
    };

    public ExemploFotografiaActivity() {
        super(R.layout.exemplo_fotografia_activity, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recuperarComponentesTelas();
        // Only broadcasts with the service's completion action reach this receiver.
        registerReceiver(receptorConsulta, new IntentFilter(ExemploConsultaService.CONSULTA_CONCLUIDA));
        verificarExistenciaParametroEnderecoServidorWebservice();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receptorConsulta);
        super.onDestroy();
    }

    @Override
    protected void recuperarComponentesTelas() {
        textoResultado = findViewById(R.id.textoResultado);
    }

    public void consultar(View view) {
        // The position is taken before the GPS check, but the query starts only when GPS is on;
        // otherwise the settings alert is shown instead.
        posicao = GPSService.getInstance().getPosicaoGeograficaAtual();
        if (!GPSService.getInstance().isGPSEnabled()) {
            showSettingsAlert();
            return;
        }
        // This dialog is kept in a field so that the receiver can dismiss it when the service
        // finishes.
        dialogAguarde = iniciarDialogAguarde();
        startService(new Intent(this, ExemploConsultaService.class));
    }

    @Override
    public void tratarResultadoFotografia(ResultadoProcessamentoFotografia resultado) {
        mostrarResultado("Foto", resultado);
    }

    @Override
    public void tratarResultadoFotografiaRecortada(ResultadoProcessamentoFotografia resultado) {
        mostrarResultado("Recorte", resultado);
    }

    private void mostrarResultado(String tipo, ResultadoProcessamentoFotografia resultado) {
        if (resultado.isSucesso()) {
            exibirToastFotografiaSalvaSucesso();
            BitmapFactory.Options tamanho = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeByteArray fills only outWidth and outHeight and
            // allocates no bitmap, so reading the size costs no pixel memory.
            tamanho.inJustDecodeBounds = true;
            byte[] arquivo = IOUtils.readFile(resultado.getLocalizacaoArquivo());
            BitmapFactory.decodeByteArray(arquivo, 0, arquivo.length, tamanho);
            // For example, a 640 by 480 photo shows as "Foto 640x480: " followed by its file path.
            textoResultado.setText(tipo + " " + tamanho.outWidth + "x" + tamanho.outHeight + ": " + resultado.getLocalizacaoArquivo());
        } else {
            exibirToastFotografiaErroSalvar();
            // The title comes from the core library's resources, and the message comes from the
            // processing result.
            mostrarAviso(getString(br.com.alneno.android.core.R.string.titulo_erro), resultado.getMensagemErro());
        }
    }
}
