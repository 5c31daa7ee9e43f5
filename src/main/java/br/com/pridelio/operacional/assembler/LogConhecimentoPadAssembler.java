/*
 * Copies a LogConhecimentoPad model into its transfer object in one direction only.
 * modelToTransferObject sets nine TO fields from the matching model getters, while
 * transferObjectToModel has an empty body and leaves the model as it was. A single instance is
 * created lazily by getInstance and shared by every caller.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.LogConhecimentoPad;
import br.com.pridelio.operacional.to.LogConhecimentoPadTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class LogConhecimentoPadAssembler extends BaseAssembler<LogConhecimentoPadTO, LogConhecimentoPad> {

    private static LogConhecimentoPadAssembler logAssembler;

    private LogConhecimentoPadAssembler() {
        super();
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static LogConhecimentoPadAssembler getInstance() {
        if (logAssembler == null) {
            logAssembler = new LogConhecimentoPadAssembler();
        }
        return logAssembler;
    }

    @Override
    protected void transferObjectToModel(LogConhecimentoPadTO to, LogConhecimentoPad model) {

    }

    @Override
    protected void modelToTransferObject(LogConhecimentoPad model, LogConhecimentoPadTO to) {
        to.setIdConhecimento(model.getIdConhecimento());
        to.setCodigoFilialLogada(model.getCodigoFilialLogada());
        to.setComplemento(model.getComplemento());
        to.setDataInclusao(model.getDataInclusao());
        to.setTransmitido(model.getTransmitido());
        to.setIdRedespacho(model.getIdRedespacho());
        to.setTipo(model.getTipo());
        to.setIdUsuarioInclusao(model.getIdUsuarioInclusao());
        to.setIdOcorrenciaEletronica(model.getIdOcorrenciaEletronica());
    }
}
