/*
 * Finishes the addressing of goods on the server in one of three modes: manual, automatic or
 * transshipment. Each mode posts an EnderecamentoTO and returns the server's EnderecamentoTO. The
 * three methods share one lazily created instance and differ only in the endpoint path. Each sets
 * its URL, built from the first loaded user's server address, just before handing off to the base
 * client, so calls in different modes can be interleaved on the shared instance.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.EnderecamentoTO;

public class EnderecamentoConferenciaCodigoBarrasRestClient extends PluginBaseRestClient<EnderecamentoTO> {
    private static final long serialVersionUID = 1L;
    private static EnderecamentoConferenciaCodigoBarrasRestClient enderecamentoConferenciaCodigoBarrasRestClient;

    private static final String URL_WEBSERVICE_FINALIZAR_ENDERECAMENTO_MANUAL = "/ws/ConferenciaCodigoBarras/finalizarEnderecamentoManual";
    private static final String URL_WEBSERVICE_FINALIZAR_ENDERECAMENTO_AUTOMATICO = "/ws/ConferenciaCodigoBarras/finalizarEnderecamentoAutomatico";
    private static final String URL_WEBSERVICE_FINALIZAR_ENDERECAMENTO_TRANSBORDO = "/ws/ConferenciaCodigoBarras/finalizarEnderecamentoTransbordo";

    private EnderecamentoConferenciaCodigoBarrasRestClient(Context context) {
        // The manual endpoint is only a starting value for the base constructor; no method relies
        // on it, because each sets its own URL first.
        super(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_FINALIZAR_ENDERECAMENTO_MANUAL, context);
    }

    public static EnderecamentoConferenciaCodigoBarrasRestClient getInstance(Context context) {
        if (enderecamentoConferenciaCodigoBarrasRestClient == null)
            enderecamentoConferenciaCodigoBarrasRestClient = new EnderecamentoConferenciaCodigoBarrasRestClient(context);
        return enderecamentoConferenciaCodigoBarrasRestClient;
    }

    public EnderecamentoTO finalizarEnderecamentoManual(EnderecamentoTO enderecamentoTO) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_FINALIZAR_ENDERECAMENTO_MANUAL);
        return super.efetuarComunicacaoRetornoObjeto(enderecamentoTO);
    }

    public EnderecamentoTO finalizarEnderecamentoAutomatico(EnderecamentoTO enderecamentoTO) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_FINALIZAR_ENDERECAMENTO_AUTOMATICO);
        return super.efetuarComunicacaoRetornoObjeto(enderecamentoTO);
    }

    /**
     * As in the other two modes, dropping the setUrlWebService call would send this request to the
     * endpoint of the previous call.
     */
    public EnderecamentoTO finalizarEnderecamentoTransbordo(EnderecamentoTO enderecamentoTO) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_FINALIZAR_ENDERECAMENTO_TRANSBORDO);
        return super.efetuarComunicacaoRetornoObjeto(enderecamentoTO);
    }

}
