/*
 * Gson-mapped, Serializable record that carries the barcode id being validated, a conference id,
 * the operation type, the document number, and an occurrence code and type. It also records the
 * branch and the inserting user, with the insertion date and time kept apart. Like the other
 * transfer objects it has only plain accessors, with no defaults, checks or conversions.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidacaoCodigoBarrasNotaTransporteTO extends BaseTransferObject implements Serializable {

    /**
     * Boxed Long that may be null. The other identifiers in this class are Strings, so the two
     * kinds of id are not interchangeable without conversion.
     */
    @SerializedName("idCodigoBarrasNotaTransporte")
    private Long idCodigoBarrasNotaTransporte;

    @SerializedName("idConferenciaCodigoBarras")
    private String idConferenciaCodigoBarras;

    @SerializedName("tipoOperacao")
    private String tipoOperacao;

    @SerializedName("numeroDocumento")
    private String numeroDocumento;

    @SerializedName("codigoOcorrencia")
    private String codigoOcorrencia;

    @SerializedName("tipoOcorrencia")
    private String tipoOcorrencia;

    /**
     * The branch uses the key idFilial here, not codigoFilial as in the palletizing and
     * print-request objects, so JSON built for one does not fill the other's branch field.
     */
    @SerializedName("idFilial")
    private String idFilial;

    @SerializedName("userIdInsercao")
    private String userIdInsercao;

    /**
     * Date and time are two separate Strings, and nothing in this class joins or parses them.
     * Callers must keep both consistent.
     */
    @SerializedName("dataInsercao")
    private String dataInsercao;

    @SerializedName("horaInsercao")
    private String horaInsercao;

    public Long getIdCodigoBarrasNotaTransporte() {
        return idCodigoBarrasNotaTransporte;
    }

    public void setIdCodigoBarrasNotaTransporte(Long idCodigoBarrasNotaTransporte) {
        this.idCodigoBarrasNotaTransporte = idCodigoBarrasNotaTransporte;
    }

    public String getIdConferenciaCodigoBarras() {
        return idConferenciaCodigoBarras;
    }

    public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
        this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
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

    public String getTipoOcorrencia() {
        return tipoOcorrencia;
    }

    public void setTipoOcorrencia(String tipoOcorrencia) {
        this.tipoOcorrencia = tipoOcorrencia;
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
}
