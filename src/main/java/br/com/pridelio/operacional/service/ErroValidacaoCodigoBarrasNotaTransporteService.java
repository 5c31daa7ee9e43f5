/*
 * Records, counts and clears validation errors raised while barcodes of a conference are checked.
 * Each error is saved with transmitido set to 0, which makes it pending: it is then counted by
 * obterQuantidadeRegistrosPendentesTransmissao and returned by recuperarErrosPendentesTransmissao.
 * Once the errors have been sent, indicarTransmissaoRealizadaSucesso sets the flag to 1, which
 * removes them from both. The four public gravarErro methods differ only in the
 * OcorrenciaCodigoBarrasErro code they pass to gravarErroGenerico.
 */
package br.com.pridelio.operacional.service;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.util.FlutterDateUtils;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ErroValidacaoCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.comparator.ErroValidacaoCodigoBarrasNotaTransporteComparator;
import br.com.pridelio.operacional.model.enumeration.OcorrenciaCodigoBarrasErro;
import br.com.pridelio.operacional.model.enumeration.TipoOperacaoCodigoBarras;
import br.com.alneno.android.core.service.BaseService;

import java.util.Collections;
import java.util.List;

public class ErroValidacaoCodigoBarrasNotaTransporteService extends BaseService<ErroValidacaoCodigoBarrasNotaTransporte> {

	private static ErroValidacaoCodigoBarrasNotaTransporteService erroValidacaoCodigoBarrasNotaTransporteService;
	
	private ErroValidacaoCodigoBarrasNotaTransporteService() {}
	
	public static ErroValidacaoCodigoBarrasNotaTransporteService getInstance() {
		if(erroValidacaoCodigoBarrasNotaTransporteService==null) {
			erroValidacaoCodigoBarrasNotaTransporteService = new ErroValidacaoCodigoBarrasNotaTransporteService();
		}
		return erroValidacaoCodigoBarrasNotaTransporteService;
	}

	/**
	 * Adds up, row by row, the pending error count for each row's idCodigoBarrasNotaTransporte
	 * within the conference; an empty list gives 0, and rows with 2, 0 and 1 pending errors give
	 * 3.
	 */
	public long obterQuantidadeRegistrosPendentesTransmissao(ConferenciaCodigoBarras conferenciaCodigoBarras, List<CodigoBarrasNotaTransporte> conhecimentosPalet) {
		long quantidadePendentes = 0l;
		for(CodigoBarrasNotaTransporte conhecimentoPalet: conhecimentosPalet) {
			quantidadePendentes = quantidadePendentes + obterQuantidadeRegistrosPendentesTransmissao(conferenciaCodigoBarras, conhecimentoPalet.getIdCodigoBarrasNotaTransporte());
		}
		return quantidadePendentes;
	}
	
	/**
	 * Counts only errors with transmitido = 0; the id must be non-null because toString is called
	 * on it.
	 */
	private long obterQuantidadeRegistrosPendentesTransmissao(ConferenciaCodigoBarras conferenciaCodigoBarras, Long idCodigoBarrasNotaTransporte) {
		return ErroValidacaoCodigoBarrasNotaTransporte.count(ErroValidacaoCodigoBarrasNotaTransporte.class, "idConferenciaCodigoBarras = ? and idCodigoBarrasNotaTransporte = ? and transmitido = 0 ",
				new String[]{conferenciaCodigoBarras.getId(), idCodigoBarrasNotaTransporte.toString()});  
	}
	
	public ErroValidacaoCodigoBarrasNotaTransporte gravarErroVolumeConferido(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte conhecimentoPalet) {
		return gravarErroGenerico(conferenciaCodigoBarras, conhecimentoPalet, OcorrenciaCodigoBarrasErro.VOLUME_JA_CONFERIDO);
	}
	
	public ErroValidacaoCodigoBarrasNotaTransporte gravarErroVolumePertencePalet(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte conhecimentoPalet) {
		return gravarErroGenerico(conferenciaCodigoBarras, conhecimentoPalet, OcorrenciaCodigoBarrasErro.VOLUME_PERTENCE_PALET);
	}

	public ErroValidacaoCodigoBarrasNotaTransporte gravarErroVolumesPaletNaoLocalizados(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte conhecimentoPalet) {
		return gravarErroGenerico(conferenciaCodigoBarras, conhecimentoPalet, OcorrenciaCodigoBarrasErro.VOLUMES_PALET_NAO_LOCALIZADOS);
	}
	
