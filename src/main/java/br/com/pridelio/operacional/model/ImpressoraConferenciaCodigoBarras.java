package br.com.pridelio.operacional.model;

import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.List;

/**
 * A label printer: the conference's printers are rows that the Flutter app wrote (the server's
 * printer id in idImpressoraConferenciaCodigoBarras); the palletizing screen gets them from the
 * server, with that id as the id.
 */
@Table(name = "ImpressoraConferenciaCodigoBarras")
public class ImpressoraConferenciaCodigoBarras extends BaseModel<String> {

    @Column(name = "id")
    @Unique
    private String id;

    @Column(name = "idImpressoraConferenciaCodigoBarras")
    private String idImpressoraConferenciaCodigoBarras;

    @Column(name = "idConferenciaCodigoBarras")
    private String idConferenciaCodigoBarras;

    @Column(name = "codFilial")
    private String codFilial;

    @Column(name = "codigo")
    private String codigo;

    @Column(name = "comando")
    private String comando;

    @Column(name = "endereco")
    private String endereco;

    @Column(name = "modelo")
    private String modelo;

    @Column(name = "nome")
    private String nome;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getIdImpressoraConferenciaCodigoBarras() {
        return idImpressoraConferenciaCodigoBarras;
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

    /**
     * Index 0 is left blank, so the label at index i + 1 belongs to impressoras.get(i): the
     * trimmed nome, a space, then codigo in parentheses.
     */
    public static List<String> toListString(List<ImpressoraConferenciaCodigoBarras> impressoras) {
        List<String> impressorasString = new ArrayList<>();
        impressorasString.add("");
        for (ImpressoraConferenciaCodigoBarras impressora : impressoras) {
            impressorasString.add(impressora.getRotulo());
        }
        return impressorasString;
    }

    /**
     * Reverse of toListString: the first printer with this label, or null, as for the blank entry.
     */
    public static ImpressoraConferenciaCodigoBarras loadImpressoraConferenciaCodigoBarras(List<ImpressoraConferenciaCodigoBarras> impressoras, String rotulo) {
        for (ImpressoraConferenciaCodigoBarras impressora : impressoras) {
            if (impressora.getRotulo().equals(rotulo)) {
                return impressora;
            }
        }
        return null;
    }

    private String getRotulo() {
        return nome.trim() + " (" + codigo + ")";
    }
}
