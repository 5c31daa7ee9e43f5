/*
 * Reads and updates the locally stored barcode rows of a conference. Rows can be marked as checked
 * or unchecked either for a whole pallet, matched by idCodigoBarrasPalet, or for a single volume,
 * matched by codigoBarras. The marking writes the conferido flag, the addressing situation and the
 * last occurrence code, then persists each row with update. The filtered finder builds a WHERE
 * clause in which the conference id is a bound parameter and each non-empty filter list is inlined
 * as quoted literals through convertListToWhereIn.
 */
package br.com.pridelio.operacional.service;

import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.enumeration.SituacaoEnderecamentoCodigoBarras;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.ArrayList;
import java.util.List;

public class CodigoBarrasNotaTransporteService extends BaseService<CodigoBarrasNotaTransporte> {

	private static CodigoBarrasNotaTransporteService codigoBarrasNotaTransporteService;
	
	private CodigoBarrasNotaTransporteService() {}
	
	public static CodigoBarrasNotaTransporteService getInstance() {
		if(codigoBarrasNotaTransporteService==null) {
			codigoBarrasNotaTransporteService = new CodigoBarrasNotaTransporteService();
		}
		return codigoBarrasNotaTransporteService;
	}

	/**
	 * idCodigoBarrasPalet must not be null, since toString is called on it to fill the second
	 * query parameter.
	 */
	public long countByIdConferenciaCodigoBarrasAndIdCodigoBarrasPalet(String idConferenciaCodigoBarras, Long idCodigoBarrasPalet) {
		return Select.from(CodigoBarrasNotaTransporte.class).where("idConferenciaCodigoBarras = ? and idCodigoBarrasPalet = ? ",
				new String[]{idConferenciaCodigoBarras, idCodigoBarrasPalet.toString()}).count();
	}

	public List<CodigoBarrasNotaTransporte> indicarConferenciaRealizadaPalet(String idConferenciaCodigoBarras, Long idCodigoBarrasPalet,
																			 SituacaoEnderecamentoCodigoBarras situacaoEnderecamentoCodigoBarras, String codigoDestinoPacote) {
		return indicarConferenciaPalet(idConferenciaCodigoBarras, idCodigoBarrasPalet, true, situacaoEnderecamentoCodigoBarras,
				codigoDestinoPacote);
	}

	/**
	 * Passes null as the destination code, so rows marked as not checked get their last occurrence
	 * code cleared.
	 */
	public List<CodigoBarrasNotaTransporte> indicarConferenciaNaoRealizadaPalet(String idConferenciaCodigoBarras, Long idCodigoBarrasPalet,
																				SituacaoEnderecamentoCodigoBarras situacaoEnderecamentoCodigoBarras) {
		return indicarConferenciaPalet(idConferenciaCodigoBarras, idCodigoBarrasPalet, false, situacaoEnderecamentoCodigoBarras, null);
	}

	/**
	 * Updates every row of the pallet in this conference and returns the same list; when nothing
	 * matches, the result is an empty list and no update runs.
	 */
	private List<CodigoBarrasNotaTransporte> indicarConferenciaPalet(String idConferenciaCodigoBarras, Long idCodigoBarrasPalet, boolean conferencia,
																	 SituacaoEnderecamentoCodigoBarras situacaoEnderecamentoCodigoBarras,
																	 String codigoDestinoPacote) {
		List<CodigoBarrasNotaTransporte> conhecimentosPalet =
				Select.from(CodigoBarrasNotaTransporte.class).where("idConferenciaCodigoBarras = ? and idCodigoBarrasPalet = ? ",
						new String[]{idConferenciaCodigoBarras, idCodigoBarrasPalet.toString()}).list();
		if(!conhecimentosPalet.isEmpty()) {
			for(CodigoBarrasNotaTransporte conhecimentoPalet: conhecimentosPalet) {
				conhecimentoPalet.setConferido(conferencia);
				conhecimentoPalet.setSituacaoEnderecamento(situacaoEnderecamentoCodigoBarras);
				// The destination package code is stored in the last occurrence column; for the
				// not-checked variant this writes null.
				conhecimentoPalet.setCodigoUltimaOcorrencia(codigoDestinoPacote);
				conhecimentoPalet.update();
			}
		}
		return conhecimentosPalet;
	}

	public CodigoBarrasNotaTransporte indicarConferenciaRealizadaVolume(String idConferenciaCodigoBarras, String codigoBarras,
																		SituacaoEnderecamentoCodigoBarras situacaoEnderecamentoCodigoBarras, String codigoDestinoPacote) {
		return indicarConferenciaVolume(idConferenciaCodigoBarras, codigoBarras, true, situacaoEnderecamentoCodigoBarras,
				codigoDestinoPacote);
	}

