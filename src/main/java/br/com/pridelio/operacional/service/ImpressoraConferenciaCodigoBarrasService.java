/*
 * Supplies the printers for a barcode conference, either from local storage or from the server.
 * Local lookups filter by conference id. Remote lookups go through the REST client and are turned
 * into models by the assembler held since construction; the results are not stored here.
 */
package br.com.pridelio.operacional.service;

import android.content.Context;

import br.com.pridelio.operacional.assembler.ImpressoraConferenciaCodigoBarrasAssembler;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ImpressoraConferenciaCodigoBarras;
import br.com.pridelio.operacional.rest.client.ImpressoraConferenciaCodigoBarrasRestClient;
import br.com.pridelio.operacional.to.ImpressoraConferenciaCodigoBarrasTO;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;

public class ImpressoraConferenciaCodigoBarrasService extends BaseService<ImpressoraConferenciaCodigoBarras> {

    private static ImpressoraConferenciaCodigoBarrasService impressoraConferenciaCodigoBarrasService;
    /**
     * Assembler fetched once in the constructor and reused for every conversion.
     */
    private ImpressoraConferenciaCodigoBarrasAssembler assembler;

    private ImpressoraConferenciaCodigoBarrasService() {
        this.assembler = ImpressoraConferenciaCodigoBarrasAssembler.getInstance();
    }

    public static ImpressoraConferenciaCodigoBarrasService getInstance() {
        if (impressoraConferenciaCodigoBarrasService == null) {
            impressoraConferenciaCodigoBarrasService = new ImpressoraConferenciaCodigoBarrasService();
        }
        return impressoraConferenciaCodigoBarrasService;
    }

    public List<ImpressoraConferenciaCodigoBarras> findByIdConferenciaCodigoBarras(ConferenciaCodigoBarras conferenciaCodigoBarras) {
        // Returns the printers saved locally for this conference, sorted by the nome column.
        return Select.from(ImpressoraConferenciaCodigoBarras.class)
                .where("idConferenciaCodigoBarras = ?", new String[] { conferenciaCodigoBarras.getId() })
                .orderBy("nome")
                .list();
    }

    /**
     * Asks the REST client for the printer transfer objects of one branch and converts them to
     * models. Any client failure reaches the caller through the declared Exception, and nothing is
     * persisted.
     */
    public List<ImpressoraConferenciaCodigoBarras> obterImpressorasCodigoBarras(Context context,
                                                                                String codigoFilial) throws Exception {
        List<ImpressoraConferenciaCodigoBarrasTO> tos =
                ImpressoraConferenciaCodigoBarrasRestClient.getInstance(context).obterImpressorasCodigoBarras(codigoFilial);
        return this.assembler.createListModel(tos);
    }

}
