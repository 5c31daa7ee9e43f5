/*
 * Fetches a branch's barcode printers from the server as a list of
 * ImpressoraConferenciaCodigoBarrasTO. One lazily created instance is kept, and its URL is
 * assigned only inside the query method.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.ImpressoraConferenciaCodigoBarrasTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImpressoraConferenciaCodigoBarrasRestClient extends PluginBaseRestClient<ImpressoraConferenciaCodigoBarrasTO> {
    private static final long serialVersionUID = 1L;
    private static ImpressoraConferenciaCodigoBarrasRestClient impressoraConferenciaCodigoBarrasRestClient;

    private static final String URL_WEBSERVICE = "/ws/ConferenciaCodigoBarras/obterImpressorasCodigoBarras";

    private ImpressoraConferenciaCodigoBarrasRestClient(Context applicationContext) {
        // The base client is built with a null URL, so the query method must set the address
        // before each exchange.
        super(null, applicationContext);
    }

    public static ImpressoraConferenciaCodigoBarrasRestClient getInstance(Context applicationContext) {
        if (impressoraConferenciaCodigoBarrasRestClient == null)
            impressoraConferenciaCodigoBarrasRestClient = new ImpressoraConferenciaCodigoBarrasRestClient(applicationContext);
        return impressoraConferenciaCodigoBarrasRestClient;
    }

    public List<ImpressoraConferenciaCodigoBarrasTO> obterImpressorasCodigoBarras(String codigoFilial) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE);
        Map<String, String> parametros = new HashMap<>();
        // The branch code is the only query parameter, sent as codigoFilial.
        parametros.put("codigoFilial", codigoFilial);
        // The result is a fixed-size list backed by the returned array.
        return Arrays.asList(super.efetuarGetComunicacaoRetornoArray(parametros));
    }

}
