/*
 * Runs the camera screen in photo mode. It reads the framing percentages, image size, quality and
 * two caption lines from the launching intent. It then lays a full-screen view over the preview,
 * which shades the capture band, draws its top and bottom borders and centres the captions. The
 * picture bytes given to pictureCallback go back to the caller under "arquivoRetorno" with
 * RESULT_OK, and barcodes reported in this mode are ignored.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.foto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.R;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoLeitura;

public class FastPhotoActivity extends BarcodeCaptureActivity {

    public static final String NOME_VARIAVEL_ARQUIVO_RETORNO = "arquivoRetorno";

    /**
     * This default caption and the next are kept unless the intent carries a non-null "texto01" or
     * "texto02".
     */
    private String texto01 = "ENQUADRE A CARGA/FROTA NA";

    private String texto02 = "REGIÃO INDICADA EM TELA";

    public FastPhotoActivity() {
        super(TipoLeitura.FOTOGRAFIA);
    }

    @Override
    public void onCreate(Bundle bundle) {

            setContentView(R.layout.fotografia_plugin_activity);

            super.onCreate(bundle);

            // Parameters are read after super.onCreate and before the overlay is added, so onDraw
            // sees the intent's values.
            obterParametros();

            incluirAreaFotografia();

    }

    private void obterParametros(){
        // Any extra that is missing becomes 0, both for the percentages and for the size and
        // quality values.
        PERCENTUAL_ESPACAMENTO_IMAGEM_SUPERIOR = getIntent().getDoubleExtra("percentualEspacamentoSuperior", 0);
        PERCENTUAL_ESPACAMENTO_IMAGEM_INFERIOR = getIntent().getDoubleExtra("percentualEspacamentoInferior", 0);
        LARGURA_IMAGEM = getIntent().getIntExtra("larguraImagem", 0);
        ALTURA_IMAGEM = getIntent().getIntExtra("alturaImagem", 0);
        TAXA_QUALIDADE_IMAGEM = getIntent().getIntExtra("qualidadeImagem", 0);
        // Only null falls back to the default, so an empty string from the caller replaces the
        // caption.
        texto01 = getIntent().getStringExtra("texto01") != null ? getIntent().getStringExtra("texto01") : texto01;
        texto02 = getIntent().getStringExtra("texto02") != null ? getIntent().getStringExtra("texto02") : texto02;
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

    }

    private void incluirAreaFotografia(){
        this.addContentView(new AreaFotografiaView(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes a View so it can act as a click handler, and simply asks the base class to take the
     * picture.
     */
    public void fotografar(View v){
        super.takePicture();
    }

    @Override
    public void pictureCallback(byte[] arquivo){
        final Intent intent = new Intent();
        // The byte array goes into the result intent as is, and the screen closes after the first
        // picture.
        intent.putExtra(NOME_VARIAVEL_ARQUIVO_RETORNO, arquivo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isMonitorarAnr() {
        return false;
    }

    protected class AreaFotografiaView extends View {

        private Paint paintRect = new Paint();
        private Paint paintBorder = new Paint();
        private Paint paintText = new Paint();

        public AreaFotografiaView(Context context) {
            super(context);

        }

        @Override
        public void onDraw(Canvas canvas) {

            // Nothing is drawn unless the base class reports spacing percentages, so in that case
            // the overlay stays blank.
            if (FastPhotoActivity.this.containsPercentualEspacamentoImagem()) {

                //get the Width and Height of screen
                DisplayMetrics dm = new DisplayMetrics();
                // The display metrics size the band, not the view's own width and height.
                FastPhotoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;

                //top offset and height of the capture area
                double boxEspacamentoTopo = screenHeight * PERCENTUAL_ESPACAMENTO_IMAGEM_SUPERIOR;
                // The top and bottom spacings are taken from the height. For example, with a height
                // of 2000 px, a top of 0.1 and the two bottom percentages adding up to 0.4, the box
                // spans 200 to 1200 px.
                double boxAltura = screenHeight * (1 - PERCENTUAL_ESPACAMENTO_IMAGEM_SUPERIOR - PERCENTUAL_ESPACAMENTO_IMAGEM_INFERIOR - PERCENTUAL_ESPACAMENTO_IMAGEM_INFERIOR_NAO_USADO);

                //transparent paint for the area above the box
                paintRect.setColor(Color.TRANSPARENT);

                Rect rectTop = new Rect(0, 0, screenWidth, (int) boxEspacamentoTopo);
                canvas.drawRect(rectTop, paintRect);
                // setColor resets the alpha from the colour, so setAlpha must come after it. 45 of
                // 255 gives a faint white tint over the box.
                paintRect.setColor(Color.WHITE);
                paintRect.setAlpha(45);

                Rect rectCenter = new Rect(0, (int) boxEspacamentoTopo, screenWidth, (int) (boxEspacamentoTopo + boxAltura));
                canvas.drawRect(rectCenter, paintRect);

                paintBorder.setStyle(Paint.Style.STROKE);
                paintBorder.setStrokeWidth(6);
                paintBorder.setColor(Color.WHITE);

                // Each border is a 6 px rectangle drawn as a 6 px stroke. With a box spanning 200
                // to 1200 px, the borders cover 200 to 206 and 1194 to 1200.
                Rect rectTopBorder = new Rect(0, (int) boxEspacamentoTopo, screenWidth, (int) (boxEspacamentoTopo + 6));
                canvas.drawRect(rectTopBorder, paintBorder);

                Rect rectBaseBorder = new Rect(0, (int) (boxEspacamentoTopo + boxAltura - 6), screenWidth, (int) (boxEspacamentoTopo + boxAltura));
                canvas.drawRect(rectBaseBorder, paintBorder);

                paintText.setColor(Color.WHITE);
                paintText.setAlpha(255);
                paintText.setStyle(Paint.Style.FILL);
                paintText.setTextSize(35);
                paintText.setTextAlign(Paint.Align.CENTER);

                // The captions are centred on the canvas, not on the box. On a 2000 px canvas
                // their baselines sit at 1000 and 1070.
                int xPos = canvas.getWidth() / 2;
                int yPos = canvas.getHeight() / 2;

                canvas.drawText(texto01, xPos, yPos, paintText);
                canvas.drawText(texto02, xPos, yPos + 70, paintText);

            }
        }
    }
}
