/*
 * Enumerates the addressing states of a barcode volume, each with a one-letter id and a display
 * name, and converts back to a constant from an ordinal, an id or a name.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum SituacaoEnderecamentoCodigoBarras {
    AGUARDANDO_ENDERECAMENTO("A", "Aguardando Endereçamento"),
    ENDERECADO("E", "Endereçado"),
    NAO_APLICAVEL("L", "Não Aplicável"),
    NAO_SERA_ENDERECADO("N", "Não será endereçado");

    private final String name;
    private final String id;

    SituacaoEnderecamentoCodigoBarras(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Indexes values() directly, so getFromOrdinal(1) gives ENDERECADO, any value outside 0 to 3
     * throws ArrayIndexOutOfBoundsException, and reordering the constants changes the results.
     */
    public static SituacaoEnderecamentoCodigoBarras getFromOrdinal(int name) {
        return SituacaoEnderecamentoCodigoBarras.values()[name];
    }

    /**
     * Scans for an exact id match; a null or unknown id such as "X" matches nothing and returns
     * null rather than throwing.
     */
    public static SituacaoEnderecamentoCodigoBarras getFromId(String id) {
        for (SituacaoEnderecamentoCodigoBarras type : SituacaoEnderecamentoCodigoBarras.values())
            if (type.getId().equals(id))
                return type;
        return null;
    }

    /**
     * Matching is exact, so case and accents must agree: "Endereçado" matches but "Enderecado"
     * returns null.
     */
    public static SituacaoEnderecamentoCodigoBarras getFromName(String name) {
        for (SituacaoEnderecamentoCodigoBarras type : SituacaoEnderecamentoCodigoBarras.values())
            if (type.getName().equals(name))
                return type;
        return null;
    }
}
