package exemplo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.dispositivo.CameraDispositivo;

/**
 * The start: runs one channel method under Robolectric, as the README shows.
 *
 * -Dmetodo=NAME -Dargumentos=JSON -Dsemente=FILE -Ddados=FILE -Dentrada="STEP;STEP;..."
 * [-Dresposta=FILE, where a reply of bytes is written]
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploHost {

    @Test
    @SuppressWarnings("unchecked")
    public void executar() throws Exception {
        HostFlutter.criarBanco();
        HostFlutter.iniciarServidor(System.getProperty("dados") == null ? new JsonObject() : HostFlutter.lerJson(System.getProperty("dados")));
        if (System.getProperty("semente") != null) {
            HostFlutter.gravarSemente(HostFlutter.lerJson(System.getProperty("semente")));
        }
        // Without an argumentos property, "{}" becomes an empty map.
        Map<String, Object> argumentos = (Map<String, Object>) HostFlutter.comoDart(JsonParser.parseString(System.getProperty("argumentos", "{}")));
        String entrada = System.getProperty("entrada", "");
        // Steps are separated by ";", so "tocar:x;voltar" gives two steps, and an empty property
        // gives none.
        List<String> passos = entrada.isEmpty() ? Collections.emptyList() : Arrays.asList(entrada.split(";"));

        Object resposta = new HostFlutter().chamar(System.getProperty("metodo"), argumentos, passos);

        // Only a byte-array reply is written to the file; every reply is printed by HostFlutter
        // either way.
        if (resposta instanceof byte[] && System.getProperty("resposta") != null) {
            Files.write(Paths.get(System.getProperty("resposta")), (byte[]) resposta);
        }
    }
}
