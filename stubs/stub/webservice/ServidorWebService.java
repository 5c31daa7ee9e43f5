package stub.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the company's web service, which can't be had here: a small HTTP server on
 * 127.0.0.1 with exactly the /ws/... endpoints that the plug-in's REST clients call.
 *
 * Its data (tokens, volumes, printers, apartments, authorisers and their passwords) comes from a
 * JSON file; each answer is computed from the request and that data, and what it receives is kept
 * in the data, so later answers reflect it. A token header ("t") that is not among "tokens" gets
 * 401; a request that breaks a rule gets 406 with {"message": ...}.
 */
public class ServidorWebService {

    private static final String CONFERENCIA = "/ConferenciaCodigoBarras/";
    private static final String SOLICITACAO = "/SolicitacaoOcorrenciaImpressaoCodigoBarras/";
    private static final String PAD = "/PontoAvancadoDistribuicao/";
    private static final int MAXIMO_APARTAMENTOS = 20;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private JsonObject dados;
    private HttpServer servidor;
    private long sequencia = 1000;

    public ServidorWebService(Path arquivoDados) throws IOException {
        this(JsonParser.parseString(Files.readString(arquivoDados)).getAsJsonObject());
    }

    public ServidorWebService(JsonObject dados) {
        carregar(dados);
    }

    /** Replaces the data: what was received before is forgotten. */
    public synchronized void carregar(JsonObject dados) {
        this.dados = dados;
        for (String lista : new String[]{"tokens", "volumes", "impressoras", "apartamentos", "autorizantes",
                "errosConferencia", "logsSincronizacao", "eventos", "enderecamentos", "paletes", "ocorrencias",
                "impressoes", "logsConhecimentos", "leiturasConhecimentosFinalizadas"}) {
            if (!dados.has(lista)) {
                dados.add(lista, new JsonArray());
            }
        }
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public int iniciar(int porta) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
        return servidor.getAddress().getPort();
    }

    public void parar() {
        servidor.stop(0);
    }

    /** The data with everything received so far. */
    public synchronized JsonObject getDados() {
        return dados;
    }

