/*
 * Converts palletizing requests between model and transfer object in both directions. Plain fields
 * are copied one to one. The pallet barcode and the list of volume barcodes are handed to the
 * shared CodigoBarrasNotaTransporteAssembler, so nested barcode conversion follows that
 * assembler's rules. One instance is built lazily by getInstance.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.PaletizacaoVolumes;
import br.com.pridelio.operacional.to.PaletizacaoVolumesTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class PaletizacaoVolumesAssembler extends BaseAssembler<PaletizacaoVolumesTO, PaletizacaoVolumes> {

    /**
     * Nested assembler for the pallet and volume barcodes, taken once in the constructor and
     * reused for every conversion.
     */
    private CodigoBarrasNotaTransporteAssembler codigoBarrasAssembler;

    private static PaletizacaoVolumesAssembler paletizacaoVolumesAssembler;

    private PaletizacaoVolumesAssembler() {
        super();
        // Building this singleton also fetches, and so may create, the barcode assembler
        // singleton.
        codigoBarrasAssembler = CodigoBarrasNotaTransporteAssembler.getInstance();
    }

    public static PaletizacaoVolumesAssembler getInstance() {
        if (paletizacaoVolumesAssembler == null) {
            paletizacaoVolumesAssembler = new PaletizacaoVolumesAssembler();
        }
        return paletizacaoVolumesAssembler;
    }

    @Override
    protected void transferObjectToModel(PaletizacaoVolumesTO to, PaletizacaoVolumes model) {
        model.setCodigoFilial(to.getCodigoFilial());
        model.setIdGenericaMotivo(to.getIdGenericaMotivo());
        model.setIdImpressora(to.getIdImpressora());
        model.setObservacao(to.getObservacao());
        // The pallet is optional: it is converted only when present and stays null otherwise.
        model.setPalete(null != to.getPalete() ? codigoBarrasAssembler.createModel(to.getPalete()) : null);
        model.setSenhaAutorizante(to.getSenhaAutorizante());
        model.setUserIdLegadoAutorizante(to.getUserIdLegadoAutorizante());
        model.setIdApartamento(to.getIdApartamento());
        // Unlike the pallet, the volumes list gets no null check here and is passed straight to
        // createListModel.
        model.setVolumes(codigoBarrasAssembler.createListModel(to.getVolumes()));
    }

    @Override
    protected void modelToTransferObject(PaletizacaoVolumes model, PaletizacaoVolumesTO to) {
        to.setCodigoFilial(model.getCodigoFilial());
        to.setIdGenericaMotivo(model.getIdGenericaMotivo());
        to.setIdImpressora(model.getIdImpressora());
        to.setObservacao(model.getObservacao());
        // Same null guard as the model direction: a missing pallet stays null in the TO, and the
        // volumes list again goes to the list helper unchecked.
        to.setPalete(null != model.getPalete() ? codigoBarrasAssembler.createTransfer(model.getPalete()) : null);
        to.setSenhaAutorizante(model.getSenhaAutorizante());
        to.setUserIdLegadoAutorizante(model.getUserIdLegadoAutorizante());
        to.setIdApartamento(model.getIdApartamento());
        to.setVolumes(codigoBarrasAssembler.createListTransfer(model.getVolumes()));
    }

}
