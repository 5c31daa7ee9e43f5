/*
 * Copies printer settings used by barcode checks between model and transfer object, in both
 * directions, through a singleton created on first use. Both mappings cover the same seven fields:
 * branch code, code, command, address, id, model and name, all assigned straight across with no
 * conversion.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.ImpressoraConferenciaCodigoBarras;
import br.com.pridelio.operacional.to.ImpressoraConferenciaCodigoBarrasTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class ImpressoraConferenciaCodigoBarrasAssembler extends	BaseAssembler<ImpressoraConferenciaCodigoBarrasTO, ImpressoraConferenciaCodigoBarras> {
	
	/**
	 * Holds the single instance returned by getInstance, created on the first call.
	 */
	private static ImpressoraConferenciaCodigoBarrasAssembler codigoBarrasNotaTransporteAssembler;

	private ImpressoraConferenciaCodigoBarrasAssembler() {
	}
	
	public static ImpressoraConferenciaCodigoBarrasAssembler getInstance(){
		if (codigoBarrasNotaTransporteAssembler == null){
			codigoBarrasNotaTransporteAssembler = new ImpressoraConferenciaCodigoBarrasAssembler();
		}
		return codigoBarrasNotaTransporteAssembler;
	}

	@Override
	protected void modelToTransferObject(ImpressoraConferenciaCodigoBarras prt, ImpressoraConferenciaCodigoBarrasTO prtTO) {
		prtTO.setCodFilial(prt.getCodFilial());
		prtTO.setCodigo(prt.getCodigo());
		prtTO.setComando(prt.getComando());
		prtTO.setEndereco(prt.getEndereco());
		prtTO.setId(prt.getId());
		prtTO.setModelo(prt.getModelo());
		prtTO.setNome(prt.getNome());
	}

	@Override
	protected void transferObjectToModel(ImpressoraConferenciaCodigoBarrasTO prtTO, ImpressoraConferenciaCodigoBarras prt) {
		prt.setCodFilial(prtTO.getCodFilial());
		prt.setCodigo(prtTO.getCodigo());
		prt.setComando(prtTO.getComando());
		prt.setEndereco(prtTO.getEndereco());
		prt.setId(prtTO.getId());
		prt.setModelo(prtTO.getModelo());
		prt.setNome(prtTO.getNome());
	}

}
