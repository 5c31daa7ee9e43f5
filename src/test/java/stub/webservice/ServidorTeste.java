package stub.webservice;

import exemplo.HostFlutter;

/**
 * The web-service stand-in with the example's data, and the example's seed (its Usuario row
 * points at the stand-in).
 */
public final class ServidorTeste {

    private ServidorTeste() {
    }

    public static ServidorWebService iniciar() throws Exception {
        ServidorWebService servidor = HostFlutter.iniciarServidor(HostFlutter.lerJson("example/servidor.json"));
        HostFlutter.gravarSemente(HostFlutter.lerJson("example/semente.json"));
        return servidor;
    }
}
