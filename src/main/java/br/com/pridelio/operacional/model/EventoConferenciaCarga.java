/*
 * Persists one cargo conference event in a table. The row records the branch, the operation type,
 * the event type, the document and an observation, with the user and date that started the event
 * and the user and date that ended it. It also links the event to a barcode conference, by a
 * numeric event id and a string conference id. The three is... predicates compare the stored event
 * type with ids of TipoEventoConferenciaCarga constants, so callers can test the kind of event
 * without handling the raw string.
 */
package br.com.pridelio.operacional.model;

import br.com.pridelio.operacional.model.enumeration.TipoEventoConferenciaCarga;
import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "EventoConferenciaCarga")
public class EventoConferenciaCarga extends BaseModel<Object> {

    @Column(name = "id")
    private Object id;

    /**
     * Boxed Long, so it can be null when no barcode conference event is linked.
     */
    @Column(name = "idEventoConferenciaCodigoBarras")
    private Long idEventoConferenciaCodigoBarras;

    @Column(name = "idUsuarioInicio")
    private Long idUsuarioInicio;

    @Column(name = "codigoFilial")
    private String codigoFilial;

    @Column(name = "tipoOperacaoCb")
    private String tipoOperacaoCb;

    /**
     * Holds the string id of a TipoEventoConferenciaCarga constant, which is what the three
     * predicates below compare against.
     */
    @Column(name = "tipoEvento")
    private String tipoEvento;

    @Column(name = "documento")
    private String documento;

    /**
     * Dates are kept as strings, so no format is checked here; the start and end fields are set
     * independently.
     */
    @Column(name = "dataInicio")
    private String dataInicio;

    /**
     * The end user and dataFim stay null until set, which lets a row represent an event that has
     * started but not finished.
     */
    @Column(name = "idUsuarioFim")
    private Long idUsuarioFim;

    @Column(name = "dataFim")
    private String dataFim;

    @Column(name = "observacao")
    private String observacao;

    @Column(name = "idConferenciaCodigoBarras")
    private String idConferenciaCodigoBarras;

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public void setId(Object id) {
        this.id = id;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(String tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public String getTipoOperacaoCb() {
        return tipoOperacaoCb;
    }

    public void setTipoOperacaoCb(String tipoOperacaoCb) {
        this.tipoOperacaoCb = tipoOperacaoCb;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Long getIdUsuarioInicio() {
        return idUsuarioInicio;
    }

    public void setIdUsuarioInicio(Long idUsuarioInicio) {
        this.idUsuarioInicio = idUsuarioInicio;
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(String dataInicio) {
        this.dataInicio = dataInicio;
    }

    public Long getIdUsuarioFim() {
        return idUsuarioFim;
    }

    public void setIdUsuarioFim(Long idUsuarioFim) {
        this.idUsuarioFim = idUsuarioFim;
    }

    public String getDataFim() {
        return dataFim;
    }

    public void setDataFim(String dataFim) {
        this.dataFim = dataFim;
    }

    public String getIdConferenciaCodigoBarras() {
        return idConferenciaCodigoBarras;
    }

    public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
        this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
    }

    public Long getIdEventoConferenciaCodigoBarras() {
        return idEventoConferenciaCodigoBarras;
    }

    public void setIdEventoConferenciaCodigoBarras(Long idEventoConferenciaCodigoBarras) {
        this.idEventoConferenciaCodigoBarras = idEventoConferenciaCodigoBarras;
    }

    /**
     * equals is called on the constant's id, so a null tipoEvento gives false instead of throwing.
     */
    public boolean isTipoEventoConferencia33() {
        return TipoEventoConferenciaCarga.CONFERENCIA_33.getId().equals(getTipoEvento());
    }

    /**
     * Same null-tolerant comparison as above, against the CONFERENCIA_66 id.
     */
    public boolean isTipoEventoConferencia66() {
        return TipoEventoConferenciaCarga.CONFERENCIA_66.getId().equals(getTipoEvento());
    }

    /**
     * Same null-tolerant comparison, against the CONFERENCIA_EM_ANDAMENTO id.
     */
    public boolean isTipoEventoConferenciaAndamento() {
        return TipoEventoConferenciaCarga.CONFERENCIA_EM_ANDAMENTO.getId().equals(getTipoEvento());
    }

}