	public ErroValidacaoCodigoBarrasNotaTransporte gravarErroEnderecamento(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte conhecimentoPalet) {
		return gravarErroGenerico(conferenciaCodigoBarras, conhecimentoPalet, OcorrenciaCodigoBarrasErro.VOLUME_ERRO_ENDERECAMENTO);
	}
	
	/**
	 * Builds and saves one pending error record from the conference and the scanned row, stamping
	 * it with the current date and the current time without seconds, and returns the saved object.
	 */
	private ErroValidacaoCodigoBarrasNotaTransporte gravarErroGenerico(ConferenciaCodigoBarras conferenciaCodigoBarras, CodigoBarrasNotaTransporte conhecimentoPalet, OcorrenciaCodigoBarrasErro ocorrenciaCodigoBarrasErro) {
		ErroValidacaoCodigoBarrasNotaTransporte erroValidacaoCodigoBarrasNotaTransporte = new ErroValidacaoCodigoBarrasNotaTransporte();
		// A value of 0 marks the record as not yet transmitted, so it is included in the pending
		// queries until indicarTransmissaoRealizadaSucesso flips it.
		erroValidacaoCodigoBarrasNotaTransporte.setTransmitido(0);
		erroValidacaoCodigoBarrasNotaTransporte.setCodigoBarras(conhecimentoPalet.getCodigoBarras());
		// The Long id is narrowed to int with intValue, because the setter here takes that type.
		erroValidacaoCodigoBarrasNotaTransporte.setIdCodigoBarrasNotaTransporte(conhecimentoPalet.getIdCodigoBarrasNotaTransporte().intValue());
		erroValidacaoCodigoBarrasNotaTransporte.setIdConferenciaCodigoBarras(conferenciaCodigoBarras.getId());
		erroValidacaoCodigoBarrasNotaTransporte.setCodigoOcorrencia(ocorrenciaCodigoBarrasErro.getId());
		erroValidacaoCodigoBarrasNotaTransporte.setDataInsercao(FlutterDateUtils.getCurrentDate());
		erroValidacaoCodigoBarrasNotaTransporte.setHoraInsercao(FlutterDateUtils.getCurrentTimeWithoutSeconds());
		// pega a referencia do pacote, se não tiver pega a referencia do conhecimento
		erroValidacaoCodigoBarrasNotaTransporte.setNumeroDocumento(conhecimentoPalet.containsChaveColeta() ? conhecimentoPalet.getChaveColeta() : conferenciaCodigoBarras.getNumeroDocumento());
		// The conference stores the operation as an enum constant name; valueOf throws
		// IllegalArgumentException when the stored name matches no TipoOperacaoCodigoBarras
		// constant.
		erroValidacaoCodigoBarrasNotaTransporte.setTipoOperacao(TipoOperacaoCodigoBarras.valueOf(conferenciaCodigoBarras.getTipoOperacaoCodigoBarras()).getIdErro());
		erroValidacaoCodigoBarrasNotaTransporte.setUserIdInsercao(conferenciaCodigoBarras.getUserIdConferencia());
		erroValidacaoCodigoBarrasNotaTransporte.save();
		return erroValidacaoCodigoBarrasNotaTransporte;
	}

	/**
	 * Returns the conference's untransmitted errors, sorted in the order defined by
	 * ErroValidacaoCodigoBarrasNotaTransporteComparator.
	 */
	public List<ErroValidacaoCodigoBarrasNotaTransporte> recuperarErrosPendentesTransmissao(String idConferenciaCodigoBarras) {
		// The flag is passed as the string "0" because the query arguments here are strings.
		List<ErroValidacaoCodigoBarrasNotaTransporte> errosConferencia = ErroValidacaoCodigoBarrasNotaTransporte.find(ErroValidacaoCodigoBarrasNotaTransporte.class, "transmitido = ? and idConferenciaCodigoBarras = ?", "0", idConferenciaCodigoBarras);
		Collections.sort(errosConferencia, new ErroValidacaoCodigoBarrasNotaTransporteComparator());
		return errosConferencia;
	}

	/**
	 * Marks each given error as transmitted, persists it with update and returns the same list;
	 * this should run only after the send succeeds, because the marked records stop being returned
	 * as pending.
	 */
	public List<ErroValidacaoCodigoBarrasNotaTransporte> indicarTransmissaoRealizadaSucesso(List<ErroValidacaoCodigoBarrasNotaTransporte> erros) {
		for(ErroValidacaoCodigoBarrasNotaTransporte erroValidacaoCodigoBarrasNotaTransporte: erros) {
			erroValidacaoCodigoBarrasNotaTransporte.setTransmitido(1);
			erroValidacaoCodigoBarrasNotaTransporte.update();
		}
		return erros;
	}
	
}
