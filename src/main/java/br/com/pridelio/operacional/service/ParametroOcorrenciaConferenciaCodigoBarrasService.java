/*
 * Reads the locally stored occurrence parameters of one barcode conference, filtered by parameter
 * type and sorted by occurrence name. The two public finders fix the type to CONFERENCIA or
 * IMPRESSAO and share a single private query, so both lists follow the same filter and ordering
 * rules.
 */
package br.com.pridelio.operacional.service;

import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ParametroOcorrenciaConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoParametroOcorrenciaCodigoBarras;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;

public class ParametroOcorrenciaConferenciaCodigoBarrasService extends BaseService<ParametroOcorrenciaConferenciaCodigoBarras> {

    private static ParametroOcorrenciaConferenciaCodigoBarrasService parametroOcorrenciaConferenciaCodigoBarrasService;

    private ParametroOcorrenciaConferenciaCodigoBarrasService(){
    }

    public static ParametroOcorrenciaConferenciaCodigoBarrasService getInstance(){
        if(parametroOcorrenciaConferenciaCodigoBarrasService == null){
            parametroOcorrenciaConferenciaCodigoBarrasService = new ParametroOcorrenciaConferenciaCodigoBarrasService();
        }
        return parametroOcorrenciaConferenciaCodigoBarrasService;
    }

    /**
     * Returns the occurrences offered while checking volumes for the given conference.
     */
    public List<ParametroOcorrenciaConferenciaCodigoBarras> findOcorrenciasTipoConferenciaByIdConferencia(ConferenciaCodigoBarras conferencia) {
        return findOcorrenciasByTipoParametroOcorrenciaAndIdConferencia(TipoParametroOcorrenciaCodigoBarras.CONFERENCIA, conferencia);
    }

    /**
     * Returns the occurrences of IMPRESSAO type for the given conference.
     */
    public List<ParametroOcorrenciaConferenciaCodigoBarras> findOcorrenciasTipoImpressaoByIdConferencia(ConferenciaCodigoBarras conferencia) {
        return findOcorrenciasByTipoParametroOcorrenciaAndIdConferencia(TipoParametroOcorrenciaCodigoBarras.IMPRESSAO, conferencia);
    }

    /**
     * Matches rows on the type's id and the conference id, and orders them alphabetically by
     * nomeOcorrencia. The conference must not be null, because getId is called on it.
     */
    private List<ParametroOcorrenciaConferenciaCodigoBarras> findOcorrenciasByTipoParametroOcorrenciaAndIdConferencia(TipoParametroOcorrenciaCodigoBarras tipoParametroOcorrenciaCodigoBarras, ConferenciaCodigoBarras conferencia) {
        return Select.from(ParametroOcorrenciaConferenciaCodigoBarras.class)
                .where("tipo = ? and idConferenciaCodigoBarras = ? ", tipoParametroOcorrenciaCodigoBarras.getId(), conferencia.getId())
                .orderBy("nomeOcorrencia")
                .list();
    }

}
