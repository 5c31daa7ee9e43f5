/*
 * Reports a cargo-check progress event to the server as an EventoConferenciaCargaTO and returns
 * the server's reply. A single lazily created instance is kept, and its endpoint URL is built
 * once, in the constructor.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.EventoConferenciaCargaTO;

public class EventoConferenciaCodigoBarrasRestClient extends PluginBaseRestClient<EventoConferenciaCargaTO> {
    private static final long serialVersionUID = 1L;
    private static EventoConferenciaCodigoBarrasRestClient eventoConferenciaClient;

    private static final String URL_WEBSERVICE_REGISTRAR_EVENTO = "/ws/ConferenciaCodigoBarras/registrarEventoAndamentoConferencia";

    private EventoConferenciaCodigoBarrasRestClient(Context context) {
        super(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_REGISTRAR_EVENTO, context);
    }

    public static EventoConferenciaCodigoBarrasRestClient getInstance(Context context) {
        if (eventoConferenciaClient == null)
            eventoConferenciaClient = new EventoConferenciaCodigoBarrasRestClient(context);
        return eventoConferenciaClient;
    }

    /**
     * Unlike the other methods here, this one sets no URL, so the request goes to the address
     * fixed when the instance was built. A server address stored after that is not picked up.
     */
    public EventoConferenciaCargaTO registrarAndamentoConferenciaMercadoriaAplicativo(EventoConferenciaCargaTO eventoConferenciaCargaTO) throws Exception {
        return super.efetuarComunicacaoRetornoObjeto(eventoConferenciaCargaTO);
    }

}
