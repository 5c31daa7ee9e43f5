/*
 * Records and checks conference events tied to a barcode conference, storing one
 * EventoConferenciaCarga row per save. The 33 and 66 methods are thin wrappers that fix the event
 * type. They delegate to one shared count query or to one shared save routine, so both types use
 * the same columns and logic.
 */
package br.com.pridelio.operacional.service;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.util.FlutterDateUtils;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.EventoConferenciaCarga;
import br.com.pridelio.operacional.model.enumeration.TipoEventoConferenciaCarga;
import br.com.alneno.android.core.service.BaseService;

public class EventoConferenciaCargaService extends BaseService<EventoConferenciaCarga> {

    /**
     * Singleton instance, created on the first getInstance call and reused afterwards.
     */
    private static EventoConferenciaCargaService eventoService;

    private EventoConferenciaCargaService() {}

    public static EventoConferenciaCargaService getInstance() {
        if (eventoService == null) {
            eventoService = new EventoConferenciaCargaService();
        }
        return eventoService;
    }

    public boolean containsEvento33Conferencia(ConferenciaCodigoBarras conferencia) {
        return containsEventoByTipoAndIdConferencia(conferencia, TipoEventoConferenciaCarga.CONFERENCIA_33);
    }

    public boolean containsEvento66Conferencia(ConferenciaCodigoBarras conferencia) {
        return containsEventoByTipoAndIdConferencia(conferencia, TipoEventoConferenciaCarga.CONFERENCIA_66);
    }

    private boolean containsEventoByTipoAndIdConferencia(ConferenciaCodigoBarras conferencia,
                                                         TipoEventoConferenciaCarga tipoEvento) {
        // Matches on both the conference id and the type id. Any count above zero answers true, so
        // repeated events of the same type still give a single true.
        return EventoConferenciaCarga.count(EventoConferenciaCarga.class,
                "idConferenciaCodigoBarras = ? and tipoEvento = ? ",
                new String[] {conferencia.getId(), tipoEvento.getId()}) > 0;
    }

    public EventoConferenciaCarga gravarEvento33Conferencia(ConferenciaCodigoBarras conferencia) {
        return gravarEvento(conferencia, TipoEventoConferenciaCarga.CONFERENCIA_33);
    }

    public EventoConferenciaCarga gravarEvento66Conferencia(ConferenciaCodigoBarras conferencia) {
        return gravarEvento(conferencia, TipoEventoConferenciaCarga.CONFERENCIA_66);
    }

    /**
     * Copies the operation type, branch, document and conference user into the event, using that
     * user as both start and end user, and saves it at once. No existence check is made here, so a
     * caller that wants one event per type must call the matching containsEvento method first.
     */
    public EventoConferenciaCarga gravarEvento(ConferenciaCodigoBarras conferencia, TipoEventoConferenciaCarga tipo) {
        EventoConferenciaCarga evento = new EventoConferenciaCarga();
        evento.setTipoOperacaoCb(conferencia.getTipoOperacaoCodigoBarras());
        evento.setCodigoFilial(conferencia.getCodigoFilialConferencia());
        evento.setDocumento(conferencia.getNumeroDocumento());
        evento.setIdUsuarioInicio(conferencia.getIdUsuarioConferencia());
        evento.setIdUsuarioFim(conferencia.getIdUsuarioConferencia());
        // Start and end come from two separate clock calls, so they can differ by the time that
        // passes between them.
        evento.setDataInicio(FlutterDateUtils.getCurrentDateTime());
        evento.setDataFim(FlutterDateUtils.getCurrentDateTime());
        evento.setTipoEvento(tipo.getId());
        evento.save();

        return evento;
    }

}
