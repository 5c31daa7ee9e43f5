package stub.webservice;

import br.com.alneno.android.core.model.BancoTeste;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The web-service stand-in on loopback, one for the run (the REST clients keep the address they
 * were built with), loaded with the test data; and the Usuario row that points at it.
 */
public final class ServidorTeste {

    public static final String TOKEN = "tk-1";

    private static ServidorWebService servidor;
    private static int porta;

    private ServidorTeste() {
    }

    public static ServidorWebService iniciar() throws Exception {
        JsonObject dados;
        try (InputStreamReader leitor = new InputStreamReader(ServidorTeste.class.getResourceAsStream("/servidor/dados.json"), StandardCharsets.UTF_8)) {
            dados = JsonParser.parseReader(leitor).getAsJsonObject();
        }
        if (servidor == null) {
            servidor = new ServidorWebService(dados);
            porta = servidor.iniciar(0);
        } else {
            servidor.carregar(dados);
        }
        gravarUsuario(TOKEN);
        return servidor;
    }

    public static void gravarUsuario(String token) {
        BancoTeste.executar("delete from Usuario");
        BancoTeste.executar("insert into Usuario (id, login, tokenSeguranca, idNegocio, enderecoServidor, userIdLegado) values (1, 'conferente', ?, 3, ?, '77')",
                token, "127.0.0.1:" + porta);
    }
}