    private void atender(HttpExchange troca) throws IOException {
        int status = 200;
        String resposta;
        try {
            synchronized (this) {
                if (!contem(dados.getAsJsonArray("tokens"), troca.getRequestHeaders().getFirst("t"))) {
                    throw new Recusa(401, "token");
                }
                String caminho = troca.getRequestURI().getPath();
                String servico = caminho.substring(caminho.indexOf("/ws/") + 3);
                resposta = gson.toJson(responder(servico, lerCorpo(troca), lerQuery(troca.getRequestURI().getRawQuery())));
            }
        } catch (Recusa recusa) {
            status = recusa.status;
            JsonObject mensagem = new JsonObject();
            mensagem.addProperty("message", recusa.getMessage());
            resposta = mensagem.toString();
        }
        byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    private JsonElement responder(String servico, JsonElement corpo, Map<String, String> query) {
        switch (servico) {
            case CONFERENCIA + "registrarAndamentoConferenciaMercadoriaAplicativo":
            case CONFERENCIA + "registrarRetiradaNotaFiscalMercadoriaAplicativo":
                return registrarAndamento(corpo.getAsJsonObject());
            case CONFERENCIA + "salvarLogsSincronizacaoSmartphone":
                for (JsonElement log : corpo.getAsJsonArray()) {
                    log.getAsJsonObject().addProperty("id", ++sequencia);
                    dados.getAsJsonArray("logsSincronizacao").add(log);
                }
                return corpo;
            case CONFERENCIA + "registrarEventoAndamentoConferencia":
                return registrarEvento(corpo.getAsJsonObject());
            case CONFERENCIA + "finalizarEnderecamentoAutomatico":
                return finalizarEnderecamento(corpo.getAsJsonObject(), "A");
            case CONFERENCIA + "finalizarEnderecamentoManual":
                return finalizarEnderecamento(corpo.getAsJsonObject(), "M");
            case CONFERENCIA + "finalizarEnderecamentoTransbordo":
                return finalizarEnderecamento(corpo.getAsJsonObject(), "T");
            case CONFERENCIA + "consultarEnderecamentoDisponivel":
                return consultarApartamentos(query);
            case CONFERENCIA + "obterImpressorasCodigoBarras":
                return filtrar(dados.getAsJsonArray("impressoras"), "codFilial", query.get("codigoFilial"));
            case CONFERENCIA + "validarPaletizacaoVolume":
                return validarVolumePalete(query.get("codigoBarrasVolume"));
            case CONFERENCIA + "gerarResumoPaletizacaoVolumes":
                return resumirPalete(corpo.getAsJsonObject());
            case CONFERENCIA + "finalizarPaletizacaoVolumes":
                return finalizarPalete(corpo.getAsJsonObject());
            case SOLICITACAO + "registrarExcluirOcorrenciaCodigoBarras":
                return registrarOcorrencia(corpo.getAsJsonObject());
            case SOLICITACAO + "imprimirEtiquetaCodigoBarras":
                return imprimirEtiquetas(corpo.getAsJsonObject());
            case PAD + "gravarLogsLeituraConhecimentos":
                return gravarLogsConhecimentos(corpo.getAsJsonObject());
            case PAD + "registrarFimLeituraConhecimentos":
                return finalizarLeituraConhecimentos(corpo.getAsJsonObject());
            default:
                throw new Recusa(404, "Servico desconhecido: " + servico);
        }
    }

    /** Reads ("I") mark the volume as read, withdrawals ("R") unmark it; errors are kept. */
    private JsonObject registrarAndamento(JsonObject conferencia) {
        for (JsonElement elemento : lista(conferencia, "validacoesCodigosBarras")) {
            JsonObject validacao = elemento.getAsJsonObject();
            JsonObject volume = volumePorId(texto(validacao, "idCodigoBarrasNotaTransporte"));
            volume.addProperty("conferido", "I".equals(texto(validacao, "tipoOcorrencia")));
            volume.addProperty("codigoUltimaOcorrencia", texto(validacao, "codigoOcorrencia"));
        }
        for (JsonElement erro : lista(conferencia, "errosValidacoesCodigosBarras")) {
            dados.getAsJsonArray("errosConferencia").add(erro);
        }
        return conferencia;
    }

    private JsonObject registrarEvento(JsonObject evento) {
        if (texto(evento, "tipoEvento") == null) {
            throw new Recusa(406, "Tipo de evento nao informado");
        }
        JsonObject registrado = evento.deepCopy();
        registrado.remove("imagens");
        registrado.addProperty("id", ++sequencia);
        registrado.addProperty("idUsuarioFim", texto(evento, "idUsuarioInicio"));
        registrado.addProperty("quantidadeImagens", lista(evento, "imagens").size());
        dados.getAsJsonArray("eventos").add(registrado);
        JsonObject resposta = registrado.deepCopy();
        resposta.remove("quantidadeImagens");
        return resposta;
    }

    /**
     * Automatic: the first free apartment of the branch whose enderecamento is the codes'; none
     * gives a null apartamento. Manual: the chosen apartment, refused when occupied unless the
     * check is turned off. Transbordo: the codes only.
     */
    private JsonObject finalizarEnderecamento(JsonObject enderecamento, String tipo) {
        JsonArray codigos = lista(enderecamento, "codigosBarras");
        if (codigos.isEmpty()) {
            throw new Recusa(406, "Nenhum volume para enderecar");
        }
        JsonObject apartamento = null;
        if ("A".equals(tipo)) {
            String natureza = texto(codigos.get(0).getAsJsonObject(), "enderecamento");
            for (JsonElement elemento : dados.getAsJsonArray("apartamentos")) {
                JsonObject candidato = elemento.getAsJsonObject();
                if (igual(candidato, "codigoFilial", texto(enderecamento, "idFilial")) && igual(candidato, "enderecamento", natureza)
                        && igual(candidato, "ocupado", "N")) {
                    apartamento = candidato;
                    break;
                }
            }
        } else if ("M".equals(tipo)) {
            apartamento = buscar(dados.getAsJsonArray("apartamentos"), "id", texto(enderecamento.getAsJsonObject("apartamento"), "id"));
            if (apartamento == null) {
                throw new Recusa(406, "Apartamento nao encontrado");
            }
            boolean validarOcupacao = !enderecamento.has("desativarValidacaoOcupacao") || !enderecamento.get("desativarValidacaoOcupacao").getAsBoolean();
            if (validarOcupacao && igual(apartamento, "ocupado", "S")) {
                throw new Recusa(406, "O apartamento " + texto(apartamento, "apartamento") + " esta ocupado");
            }
        }
        JsonObject registro = enderecamento.deepCopy();
        registro.addProperty("tipo", tipo);
        if (apartamento != null) {
            apartamento.addProperty("ocupado", "S");
            registro.add("apartamento", apartamento.deepCopy());
        }
        if (!"A".equals(tipo) || apartamento != null) {
            dados.getAsJsonArray("enderecamentos").add(registro);
        }
        return registro;
    }

    /**
     * Apartments of the branch: one letter searches the street, more the apartment's code; a
     * real enderecamento keeps those of that kind. At most 20 go back, the first saying whether
     * the search returned them all.
     */
    private JsonArray consultarApartamentos(Map<String, String> query) {
        String texto = query.getOrDefault("apartamento", "").trim().toUpperCase();
        String natureza = query.get("enderecamento");
        boolean somenteLivres = Boolean.parseBoolean(query.get("somenteNaoOcupados"));
        JsonArray encontrados = new JsonArray();
        for (JsonElement elemento : filtrar(dados.getAsJsonArray("apartamentos"), "codigoFilial", query.get("codFilial"))) {
            JsonObject apartamento = elemento.getAsJsonObject();
            boolean confere = texto.length() == 1 ? igual(apartamento, "rua", texto)
                    : texto(apartamento, "apartamento").toUpperCase().contains(texto);
            if (natureza != null && !natureza.isEmpty() && !"null".equals(natureza)) {
                confere &= igual(apartamento, "enderecamento", natureza);
            }
            if (confere && !(somenteLivres && igual(apartamento, "ocupado", "S"))) {
                encontrados.add(apartamento.deepCopy());
            }
        }
        JsonArray resposta = new JsonArray();
        for (int i = 0; i < Math.min(MAXIMO_APARTAMENTOS, encontrados.size()); i++) {
            JsonObject apartamento = encontrados.get(i).getAsJsonObject();
            apartamento.addProperty("pesquisaRetornouTodosApartamentos", encontrados.size() <= MAXIMO_APARTAMENTOS ? "S" : "N");
            resposta.add(apartamento);
        }
        return resposta;
    }

    private JsonObject validarVolumePalete(String codigoBarras) {
        JsonObject volume = buscar(dados.getAsJsonArray("volumes"), "codigoBarras", codigoBarras);
        if (volume == null) {
            throw new Recusa(406, "Volume " + codigoBarras + " nao encontrado");
        }
        if (volume.has("idPalete")) {
            throw new Recusa(406, "Volume " + codigoBarras + " ja esta no palete " + texto(volume, "idPalete"));
        }
        JsonObject resposta = copiarVolume(volume);
        resposta.addProperty("paletizacao", "N");
        return resposta;
    }

    /** Every volume of each invoice in the request, "S" when it is among the requested ones. */
    private JsonObject resumirPalete(JsonObject palete) {
        JsonArray pedidos = lista(palete, "volumes");
        JsonArray resumo = new JsonArray();
        java.util.Set<String> notas = new java.util.LinkedHashSet<>();
        for (JsonElement pedido : pedidos) {
            notas.add(texto(pedido.getAsJsonObject(), "numeroNotaFiscal"));
        }
        for (String nota : notas) {
            for (JsonElement elemento : filtrar(dados.getAsJsonArray("volumes"), "numeroNotaFiscal", nota)) {
                JsonObject volume = copiarVolume(elemento.getAsJsonObject());
                boolean pedido = buscar(pedidos, "codigoBarras", texto(volume, "codigoBarras")) != null
                        || buscar(pedidos, "id", texto(volume, "id")) != null;
                volume.addProperty("paletizacao", pedido ? "S" : "N");
                resumo.add(volume);
            }
        }
        JsonObject resposta = new JsonObject();
        resposta.add("volumes", resumo);
        return resposta;
    }

    /** A new pallet with its label, its volumes linked, printed, addressed when asked. */
    private JsonObject finalizarPalete(JsonObject pedido) {
        JsonArray volumes = lista(pedido, "volumes");
        if (volumes.isEmpty()) {
            throw new Recusa(406, "Nenhum volume no palete");
        }
        JsonObject impressora = buscar(dados.getAsJsonArray("impressoras"), "id", texto(pedido, "idImpressora"));
        if (impressora == null) {
            throw new Recusa(406, "Impressora " + texto(pedido, "idImpressora") + " nao encontrada");
        }
        JsonObject apartamento = null;
        if (texto(pedido, "idApartamento") != null) {
            apartamento = buscar(dados.getAsJsonArray("apartamentos"), "id", texto(pedido, "idApartamento"));
            if (apartamento == null) {
                throw new Recusa(406, "Apartamento nao encontrado");
            }
        }
        long idPalete = ++sequencia;
        for (JsonElement elemento : volumes) {
            JsonObject volume = volumePorId(texto(elemento.getAsJsonObject(), "id"));
            if (volume.has("idPalete")) {
                throw new Recusa(406, "Volume " + texto(volume, "codigoBarras") + " ja esta no palete " + texto(volume, "idPalete"));
            }
        }
        for (JsonElement elemento : volumes) {
            volumePorId(texto(elemento.getAsJsonObject(), "id")).addProperty("idPalete", idPalete);
        }
        JsonObject etiqueta = new JsonObject();
        etiqueta.addProperty("id", idPalete);
        etiqueta.addProperty("codigoBarras", String.format("9%014d", idPalete));
        etiqueta.addProperty("sequencia", 1);
        etiqueta.addProperty("totalVolumesNotaFiscal", volumes.size());
        etiqueta.addProperty("paletizacao", "S");
        JsonObject registro = etiqueta.deepCopy();
        registro.addProperty("idImpressora", texto(impressora, "id"));
        if (apartamento != null) {
            apartamento.addProperty("ocupado", "S");
            registro.addProperty("idApartamento", texto(apartamento, "id"));
        }
        dados.getAsJsonArray("paletes").add(registro);
        JsonObject resposta = new JsonObject();
        resposta.add("palete", etiqueta);
        return resposta;
    }

    /** Includes ("I") or excludes ("E") the occurrence on the volumes, with the authoriser's password. */
    private JsonObject registrarOcorrencia(JsonObject solicitacao) {
        autorizar(solicitacao);
        for (JsonElement elemento : lista(solicitacao, "volumes")) {
            JsonObject volume = volumePorId(texto(elemento.getAsJsonObject(), "id"));
            JsonArray ocorrencias = volume.has("ocorrencias") ? volume.getAsJsonArray("ocorrencias") : new JsonArray();
            String ocorrencia = texto(solicitacao, "idOcorrencia");
            ocorrencias.remove(new com.google.gson.JsonPrimitive(ocorrencia));
            if (!"E".equals(texto(solicitacao, "tipoSolicitacao"))) {
                ocorrencias.add(ocorrencia);
            }
            volume.add("ocorrencias", ocorrencias);
        }
        dados.getAsJsonArray("ocorrencias").add(solicitacao);
        return solicitacao;
    }

    /** A new barcode for each volume, printed on the chosen printer. */
    private JsonObject imprimirEtiquetas(JsonObject solicitacao) {
        autorizar(solicitacao);
        if (buscar(dados.getAsJsonArray("impressoras"), "id", texto(solicitacao, "idImpressora")) == null) {
            throw new Recusa(406, "Impressora " + texto(solicitacao, "idImpressora") + " nao encontrada");
        }
        JsonArray etiquetas = new JsonArray();
        for (JsonElement elemento : lista(solicitacao, "volumes")) {
            JsonObject volume = volumePorId(texto(elemento.getAsJsonObject(), "id"));
            volume.addProperty("codigoBarras", String.format("%010d%05d", volume.get("id").getAsLong(), ++sequencia % 100000));
            JsonObject etiqueta = new JsonObject();
            etiqueta.add("id", volume.get("id"));
            etiqueta.add("codigoBarras", volume.get("codigoBarras"));
            etiquetas.add(etiqueta);
        }
        JsonObject resposta = solicitacao.deepCopy();
        resposta.remove("senhaAutorizante");
        resposta.add("volumes", etiquetas);
        dados.getAsJsonArray("impressoes").add(resposta);
        return resposta;
    }

    /** Keeps each log once, by redespacho, CT-e, kind and date. */
    private JsonObject gravarLogsConhecimentos(JsonObject leitura) {
        if (texto(leitura, "id") == null) {
            throw new Recusa(406, "Redespacho nao informado");
        }
        JsonArray logs = dados.getAsJsonArray("logsConhecimentos");
        for (JsonElement elemento : lista(leitura, "logs")) {
            JsonObject log = elemento.getAsJsonObject();
            boolean novo = true;
            for (JsonElement existente : logs) {
                novo &= !(igual(existente.getAsJsonObject(), "idRedespacho", texto(log, "idRedespacho"))
                        && igual(existente.getAsJsonObject(), "idConhecimento", texto(log, "idConhecimento"))
                        && igual(existente.getAsJsonObject(), "tipo", texto(log, "tipo"))
                        && igual(existente.getAsJsonObject(), "dataInclusao", texto(log, "dataInclusao")));
            }
            if (novo) {
                logs.add(log);
            }
        }
        return leitura;
    }

    private JsonObject finalizarLeituraConhecimentos(JsonObject leitura) {
        String redespacho = texto(leitura, "id");
        JsonArray logs = filtrar(dados.getAsJsonArray("logsConhecimentos"), "idRedespacho", redespacho);
        if (logs.isEmpty()) {
            throw new Recusa(406, "Nenhuma leitura do redespacho " + redespacho);
        }
        JsonObject fim = new JsonObject();
        fim.addProperty("id", redespacho);
        fim.addProperty("lidos", filtrar(logs, "tipo", "L").size());
        fim.addProperty("ausentes", filtrar(logs, "tipo", "A").size());
        dados.getAsJsonArray("leiturasConhecimentosFinalizadas").add(fim);
        return leitura;
    }

    private void autorizar(JsonObject solicitacao) {
        JsonObject autorizante = buscar(dados.getAsJsonArray("autorizantes"), "userIdLegado", texto(solicitacao, "userIdAutorizante"));
        if (autorizante == null || !igual(autorizante, "senha", texto(solicitacao, "senhaAutorizante"))) {
            throw new Recusa(406, "Autorizante ou senha invalidos");
        }
    }

    private JsonObject volumePorId(String id) {
        JsonObject volume = buscar(dados.getAsJsonArray("volumes"), "id", id);
        if (volume == null) {
            throw new Recusa(406, "Volume " + id + " nao encontrado");
        }
        return volume;
    }

    private static JsonObject copiarVolume(JsonObject volume) {
        JsonObject copia = new JsonObject();
        for (String campo : new String[]{"id", "codigoBarras", "enderecamento", "sequencia", "numeroNotaFiscal",
                "totalVolumesNotaFiscal", "tipoCodigoBarras", "cnpjDestinatario", "chaveColeta"}) {
            if (volume.has(campo)) {
                copia.add(campo, volume.get(campo));
            }
        }
        return copia;
    }

    private static JsonArray lista(JsonObject objeto, String campo) {
        return objeto.has(campo) && objeto.get(campo).isJsonArray() ? objeto.getAsJsonArray(campo) : new JsonArray();
    }

    private static JsonArray filtrar(JsonArray lista, String campo, String valor) {
        JsonArray filtrada = new JsonArray();
        for (JsonElement elemento : lista) {
            if (igual(elemento.getAsJsonObject(), campo, valor)) {
                filtrada.add(elemento);
            }
        }
        return filtrada;
    }

    private static JsonObject buscar(JsonArray lista, String campo, String valor) {
        JsonArray encontrados = filtrar(lista, campo, valor);
        return encontrados.isEmpty() ? null : encontrados.get(0).getAsJsonObject();
    }

    private static boolean igual(JsonObject objeto, String campo, String valor) {
        return valor != null && valor.equals(texto(objeto, campo));
    }

    private static boolean contem(JsonArray lista, String valor) {
        for (JsonElement elemento : lista) {
            if (elemento.getAsString().equals(valor)) {
                return true;
            }
        }
        return false;
    }

    private static String texto(JsonObject objeto, String campo) {
        if (objeto == null || !objeto.has(campo) || objeto.get(campo).isJsonNull()) {
            return null;
        }
        JsonElement valor = objeto.get(campo);
        return valor.isJsonPrimitive() && valor.getAsJsonPrimitive().isNumber() ? String.valueOf(valor.getAsLong()) : valor.getAsString();
    }

    private static JsonElement lerCorpo(HttpExchange troca) throws IOException {
        byte[] bytes;
        try (InputStream entrada = troca.getRequestBody()) {
            bytes = entrada.readAllBytes();
        }
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            bytes = new GZIPInputStream(new java.io.ByteArrayInputStream(bytes)).readAllBytes();
        }
        return bytes.length == 0 ? new JsonObject() : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    private static Map<String, String> lerQuery(String query) {
        Map<String, String> parametros = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                String[] chaveValor = par.split("=", 2);
                parametros.put(URLDecoder.decode(chaveValor[0], StandardCharsets.UTF_8),
                        chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parametros;
    }

    private static class Recusa extends RuntimeException {
        private final int status;

        Recusa(int status, String mensagem) {
            super(mensagem);
            this.status = status;
        }
    }
}
