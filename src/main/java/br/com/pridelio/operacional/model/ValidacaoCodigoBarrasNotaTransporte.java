/*
 * Maps a table row keyed by a unique Long id that holds a barcode entry id, operation type,
 * document number, occurrence code and type, branch, inserting user, insertion date and time as
 * text, and an int transmission flag. Occurrence code and type can be set from raw strings or from
 * an OcorrenciaCodigoBarras value, in which case its getId text is stored.
 * ValidacaoCodigoBarrasNotaTransporteComparator orders these rows by dataInsercao, then
 * horaInsercao, then id.
 */
package br.com.pridelio.operacional.model;

import br.com.pridelio.operacional.model.enumeration.OcorrenciaCodigoBarras;
import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "ValidacaoCodigoBarrasNotaTransporte")
public class ValidacaoCodigoBarrasNotaTransporte extends BaseModel<Long> {

    @Column(name="id")
    @Unique
    private Long id;

    @Column(name = "idCodigoBarrasNotaTransporte")
    private Long idCodigoBarrasNotaTransporte;

    @Column(name = "tipoOperacao")
    private String tipoOperacao;

    @Column(name = "numeroDocumento")
    private String numeroDocumento;

    @Column(name = "codigoOcorrencia")
    private String codigoOcorrencia;

    @Column(name = "tipoOcorrencia")
    private String tipoOcorrencia;

    @Column(name = "idFilial")
    private String idFilial;

    @Column(name = "userIdInsercao")
    private String userIdInsercao;

    /**
     * Date and time are separate strings that the comparator joins with the padded id, so their
     * formats decide the sort order.
     */
    @Column(name = "dataInsercao")
    private String dataInsercao;

    @Column(name = "horaInsercao")
    private String horaInsercao;

    /**
     * Stored as int rather than boolean; isTransmitido treats only the value 1 as true, so 0, 2 or
     * any other number reads as not transmitted.
     */
    @Column(name = "transmitido")
    private int transmitido;

    /**
     * Text column with the same name as the one in ParametroOcorrenciaConferenciaCodigoBarras.
     */
    @Column(name="idConferenciaCodigoBarras")
    private String idConferenciaCodigoBarras;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdCodigoBarrasNotaTransporte() {
        return idCodigoBarrasNotaTransporte;
    }

    public void setIdCodigoBarrasNotaTransporte(Long idCodigoBarrasNotaTransporte) {
        this.idCodigoBarrasNotaTransporte = idCodigoBarrasNotaTransporte;
    }

    public String getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(String tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getCodigoOcorrencia() {
        return codigoOcorrencia;
    }

    public void setCodigoOcorrencia(String codigoOcorrencia) {
        this.codigoOcorrencia = codigoOcorrencia;
    }

    /**
     * Stores the enum's getId text instead of a raw string; a null argument throws
     * NullPointerException.
     */
    public void setCodigoOcorrencia(OcorrenciaCodigoBarras ocorrenciaCodigoBarras) {
        this.codigoOcorrencia = ocorrenciaCodigoBarras.getId();
    }

    public String getTipoOcorrencia() {
        return tipoOcorrencia;
    }

    public void setTipoOcorrencia(String tipoOcorrencia) {
        this.tipoOcorrencia = tipoOcorrencia;
    }

    /**
     * Performs the same conversion as the enum overload of setCodigoOcorrencia, so passing one
     * enum value to both setters gives codigoOcorrencia and tipoOcorrencia the same text.
     */
    public void setTipoOcorrencia(OcorrenciaCodigoBarras ocorrenciaCodigoBarras) {
        this.tipoOcorrencia = ocorrenciaCodigoBarras.getId();
    }

    public String getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(String idFilial) {
        this.idFilial = idFilial;
    }

    public String getUserIdInsercao() {
        return userIdInsercao;
    }

    public void setUserIdInsercao(String userIdInsercao) {
        this.userIdInsercao = userIdInsercao;
    }

    public String getDataInsercao() {
        return dataInsercao;
    }

    public void setDataInsercao(String dataInsercao) {
        this.dataInsercao = dataInsercao;
    }

    public String getHoraInsercao() {
        return horaInsercao;
    }

    public void setHoraInsercao(String horaInsercao) {
        this.horaInsercao = horaInsercao;
    }

    public int getTransmitido() {
        return transmitido;
    }

    public void setTransmitido(int transmitido) {
        this.transmitido = transmitido;
    }

    /**
     * setTransmitido(1) is the only value that makes this return true.
     */
    public boolean isTransmitido(){
        return this.transmitido == 1 ? true : false;
    }

    public String getIdConferenciaCodigoBarras() {
        return idConferenciaCodigoBarras;
    }

    public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
        this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
    }
}
