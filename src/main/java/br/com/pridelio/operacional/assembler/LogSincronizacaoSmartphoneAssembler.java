/*
 * Maps smartphone synchronization log records both ways between the model and its transfer object.
 * Both overrides copy the same nine properties, field for field. Callers get the one shared
 * instance from getInstance, and the private constructor blocks creating others.
 */
package br.com.pridelio.operacional.assembler;

import br.com.pridelio.operacional.model.LogSincronizacaoSmartphone;
import br.com.pridelio.operacional.to.LogSincronizacaoSmartphoneTO;
import br.com.alneno.android.core.assembler.BaseAssembler;

public class LogSincronizacaoSmartphoneAssembler extends BaseAssembler<LogSincronizacaoSmartphoneTO, LogSincronizacaoSmartphone> {

    private static LogSincronizacaoSmartphoneAssembler logAssembler;

    private LogSincronizacaoSmartphoneAssembler() {
        super();
    }

    /**
     * Lazily creates the shared instance on the first call, and later calls return the same
     * object.
     */
    public static LogSincronizacaoSmartphoneAssembler getInstance() {
        if (logAssembler == null) {
            logAssembler = new LogSincronizacaoSmartphoneAssembler();
        }
        return logAssembler;
    }

    @Override
    protected void transferObjectToModel(LogSincronizacaoSmartphoneTO to, LogSincronizacaoSmartphone model) {
        // Copies the nine properties from the TO onto the given model, which is filled in place
        // rather than replaced.
        model.setDataSincronizacao(to.getDataSincronizacao());
        model.setIdRegistro(to.getIdRegistro());
        model.setOrigem(to.getOrigem());
        model.setIdUsuario(to.getIdUsuario());
        model.setIdSmartphone(to.getIdSmartphone());
        model.setSituacao(to.getSituacao());
        model.setTipoConexao(to.getTipoConexao());
        model.setTipoRegistro(to.getTipoRegistro());
        model.setNivelBateria(to.getNivelBateria());
    }

    @Override
    protected void modelToTransferObject(LogSincronizacaoSmartphone model, LogSincronizacaoSmartphoneTO to) {
        // Mirrors transferObjectToModel with the same nine properties. A property added to one
        // direction has to be added to the other as well to keep the two in step.
        to.setDataSincronizacao(model.getDataSincronizacao());
        to.setIdRegistro(model.getIdRegistro());
        to.setOrigem(model.getOrigem());
        to.setIdUsuario(model.getIdUsuario());
        to.setIdSmartphone(model.getIdSmartphone());
        to.setSituacao(model.getSituacao());
        to.setTipoConexao(model.getTipoConexao());
        to.setTipoRegistro(model.getTipoRegistro());
        to.setNivelBateria(model.getNivelBateria());
    }
}
