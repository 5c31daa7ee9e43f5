package stub.dispositivo;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the device's back camera under Robolectric, a Robolectric shadow of
 * android.hardware.Camera (use it with @Config(shadows = CameraDispositivo.class)).
 *
 * The scene in front of the camera is drawn here: a barcode (ZXing's writer), a line of text or
 * nothing, upright as the user sees it, turned to the sensor's orientation and handed to the
 * preview callback as an NV21 frame; the call returns once the frame went through the detector.
 * takePicture answers with the JPEG of the image given (Robolectric's ShadowCamera gives no
 * bytes). preparar() also grants the camera and lets the sounds play.
 */
@Implements(Camera.class)
public class CameraDispositivo extends ShadowCamera {

    /** The sensor is turned a quarter to the right of the screen, as on most phones. */
    private static final int ORIENTACAO_SENSOR = 90;
    private static final long ESPERA_MAXIMA_MS = 20000;

    private static volatile Camera aberta;
    private static byte[] foto = new byte[0];
    private static Runnable aoEsperar = () -> { };

    @RealObject
    private Camera camera;

    /** A phone's screen, a back camera, the camera permission and sounds that play. */
    public static void preparar() {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = ORIENTACAO_SENSOR;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        Application aplicacao = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(aplicacao).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        aberta = null;
    }

    /** Runs on the main thread, between looper turns, while a frame goes through the detector. */
    public static void setAoEsperar(Runnable acao) {
        aoEsperar = acao;
    }

    /** The first camera, the back one, as a device opens it. */
    @Implementation
    protected static Camera open() {
        return open(0);
    }

    /** The camera opened last. */
    public static Camera getAberta() {
        return aberta;
    }

    /** Opens with the preview sizes of a phone's camera besides Robolectric's small ones. */
    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        Camera.Parameters parametros = camera.getParameters();
        ShadowCamera.ShadowParameters sombra = Shadow.extract(parametros);
        sombra.addSupportedPreviewSize(1280, 720);
        sombra.addSupportedPreviewSize(1920, 1080);
        camera.setParameters(parametros);
        aberta = camera;
        return camera;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(foto, camera);
        }
    }

    /** The lens focuses at once on the area asked for. */
    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        invokeAutoFocusCallback(true, camera);
    }

    /**
     * The screen makes the surfaces of the activity's SurfaceViews, as a device does once they
     * are laid out; the camera preview starts on them.
     */
    public static void criarSuperficies(android.app.Activity activity) {
        java.util.ArrayDeque<android.view.View> vistas = new java.util.ArrayDeque<>();
        vistas.add(activity.getWindow().getDecorView());
        while (!vistas.isEmpty()) {
            android.view.View vista = vistas.poll();
            if (vista instanceof android.view.SurfaceView) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                        org.robolectric.Shadows.shadowOf((android.view.SurfaceView) vista).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            } else if (vista instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) vista).getChildCount(); i++) {
                    vistas.add(((android.view.ViewGroup) vista).getChildAt(i));
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The image that the next photo takes, in any format ImageIO reads. */
    public static void setFoto(byte[] imagem) throws IOException {
        BufferedImage lida = ImageIO.read(new java.io.ByteArrayInputStream(imagem));
        BufferedImage rgb = new BufferedImage(lida.getWidth(), lida.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(lida, 0, 0, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", jpeg);
        foto = jpeg.toByteArray();
    }

    /** Whether the camera is open and showing its preview. */
    public static boolean isMostrando() {
        Camera atual = aberta;
        return atual != null && !((ShadowCamera) Shadow.extract(atual)).isReleased() && ((ShadowCamera) Shadow.extract(atual)).isPreviewing();
    }

    /** A CODE 128 label with this text, across the upper part of the view. */
    public static boolean mostrarCodigo(String texto) {
        return mostrar(cena -> {
            BitMatrix barras = new Code128Writer().encode(texto, BarcodeFormat.CODE_128, cena.getWidth() * 9 / 10, cena.getHeight() / 10);
            int x0 = (cena.getWidth() - barras.getWidth()) / 2;
            int y0 = cena.getHeight() / 4;
            for (int y = 0; y < barras.getHeight(); y++) {
                for (int x = 0; x < barras.getWidth(); x++) {
                    if (barras.get(x, y)) {
                        cena.setRGB(x0 + x, y0 + y, 0);
                    }
                }
            }
        });
    }

    /** A line of dark text on white, in the upper part of the view. */
    public static boolean mostrarTexto(String texto) {
        return mostrar(cena -> {
            Graphics2D g = cena.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, cena.getWidth() / 10));
            int largura = g.getFontMetrics().stringWidth(texto);
            g.drawString(texto, Math.max(4, (cena.getWidth() - largura) / 2), cena.getHeight() / 3);
            g.dispose();
        });
    }

    /** Nothing in view: a plain white frame. */
    public static boolean mostrarVazio() {
        return mostrar(cena -> {
        });
    }

    private interface Desenho {
        void desenhar(BufferedImage cena);
    }

    /**
     * Draws the upright scene, turns it to the sensor, hands it to the preview callback and waits,
     * running the main looper, until the frame is handed back. False when no preview is showing.
     */
    private static boolean mostrar(Desenho desenho) {
        Camera atual = aberta;
        if (!isMostrando()) {
            return false;
        }
        Camera.Size tamanho = atual.getParameters().getPreviewSize();
        int largura = tamanho.width;
        int altura = tamanho.height;
        BufferedImage cena = new BufferedImage(altura, largura, BufferedImage.TYPE_INT_RGB);
        Graphics2D fundo = cena.createGraphics();
        fundo.setColor(Color.WHITE);
        fundo.fillRect(0, 0, cena.getWidth(), cena.getHeight());
        fundo.dispose();
        desenho.desenhar(cena);

        byte[] nv21 = new byte[largura * altura * 3 / 2];
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                // sensor (x, y) is seen upright at (altura - 1 - y, x)
                int rgb = cena.getRGB(altura - 1 - y, x);
                nv21[y * largura + x] = (byte) (((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
            }
        }
        java.util.Arrays.fill(nv21, largura * altura, nv21.length, (byte) 128);

        CameraDispositivo sombra = Shadow.extract(atual);
        sombra.invokePreviewCallback(nv21);
        long limite = System.currentTimeMillis() + ESPERA_MAXIMA_MS;
        while (!devolvido(sombra.getAddedCallbackBuffers(), nv21) && sombra.isPreviewing() && System.currentTimeMillis() < limite) {
            ShadowLooper.idleMainLooper();
            aoEsperar.run();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    private static boolean devolvido(List<byte[]> buffers, byte[] quadro) {
        try {
            for (byte[] buffer : buffers.toArray(new byte[0][])) {
                if (buffer == quadro) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // the camera's thread added a buffer meanwhile: look again
        }
        return false;
    }
}
