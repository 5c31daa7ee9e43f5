/*
 * Sends logs of conhecimento readings and the end-of-reading registration to two
 * PontoAvancadoDistribuicao web-service endpoints through one lazily created shared client. Each
 * method rebuilds its full URL from the first stored user's server address plus its own path and
 * stores it on the instance with setUrlWebService. Only after that does it call the inherited
 * efetuarComunicacaoRetornoObjeto with the transfer object, returning whatever that call yields.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.PontoAvancadoDistribuicaoTO;

public class PontoAvancadoDistribuicaoRestClient extends PluginBaseRestClient<PontoAvancadoDistribuicaoTO> {

    private static final long serialVersionUID = 1L;

    private static final String URL_WEBSERVICE_GRAVAR_LOGS = "/ws/PontoAvancadoDistribuicao/gravarLogsLeituraConhecimentos";

    private static final String URL_WEBSERVICE_FINALIZAR_LEITURA = "/ws/PontoAvancadoDistribuicao/registrarFimLeituraConhecimentos";

    private static PontoAvancadoDistribuicaoRestClient restClient;

    private PontoAvancadoDistribuicaoRestClient(Context context) {
        super(
                UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
                        +  URL_WEBSERVICE_GRAVAR_LOGS, context);
    }

    /**
     * Lazily creates the single instance; only the Context from the very first call is used.
     */
    public static  PontoAvancadoDistribuicaoRestClient getInstance(Context context) {
        if(restClient == null) {
            restClient = new PontoAvancadoDistribuicaoRestClient(context);
        }
        return restClient;
    }

    public PontoAvancadoDistribuicaoTO gravarLogsLeituraConhecimentos(PontoAvancadoDistribuicaoTO pontoAvancadoDistribuicaoTO) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
                +  URL_WEBSERVICE_GRAVAR_LOGS);
        return super.efetuarComunicacaoRetornoObjeto(pontoAvancadoDistribuicaoTO);
    }

    public PontoAvancadoDistribuicaoTO registrarFimLeituraConhecimentos(PontoAvancadoDistribuicaoTO pontoAvancadoDistribuicaoTO) throws Exception {
        // Reads the server address again on every call, so a changed address on the first stored
        // user takes effect without recreating the singleton.
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto()
                +  URL_WEBSERVICE_FINALIZAR_LEITURA);
        return super.efetuarComunicacaoRetornoObjeto(pontoAvancadoDistribuicaoTO);
    }
}
