/*
 * Checks two things. A barcode fed through the camera stub reaches the quick-read screen as an
 * automatic read, and the screen then finishes. The limited-area detector keeps a code drawn
 * inside its band and drops one drawn lower in the frame. The first test drives a fully set-up
 * activity. The second builds the activity without setup and calls the inner detector directly on
 * frames built in memory.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.util.SparseArray;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

import stub.dispositivo.CameraDispositivo;

/**
 * A code shown to the camera goes through the camera pipeline to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LeituraCameraTest {

    /** The quick-read screen, noting what reaches it. */
    public static class TelaLeitura extends FastBarcodeCaptureActivity {
        /**
         * Written by the override below and read directly by the tests, so they stay
         * package-private.
         */
        String codigo;
        TipoEntradaDados tipo;

        /**
         * Records the code and its input type, then delegates so the base screen still handles the
         * read; the test relies on that to see the activity finishing.
         */
        @Override
        public synchronized void processarCodigoBarrasLido(String codigoBarras, TipoEntradaDados tipoEntradaDados) {
            codigo = codigoBarras;
            tipo = tipoEntradaDados;
            super.processarCodigoBarrasLido(codigoBarras, tipoEntradaDados);
        }
    }

    @Test
    public void codigoMostradoAcameraChegaATelaComoLeituraAutomatica() {
        // The camera stub is prepared before the activity is built, and its surfaces are created
        // after setup(), once the screen has been created, started and resumed.
        CameraDispositivo.preparar();
        TelaLeitura tela = Robolectric.buildActivity(TelaLeitura.class).setup().get();
        CameraDispositivo.criarSuperficies(tela);

        // mostrarCodigo returns whether the code was delivered; the screen fields are only filled
        // after it returns true.
        assertTrue(CameraDispositivo.mostrarCodigo("100000000100001"));

        assertEquals("100000000100001", tela.codigo);
        assertEquals(TipoEntradaDados.LEITURA_AUTOMATICA_CODIGO_BARRAS, tela.tipo);
        assertTrue(tela.isFinishing());
    }

    /** An upright 480 x 640 frame with a code whose top is at y. */
    private static Frame quadroComCodigoEm(int y) {
        // NV21 needs width*height luma bytes plus half that for chroma: 480*640 = 307200, so the
        // buffer is 460800 bytes, and only the luma plane is drawn on.
        int largura = 480, altura = 640;
        byte[] cinza = new byte[largura * altura * 3 / 2];
        Arrays.fill(cinza, (byte) 255);
        // Asks for a Code 128 matrix of about 400 by 60 bits, placed 40 pixels from the left so it
        // fits in the 480-pixel width.
        BitMatrix barras = new Code128Writer().encode("12345", BarcodeFormat.CODE_128, 400, 60);
        for (int i = 0; i < barras.getHeight(); i++) {
            for (int j = 0; j < barras.getWidth(); j++) {
                if (barras.get(j, i)) {
                    // Row y+i and column 40+j of the luma plane turn black; for y = 500 the rows
                    // run to 559, still inside the 640-pixel height.
                    cinza[(y + i) * largura + 40 + j] = 0;
                }
            }
        }
        return new Frame.Builder().setImageData(ByteBuffer.wrap(cinza), largura, altura, ImageFormat.NV21).build();
    }

    @Test
    public void areaLimitadaMantemSoOCodigoDentroDaFaixa() {
        TelaLeitura tela = Robolectric.buildActivity(TelaLeitura.class).get();
        // The detector is an inner class of BarcodeCaptureActivity, so it is created through the
        // screen instance.
        BarcodeCaptureActivity.LimitAreaBarcodeDetector detector = tela.new LimitAreaBarcodeDetector(tela, true);

        SparseArray<Barcode> dentro = detector.detect(quadroComCodigoEm(150));
        SparseArray<Barcode> fora = detector.detect(quadroComCodigoEm(500));

        assertEquals(1, dentro.size());
        assertEquals("12345", dentro.valueAt(0).displayValue);
        assertEquals(0, fora.size());
    }
}
