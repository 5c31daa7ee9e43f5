/*
 * Reads authorizers from local storage for one barcode conference, split into those allowed to
 * reprint labels and those allowed to register occurrences. Both public finders delegate to a
 * single query. That query matches rows by conference id and by an operacao column that is either
 * null or equal to the requested type's id. The shared instance is created lazily by getInstance.
 */
package br.com.pridelio.operacional.service;

import br.com.pridelio.operacional.model.AutorizanteConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoAutorizanteCodigoBarras;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;

public class AutorizanteConferenciaCodigoBarrasService extends BaseService<AutorizanteConferenciaCodigoBarras> {

	private static AutorizanteConferenciaCodigoBarrasService autorizanteConferenciaCodigoBarrasService;
	
	private AutorizanteConferenciaCodigoBarrasService() {}
	
	public static AutorizanteConferenciaCodigoBarrasService getInstance() {
		if(autorizanteConferenciaCodigoBarrasService==null) {
			autorizanteConferenciaCodigoBarrasService = new AutorizanteConferenciaCodigoBarrasService();
		}
		return autorizanteConferenciaCodigoBarrasService;
	}

	/**
	 * Returns authorizers whose operacao is REIMPRESSAO_ETIQUETA or null.
	 */
	public List<AutorizanteConferenciaCodigoBarras> findAutorizantesReimpressaoByIdConferenciaCodigoBarras(ConferenciaCodigoBarras conferenciaCodigoBarras){
		return findByIdConferenciaCodigoBarrasAndOperacao(conferenciaCodigoBarras, TipoAutorizanteCodigoBarras.REIMPRESSAO_ETIQUETA);
	}

	public List<AutorizanteConferenciaCodigoBarras> findAutorizantesOcorrenciaByIdConferenciaCodigoBarras(ConferenciaCodigoBarras conferenciaCodigoBarras){
		return findByIdConferenciaCodigoBarrasAndOperacao(conferenciaCodigoBarras, TipoAutorizanteCodigoBarras.REGISTRO_OCORRENCIA);
	}

	/**
	 * Because the condition also accepts a null operacao, an authorizer without an operation is
	 * returned by both public finders; results are ordered by nome, and the conference passed in
	 * must be non-null because its getId is called.
	 */
	private List<AutorizanteConferenciaCodigoBarras> findByIdConferenciaCodigoBarrasAndOperacao(ConferenciaCodigoBarras conferenciaCodigoBarras, TipoAutorizanteCodigoBarras tipoAutorizanteCodigoBarras) {
		return Select.from(AutorizanteConferenciaCodigoBarras.class).where("idConferenciaCodigoBarras = ? " +
						"and (operacao is null or operacao = ?) ", new String[]{conferenciaCodigoBarras.getId(),
				tipoAutorizanteCodigoBarras.getId()}).orderBy("nome").list();
	}
	
}
