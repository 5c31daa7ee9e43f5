/*
 * Uploads an array of smartphone synchronization log entries to the server and returns the array
 * the server sends back. One lazily created instance is shared, and its URL comes from the first
 * loaded user's server address at construction.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.LogSincronizacaoSmartphoneTO;

public class LogSincronizacaoSmartphoneRestClient extends PluginBaseRestClient<LogSincronizacaoSmartphoneTO> {
    private static final long serialVersionUID = 1L;
    private static LogSincronizacaoSmartphoneRestClient client;

    private static final String URL_WEBSERVICE = "/ws/ConferenciaCodigoBarras/salvarLogsSincronizacaoSmartphone";

    private LogSincronizacaoSmartphoneRestClient(Context context) {
        super(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE, context);
    }

    public static LogSincronizacaoSmartphoneRestClient getInstance(Context context) {
        if (client == null)
            client = new LogSincronizacaoSmartphoneRestClient(context);
        return client;
    }

    /**
     * The whole array goes in one exchange through efetuarComunicacaoRetornoArray. No URL is set
     * per call, so the address built in the constructor is always used.
     */
    public LogSincronizacaoSmartphoneTO[] registrarAndamentoConferenciaMercadoriaAplicativo(LogSincronizacaoSmartphoneTO[] logSincronizacaoSmartphoneTO) throws Exception {
        return super.efetuarComunicacaoRetornoArray(logSincronizacaoSmartphoneTO);
    }

}
