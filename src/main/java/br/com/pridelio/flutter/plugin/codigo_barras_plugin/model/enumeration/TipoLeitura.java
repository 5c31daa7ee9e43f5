package br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration;

public enum TipoLeitura {

    /**
     * The six flags are positional and follow the constructor order: database, pause button, exit
     * confirmation, rotation, pending sync check, photography. All are boolean, so a swapped
     * position still compiles but silently changes behaviour. Only CONFERENCIA_CB_OPERACAO checks
     * pending synchronization, and only LEITURA_CRACHA_EMBARQUE_ONIBUS allows photographing.
     */
    LEITURA_RAPIDA_CODIGO_BARRAS(false, false, false, false, false, false)
    , LEITURA_OCR(false, false, false, false, false, false)
    , FOTOGRAFIA(false, false, false, false, false, false)
    , SUPRIMENTOS_INVENTARIO(true, true, true, false, false, false)
    , CONFERENCIA_CB_OPERACAO(true, true, true, true, true, false)
    , LEITURA_CONHECIMENTOS_PAD(true, true, true, true, false, false)
    , LEITURA_CRACHA_EMBARQUE_ONIBUS(true, true, true, true, false, true)
    , REENDERECAMENTO_MERCADORIAS(true, true, true, true, false, false)
    , PALETIZAR_VOLUMES(true, true, true, true, false, false);

    /** Indica se o andamento da leitura depende do banco de dados */
    private final boolean usaBancoDados;
    /** Indica se a leitura pode ser parada pelo usuário */
    private final boolean habilitarBotaoPause;
    /** Indica se ao sair da tela de leitura, o sistema deve pedir uma confirmação de saída */
    private final boolean solicitarConfirmacaoSaida;
    /** Indica se o sistema permite rotacionar a tela da leitura */
    private final boolean permiteRotacionarTela;
    /**
     * Indica se o sistema deve avaliar se existe algum registro pendente de leitura para ser sincronizado.
     */
    private final boolean avaliarRegistrosPendentesSincronizacao;
    /** Indica se é possível fotografar */
    private final boolean permiteFotografar;

    /**
     * Flags are fixed per constant and can only be read through the getters below.
     */
    private TipoLeitura(
            boolean usaBancoDados
            , boolean habilitarBotaoPause
            , boolean solicitarConfirmacaoSaida
            , boolean permiteRotacionarTela
            , boolean avaliarRegistrosPendentesSincronizacao
            , boolean permiteFotografar
    ) {
        this.usaBancoDados = usaBancoDados;
        this.habilitarBotaoPause = habilitarBotaoPause;
        this.solicitarConfirmacaoSaida = solicitarConfirmacaoSaida;
        this.permiteRotacionarTela = permiteRotacionarTela;
        this.avaliarRegistrosPendentesSincronizacao = avaliarRegistrosPendentesSincronizacao;
        this.permiteFotografar = permiteFotografar;
    }

    public boolean isUsaBancoDados() {
        return usaBancoDados;
    }

    public boolean isHabilitarBotaoPause() {
        return habilitarBotaoPause;
    }

    public boolean isSolicitarConfirmacaoSaida() {
        return solicitarConfirmacaoSaida;
    }

    public boolean isPermiteRotacionarTela() {
        return permiteRotacionarTela;
    }

    public boolean isAvaliarRegistrosPendentesSincronizacao() {
        return avaliarRegistrosPendentesSincronizacao;
    }

    public boolean isPermiteFotografar() {
        return permiteFotografar;
    }
}
