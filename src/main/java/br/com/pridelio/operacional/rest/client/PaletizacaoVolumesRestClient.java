/*
 * Sends palletizing-volume requests to three ConferenciaCodigoBarras web-service endpoints
 * (validate, finalize and summarize) through one shared client instance. getInstance builds that
 * instance lazily. Each public method first points the inherited URL at its own endpoint, built
 * from the first stored user's protocol, address and context plus the path. It then passes the
 * transfer object to the inherited efetuarComunicacaoRetornoObjeto and returns that call's result.
 * Because the URL is state held on the shared instance, it has to be set right before each
 * communication call.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.PaletizacaoVolumesTO;

public class PaletizacaoVolumesRestClient extends PluginBaseRestClient<PaletizacaoVolumesTO> {

	private static final long serialVersionUID = 1L;

	private static final String URL_WEBSERVICE_GERAR_RESUMO = "/ws/ConferenciaCodigoBarras/gerarResumoPaletizacaoVolumes";

	private static final String URL_WEBSERVICE_VALIDAR_PALETIZACAO_VOLUME = "/ws/ConferenciaCodigoBarras/validarPaletizacaoVolume";

	private static final String URL_WEBSERVICE_FINALIZAR_PALETIZACAO_VOLUMES = "/ws/ConferenciaCodigoBarras/finalizarPaletizacaoVolumes";

	private static PaletizacaoVolumesRestClient paletizacaoVolumesRestClient;

	/**
	 * The URL passed to the base class here is only a starting value, since every public method
	 * overwrites it before communicating.
	 */
	private PaletizacaoVolumesRestClient(Context context) {
		super(
				UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
						+  URL_WEBSERVICE_VALIDAR_PALETIZACAO_VOLUME, context);
	}

	/**
	 * Creates the instance on the first call and keeps the Context from that call; Contexts passed
	 * on later calls are ignored.
	 */
	public static PaletizacaoVolumesRestClient getInstance(Context context) {
		if(paletizacaoVolumesRestClient == null) {
			paletizacaoVolumesRestClient = new PaletizacaoVolumesRestClient(context);
		}
		return paletizacaoVolumesRestClient;
	}

	/**
	 * Runs setUrlWebService before the base call, so the request goes to the validate endpoint
	 * even if another method used the shared instance last.
	 */
	public PaletizacaoVolumesTO validarPaletizacaoVolume(PaletizacaoVolumesTO paletizacaoVolumesTO) throws Exception {
		setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
				+  URL_WEBSERVICE_VALIDAR_PALETIZACAO_VOLUME);
		return super.efetuarComunicacaoRetornoObjeto(paletizacaoVolumesTO);
	}

	public PaletizacaoVolumesTO finalizarPaletizacaoVolumes(PaletizacaoVolumesTO paletizacaoVolumesTO) throws Exception {
		setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
				+  URL_WEBSERVICE_FINALIZAR_PALETIZACAO_VOLUMES);
		return super.efetuarComunicacaoRetornoObjeto(paletizacaoVolumesTO);
	}

	public PaletizacaoVolumesTO gerarResumoPaletizacaoVolumes(PaletizacaoVolumesTO paletizacaoVolumesTO) throws Exception {
		setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
				+  URL_WEBSERVICE_GERAR_RESUMO);
		return super.efetuarComunicacaoRetornoObjeto(paletizacaoVolumesTO);
	}
}
