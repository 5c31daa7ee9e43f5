/*
 * Persistent record for the table "SeniorFuncionarioTransporte", keyed by a unique String id,
 * holding a name, badge code, situation code and description, branch data and a transport line id.
 * All members are plain accessors except isSituacaoFuncionarioDiferenteTrabalhando, which is the
 * only logic: it checks the stored situation code against the single code that counts as working.
 */
package br.com.pridelio.rh.model;

import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "SeniorFuncionarioTransporte")
public class SeniorFuncionarioTransporte extends BaseModel<String> {

    /**
     * The single situation code that counts as working. Any other value, null included, makes
     * isSituacaoFuncionarioDiferenteTrabalhando return true.
     */
    private static final Long CODIGO_SITUACAO_TRABALHANDO = 1L;

    /**
     * Unique column, so two stored rows cannot share an id. getId and setId override
     * BaseModel<String>, which makes this String the record's key type.
     */
    @Unique
    @Column(name = "id")
    private String id;

    @Column(name = "nome")
    private String nome;

    @Column(name = "codigoCracha")
    private Long codigoCracha;

    @Column(name = "codigoSituacaoAfastamento")
    private Long codigoSituacaoAfastamento;

    @Column(name = "descricaoSituacaoAfastamento")
    private String descricaoSituacaoAfastamento;

    @Column(name = "fantasiaFilial")
    private String fantasiaFilial;

    @Column(name = "ibgeCidadeFilial")
    private String ibgeCidadeFilial;

    @Column(name = "idLinhaTransporte")
    private Long idLinhaTransporte;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Long getCodigoCracha() {
        return codigoCracha;
    }

    public void setCodigoCracha(Long codigoCracha) {
        this.codigoCracha = codigoCracha;
    }

    public Long getCodigoSituacaoAfastamento() {
        return codigoSituacaoAfastamento;
    }

    public void setCodigoSituacaoAfastamento(Long codigoSituacaoAfastamento) {
        this.codigoSituacaoAfastamento = codigoSituacaoAfastamento;
    }

    public String getDescricaoSituacaoAfastamento() {
        return descricaoSituacaoAfastamento;
    }

    public void setDescricaoSituacaoAfastamento(String descricaoSituacaoAfastamento) {
        this.descricaoSituacaoAfastamento = descricaoSituacaoAfastamento;
    }

    public String getFantasiaFilial() {
        return fantasiaFilial;
    }

    public void setFantasiaFilial(String fantasiaFilial) {
        this.fantasiaFilial = fantasiaFilial;
    }

    public String getIbgeCidadeFilial() {
        return ibgeCidadeFilial;
    }

    public void setIbgeCidadeFilial(String ibgeCidadeFilial) {
        this.ibgeCidadeFilial = ibgeCidadeFilial;
    }

    public Long getIdLinhaTransporte() {
        return idLinhaTransporte;
    }

    public void setIdLinhaTransporte(Long idLinhaTransporte) {
        this.idLinhaTransporte = idLinhaTransporte;
    }

    /**
     * Compares by value through Long.equals, with the constant on the left so a null field gives
     * no exception. For example, 1L gives false, while 2L or null gives true.
     */
    public boolean isSituacaoFuncionarioDiferenteTrabalhando() {
        return !CODIGO_SITUACAO_TRABALHANDO.equals(this.codigoSituacaoAfastamento);
    }
}
