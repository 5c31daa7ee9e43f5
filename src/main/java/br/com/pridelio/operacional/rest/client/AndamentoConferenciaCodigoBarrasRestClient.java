/*
 * Sends the app's cargo-check progress and invoice-removal records to the server as
 * ConferenciaCodigoBarrasTO and returns the server's reply of the same type. One lazily created
 * shared instance serves both endpoints. Each call first rebuilds its full URL from the server
 * address of the first loaded user, then hands the exchange to the plugin base client.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.ConferenciaCodigoBarrasTO;

public class AndamentoConferenciaCodigoBarrasRestClient extends PluginBaseRestClient<ConferenciaCodigoBarrasTO> {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the single shared instance; the Context from the first getInstance call is the one
     * kept, and later Contexts are ignored.
     */
    private static AndamentoConferenciaCodigoBarrasRestClient andamentoConferenciaCodigoBarrasRestClient;

    private static final String URL_WEBSERVICE_REGISTRAR_ANDAMENTO = "/ws/ConferenciaCodigoBarras/registrarAndamentoConferenciaMercadoriaAplicativo";
    private static final String URL_WEBSERVICE_REGISTRAR_RETIRADA = "/ws/ConferenciaCodigoBarras/registrarRetiradaNotaFiscalMercadoriaAplicativo";

    private AndamentoConferenciaCodigoBarrasRestClient(Context context) {
        // The base constructor needs a URL, so it gets the progress endpoint, which each public
        // method overwrites anyway.
        super(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_REGISTRAR_ANDAMENTO, context);
    }

    public static AndamentoConferenciaCodigoBarrasRestClient getInstance(Context context) {
        if (andamentoConferenciaCodigoBarrasRestClient == null)
            andamentoConferenciaCodigoBarrasRestClient = new AndamentoConferenciaCodigoBarrasRestClient(context);
        return andamentoConferenciaCodigoBarrasRestClient;
    }

    public ConferenciaCodigoBarrasTO registrarAndamentoConferenciaMercadoriaAplicativo(ConferenciaCodigoBarrasTO conferenciaCodigoBarrasTO) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_REGISTRAR_ANDAMENTO);
        return super.efetuarComunicacaoRetornoObjeto(conferenciaCodigoBarrasTO);
    }

    public ConferenciaCodigoBarrasTO registrarRetiradaMercadoriaAplicativo(ConferenciaCodigoBarrasTO conferenciaCodigoBarrasTO) throws Exception {
        // Resetting the URL matters because the instance is shared; without it, this call would go
        // to whichever endpoint was used last.
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_REGISTRAR_RETIRADA);
        return super.efetuarComunicacaoRetornoObjeto(conferenciaCodigoBarrasTO);
    }

}
