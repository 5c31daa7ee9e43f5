/*
 * Fetches the barcode printers of branch POA from the configured web-service address with an HTTP
 * GET. It stores the reply text, or the error message, in the shared preferences under RESULTADO,
 * where ExemploFotografiaActivity's receiver reads it once the CONSULTA_CONCLUIDA broadcast
 * arrives.
 */
package exemplo;

import br.com.alneno.android.core.ClientApp;
import br.com.alneno.android.core.activity.service.BaseService;
import br.com.alneno.android.core.http.client.BaseHttpClient;
import br.com.alneno.android.core.service.ParametroService;

import org.apache.http.impl.client.DefaultHttpClient;

import java.nio.charset.StandardCharsets;

/**
 * The example program's background job: the printers that the web service (its address from the
 * server-address dialog) gives for a branch, kept in the program's preferences; then the
 * broadcast.
 */
public class ExemploConsultaService extends BaseService {

    /**
     * The action the activity's receiver filters on; it is handed to BaseService through the
     * constructor.
     */
    public static final String CONSULTA_CONCLUIDA = "exemplo.CONSULTA_CONCLUIDA";
    public static final String RESULTADO = "RESULTADO_CONSULTA";
    /** The security token that the program's login keeps. */
    public static final String TOKEN = "TOKEN";

    /**
     * Static, so every instance of the service shares one running flag, read and written only
     * through the two overrides below.
     */
    private static boolean rodando;

    public ExemploConsultaService() {
        super(CONSULTA_CONCLUIDA);
    }

    @Override
    public void executar() {
        String resultado;
        String endereco = ParametroService.getInstance().getParametroEnderecoServidorWebservice().getValor();
        BaseHttpClient cliente = new BaseHttpClient() {
            @Override
            protected DefaultHttpClient criarHttpClient() {
                DefaultHttpClient httpClient = super.criarHttpClient();
                // The headers are read when each request is sent, not when the client is built, so
                // the token and business id stored at that moment are the ones that go out.
                httpClient.addRequestInterceptor((pedido, contexto) -> {
                    pedido.addHeader("t", ClientApp.getStringSharedPreferences(TOKEN));
                    pedido.addHeader("n", ClientApp.recuperarIdNegocio());
                });
                return httpClient;
            }
        };
        try {
            byte[] resposta = cliente.efetuarComunicacaoGet(endereco + "/ws/ConferenciaCodigoBarras/obterImpressorasCodigoBarras?codigoFilial=POA");
            resultado = "Impressoras POA: " + new String(resposta, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, from the network or elsewhere, replaces the result with the exception's
            // message, which may be null.
            resultado = e.getMessage();
        }
        ClientApp.putStringSharedPreferences(RESULTADO, resultado);
    }

    @Override
    protected boolean isEstaRodando() {
        return rodando;
    }

    @Override
    protected void setEstaRodando(boolean rodando) {
        ExemploConsultaService.rodando = rodando;
    }
}
