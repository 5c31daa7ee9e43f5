/*
 * Persisted authorizer record linked to a barcode check through idConferenciaCodigoBarras, with
 * name, legacy user id and operation. Its two static helpers work as a pair. toListString builds
 * selection labels made of the trimmed nome followed by idUsuarioLegado in parentheses.
 * loadAutorizanteConferenciaCodigoBarras finds the record whose label equals a chosen one.
 * Changing the label format in one helper needs the same change in the other, or lookups stop
 * matching.
 */
package br.com.pridelio.operacional.model;

import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.List;

@Table(name = "AutorizanteConferenciaCodigoBarras")
public class AutorizanteConferenciaCodigoBarras extends BaseModel<String> {

    @Column(name = "id")
    @Unique
    private String id;
    @Column(name = "idAutorizanteConferenciaCodigoBarras")
    private Long idAutorizanteConferenciaCodigoBarras;
    @Column(name = "idConferenciaCodigoBarras")
    private String idConferenciaCodigoBarras;
    @Column(name = "idUsuarioLegado")
    private String idUsuarioLegado;
    @Column(name = "nome")
    private String nome;
    @Column(name = "operacao")
    private String operacao;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getIdConferenciaCodigoBarras() {
        return idConferenciaCodigoBarras;
    }

    public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
        this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIdUsuarioLegado() {
        return idUsuarioLegado;
    }

    public void setIdUsuarioLegado(String idUsuarioLegado) {
        this.idUsuarioLegado = idUsuarioLegado;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    /**
     * Linear scan that returns the first matching record or null. Every nome must be non-null,
     * since trim is called on it. Example: nome "Operador  " with idUsuarioLegado "15" gives the
     * label "Operador (15)", and only that exact text matches.
     */
    public static AutorizanteConferenciaCodigoBarras loadAutorizanteConferenciaCodigoBarras(List<AutorizanteConferenciaCodigoBarras> autorizantes, String nomeAutorizante) {
        for (AutorizanteConferenciaCodigoBarras autorizante : autorizantes) {
            if ((autorizante.getNome().trim() + " (" + autorizante.getIdUsuarioLegado() + ")").equals(nomeAutorizante)) {
                return autorizante;
            }
        }
        return null;
    }

    public static List<String> toListString(List<AutorizanteConferenciaCodigoBarras> autorizantes) {
        List<String> autorizantesString = new ArrayList<>();
        // Blank first entry, so the result has one more element than the input and label i+1
        // belongs to autorizantes index i. The blank label never matches in the lookup helper,
        // since every built label contains " (".
        autorizantesString.add("");
        for (AutorizanteConferenciaCodigoBarras autorizanteSuspensao : autorizantes) {
            autorizantesString.add(autorizanteSuspensao.getNome().trim() + " (" + autorizanteSuspensao.getIdUsuarioLegado() + ")");
        }
        return autorizantesString;
    }

    public Long getIdAutorizanteConferenciaCodigoBarras() {
        return idAutorizanteConferenciaCodigoBarras;
    }

    public void setIdAutorizanteConferenciaCodigoBarras(Long idAutorizanteConferenciaCodigoBarras) {
        this.idAutorizanteConferenciaCodigoBarras = idAutorizanteConferenciaCodigoBarras;
    }
}
