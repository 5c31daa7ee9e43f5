package stub.webservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import exemplo.HostFlutter;

/**
 * The web-service stand-in loaded with the example's data, and the Usuario row that points at it.
 */
public final class ServidorTeste {

    private ServidorTeste() {
    }

    public static ServidorWebService iniciar() throws Exception {
        ServidorWebService servidor = HostFlutter.iniciarServidor(HostFlutter.lerJson("example/servidor.json"));
        gravarUsuario("tk-1");
        return servidor;
    }

    public static void gravarUsuario(String token) {
        JsonObject semente = JsonParser.parseString("{\"Usuario\": [{\"id\": 1, \"login\": \"conferente\", \"idNegocio\": 3, "
                + "\"enderecoServidor\": \"{servidor}\", \"userIdLegado\": \"77\"}]}").getAsJsonObject();
        semente.getAsJsonArray("Usuario").get(0).getAsJsonObject().addProperty("tokenSeguranca", token);
        HostFlutter.executarSql("delete from Usuario");
        HostFlutter.gravarSemente(semente);
    }
}
