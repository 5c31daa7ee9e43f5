/*
 * Reaches two SolicitacaoOcorrenciaImpressaoCodigoBarras web-service endpoints through a single
 * shared client: one registers or deletes a barcode occurrence and the other prints a barcode
 * label. Both public methods follow the same order of steps. They build the URL from the first
 * stored user's protocol, address and context plus the endpoint path, set it on the instance, and
 * then delegate to the inherited efetuarComunicacaoRetornoObjeto with the transfer object.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.SolicitacaoOcorrenciaImpressaoCodigoBarrasTO;

public class SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient extends PluginBaseRestClient<SolicitacaoOcorrenciaImpressaoCodigoBarrasTO> {

	private static final long serialVersionUID = 1L;

	private static final String URL_WEBSERVICE_OCORRENCIA = "/ws/SolicitacaoOcorrenciaImpressaoCodigoBarras/registrarExcluirOcorrenciaCodigoBarras";

	private static final String URL_WEBSERVICE_IMPRESSAO = "/ws/SolicitacaoOcorrenciaImpressaoCodigoBarras/imprimirEtiquetaCodigoBarras";

	private static SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient solicitacaoOcorrenciaImpressaoCodigoBarrasRestClient;

	/**
	 * Starts with the occurrence URL; this matters only until a public method sets its own URL.
	 */
	private SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient(Context context) {
		super(
				UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
						+  URL_WEBSERVICE_OCORRENCIA, context);
	}

	/**
	 * Lazy singleton: the first call fixes the Context that the instance keeps for all later
	 * callers.
	 */
	public static SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient getInstance(Context context) {
		if(solicitacaoOcorrenciaImpressaoCodigoBarrasRestClient == null) {
			solicitacaoOcorrenciaImpressaoCodigoBarrasRestClient = new SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient(context);
		}
		return solicitacaoOcorrenciaImpressaoCodigoBarrasRestClient;
	}

	public SolicitacaoOcorrenciaImpressaoCodigoBarrasTO registrarExcluirOcorrenciaCodigoBarras(SolicitacaoOcorrenciaImpressaoCodigoBarrasTO solicitacaoOcorrenciaImpressaoCodigoBarrasTO) throws Exception {
		setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
				+  URL_WEBSERVICE_OCORRENCIA);
		return super.efetuarComunicacaoRetornoObjeto(solicitacaoOcorrenciaImpressaoCodigoBarrasTO);
	}

	public SolicitacaoOcorrenciaImpressaoCodigoBarrasTO imprimirEtiquetaCodigoBarras(SolicitacaoOcorrenciaImpressaoCodigoBarrasTO solicitacaoOcorrenciaImpressaoCodigoBarrasTO) throws Exception {
		// The URL must be switched to the print path here, because a previous occurrence call
		// leaves the shared instance pointing at the occurrence endpoint.
		setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
				+  URL_WEBSERVICE_IMPRESSAO);
		return super.efetuarComunicacaoRetornoObjeto(solicitacaoOcorrenciaImpressaoCodigoBarrasTO);
	}
}
