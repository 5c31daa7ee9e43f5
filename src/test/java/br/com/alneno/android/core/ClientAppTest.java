/*
 * Robolectric tests of ClientApp running as ExemploApp. They cover preference reads and writes,
 * and the version and device id with and without the phone-state permission. They also cover the
 * crash handler installed at startup with its stack-trace file, and GPSService's position when
 * only the network provider has one. The @After hook clears the process-wide default exception
 * handler that one test replaces. reiniciarGps clears GPSService's singleton so the next
 * getInstance binds to the current application.
 */
package br.com.alneno.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import br.com.alneno.android.core.model.PosicaoGeografica;
import br.com.alneno.android.core.service.GPSService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import exemplo.ExemploApp;

/** ClientApp as a program's Application (the example's ExemploApp), and what it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExemploApp.class)
public class ClientAppTest {

    @After
    public void restaurarTratador() {
        // Keeps the lambda set in the handler test from staying the default for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Robolectric keeps statics from one test's application to the next, while GPSService keeps
     * the first application's location service: a new one for this application, as in a process.
     */
    public static void reiniciarGps() throws Exception {
        // Reflection reaches the private static field; setting it to null makes the next
        // getInstance build a new service.
        Field unico = GPSService.class.getDeclaredField("gpsService");
        unico.setAccessible(true);
        unico.set(null, null);
    }

    @Test
    public void preferenciasDoProgramaGuardamSimNaoTextoENegocio() {
        // Absent keys read as false and null rather than failing.
        assertFalse(ClientApp.getBooleanSharedPreferences("ausente"));
        assertNull(ClientApp.getStringSharedPreferences("ausente"));

        ClientApp.putBooleanSharedPreferences("ligado", true);
        ClientApp.salvarIdNegocio("42");

        assertTrue(ClientApp.getBooleanSharedPreferences("ligado"));
        assertEquals("42", ClientApp.recuperarIdNegocio());
        // Confirms the values live in the private preferences file named exemplo.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("exemplo", Context.MODE_PRIVATE).getBoolean("ligado", false));
    }

    @Test
    public void versaoEIdentificadorDoAparelhoOuVazioSemPermissao() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1.0", ClientApp.getVersaoAplicativo());
        org.robolectric.shadows.ShadowTelephonyManager telefone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telefone.setDeviceId("358240051111110");

        // Without the permission the id comes back as an empty string, not an exception.
        telefone.setReadPhoneStatePermission(false);
        assertEquals("", ClientApp.recuperarImei());
        telefone.setReadPhoneStatePermission(true);
        assertEquals("358240051111110", ClientApp.recuperarImei());
    }

    @Test
    public void falhaPassaAoTratadorAnteriorEORastroFicaNosArquivosDoPrograma() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler);
        List<Throwable> passadas = new ArrayList<>();
        // Set before the handler below is built, so this lambda is the earlier handler that it
        // passes the failure to.
        Thread.setDefaultUncaughtExceptionHandler((thread, falha) -> passadas.add(falha));
        RuntimeException falha = new RuntimeException("falha de teste");

        new CustomExceptionHandler().uncaughtException(Thread.currentThread(), falha);
        ClientApp.salvarStackTrace(falha);

        assertEquals(List.of(falha), passadas);
        File[] rastros = RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles((pasta, nome) -> nome.startsWith("stacktrace-"));
        // Exactly one file whose name starts with stacktrace- lands in the application's external
        // files directory, and it holds the failure's message.
        assertEquals(1, rastros.length);
        assertTrue(Files.readString(rastros[0].toPath()).contains("falha de teste"));
    }

    @Test
    public void posicaoDoGpsDaRedeOuVaziaSemProvedor() throws Exception {
        reiniciarGps();
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // With both providers off the service still returns a position, only with a null latitude.
        assertNull(GPSService.getInstance().getPosicaoGeograficaAtual().getLatitude());

        Location rede = new Location(LocationManager.NETWORK_PROVIDER);
        rede.setLatitude(-29.1678);
        rede.setLongitude(-51.1794);
        rede.setAccuracy(30);
        // Only the network provider is turned on, so the position must come from its last known
        // location while GPS stays off.
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, rede);
        PosicaoGeografica posicao = GPSService.getInstance().getPosicaoGeograficaAtual();

        assertFalse(GPSService.getInstance().isGPSEnabled());
        assertEquals(-29.1678, posicao.getLatitude().doubleValue(), 1e-9);
        assertEquals(-51.1794, posicao.getLongitude().doubleValue(), 1e-9);
        // The float accuracy 30 comes back as the whole number 30.
        assertEquals(30, posicao.getAcuracidade().intValue());
        // handed on as a serializable extra, the position leaves its Location out
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(posicao);
    }
}
