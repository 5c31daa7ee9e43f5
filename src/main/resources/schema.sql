-- The tables of the @Table models, as the Flutter app creates them in the database that the
-- manifest's Sugar DATABASE meta-data names (user_version = its VERSION).

CREATE TABLE Parametro (
    id INTEGER PRIMARY KEY,
    identificador TEXT,
    valor TEXT
);

CREATE TABLE EmbarqueOnibus (
    id INTEGER PRIMARY KEY,
    idLinhaTransporte INTEGER,
    quantidadeAssentosVeiculo INTEGER,
    situacao TEXT
);

CREATE TABLE LogEmbarqueOnibus (
    id INTEGER PRIMARY KEY,
    idEmbarqueOnibus INTEGER,
    idFuncionario TEXT,
    fotoCracha TEXT,
    situacao TEXT,
    embarqueEfetivado TEXT,
    dataRegistro TEXT,
    transmitido INTEGER,
    codigoBarrasLido TEXT
);

CREATE TABLE Usuario (
    id INTEGER PRIMARY KEY,
    login TEXT,
    tokenSeguranca TEXT,
    idUnidade INTEGER,
    idNegocio INTEGER,
    enderecoServidor TEXT,
    userIdLegado TEXT,
    contextoWeb TEXT
);

CREATE TABLE AutorizanteConferenciaCodigoBarras (
    id TEXT PRIMARY KEY,
    idAutorizanteConferenciaCodigoBarras INTEGER,
    idConferenciaCodigoBarras TEXT,
    idUsuarioLegado TEXT,
    nome TEXT,
    operacao TEXT
);

CREATE TABLE CodigoBarrasNotaTransporte (
    id TEXT PRIMARY KEY,
    sequencia INTEGER,
    codigoBarras TEXT,
    idConferenciaCodigoBarras TEXT,
    tipoCodigoBarras TEXT,
    tipoEtiqueta TEXT,
    conferido INTEGER,
    cnpjDestinatario TEXT,
    nomeRemetente TEXT,
    fantasiaFilialDestino TEXT,
    numeroNotaFiscal TEXT,
    idCodigoBarrasNotaTransporte INTEGER,
    idCodigoBarrasPalet INTEGER,
    enderecoArmazem TEXT,
    enderecamento TEXT,
    situacaoEnderecamento TEXT,
    codigoUltimaOcorrencia TEXT,
    pesoConferenciaPorVolume TEXT,
    PAD INTEGER,
    chaveColeta TEXT,
    nomeDestinatario TEXT,
    numeroReferenciaCliente TEXT
);

CREATE TABLE ConferenciaCodigoBarras (
    id TEXT PRIMARY KEY,
    idAplicativoMovel INTEGER,
    idFilial TEXT,
    idFilialUsuario TEXT,
    dataEmissao TEXT,
    codigoFrota TEXT,
    tipoOperacaoCodigoBarras TEXT,
    idTipoOperacaoCodigoBarras TEXT,
    placaFrota TEXT,
    notaFiscal TEXT,
    numeroDocumento TEXT,
    transbordo INTEGER,
    tempoAlertaFalhaSincronizacao INTEGER,
    tempoBloqueioFalhaSincronizacao INTEGER,
    enderecamentoAutomatico INTEGER,
    registraEvento INTEGER,
    pesoTotalVolumesComCodigoBarras TEXT,
    pesoTotalVolumesSemCodigoBarras TEXT,
    pesoVolumesConferidosComCodigoBarras TEXT,
    pesoVolumesConferidosSemCodigoBarras TEXT,
    relacaoColetasOrdemServico TEXT
);

CREATE TABLE ErroValidacaoCodigoBarrasNotaTransporte (
    id INTEGER PRIMARY KEY,
    userIdInsercao TEXT,
    dataInsercao TEXT,
    horaInsercao TEXT,
    idCodigoBarrasNotaTransporte INTEGER,
    idConferenciaCodigoBarras TEXT,
    codigoBarras TEXT,
    tipoOperacao TEXT,
    numeroDocumento TEXT,
    codigoOcorrencia TEXT,
    transmitido INTEGER
);

CREATE TABLE EventoConferenciaCarga (
    id PRIMARY KEY,
    idEventoConferenciaCodigoBarras INTEGER,
    idUsuarioInicio INTEGER,
    codigoFilial TEXT,
    tipoOperacaoCb TEXT,
    tipoEvento TEXT,
    documento TEXT,
    dataInicio TEXT,
    idUsuarioFim INTEGER,
    dataFim TEXT,
    observacao TEXT,
    idConferenciaCodigoBarras TEXT
);

