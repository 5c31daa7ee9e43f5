/*
 * Fixed set of outcomes for a boarding log entry. Each pairs a one-letter id with a readable
 * label.
 */
package br.com.pridelio.rh.model.enumeration;

public enum SituacaoLogEmbarqueOnibus {
    FUNCIONARIO_LINHA_COMPATIVEL("C", "Funcionário/linha compatível"),
    LINHA_INCOMPATIVEL("L", "Linha incompatível"),
    FUNCIONARIO_NAO_ESTA_TRABALHANDO("F", "Funcionário não está trabalhando"),
    CRACHA_DANIFICADO_FALHA_LEITURA("D", "Crachá danificado / falha leitura"),
    FUNCIONARIO_NAO_LOCALIZADO("N", "Funcionário não localizado"),
    EMBARQUE_NAO_PERMITIDO_ONIBUS_LOTADO("P", "Embarque não permitido ônibus lotado");

    private final String id;
    /**
     * This is the label, not the constant's name. getName returns, for example, "Linha
     * incompatível" where Enum.name() would return LINHA_INCOMPATIVEL.
     */
    private final String name;

    private SituacaoLogEmbarqueOnibus(String id, String name){
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
