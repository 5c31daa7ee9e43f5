/*
 * Converts load-check events between model and transfer object through a singleton created on
 * first use. Both directions copy the same eight descriptive fields. Only the TO-to-model
 * direction also sets identifiers, storing the TO id both as text and in its original form.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.EventoConferenciaCarga;
import br.com.pridelio.operacional.to.EventoConferenciaCargaTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class EventoConferenciaCargaAssembler extends
		BaseAssembler<EventoConferenciaCargaTO, EventoConferenciaCarga> {
	
	/**
	 * This static field has the same name as the class. Java resolves a bare name to the variable
	 * where a value is expected, so the checks in getInstance read this field.
	 */
	private static EventoConferenciaCargaAssembler EventoConferenciaCargaAssembler;

	private EventoConferenciaCargaAssembler() {
	}
	
	public static EventoConferenciaCargaAssembler getInstance(){
		if (EventoConferenciaCargaAssembler == null){
			EventoConferenciaCargaAssembler = new EventoConferenciaCargaAssembler();
		}
		return EventoConferenciaCargaAssembler;
	}

	@Override
	protected void modelToTransferObject(EventoConferenciaCarga EventoConferenciaCarga,
			EventoConferenciaCargaTO EventoConferenciaCargaTO) {
		// The parameters reuse the type names, so inside these methods those names refer to the
		// arguments, not the classes.
		EventoConferenciaCargaTO.setCodigoFilial(EventoConferenciaCarga.getCodigoFilial());
		EventoConferenciaCargaTO.setDataFim(EventoConferenciaCarga.getDataFim());
		EventoConferenciaCargaTO.setDataInicio(EventoConferenciaCarga.getDataInicio());
		EventoConferenciaCargaTO.setDocumento(EventoConferenciaCarga.getDocumento());
		EventoConferenciaCargaTO.setIdUsuarioFim(EventoConferenciaCarga.getIdUsuarioFim());
		EventoConferenciaCargaTO.setTipoEvento(EventoConferenciaCarga.getTipoEvento());
		EventoConferenciaCargaTO.setTipoOperacaoCb(EventoConferenciaCarga.getTipoOperacaoCb());
		EventoConferenciaCargaTO.setObservacao(EventoConferenciaCarga.getObservacao());
	}

	@Override
	protected void transferObjectToModel(EventoConferenciaCargaTO EventoConferenciaCargaTO,
			EventoConferenciaCarga EventoConferenciaCarga) {
		EventoConferenciaCarga.setCodigoFilial(EventoConferenciaCargaTO.getCodigoFilial());
		EventoConferenciaCarga.setDataFim(EventoConferenciaCargaTO.getDataFim());
		EventoConferenciaCarga.setDataInicio(EventoConferenciaCargaTO.getDataInicio());
		EventoConferenciaCarga.setDocumento(EventoConferenciaCargaTO.getDocumento());
		EventoConferenciaCarga.setIdUsuarioFim(EventoConferenciaCargaTO.getIdUsuarioFim());
		EventoConferenciaCarga.setTipoEvento(EventoConferenciaCargaTO.getTipoEvento());
		EventoConferenciaCarga.setTipoOperacaoCb(EventoConferenciaCargaTO.getTipoOperacaoCb());
		EventoConferenciaCarga.setObservacao(EventoConferenciaCargaTO.getObservacao());
		// The TO id must be non-null, because toString is called on it. For example, an id of 42
		// gives the model id "42", and the next line sets idEventoConferenciaCodigoBarras to 42.
		EventoConferenciaCarga.setId(EventoConferenciaCargaTO.getId().toString());
		EventoConferenciaCarga.setIdEventoConferenciaCodigoBarras(EventoConferenciaCargaTO.getId());
	}
}