CREATE TABLE ImpressoraConferenciaCodigoBarras (
    id TEXT PRIMARY KEY,
    idImpressoraConferenciaCodigoBarras TEXT,
    idConferenciaCodigoBarras TEXT,
    codFilial TEXT,
    codigo TEXT,
    comando TEXT,
    endereco TEXT,
    modelo TEXT,
    nome TEXT
);

CREATE TABLE LogConhecimentoPad (
    id INTEGER PRIMARY KEY,
    idRedespacho TEXT,
    idConhecimento TEXT,
    tipo TEXT,
    idOcorrenciaEletronica TEXT,
    complemento TEXT,
    codigoFilialLogada TEXT,
    idUsuarioInclusao INTEGER,
    dataInclusao TEXT,
    transmitido INTEGER
);

CREATE TABLE LogSincronizacaoSmartphone (
    id INTEGER PRIMARY KEY,
    idSmartphone TEXT,
    nivelBateria INTEGER,
    tipoRegistro TEXT,
    idRegistro TEXT,
    origem TEXT,
    tipoConexao TEXT,
    dataSincronizacao TEXT,
    situacao TEXT,
    idUsuario INTEGER,
    transmitido INTEGER,
    idConferenciaCodigoBarras TEXT
);

CREATE TABLE ParametroOcorrenciaConferenciaCodigoBarras (
    id TEXT PRIMARY KEY,
    idParametroOcorrenciaConferenciaCodigoBarras INTEGER,
    nomeOcorrencia TEXT,
    interrompeProcesso TEXT,
    tipo TEXT,
    idOcorrencia TEXT,
    exigeFoto TEXT,
    idConferenciaCodigoBarras TEXT
);

CREATE TABLE ValidacaoCodigoBarrasNotaTransporte (
    id INTEGER PRIMARY KEY,
    idCodigoBarrasNotaTransporte INTEGER,
    tipoOperacao TEXT,
    numeroDocumento TEXT,
    codigoOcorrencia TEXT,
    tipoOcorrencia TEXT,
    idFilial TEXT,
    userIdInsercao TEXT,
    dataInsercao TEXT,
    horaInsercao TEXT,
    transmitido INTEGER,
    idConferenciaCodigoBarras TEXT
);

CREATE TABLE SeniorFuncionarioTransporte (
    id TEXT PRIMARY KEY,
    nome TEXT,
    codigoCracha INTEGER,
    codigoSituacaoAfastamento INTEGER,
    descricaoSituacaoAfastamento TEXT,
    fantasiaFilial TEXT,
    ibgeCidadeFilial TEXT,
    idLinhaTransporte INTEGER
);

CREATE TABLE CodigoBarrasInventarioEstoqueAplicativo (
    id INTEGER PRIMARY KEY,
    idInventarioEstoqueAplicativo INTEGER,
    codigoProduto TEXT,
    nomeProduto TEXT,
    idEndereco INTEGER,
    numeroEndereco TEXT,
    codigoEndereco TEXT,
    contagem INTEGER,
    quantidadeEtiqueta TEXT,
    quantidadeEtiquetasConferidas INTEGER,
    usaCodigoBarras TEXT,
    quantidadeEstoque TEXT,
    quantidadeFisico TEXT,
    flagInventario TEXT,
    corrigido TEXT,
    quantidadeInformada TEXT,
    enderecoConferido TEXT,
    produtoConferido TEXT,
    agrupador TEXT,
    usaDataValidade TEXT,
    quantidadeFracaoMovimento TEXT
);

CREATE TABLE ConferenciaInventarioEstoqueAplicativo (
    id INTEGER PRIMARY KEY,
    idInventarioEstoqueAplicativo INTEGER,
    codigoProduto TEXT,
    idEnderecador INTEGER,
    agrupador TEXT,
    quantidadeEtiquetaAgrupador INTEGER,
    codigoBarras TEXT,
    dataValidade TEXT,
    dataConferencia TEXT,
    tipoLeitura TEXT,
    conferidoSucesso TEXT,
    quantidade INTEGER,
    origem TEXT,
    contagem INTEGER
);

CREATE TABLE InventarioEstoqueAplicativo (
    id INTEGER PRIMARY KEY,
    codigoFilial TEXT,
    nomeFilial TEXT,
    dataInicioInventario TEXT,
    dataFimInventario TEXT,
    senha TEXT,
    tipoInventario TEXT,
    totalEnderecos INTEGER,
    totalProdutos INTEGER,
    idAplicativoMovel INTEGER,
    contagem INTEGER
);
