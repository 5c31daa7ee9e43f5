/*
 * Converts a barcode check model into its transfer object, including its validation list and its
 * validation-error list. Those two lists are converted by the two item assemblers this class
 * holds. Only the model-to-TO direction copies fields; transferObjectToModel leaves the target
 * model as it was.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.to.ConferenciaCodigoBarrasTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class ConferenciaCodigoBarrasAssembler extends BaseAssembler<ConferenciaCodigoBarrasTO, ConferenciaCodigoBarras> {
	
	private static ConferenciaCodigoBarrasAssembler conferenciaCodigoBarrasAssembler;
	/**
	 * Both item assemblers are fetched once, when this singleton is created, and reused for every
	 * conversion.
	 */
	private ValidacaoCodigoBarrasNotaTransporteAssembler validacaoAssembler = ValidacaoCodigoBarrasNotaTransporteAssembler.getInstance();
	private ErroValidacaoCodigoBarrasNotaTransporteAssembler erroAssembler = ErroValidacaoCodigoBarrasNotaTransporteAssembler.getInstance();

	private ConferenciaCodigoBarrasAssembler() {
	}
	
	public static ConferenciaCodigoBarrasAssembler getInstance(){
		if (conferenciaCodigoBarrasAssembler == null){
			conferenciaCodigoBarrasAssembler = new ConferenciaCodigoBarrasAssembler();
		}
		return conferenciaCodigoBarrasAssembler;
	}

	@Override
	protected void modelToTransferObject(ConferenciaCodigoBarras conferenciaCodigoBarras, ConferenciaCodigoBarrasTO conferenciaCodigoBarrasTO) {
		conferenciaCodigoBarrasTO.setId(conferenciaCodigoBarras.getId());
		conferenciaCodigoBarrasTO.setNumeroDocumento(conferenciaCodigoBarras.getNumeroDocumento());
		conferenciaCodigoBarrasTO.setIdTipoOperacaoCodigoBarras(conferenciaCodigoBarras.getIdTipoOperacaoCodigoBarras());
		// Each nested list goes to createListTransfer of the matching assembler, so every element
		// goes through that assembler's own field mapping.
		conferenciaCodigoBarrasTO.setErrosValidacoesCodigosBarras(erroAssembler.createListTransfer(conferenciaCodigoBarras.getErrosValidacoesCodigosBarras()));
		conferenciaCodigoBarrasTO.setTipoOperacaoCodigoBarras(conferenciaCodigoBarras.getTipoOperacaoCodigoBarras());
		conferenciaCodigoBarrasTO.setValidacoesCodigosBarras(validacaoAssembler.createListTransfer(conferenciaCodigoBarras.getValidacoesCodigosBarras()));
		// The pickup relation is set as the model getter returns it, with no assembler applied.
		conferenciaCodigoBarrasTO.setRelacaoColetasOrdemServico(conferenciaCodigoBarras.getRelacaoColetasOrdemServico());
	}

	@Override
	protected void transferObjectToModel(ConferenciaCodigoBarrasTO conferenciaCodigoBarrasTO, ConferenciaCodigoBarras conferenciaCodigoBarras) {
	}
}
