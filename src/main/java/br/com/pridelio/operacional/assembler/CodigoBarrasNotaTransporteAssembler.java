/*
 * Copies transport-note barcode data field by field between the model and its transfer object, in
 * both directions, through a singleton created on first use. Both mappings cover the same ten
 * fields. They pair the model's getIdCodigoBarrasNotaTransporte with the TO's plain id and convert
 * the sequence between an integer on the model side and a Long on the TO side. Everything else is
 * assigned straight across from the getters.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.to.CodigoBarrasNotaTransporteTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class CodigoBarrasNotaTransporteAssembler extends	BaseAssembler<CodigoBarrasNotaTransporteTO, CodigoBarrasNotaTransporte> {
	
	/**
	 * The single shared instance, created on the first getInstance call. The private constructor
	 * forces every caller to go through getInstance.
	 */
	private static CodigoBarrasNotaTransporteAssembler codigoBarrasNotaTransporteAssembler;

	private CodigoBarrasNotaTransporteAssembler() {
	}
	
	public static CodigoBarrasNotaTransporteAssembler getInstance(){
		if (codigoBarrasNotaTransporteAssembler == null){
			codigoBarrasNotaTransporteAssembler = new CodigoBarrasNotaTransporteAssembler();
		}
		return codigoBarrasNotaTransporteAssembler;
	}

	@Override
	protected void modelToTransferObject(CodigoBarrasNotaTransporte codigoBarrasNotaTransporte, CodigoBarrasNotaTransporteTO codigoBarrasNotaTransporteTO) {
		// The model's own id field maps to the TO's generic id, and transferObjectToModel maps it
		// back the same way.
		codigoBarrasNotaTransporteTO.setId(codigoBarrasNotaTransporte.getIdCodigoBarrasNotaTransporte());
		codigoBarrasNotaTransporteTO.setCodigoBarras(codigoBarrasNotaTransporte.getCodigoBarras());
		codigoBarrasNotaTransporteTO.setEnderecamento(codigoBarrasNotaTransporte.getEnderecamento());
		codigoBarrasNotaTransporteTO.setNumeroNotaFiscal(codigoBarrasNotaTransporte.getNumeroNotaFiscal());
		codigoBarrasNotaTransporteTO.setPaletizacao(codigoBarrasNotaTransporte.getPaletizacao());
		// Widens the model's sequence to a Long for the TO, so 3 becomes 3L.
		codigoBarrasNotaTransporteTO.setSequencia(new Long(codigoBarrasNotaTransporte.getSequencia()));
		codigoBarrasNotaTransporteTO.setTotalVolumesNotaFiscal(codigoBarrasNotaTransporte.getTotalVolumesNotaFiscal());
		codigoBarrasNotaTransporteTO.setTipoCodigoBarras(codigoBarrasNotaTransporte.getTipoCodigoBarras());
		codigoBarrasNotaTransporteTO.setCnpjDestinatario(codigoBarrasNotaTransporte.getCnpjDestinatario());
		codigoBarrasNotaTransporteTO.setChaveColeta(codigoBarrasNotaTransporte.getChaveColeta());
	}

	@Override
	protected void transferObjectToModel(CodigoBarrasNotaTransporteTO codigoBarrasNotaTransporteTO, CodigoBarrasNotaTransporte codigoBarrasNotaTransporte) {
		codigoBarrasNotaTransporte.setIdCodigoBarrasNotaTransporte(codigoBarrasNotaTransporteTO.getId());
		codigoBarrasNotaTransporte.setCodigoBarras(codigoBarrasNotaTransporteTO.getCodigoBarras());
		codigoBarrasNotaTransporte.setEnderecamento(codigoBarrasNotaTransporteTO.getEnderecamento());
		codigoBarrasNotaTransporte.setNumeroNotaFiscal(codigoBarrasNotaTransporteTO.getNumeroNotaFiscal());
		codigoBarrasNotaTransporte.setPaletizacao(codigoBarrasNotaTransporteTO.getPaletizacao());
		// Narrows back with intValue(), which keeps only the low 32 bits, so 3L becomes 3. The TO
		// must carry a non-null sequence, because intValue is called on it directly.
		codigoBarrasNotaTransporte.setSequencia(codigoBarrasNotaTransporteTO.getSequencia().intValue());
		codigoBarrasNotaTransporte.setTotalVolumesNotaFiscal(codigoBarrasNotaTransporteTO.getTotalVolumesNotaFiscal());
		codigoBarrasNotaTransporte.setTipoCodigoBarras(codigoBarrasNotaTransporteTO.getTipoCodigoBarras());
		codigoBarrasNotaTransporte.setCnpjDestinatario(codigoBarrasNotaTransporteTO.getCnpjDestinatario());
		codigoBarrasNotaTransporte.setChaveColeta(codigoBarrasNotaTransporteTO.getChaveColeta());
	}
}
