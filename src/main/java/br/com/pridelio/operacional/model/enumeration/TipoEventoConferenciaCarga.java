/*
 * Lists the progress events reported during a cargo check: the start, the 33% and 66% marks,
 * ongoing progress, the end and inactivity. Each has a two-letter id and a description.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum TipoEventoConferenciaCarga {
    INATIVIDADE_CONFERENCIA("IN", "Inatividade na conferência"),
    CONFERENCIA_33("C1", "33% da conferência realizada"),
    CONFERENCIA_66("C2", "66% da conferência realizada"),
    CONFERENCIA_EM_ANDAMENTO("CA", "Conferência em andamento"),
    CONFERENCIA_INICIADA("CI", "Conferência iniciada"),
    CONFERENCIA_FINALIZADA("CF", "Conferência finalizada");

    private final String name;
    private final String id;

    /**
     * The arguments come as id then name, while the fields are declared name first, so a new
     * constant must follow the constructor order.
     */
    TipoEventoConferenciaCarga(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
