/*
 * Maps barcode validation-error records from the model into transfer objects through a singleton
 * created on first use. ConferenciaCodigoBarrasAssembler uses it to convert a check's error list.
 * The copy covers the occurrence code, the insertion date, time and user, the barcode and its id,
 * the check id, the document number and the operation type. The reverse mapping copies nothing, so
 * this class sets no fields when converting a TO to a model.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.ErroValidacaoCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.to.ErroValidacaoCodigoBarrasNotaTransporteTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class ErroValidacaoCodigoBarrasNotaTransporteAssembler extends BaseAssembler<ErroValidacaoCodigoBarrasNotaTransporteTO , ErroValidacaoCodigoBarrasNotaTransporte> {
	
	/**
	 * Holds the one instance that getInstance hands out, created the first time it is requested.
	 */
	private static ErroValidacaoCodigoBarrasNotaTransporteAssembler erroValidacaoCodigoBarrasNotaTransporteAssembler;
	
	private ErroValidacaoCodigoBarrasNotaTransporteAssembler() {
	}
	
	public static ErroValidacaoCodigoBarrasNotaTransporteAssembler getInstance(){
		if (erroValidacaoCodigoBarrasNotaTransporteAssembler == null){
			erroValidacaoCodigoBarrasNotaTransporteAssembler = new ErroValidacaoCodigoBarrasNotaTransporteAssembler();
		}
		return erroValidacaoCodigoBarrasNotaTransporteAssembler;
	}
	
	@Override
	protected void modelToTransferObject(ErroValidacaoCodigoBarrasNotaTransporte erroValidacaoCodigoBarrasNotaTransporte, ErroValidacaoCodigoBarrasNotaTransporteTO erroValidacaoCodigoBarrasNotaTransporteTO) {
		// Every field is copied as its getter returns it, with no conversion, defaulting or null
		// handling. The TO therefore mirrors the model's values exactly, including any that are
		// unset.
		erroValidacaoCodigoBarrasNotaTransporteTO.setCodigoOcorrencia(erroValidacaoCodigoBarrasNotaTransporte.getCodigoOcorrencia());
		erroValidacaoCodigoBarrasNotaTransporteTO.setDataInsercao(erroValidacaoCodigoBarrasNotaTransporte.getDataInsercao());
		erroValidacaoCodigoBarrasNotaTransporteTO.setHoraInsercao(erroValidacaoCodigoBarrasNotaTransporte.getHoraInsercao());
		// The error keeps both the barcode's id and its raw code, so the TO identifies the volume
		// either way.
		erroValidacaoCodigoBarrasNotaTransporteTO.setIdCodigoBarrasNotaTransporte(erroValidacaoCodigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte());
		erroValidacaoCodigoBarrasNotaTransporteTO.setCodigoBarras(erroValidacaoCodigoBarrasNotaTransporte.getCodigoBarras());
		// The owning check id and document number travel with each error, so a single TO can be
		// read without its parent check.
		erroValidacaoCodigoBarrasNotaTransporteTO.setIdConferenciaCodigoBarras(erroValidacaoCodigoBarrasNotaTransporte.getIdConferenciaCodigoBarras());
		erroValidacaoCodigoBarrasNotaTransporteTO.setNumeroDocumento(erroValidacaoCodigoBarrasNotaTransporte.getNumeroDocumento());
		erroValidacaoCodigoBarrasNotaTransporteTO.setTipoOperacao(erroValidacaoCodigoBarrasNotaTransporte.getTipoOperacao());
		erroValidacaoCodigoBarrasNotaTransporteTO.setUserIdInsercao(erroValidacaoCodigoBarrasNotaTransporte.getUserIdInsercao());
	}

	@Override
	protected void transferObjectToModel(ErroValidacaoCodigoBarrasNotaTransporteTO erroValidacaoCodigoBarrasNotaTransporteTO, ErroValidacaoCodigoBarrasNotaTransporte erroValidacaoCodigoBarrasNotaTransporte) {
	}
}
