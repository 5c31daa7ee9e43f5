/*
 * Classifies the barcode source as TBL, none or client, each with a one-letter id and a display
 * name, and looks constants up by ordinal, id or name.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum TipoCodigoBarras {
    TBL("T", "TBL"),
    NAO_USA("N", "Não Usa"),
    CLIENTE("C", "Cliente");

    private final String name;
    private final String id;

    TipoCodigoBarras(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static TipoCodigoBarras getFromOrdinal(int name) {
        return values()[name];
    }

    /**
     * getFromId("C") returns CLIENTE; each lookup scans values() and returns null instead of
     * throwing when nothing matches.
     */
    public static TipoCodigoBarras getFromId(String id) {
        for (TipoCodigoBarras type : values())
            if (type.getId().equals(id))
                return type;
        return null;
    }

    public static TipoCodigoBarras getFromName(String name) {
        for (TipoCodigoBarras type : values())
            if (type.getName().equals(name))
                return type;
        return null;
    }
}
