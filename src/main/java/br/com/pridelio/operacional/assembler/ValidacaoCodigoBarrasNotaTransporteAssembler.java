/*
 * Turns a barcode validation model into its transfer object by copying nine fields, including
 * occurrence data, insertion date and time, and document number. The opposite direction does
 * nothing, because transferObjectToModel has an empty body. Instances come only from the lazily
 * built getInstance singleton.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.ValidacaoCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.to.ValidacaoCodigoBarrasNotaTransporteTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class ValidacaoCodigoBarrasNotaTransporteAssembler extends BaseAssembler<ValidacaoCodigoBarrasNotaTransporteTO, ValidacaoCodigoBarrasNotaTransporte> {

    private static ValidacaoCodigoBarrasNotaTransporteAssembler validacaoCodigoBarrasNotaTransporteAssembler;

    private ValidacaoCodigoBarrasNotaTransporteAssembler() {
        super();
    }

    public static ValidacaoCodigoBarrasNotaTransporteAssembler getInstance() {
        if (validacaoCodigoBarrasNotaTransporteAssembler == null) {
            validacaoCodigoBarrasNotaTransporteAssembler = new ValidacaoCodigoBarrasNotaTransporteAssembler();
        }
        return validacaoCodigoBarrasNotaTransporteAssembler;
    }

    /**
     * Empty body: a TO passed here changes nothing, and the model keeps whatever values it already
     * had.
     */
    @Override
    protected void transferObjectToModel(ValidacaoCodigoBarrasNotaTransporteTO to, ValidacaoCodigoBarrasNotaTransporte model) {

    }

    @Override
    protected void modelToTransferObject(ValidacaoCodigoBarrasNotaTransporte model, ValidacaoCodigoBarrasNotaTransporteTO to) {
        // Insertion date and insertion time are copied as two separate values, matching the
        // separate model getters.
        to.setCodigoOcorrencia(model.getCodigoOcorrencia());
        to.setDataInsercao(model.getDataInsercao());
        to.setHoraInsercao(model.getHoraInsercao());
        to.setIdCodigoBarrasNotaTransporte(model.getIdCodigoBarrasNotaTransporte());
        to.setIdFilial(model.getIdFilial());
        to.setNumeroDocumento(model.getNumeroDocumento());
        to.setTipoOcorrencia(model.getTipoOcorrencia());
        to.setTipoOperacao(model.getTipoOperacao());
        to.setUserIdInsercao(model.getUserIdInsercao());
    }
}
