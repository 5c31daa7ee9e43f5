/*
 * Gson-mapped data holder that groups a list of volume barcodes with a single pallet barcode, plus
 * the branch code, printer id, authorizing user and credential, reason id, note and apartment id.
 * The string in each @SerializedName annotation fixes the JSON key, so renaming a Java field
 * leaves the wire format unchanged, while editing an annotation string changes it. Nothing is
 * validated: every field starts null, and each setter stores exactly the reference it is given.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaletizacaoVolumesTO extends BaseTransferObject {

    @SerializedName("codigoFilial")
    private String codigoFilial;

    @SerializedName("idImpressora")
    private String idImpressora;

    @SerializedName("userIdLegadoAutorizante")
    private String userIdLegadoAutorizante;

    @SerializedName("senhaAutorizante")
    private String senhaAutorizante;

    @SerializedName("idGenericaMotivo")
    private String idGenericaMotivo;

    @SerializedName("observacao")
    private String observacao;

    /**
     * Volumes and pallet share the type CodigoBarrasNotaTransporteTO. The list holds many entries,
     * while palete holds a single one.
     */
    @SerializedName("volumes")
    private List<CodigoBarrasNotaTransporteTO> volumes;

    @SerializedName("palete")
    private CodigoBarrasNotaTransporteTO palete;

    @SerializedName("idApartamento")
    private String idApartamento;

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getIdImpressora() {
        return idImpressora;
    }

    public void setIdImpressora(String idImpressora) {
        this.idImpressora = idImpressora;
    }

    public String getUserIdLegadoAutorizante() {
        return userIdLegadoAutorizante;
    }

    public void setUserIdLegadoAutorizante(String userIdLegadoAutorizante) {
        this.userIdLegadoAutorizante = userIdLegadoAutorizante;
    }

    public String getSenhaAutorizante() {
        return senhaAutorizante;
    }

    public void setSenhaAutorizante(String senhaAutorizante) {
        this.senhaAutorizante = senhaAutorizante;
    }

    public String getIdGenericaMotivo() {
        return idGenericaMotivo;
    }

    public void setIdGenericaMotivo(String idGenericaMotivo) {
        this.idGenericaMotivo = idGenericaMotivo;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public CodigoBarrasNotaTransporteTO getPalete() {
        return palete;
    }

    public void setPalete(CodigoBarrasNotaTransporteTO palete) {
        this.palete = palete;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * object's content.
     */
    public List<CodigoBarrasNotaTransporteTO> getVolumes() {
        return volumes;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes the caller makes to that
     * list show up here. A null argument leaves the field null.
     */
    public void setVolumes(List<CodigoBarrasNotaTransporteTO> volumes) {
        this.volumes = volumes;
    }

    public String getIdApartamento() {
        return idApartamento;
    }

    public void setIdApartamento(String idApartamento) {
        this.idApartamento = idApartamento;
    }
}