	public CodigoBarrasNotaTransporte indicarConferenciaNaoRealizadaVolume(String idConferenciaCodigoBarras, String codigoBarras,
																		   SituacaoEnderecamentoCodigoBarras situacaoEnderecamentoCodigoBarras) {
		return indicarConferenciaVolume(idConferenciaCodigoBarras, codigoBarras, false, situacaoEnderecamentoCodigoBarras, null);
	}

	/**
	 * Returns the updated row, or null when no row of the conference has this barcode.
	 */
	private CodigoBarrasNotaTransporte indicarConferenciaVolume(String idConferenciaCodigoBarras, String codigoBarras, boolean conferencia,
																SituacaoEnderecamentoCodigoBarras situacaoEnderecamentoCodigoBarras,
																String codigoDestinoPacote) {
		List<CodigoBarrasNotaTransporte> conhecimentosPalet =
				Select.from(CodigoBarrasNotaTransporte.class).where("idConferenciaCodigoBarras = ? and codigoBarras = ? ",
						new String[]{idConferenciaCodigoBarras, codigoBarras}).list();
		if(!conhecimentosPalet.isEmpty()) {
			// apenas o primeiro volume encontrado é atualizado
			for(CodigoBarrasNotaTransporte conhecimentoPalet: conhecimentosPalet) {
				conhecimentoPalet.setConferido(conferencia);
				conhecimentoPalet.setSituacaoEnderecamento(situacaoEnderecamentoCodigoBarras);
				conhecimentoPalet.setCodigoUltimaOcorrencia(codigoDestinoPacote);
				conhecimentoPalet.update();
				return conhecimentoPalet;
			}
		}
		return null;
	}

	/**
	 * Produces a comma-separated list of quoted SQL literals, doubling any single quote inside a
	 * value so it stays within one literal; for example ["A", "O'B"] becomes 'A','O''B', and an
	 * empty list gives an empty string.
	 */
	private String convertListToWhereIn(List<String> list) {
		String whereIn = "";
		for(int index=0; index < list.size(); index++) {
			whereIn = whereIn + "'" + list.get(index).replace("'", "''") + "'";
			if(index+1 < list.size()) {
				whereIn = whereIn + ",";
			}
		}
		return whereIn;
	}

	/**
	 * Passing null for every filter makes the query return all rows of the conference.
	 */
	public List<CodigoBarrasNotaTransporte> findByIdConferencia(String idConferenciaCodigoBarras) {
		return findByIdConferenciaCodigoBarrasAndFiltros(idConferenciaCodigoBarras, null, null,
				null, null, null, null);
	}

	/**
	 * A null or empty list adds no condition for its column, and the non-empty lists are combined
	 * with AND; for example only nomesRemetente = ["X"] gives "idConferenciaCodigoBarras = ?  and
	 * nomeRemetente in ('X')".
	 */
	public List<CodigoBarrasNotaTransporte> findByIdConferenciaCodigoBarrasAndFiltros(String idConferenciaCodigoBarras,
																					  ArrayList<String> fantasiasFilialDestino,
																					  ArrayList<String> nomesRemetente,
																					  ArrayList<String> nomesDestinatario,
																					  ArrayList<String> numerosNotaFiscal,
																					  ArrayList<String> numerosReferenciaCliente,
																					  ArrayList<String> chavesColeta) {
		String where = "idConferenciaCodigoBarras = ? ";
		if(fantasiasFilialDestino != null && !fantasiasFilialDestino.isEmpty()) {
			where = where + " and fantasiaFilialDestino in (" + convertListToWhereIn(fantasiasFilialDestino) + ") ";
		}
		if(nomesRemetente != null && !nomesRemetente.isEmpty()) {
			where = where + " and nomeRemetente in (" + convertListToWhereIn(nomesRemetente) + ") ";
		}
		if(nomesDestinatario != null && !nomesDestinatario.isEmpty()) {
			where = where + " and nomeDestinatario in (" + convertListToWhereIn(nomesDestinatario) + ") ";
		}
		if(numerosNotaFiscal != null && !numerosNotaFiscal.isEmpty()) {
			where = where + " and numeroNotaFiscal in (" + convertListToWhereIn(numerosNotaFiscal) + ") ";
		}
		if(chavesColeta != null && !chavesColeta.isEmpty()) {
			where = where + " and chaveColeta in (" + convertListToWhereIn(chavesColeta) + ") ";
		}
		if(numerosReferenciaCliente != null && !numerosReferenciaCliente.isEmpty()) {
			where = where + " and numeroReferenciaCliente in (" + convertListToWhereIn(numerosReferenciaCliente) + ") ";
		}
		// Only the conference id is bound as a parameter, because the filter values are already
		// embedded as literals in the where string.
		return Select.from(CodigoBarrasNotaTransporte.class).where(where, new String[]{idConferenciaCodigoBarras}).list();
	}
	
}
