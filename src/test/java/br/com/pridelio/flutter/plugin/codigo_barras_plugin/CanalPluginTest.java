/*
 * Tests the plug-in's channel methods through HostFlutter, which calls a method by name with
 * arguments and a scripted list of inputs. chamar returns the reply sent back to the app,
 * continuar returns a reply that comes after further inputs, and isRespondido tells whether a
 * reply was sent. The tests cover the quick barcode read, the flash without camera permission, OCR
 * filtered by a regex, and the photo job's rotation, crop and on-screen box. The last test drives
 * CodigoBarrasDelegate directly, pairing each start with onActivityResult by request code.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exemplo.HostFlutter;
import io.flutter.plugin.common.MethodCall;
import stub.dispositivo.CameraDispositivo;

/**
 * The quick-read, OCR and photo jobs from the channel, as the Flutter app joins the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CanalPluginTest {

    @Test
    public void leituraRapidaRespondeOCodigoMostradoEVoltarRespondeNulo() throws Exception {
        HostFlutter host = new HostFlutter();
        // The code shown on the read screen becomes the reply.
        assertEquals("100000000100001", host.chamar("abrirLeituraRapidaCodigoBarras", null, Collections.singletonList("codigo:100000000100001")));

        HostFlutter outro = new HostFlutter();
        // Going back with nothing read replies null, and a reply is still sent.
        assertNull(outro.chamar("abrirLeituraRapidaCodigoBarras", null, Collections.singletonList("voltar")));
        assertTrue(outro.isRespondido());
    }

    @Test
    public void flashSemPermissaoDaCameraNaoDerrubaATela() throws Exception {
        HostFlutter host = new HostFlutter();
        // Permission is denied before the flash icon is touched; "voltar" must still answer, so
        // the screen survives the touch.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);

        host.chamar("abrirLeituraRapidaCodigoBarras", null, Arrays.asList("tocar:@icone_flash_camera", "voltar"));
        assertTrue(host.isRespondido());
    }

    @Test
    public void ocrRespondeSoOTextoQueCasaComARegex() throws Exception {
        HostFlutter host = new HostFlutter();
        Map<String, Object> argumentos = Collections.singletonMap("regex", "^[A-Z]{3}[0-9]{4}$");

        // Text that is not three capitals followed by four digits is not sent, and the call stays
        // open.
        host.chamar("abrirCameraOcr", argumentos, Collections.singletonList("texto:PEDIDO 42"));
        assertFalse(host.isRespondido());

        // The matching text becomes the reply to that same open call.
        assertEquals("ABC1234", host.continuar(Collections.singletonList("texto:ABC1234")));
    }

    @Test
    public void fotoRespondeOJpegDeEmPeRecortadoNaQualidadePedida() throws Exception {
        Map<String, Object> argumentos = new HashMap<>();
        // Fractions of the frame to cut from the top and bottom; qualidadeImagem is passed as the
        // JPEG quality.
        argumentos.put("percentualEspacamentoSuperior", 0.1);
        argumentos.put("percentualEspacamentoInferior", 0.2);
        argumentos.put("qualidadeImagem", 80);
        argumentos.put("alturaImagem", 1080);
        argumentos.put("larguraImagem", 1920);

        // The reply is the JPEG bytes themselves.
        byte[] jpeg = (byte[]) new HostFlutter().chamar("abrirCameraFoto", argumentos, Arrays.asList("foto:example/carga.png", "tocar:botaoFotografar"));

        Bitmap foto = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 640 x 480 turned upright is 480 x 640; 10% off the top and 20% off the bottom leave 448
        assertEquals(480, foto.getWidth());
        assertEquals(448, foto.getHeight());
        // the left (blue) half of the landscape photo is now on top
        assertTrue(Color.blue(foto.getPixel(240, 20)) > 150);
        // The right (red) half lies at the bottom, which means the landscape photo was turned
        // clockwise.
        assertTrue(Color.red(foto.getPixel(240, 430)) > 150);
    }

    @Test
    public void areaDaFotoNaTelaDescontaOEspacamentoDeCima() throws Exception {
        Map<String, Object> argumentos = new HashMap<>();
        argumentos.put("percentualEspacamentoSuperior", 0.1);
        argumentos.put("percentualEspacamentoInferior", 0.2);
        HostFlutter host = new HostFlutter();
        // With no inputs the camera screen stays open, so its views can be inspected.
        host.chamar("abrirCameraFoto", argumentos, Collections.emptyList());

        android.view.ViewGroup conteudo = host.getTelaAtual().findViewById(android.R.id.content);
        android.view.View area = null;
        // Finds the box view by its simple class name among the content's children; the last match
        // wins.
        for (int i = 0; i < conteudo.getChildCount(); i++) {
            if (conteudo.getChildAt(i).getClass().getSimpleName().equals("AreaFotografiaView")) {
                area = conteudo.getChildAt(i);
            }
        }
        // Draws the view into a bitmap of its own size to read its pixels.
        Bitmap imagem = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new android.graphics.Canvas(imagem));
        int altura = host.getTelaAtual().getResources().getDisplayMetrics().heightPixels;
        // the box runs from 10% of the screen down to 100% - 20% - 12%, not 10% lower
        assertEquals(Color.WHITE, imagem.getPixel(1, (int) (altura * 0.68) - 3));
        // 78% is where the box would end if it were shifted down by the 10% top spacing; that spot
        // must not be white.
        assertTrue(imagem.getPixel(1, (int) (altura * 0.78) - 3) != Color.WHITE);
    }

    @Test
    public void respostaSegueOCodigoDaRequisicao() {
        // A plain activity is enough to host the delegate.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodigoBarrasDelegate delegate = new CodigoBarrasDelegate(activity);
        List<Object> respostas = new ArrayList<>();
        // One result carries both a code and a file; the request code decides which one becomes
        // the reply.
        Intent dados = new Intent().putExtra("codigoRetorno", "lido").putExtra("arquivoRetorno", new byte[]{1, 2});

        delegate.startActivityLeituraRapidaCodigoBarras(new MethodCall("abrirLeituraRapidaCodigoBarras", null), respostas::add);
        // Request code 2020 replies with the codigoRetorno text, and a cancel replies null.
        delegate.onActivityResult(2020, Activity.RESULT_OK, dados);
        delegate.startActivityLeituraRapidaCodigoBarras(new MethodCall("abrirLeituraRapidaCodigoBarras", null), respostas::add);
        delegate.onActivityResult(2020, Activity.RESULT_CANCELED, null);
        delegate.startActivityFoto(new MethodCall("abrirCameraFoto", Collections.emptyMap()), respostas::add);
        // Request code 2030 replies with the arquivoRetorno bytes.
        delegate.onActivityResult(2030, Activity.RESULT_OK, dados);
        delegate.startActivitySuprimentosInventario(new MethodCall("abrirSuprimentosInventario", Collections.singletonMap("idInventario", 1)), respostas::add);
        // Request code 2019 replies null even with RESULT_OK.
        delegate.onActivityResult(2019, Activity.RESULT_OK, dados);

        assertEquals("lido", respostas.get(0));
        assertNull(respostas.get(1));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) respostas.get(2));
        assertNull(respostas.get(3));
        // An unknown request code is not handled.
        assertFalse(delegate.onActivityResult(1, Activity.RESULT_OK, dados));
        // a result with no call waiting, as after the app's activity was recreated
        assertFalse(delegate.onActivityResult(2020, Activity.RESULT_OK, dados));
    }
}
