/*
 * Drives ExemploFotografiaActivity through HostFlutter, which takes scripted steps such as botao:,
 * tocar:, digitar:, foto: and posicao:. The tests check the files, toasts, dialogs, camera
 * parameters and stored parameters that result. Each test starts on a new database and test
 * server. abrir opens the screen with a step list, and continuar runs more steps on the screen
 * already open. Helpers read the latest alert's text, decode the file named in textoResultado, and
 * test a pixel of the middle column for white.
 */
package br.com.alneno.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;

import br.com.alneno.android.core.ClientApp;
import br.com.alneno.android.core.ClientAppTest;
import br.com.alneno.android.core.model.BancoTeste;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.service.ParametroService;
import br.com.alneno.android.core.util.IOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import exemplo.ExemploApp;
import exemplo.ExemploConsultaService;
import exemplo.ExemploFotografiaActivity;
import exemplo.HostFlutter;
import stub.dispositivo.CameraDispositivo;
import stub.webservice.ServidorTeste;

/**
 * FotografiaBaseActivity and BaseActivity's own dialogs, through the example program's screen
 * (ExemploFotografiaActivity under ExemploApp), opened as the launcher does. example/foto.png is
 * 1280x720: grey, with a white band on rows 140 to 539.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExemploApp.class)
public class FotografiaBaseActivityTest {

    private HostFlutter host;

    @Before
    public void iniciar() throws Exception {
        HostFlutter.criarBanco();
        ServidorTeste.iniciar();
        host = new HostFlutter();
    }

    private void abrir(String... entrada) throws Exception {
        host.abrir(ExemploFotografiaActivity.class, Arrays.asList(entrada));
    }

    /**
     * String.valueOf turns a missing message into the text null instead of throwing.
     */
    private static String mensagem() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private Bitmap fotoSalva() {
        String texto = host.textoDe("textoResultado");
        // The path is whatever follows the first colon and space, so a text ending in ": /f/a.jpg"
        // yields /f/a.jpg.
        byte[] arquivo = IOUtils.readFile(texto.substring(texto.indexOf(": ") + 2));
        return BitmapFactory.decodeByteArray(arquivo, 0, arquivo.length);
    }

    private static boolean branco(Bitmap imagem, int linha) {
        // Column 640 is the middle of the 1280-wide pictures; both red and blue above 200 count as
        // white, which the grey background fails.
        return Color.red(imagem.getPixel(640, linha)) > 200 && Color.blue(imagem.getPixel(640, linha)) > 200;
    }

    @Test
    public void fotoSalvaOJpegERecorteGuardaSoAFaixaDoRotulo() throws Exception {
        // The first dialog is declined, a picture is loaded as the camera's image, and the shot is
        // saved at the source's full 1280x720.
        abrir("botao:negativo", "foto:example/foto.png", "tocar:botaoFotografar");
        Bitmap foto = fotoSalva();
        assertEquals(Arrays.asList(1280, 720), Arrays.asList(foto.getWidth(), foto.getHeight()));
        assertEquals("Fotografia salva com sucesso.", ShadowToast.getTextOfLatestToast());

        host.continuar(List.of("tocar:botaoRecortar"));
        Bitmap recorte = fotoSalva();

        // The crop is 400 rows high, as many as the band's rows 140 to 539, and rows 3 and 396,
        // near both crop edges, are white.
        assertEquals(Arrays.asList(1280, 400), Arrays.asList(recorte.getWidth(), recorte.getHeight()));
        assertTrue(branco(recorte, 3) && branco(recorte, 396));
        // Rows 136 and 543, four rows outside the band, are grey in the full photo, so the white
        // crop edges show the crop holds the band only.
        assertFalse(branco(foto, 136) || branco(foto, 543));

        // no turn: the picture that createBitmap hands back is the one saved
        ((FotografiaBaseActivity) host.getTelaAtual()).setRotateImage(0f);
        host.continuar(List.of("tocar:botaoFotografar"));
        assertEquals("Fotografia salva com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals(1280, fotoSalva().getWidth());
    }

    @Test
    public void recorteDeFotoMenorQueOTamanhoPedidoFalhaSemArquivo() throws Exception {
        // A crop larger than this picture makes createBitmap throw. Its message reaches the
        // dialog, a failure toast shows, and no file path is written.
        abrir("botao:negativo", "foto:example/carga.png", "tocar:botaoRecortar");

        assertEquals("Não foi possível salvar a fotografia.", ShadowToast.getTextOfLatestToast());
        assertTrue(mensagem(), mensagem().contains("must be <= bitmap"));
        assertEquals("", host.textoDe("textoResultado"));
    }

    @Test
    public void toqueFocaNoPontoEFlashAlternaATocha() throws Exception {
        abrir("botao:negativo", "tocar:cameraPreview", "tocar:botaoFlash");
        Camera.Parameters parametros = CameraDispositivo.getAberta().getParameters();
        // The tap yields one focus area with weight 1000. Camera areas run from -1000 to 1000 with
        // 0 at the centre, so a left edge below 0 and a right edge above 0 put the area around the
        // preview's middle.
        Camera.Area area = parametros.getFocusAreas().get(0);

        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parametros.getFocusMode());
        assertEquals(1000, area.weight);
        assertTrue(area.rect.left < 0 && area.rect.right > 0);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parametros.getFlashMode());

        // A second tap turns the torch back off.
        host.continuar(List.of("tocar:botaoFlash"));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraDispositivo.getAberta().getParameters().getFlashMode());
    }

    @Test
    public void confirmacaoRodaAAcaoEmSegundoPlanoEMostraARecusaOuOErro() throws Exception {
        abrir("botao:negativo");
        BaseActivity tela = (BaseActivity) host.getTelaAtual();
        List<Boolean> naPrincipal = new ArrayList<>();
        List<Boolean> emSegundoPlano = new ArrayList<>();
        int titulo = br.com.alneno.android.core.R.string.titulo_aguarde;

        // Confirming runs the action on a worker thread and then the follow-up on the main thread.
        tela.mostrarDialogoConfirmacaoExecutandoAcaoEmNovaThread(titulo, titulo,
                () -> emSegundoPlano.add(Looper.myLooper() != Looper.getMainLooper()),
                () -> naPrincipal.add(Looper.myLooper() == Looper.getMainLooper()));
        host.continuar(List.of("botao:positivo"));
        assertEquals(List.of(true), emSegundoPlano);
        assertEquals(List.of(true), naPrincipal);

        // A RegraNegocioException shows its own message and skips the follow-up.
        tela.mostrarDialogoConfirmacaoExecutandoAcaoEmNovaThread(titulo, titulo, () -> {
            throw new RegraNegocioException("Volume já lido");
        }, () -> naPrincipal.add(false));
        host.continuar(List.of("botao:positivo"));
        assertEquals("Volume já lido", mensagem());

        // Any other exception shows a generic message; naPrincipal still holds one entry, so
        // neither failing action ran its follow-up.
        tela.mostrarDialogoConfirmacaoExecutandoAcaoEmNovaThread(titulo, titulo, () -> {
            throw new IllegalStateException("falha");
        }, () -> naPrincipal.add(false));
        host.continuar(List.of("botao:positivo"));
        assertEquals("Não foi possível executar o procedimento.", mensagem());
        assertEquals(List.of(true), naPrincipal);
    }

    @Test
    public void enderecoDoServidorPedidoAteSerGravado() throws Exception {
        abrir("digitar:enderecoServidorWs=http://{servidor}", "botao:positivo");
        int dialogos = ShadowDialog.getShownDialogs().size();
        abrir();

        List<String> enderecos = BancoTeste.consultar("select valor from Parametro");
        assertEquals(1, enderecos.size());
        assertTrue(enderecos.get(0).startsWith("http://127.0.0.1:"));
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());

        // Saving again overwrites the single row rather than adding one.
        ParametroService.getInstance().salvarParametroEnderecoServidorWebservice("http://10.0.0.2:8080");
        assertEquals(List.of("http://10.0.0.2:8080"), BancoTeste.consultar("select valor from Parametro"));
        assertEquals("http://10.0.0.2:8080", ParametroService.getInstance().getParametroEnderecoServidorWebservice().getValor());
    }

    @Test
    public void consultaEmSegundoPlanoMostraPosicaoEImpressoras() throws Exception {
        // GPS is reset for this application and a token is stored, so the query runs with the
        // given position and sends that token.
        ClientAppTest.reiniciarGps();
        ClientApp.putStringSharedPreferences(ExemploConsultaService.TOKEN, "tk-1");
        abrir("digitar:enderecoServidorWs=http://{servidor}", "botao:positivo", "posicao:-30.0346,-51.2177", "tocar:botaoConsultar");

        // The message starts with the position at six decimals and its accuracy, then carries the
        // server's printer list as JSON.
        assertTrue(mensagem(), mensagem().startsWith("Posição: -30.034600, -51.217700 (±5 m)"));
        assertTrue(mensagem(), mensagem().contains("\"nome\":\"Zebra doca\""));
    }

    @Test
    public void semGpsPedeAsConfiguracoesESemTokenOServidorRecusa() throws Exception {
        ClientAppTest.reiniciarGps();
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider off, the query asks first, and confirming sends the system
        // location-settings request.
        abrir("digitar:enderecoServidorWs=http://{servidor}", "botao:positivo", "tocar:botaoConsultar", "botao:positivo");

        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", host.getPedidosExternos().get(0).getAction());

        // With a position but no stored token, the request fails and the connection error is
        // shown.
        host.continuar(List.of("posicao:-30.0346,-51.2177", "tocar:botaoConsultar"));
        assertTrue(mensagem(), mensagem().contains("Ocorreu um erro ao tentar estabelecer conexão com a URL"));
    }
}
