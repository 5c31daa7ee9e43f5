/*
 * Names the two kinds of action that need an authorizer, each with a two-letter id and a display
 * name, and looks constants up by ordinal, id or name.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum TipoAutorizanteCodigoBarras {
    REGISTRO_OCORRENCIA("OC", "Registro de Ocorrência"),
    REIMPRESSAO_ETIQUETA("NF", "Reimpressão Etiqueta");

    private final String name;
    private final String id;

    TipoAutorizanteCodigoBarras(String id, String name) {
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
     * getFromOrdinal(1) yields REIMPRESSAO_ETIQUETA; any index other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static TipoAutorizanteCodigoBarras getFromOrdinal(int name) {
        return TipoAutorizanteCodigoBarras.values()[name];
    }

    public static TipoAutorizanteCodigoBarras getFromId(String id) {
        for (TipoAutorizanteCodigoBarras type : TipoAutorizanteCodigoBarras.values())
            if (type.getId().equals(id))
                return type;
        return null;
    }

    /**
     * The display name must match exactly and is case-sensitive; no match or a null name returns
     * null.
     */
    public static TipoAutorizanteCodigoBarras getFromName(String name) {
        for (TipoAutorizanteCodigoBarras type : TipoAutorizanteCodigoBarras.values())
            if (type.getName().equals(name))
                return type;
        return null;
    }
}
