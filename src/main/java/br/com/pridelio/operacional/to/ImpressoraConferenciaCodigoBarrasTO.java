/*
 * Gson-mapped record of one label printer: @SerializedName binds each field to the JSON key of the
 * same name, and the accessors only read and write those fields.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

/**
 * A label printer of a branch, as the server lists it.
 */
public class ImpressoraConferenciaCodigoBarrasTO extends BaseTransferObject {

    /**
     * Every field is a String, so Gson leaves it null when its key is absent from the JSON.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("codFilial")
    private String codFilial;

    @SerializedName("codigo")
    private String codigo;

    @SerializedName("comando")
    private String comando;

    @SerializedName("endereco")
    private String endereco;

    @SerializedName("modelo")
    private String modelo;

    /**
     * nome and codigo correspond to the fields that ImpressoraConferenciaCodigoBarras joins into
     * its list label.
     */
    @SerializedName("nome")
    private String nome;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getComando() {
        return comando;
    }

    public void setComando(String comando) {
        this.comando = comando;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
