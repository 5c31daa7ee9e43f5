/*
 * Reads and writes the per-conhecimento logs of a redespacho reading. Each finder filters by
 * redespacho, plus an optional condition, and sorts the result with LogConhecimentoComparator, so
 * callers that take the first match get it in that order. The absence log is returned unsaved for
 * the caller to persist, while the barcode-read log is saved at once. Both kinds start
 * untransmitted.
 */
package br.com.pridelio.operacional.service;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.util.FlutterDateUtils;
import br.com.pridelio.operacional.model.LeituraConhecimentosPad;
import br.com.pridelio.operacional.model.LogConhecimentoPad;
import br.com.pridelio.operacional.model.comparator.LogConhecimentoComparator;
import br.com.pridelio.operacional.model.enumeration.TipoLogConhecimentoPad;
import br.com.alneno.android.core.service.BaseService;

import java.util.Collections;
import java.util.List;

public class LogConhecimentoPadService extends BaseService<LogConhecimentoPad>{

    /**
     * Singleton instance, created on the first getInstance call and reused afterwards.
     */
    private static LogConhecimentoPadService service;

    private LogConhecimentoPadService() {}

    public static LogConhecimentoPadService getInstance() {
        if (service == null) {
            service = new LogConhecimentoPadService();
        }
        return service;
    }

    /**
     * Only logs of type LEITURA_CODIGO_BARRAS count as successful readings; both transmitted and
     * untransmitted ones are returned.
     */
    public List<LogConhecimentoPad> findConferidosSucessoByIdRedespacho(String idRedespacho) {
        List<LogConhecimentoPad> logsConferidos =
                LogConhecimentoPad.find(LogConhecimentoPad.class,
                        "idRedespacho = ? and tipo = ? ",
                        idRedespacho,
                        TipoLogConhecimentoPad.LEITURA_CODIGO_BARRAS.getId());
        Collections.sort(logsConferidos, new LogConhecimentoComparator());
        return logsConferidos;
    }

    /**
     * Returns every log of the redespacho regardless of type or transmission state.
     */
    public List<LogConhecimentoPad> findByIdRedespacho(String idRedespacho) {
        List<LogConhecimentoPad> logs = LogConhecimentoPad.find(LogConhecimentoPad.class,
                "idRedespacho = ? ",
                idRedespacho);
        Collections.sort(logs, new LogConhecimentoComparator());
        return logs;
    }

    /**
     * Returns every log for one chave within the redespacho. An empty result means the chave has
     * never been read or logged as absent.
     */
    public List<LogConhecimentoPad> findByIdRedespachoAndIdConhecimento(String idRedespacho,
                                                                        String idConhecimento) {
        List<LogConhecimentoPad> logs = LogConhecimentoPad.find(LogConhecimentoPad.class,
                "idRedespacho = ? and idConhecimento = ? ",
                idRedespacho, idConhecimento);
        Collections.sort(logs, new LogConhecimentoComparator());
        return logs;
    }

    /**
     * transmitido = 0 selects logs not yet sent. A log saved by
     * gravarLogLeituraSucessoConhecimento appears here until it is marked transmitted.
     */
    public List<LogConhecimentoPad> findNaoTransmitidosByIdRedespacho(String idRedespacho) {
        List<LogConhecimentoPad> logs = LogConhecimentoPad.find(LogConhecimentoPad.class,
                "idRedespacho = ? and transmitido = 0", idRedespacho);
        Collections.sort(logs, new LogConhecimentoComparator());
        return logs;
    }

    /**
     * Builds an AUSENCIA_CONHECIMENTO log without saving it, so it exists only in memory until the
     * caller saves it.
     */
    public LogConhecimentoPad gerarLogAusenciaConhecimento(LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad,
                                                           LeituraConhecimentosPad leitura) {

        LogConhecimentoPad log = new LogConhecimentoPad();
        log.setIdConhecimento(conhecimentoPad.getChave());
        log.setDataInclusao(FlutterDateUtils.getCurrentDateTime());
        log.setIdUsuarioInclusao(leitura.getIdUsuario());
        log.setIdRedespacho(leitura.getIdRedespacho());
        log.setCodigoFilialLogada(leitura.getCodigoFilialUsuario());
        log.setTransmitido(0);
        log.setTipo(TipoLogConhecimentoPad.AUSENCIA_CONHECIMENTO.getId());

        return log;
    }

    /**
     * Fills the same fields as the absence log but with the type LEITURA_CODIGO_BARRAS. It is
     * saved immediately, which makes it visible to the success and untransmitted queries.
     */
    public LogConhecimentoPad gravarLogLeituraSucessoConhecimento(LeituraConhecimentosPad.ConhecimentoPad conhecimentoPad,
                                                                  LeituraConhecimentosPad leitura) {

        LogConhecimentoPad log = new LogConhecimentoPad();
        log.setIdConhecimento(conhecimentoPad.getChave());
        log.setDataInclusao(FlutterDateUtils.getCurrentDateTime());
        log.setIdUsuarioInclusao(leitura.getIdUsuario());
        log.setIdRedespacho(leitura.getIdRedespacho());
        log.setCodigoFilialLogada(leitura.getCodigoFilialUsuario());
        log.setTransmitido(0);
        log.setTipo(TipoLogConhecimentoPad.LEITURA_CODIGO_BARRAS.getId());
        log.save();

        return log;
    }

}
