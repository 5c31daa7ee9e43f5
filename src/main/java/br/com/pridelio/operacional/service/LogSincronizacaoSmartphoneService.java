/*
 * Stores and fetches synchronization logs for barcode conferences. A failure log is built from the
 * conference, the device state and the stored preferences, and it is saved as untransmitted. That
 * puts it in the pending list returned for that conference, and callers can then delete the
 * entries they have handled.
 */
package br.com.pridelio.operacional.service;

import android.content.Context;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.util.FlutterDateUtils;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.LogSincronizacaoSmartphone;
import br.com.pridelio.operacional.model.comparator.LogSincronizacaoSmartphoneComparator;
import br.com.pridelio.operacional.model.enumeration.OrigemLogSincronizacaoSmartphoneEnum;
import br.com.pridelio.operacional.model.enumeration.SituacaoLogSincronizacaoSmartphoneEnum;
import br.com.pridelio.operacional.util.ConnectionUtils;
import br.com.pridelio.operacional.util.DeviceUtils;
import br.com.pridelio.operacional.util.SharedPreferencesUtils;
import br.com.alneno.android.core.service.BaseService;

import java.util.Collections;
import java.util.List;

/**
 * Serviço para gerenciar os logs de sincronização de uma conferência de código de barras
 */
public class LogSincronizacaoSmartphoneService extends BaseService<LogSincronizacaoSmartphone> {

    /**
     * Singleton instance, created on the first getInstance call and reused afterwards.
     */
    private static LogSincronizacaoSmartphoneService service;

    private LogSincronizacaoSmartphoneService() {}

    public static LogSincronizacaoSmartphoneService getInstance() {
        if (service == null) {
            service = new LogSincronizacaoSmartphoneService();
        }
        return service;
    }

    /**
     * Busca as sincronizações pendentes de uma conferência de código de barras pelo id da conferência
     * @param idConferenciaCodigoBarras id da conferência de código de barras
     * @return lista de sincronizações pendentes
     */
    public List<LogSincronizacaoSmartphone> findPendentesTransmissaoByIdConferencia(String idConferenciaCodigoBarras) {
        List<LogSincronizacaoSmartphone> logs = LogSincronizacaoSmartphone.find(LogSincronizacaoSmartphone.class,
                "idConferenciaCodigoBarras = ? and transmitido = 0", idConferenciaCodigoBarras);
        // Sorted with LogSincronizacaoSmartphoneComparator so that callers receive pending entries
        // in a fixed order.
        Collections.sort(logs, new LogSincronizacaoSmartphoneComparator());
        return logs;
    }

    /**
     * Remove todos os logs informados
     * @param logs lista de logs
     */
    public void deleteAll(List<LogSincronizacaoSmartphone> logs) {
        // The whole list goes to deleteInTx in a single call rather than one delete per entry.
        LogSincronizacaoSmartphone.deleteInTx(logs);
    }

    /**
     * Records a failed synchronization of the given conference and saves it immediately. Device
     * id, battery level and connection type are read from the device through the context at call
     * time. The user id comes from shared preferences rather than from the conference.
     */
    public LogSincronizacaoSmartphone gravarLogErroSincronizacaoConferenciaOperacional(Context context,
                                                                                       ConferenciaCodigoBarras conferenciaCodigoBarras) {
        LogSincronizacaoSmartphone logSincronizacaoSmartphone = new LogSincronizacaoSmartphone();
        logSincronizacaoSmartphone.setIdConferenciaCodigoBarras(conferenciaCodigoBarras.getId());
        logSincronizacaoSmartphone.setDataSincronizacao(FlutterDateUtils.getCurrentDateTime());
        logSincronizacaoSmartphone.setIdSmartphone(DeviceUtils.getImei(context));
        logSincronizacaoSmartphone.setNivelBateria(DeviceUtils.getBatteryLevel(context));
        // The operation type id and the document number identify which record the synchronization
        // was about.
        logSincronizacaoSmartphone.setTipoRegistro(conferenciaCodigoBarras.getIdTipoOperacaoCodigoBarras());
        logSincronizacaoSmartphone.setIdRegistro(conferenciaCodigoBarras.getNumeroDocumento());
        logSincronizacaoSmartphone.setIdUsuario(SharedPreferencesUtils.getIdUsuario(context));
        logSincronizacaoSmartphone.setTipoConexao(ConnectionUtils.getTipoConexao(context));
        // Zero marks the log as pending, which is the condition
        // findPendentesTransmissaoByIdConferencia selects on.
        logSincronizacaoSmartphone.setTransmitido(0L);
        logSincronizacaoSmartphone.setOrigem(OrigemLogSincronizacaoSmartphoneEnum.APLICATIVO_BERTOLINI_CODIGO_BARRAS);
        // The situation is always FALHA, because this method records only failures.
        logSincronizacaoSmartphone.setSituacao(SituacaoLogSincronizacaoSmartphoneEnum.FALHA);
        logSincronizacaoSmartphone.save();

        return logSincronizacaoSmartphone;
    }
}
