/*
 * Asks the server to validate the palletization of one scanned volume and returns its answer as a
 * CodigoBarrasNotaTransporteTO. One lazily created instance is kept. The endpoint URL is rebuilt
 * from the first loaded user's server address on every call, so a server address changed after
 * construction still takes effect.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.CodigoBarrasNotaTransporteTO;

import java.util.HashMap;
import java.util.Map;

public class CodigoBarrasNotaTransporteRestClient extends PluginBaseRestClient<CodigoBarrasNotaTransporteTO> {
    private static final long serialVersionUID = 1L;
    private static CodigoBarrasNotaTransporteRestClient paletizacaoVolumesRestClient;

    private static final String URL_WEBSERVICE_VALIDAR_PALETIZACAO_VOLUME = "/ws/ConferenciaCodigoBarras/validarPaletizacaoVolume";

    private CodigoBarrasNotaTransporteRestClient(Context context) {
        super(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_VALIDAR_PALETIZACAO_VOLUME, context);
    }

    /**
     * The Context from the first call is kept for the life of the process; Contexts passed later
     * have no effect.
     */
    public static CodigoBarrasNotaTransporteRestClient getInstance(Context context) {
        if (paletizacaoVolumesRestClient == null)
            paletizacaoVolumesRestClient = new CodigoBarrasNotaTransporteRestClient(context);
        return paletizacaoVolumesRestClient;
    }

    public CodigoBarrasNotaTransporteTO validarPaletizacaoVolume(String codigoBarras) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_VALIDAR_PALETIZACAO_VOLUME);
        Map<String, String> parametros = new HashMap<>();
        // The scanned code is the only parameter, sent under the key codigoBarrasVolume.
        parametros.put("codigoBarrasVolume", codigoBarras);
        return super.efetuarGetComunicacaoRetornoObjeto(parametros);
    }

}
