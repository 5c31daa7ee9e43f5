/*
 * Reads and writes LogEmbarqueOnibus rows for EmbarqueOnibusService. findByIdEmbarque returns a
 * session's logs newest first, with their employees re-attached. Both gravar methods build a log
 * from the outcome enum names, the current time from FlutterDateUtils and transmitido 0. Each
 * saves the log and returns it so the caller can prepend it to the session's in-memory list. The
 * service is a singleton created on the first getInstance call.
 */
package br.com.pridelio.administrativo.service;

import br.com.pridelio.administrativo.model.EmbarqueOnibus;
import br.com.pridelio.administrativo.model.LogEmbarqueOnibus;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.util.FlutterDateUtils;
import br.com.pridelio.rh.model.SeniorFuncionarioTransporte;
import br.com.pridelio.rh.model.enumeration.SituacaoLogEmbarqueOnibus;
import br.com.pridelio.rh.service.SeniorFuncionarioTransporteService;
import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;
import java.util.Objects;

public class LogEmbarqueOnibusService extends BaseService<LogEmbarqueOnibus> {

    private static LogEmbarqueOnibusService service;

    private final SeniorFuncionarioTransporteService funcionarioTransporteService;

    private LogEmbarqueOnibusService() {
        this.funcionarioTransporteService = SeniorFuncionarioTransporteService.getInstance();
    }

    public static LogEmbarqueOnibusService getInstance() {
        if (service == null) {
            service = new LogEmbarqueOnibusService();
        }
        return service;
    }

    public List<LogEmbarqueOnibus> findByIdEmbarque(Long idEmbarqueOnibus) {
        // The ordering is on the stored text of dataRegistro. Newest first holds only while that
        // text sorts in time order.
        List<LogEmbarqueOnibus> registros = Select.from(LogEmbarqueOnibus.class).where("idEmbarqueOnibus = ? ", new String[]{idEmbarqueOnibus.toString()})
                .orderBy("dataRegistro desc").list();

        for (LogEmbarqueOnibus logAcesso : registros) {
            // Photo and unmatched logs have no idFuncionario and stay without an employee. Each
            // other log costs one loadById lookup.
            if (Objects.nonNull(logAcesso.getIdFuncionario())) {
                logAcesso.setFuncionarioTransporte(funcionarioTransporteService.loadById(logAcesso.getIdFuncionario()));
            }
        }

        return registros;
    }

    public LogEmbarqueOnibus gravarLogLeituraCracha(EmbarqueOnibus embarqueOnibus, String codigoBarrasLido, SituacaoLogEmbarqueOnibus situacao, SimNao embarqueEfetivado, SeniorFuncionarioTransporte seniorFuncionarioTransporte) {
        LogEmbarqueOnibus logEmbarqueOnibus = new LogEmbarqueOnibus();
        logEmbarqueOnibus.setIdEmbarqueOnibus(embarqueOnibus.getId());
        logEmbarqueOnibus.setSituacao(situacao.name());
        logEmbarqueOnibus.setEmbarqueEfetivado(embarqueEfetivado.name());
        logEmbarqueOnibus.setTransmitido(0L);
        logEmbarqueOnibus.setDataRegistro(FlutterDateUtils.getCurrentDateTime());
        // An unmatched read stores a null employee id, which tells findByIdEmbarque to skip the
        // lookup later.
        logEmbarqueOnibus.setIdFuncionario(seniorFuncionarioTransporte != null ? seniorFuncionarioTransporte.getId() : null);
        logEmbarqueOnibus.setCodigoBarrasLido(codigoBarrasLido);
        // The employee is also set in memory because the field is not persisted. This lets the
        // adapter and the repeat check use it without reloading.
        logEmbarqueOnibus.setFuncionarioTransporte(seniorFuncionarioTransporte);
        logEmbarqueOnibus.save();
        return logEmbarqueOnibus;
    }

    public LogEmbarqueOnibus gravarLogFotografiaCracha(EmbarqueOnibus embarqueOnibus, String caminhoFotografia, SituacaoLogEmbarqueOnibus situacao, SimNao embarqueEfetivado) {
        LogEmbarqueOnibus logEmbarqueOnibus = new LogEmbarqueOnibus();
        logEmbarqueOnibus.setIdEmbarqueOnibus(embarqueOnibus.getId());
        logEmbarqueOnibus.setSituacao(situacao.name());
        logEmbarqueOnibus.setEmbarqueEfetivado(embarqueEfetivado.name());
        logEmbarqueOnibus.setTransmitido(0L);
        logEmbarqueOnibus.setDataRegistro(FlutterDateUtils.getCurrentDateTime());
        // No employee or barcode is set, so codigoBarrasLido stays null. The adapter uses that to
        // label the row as a photo.
        logEmbarqueOnibus.setFotoCracha(caminhoFotografia);
        logEmbarqueOnibus.save();
        return logEmbarqueOnibus;
    }
}
