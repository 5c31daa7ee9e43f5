package exemplo;

import br.com.alneno.android.core.ClientApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The core library's example program, as the README shows: ExemploApp as the Application, the
 * web-service stand-in with -Ddados, the token that the program's login keeps (-Dtoken, business
 * id -Dnegocio), then ExemploFotografiaActivity opened as the launcher does and the user's input
 * (-Dentrada, the steps of HostFlutter) run on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExemploApp.class)
public class ExemploCore {

    @Test
    public void executar() throws Exception {
        HostFlutter.criarBanco();
        HostFlutter.iniciarServidor(HostFlutter.lerJson(System.getProperty("dados", "example/servidor.json")));
        ClientApp.putStringSharedPreferences(ExemploConsultaService.TOKEN, System.getProperty("token", ""));
        ClientApp.salvarIdNegocio(System.getProperty("negocio", "1"));
        // the phone's location is off until a posicao step turns GPS on with a fix
        android.location.LocationManager gps = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        String entrada = System.getProperty("entrada", "");
        new HostFlutter().abrir(ExemploFotografiaActivity.class, entrada.isEmpty() ? Collections.emptyList() : Arrays.asList(entrada.split(";")));
    }
}
