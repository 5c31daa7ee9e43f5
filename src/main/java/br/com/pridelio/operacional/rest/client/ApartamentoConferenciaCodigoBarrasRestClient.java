/*
 * Queries the server for the addressing positions available at a branch, filtered by a description
 * and an address code, and returns them as a list of ApartamentoTO. A single lazily built instance
 * is reused. Before each request, the query method rebuilds the URL from the first loaded user's
 * server address.
 */
package br.com.pridelio.operacional.rest.client;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.ApartamentoTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApartamentoConferenciaCodigoBarrasRestClient extends PluginBaseRestClient<ApartamentoTO> {
    private static final long serialVersionUID = 1L;
    private static ApartamentoConferenciaCodigoBarrasRestClient apartamentoConferenciaCodigoBarrasRestClient;

    private static final String URL_WEBSERVICE_CONSULTA_ENDERECAMENTO_DISPONIVEL = "/ws/ConferenciaCodigoBarras/consultarEnderecamentoDisponivel";

    private ApartamentoConferenciaCodigoBarrasRestClient(Context context) {
        super(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_CONSULTA_ENDERECAMENTO_DISPONIVEL, context);
    }

    public static ApartamentoConferenciaCodigoBarrasRestClient getInstance(Context context) {
        if (apartamentoConferenciaCodigoBarrasRestClient == null)
            apartamentoConferenciaCodigoBarrasRestClient = new ApartamentoConferenciaCodigoBarrasRestClient(context);
        return apartamentoConferenciaCodigoBarrasRestClient;
    }

    /**
     * descricao is sent as "apartamento" and cep as "enderecamento"; null arguments go into the
     * HashMap as null values.
     */
    public List<ApartamentoTO> consultarEnderecamentoDisponivel(String codigoFilial, String descricao, String cep) throws Exception {
        setUrlWebService(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto() + URL_WEBSERVICE_CONSULTA_ENDERECAMENTO_DISPONIVEL);
        Map<String, String> parametros = new HashMap<>();
        parametros.put("codFilial", codigoFilial);
        parametros.put("apartamento", descricao);
        parametros.put("enderecamento", cep);
        // The somenteNaoOcupados flag is always sent as the string "false", whatever the caller
        // passes.
        parametros.put("somenteNaoOcupados", Boolean.FALSE.toString());
        // Arrays.asList wraps the returned array in a fixed-size list, so callers cannot add or
        // remove entries.
        return Arrays.asList(super.efetuarGetComunicacaoRetornoArray(parametros));
    }

}
