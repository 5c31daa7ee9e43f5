/*
 * Calls each REST client singleton, built from the application context, against the
 * ServidorWebService stub. Results are checked both in the returned objects and in the stub's JSON
 * state read through servidor.getDados(). The database is created before each test and closed
 * after it. One test points the Usuario row at a local HttpServer so it can serve a raw response
 * body and see how the clients read it. Server-side refusals arrive as RegraNegocioException
 * carrying the server's message text.
 */
package br.com.pridelio.operacional.rest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.alneno.android.core.model.BancoTeste;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client.PluginBaseRestClient;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.to.ApartamentoTO;
import br.com.pridelio.operacional.to.CodigoBarrasNotaTransporteTO;
import br.com.pridelio.operacional.to.ConferenciaCodigoBarrasTO;
import br.com.pridelio.operacional.to.EnderecamentoTO;
import br.com.pridelio.operacional.to.EventoConferenciaCargaTO;
import br.com.pridelio.operacional.to.ImpressoraConferenciaCodigoBarrasTO;
import br.com.pridelio.operacional.to.LogConhecimentoPadTO;
import br.com.pridelio.operacional.to.LogSincronizacaoSmartphoneTO;
import br.com.pridelio.operacional.to.PaletizacaoVolumesTO;
import br.com.pridelio.operacional.to.PontoAvancadoDistribuicaoTO;
import br.com.pridelio.operacional.to.SolicitacaoOcorrenciaImpressaoCodigoBarrasTO;
import br.com.pridelio.operacional.to.ValidacaoCodigoBarrasNotaTransporteTO;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import exemplo.HostFlutter;
import stub.webservice.ServidorTeste;
import stub.webservice.ServidorWebService;

/**
 * Each REST client method that a screen uses, against the web-service stand-in on loopback, with
 * the Usuario row pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientesRestTest {

    private Context context;
    /**
     * Kept so tests can read the stub's stored JSON after each client call.
     */
    private ServidorWebService servidor;

    @Before
    public void iniciar() throws Exception {
        BancoTeste.criar();
        servidor = ServidorTeste.iniciar();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void fechar() {
        BancoTeste.fechar();
    }

    private JsonObject volumeNoServidor(long id) {
        // Volumes are read by position, assuming ids start at 1 and follow the array order. Id 2
        // reads element 1 and id 3 reads element 2.
        return servidor.getDados().getAsJsonArray("volumes").get((int) id - 1).getAsJsonObject();
    }

    /**
     * Always sets addressing "N01"; the barcode and note may be passed as null when a test does
     * not need them.
     */
    private static CodigoBarrasNotaTransporteTO volume(long id, String codigo, String nota) {
        CodigoBarrasNotaTransporteTO volume = new CodigoBarrasNotaTransporteTO(id);
        volume.setCodigoBarras(codigo);
        volume.setNumeroNotaFiscal(nota);
        volume.setEnderecamento("N01");
        return volume;
    }

    @Test
    public void sincronizacaoDaConferenciaMarcaERetiraOVolumeLido() throws Exception {
        ConferenciaCodigoBarrasTO conferencia = new ConferenciaCodigoBarrasTO();
        ValidacaoCodigoBarrasNotaTransporteTO validacao = new ValidacaoCodigoBarrasNotaTransporteTO();
        validacao.setIdCodigoBarrasNotaTransporte(2L);
        validacao.setTipoOcorrencia("I");
        validacao.setCodigoOcorrencia("NF001");
        // The list holds this same validation object, so the later setters change what the next
        // calls send without rebuilding the request.
        conferencia.setValidacoesCodigosBarras(Collections.singletonList(validacao));
        AndamentoConferenciaCodigoBarrasRestClient cliente = AndamentoConferenciaCodigoBarrasRestClient.getInstance(context);

        cliente.registrarAndamentoConferenciaMercadoriaAplicativo(conferencia);
        // An "I" validation for volume 2 sets its conferido flag on the stub. Switching the same
        // validation to "R" and calling the withdrawal endpoint clears it again.
        assertTrue(volumeNoServidor(2).get("conferido").getAsBoolean());

        validacao.setTipoOcorrencia("R");
        cliente.registrarRetiradaMercadoriaAplicativo(conferencia);
        assertFalse(volumeNoServidor(2).get("conferido").getAsBoolean());

        validacao.setIdCodigoBarrasNotaTransporte(99L);
        // An id the stub does not hold is refused, and the client surfaces the server's text
        // unchanged as the exception message.
        RegraNegocioException recusa = assertThrows(RegraNegocioException.class, () -> cliente.registrarAndamentoConferenciaMercadoriaAplicativo(conferencia));
        assertEquals("Volume 99 nao encontrado", recusa.getMessage());
    }

    @Test
    public void logsDeSincronizacaoEEventoVoltamComIdDoServidor() throws Exception {
        LogSincronizacaoSmartphoneTO log = new LogSincronizacaoSmartphoneTO();
        log.setSituacao("F");
        // The array is posted and an array comes back; the stub keeps exactly one stored log for
        // the one sent.
        LogSincronizacaoSmartphoneTO[] logs = LogSincronizacaoSmartphoneRestClient.getInstance(context)
                .registrarAndamentoConferenciaMercadoriaAplicativo(new LogSincronizacaoSmartphoneTO[]{log});
        assertEquals(1, logs.length);
        assertEquals(1, servidor.getDados().getAsJsonArray("logsSincronizacao").size());

        EventoConferenciaCargaTO evento = new EventoConferenciaCargaTO();
        evento.setTipoEvento("C1");
        evento.setIdUsuarioInicio(5L);
        // The returned event carries the id the stub stored and an end user equal to the start
        // user 5, neither of which was set before sending.
        EventoConferenciaCargaTO registrado = EventoConferenciaCodigoBarrasRestClient.getInstance(context)
                .registrarAndamentoConferenciaMercadoriaAplicativo(evento);
        assertEquals("C1", registrado.getTipoEvento());
        assertEquals(Long.valueOf(5L), registrado.getIdUsuarioFim());
        assertEquals(servidor.getDados().getAsJsonArray("eventos").get(0).getAsJsonObject().get("id").getAsLong(), (long) registrado.getId());
    }

    @Test
    public void enderecamentoAutomaticoOcupaOApartamentoLivreDaNatureza() throws Exception {
        EnderecamentoTO pedido = new EnderecamentoTO();
        pedido.setIdFilial("POA");
        pedido.addCodigoBarra(volume(1L, null, null));
        EnderecamentoConferenciaCodigoBarrasRestClient cliente = EnderecamentoConferenciaCodigoBarrasRestClient.getInstance(context);

        // The first call takes the free apartment A-01-01. The identical second call gets a null
        // apartment, because that apartment is no longer free on the stub.
        assertEquals("A-01-01", cliente.finalizarEnderecamentoAutomatico(pedido).getApartamento().getApartamento());
        assertNull(cliente.finalizarEnderecamentoAutomatico(pedido).getApartamento());
    }

    @Test
    public void enderecamentoManualRecusaApartamentoOcupadoSemDesativarAValidacao() throws Exception {
        ApartamentoTO ocupado = new ApartamentoTO();
        ocupado.setId("11");
        EnderecamentoTO pedido = new EnderecamentoTO();
        pedido.setApartamento(ocupado);
        pedido.addCodigoBarra(volume(1L, null, null));
        EnderecamentoConferenciaCodigoBarrasRestClient cliente = EnderecamentoConferenciaCodigoBarrasRestClient.getInstance(context);

        // Apartment id 11 shows in the refusal as A-01-02. The refused call stores nothing, since
        // the count of 2 comes only from the manual and transfer calls made after the check is
        // disabled.
        RegraNegocioException recusa = assertThrows(RegraNegocioException.class, () -> cliente.finalizarEnderecamentoManual(pedido));
        assertEquals("O apartamento A-01-02 esta ocupado", recusa.getMessage());

        pedido.setDesativarValidacaoOcupacao(true);
        cliente.finalizarEnderecamentoManual(pedido);
        cliente.finalizarEnderecamentoTransbordo(pedido);
        assertEquals(2, servidor.getDados().getAsJsonArray("enderecamentos").size());
    }

    @Test
    public void consultaDeApartamentosPorRuaOuPorTexto() throws Exception {
        ApartamentoConferenciaCodigoBarrasRestClient cliente = ApartamentoConferenciaCodigoBarrasRestClient.getInstance(context);
        // With a street filter of "a" and no third argument, two apartments come back, and the
        // first carries "S" in the returned-all flag. The text "02-0" with "P05" narrows the
        // result to the single apartment with id 12.
        List<ApartamentoTO> daRua = cliente.consultarEnderecamentoDisponivel("POA", "a", null);
        assertEquals(2, daRua.size());
        assertEquals("S", daRua.get(0).getPesquisaRetornouTodosApartamentos());
        List<ApartamentoTO> doTexto = cliente.consultarEnderecamentoDisponivel("POA", "02-0", "P05");
        assertEquals(1, doTexto.size());
        assertEquals("12", doTexto.get(0).getId());
    }

    @Test
    public void impressorasDaFilial() throws Exception {
        // Branch CXS has one printer on the stub, and its name comes back as stored.
        List<ImpressoraConferenciaCodigoBarrasTO> impressoras = ImpressoraConferenciaCodigoBarrasRestClient.getInstance(context).obterImpressorasCodigoBarras("CXS");
        assertEquals(1, impressoras.size());
        assertEquals("Zebra expedicao", impressoras.get(0).getNome());
    }

    @Test
    public void paleteValidaResumeEFinalizaOsVolumes() throws Exception {
        CodigoBarrasNotaTransporteRestClient validacao = CodigoBarrasNotaTransporteRestClient.getInstance(context);
        // Before the pallet is finalized, this volume validates with sequence 1 and palletization
        // "N".
        CodigoBarrasNotaTransporteTO lido = validacao.validarPaletizacaoVolume("100000000100001");
        assertEquals(Long.valueOf(1L), lido.getSequencia());
        assertEquals("N", lido.getPaletizacao());

        PaletizacaoVolumesTO palete = new PaletizacaoVolumesTO();
        palete.setIdImpressora("7");
        palete.setVolumes(Collections.singletonList(volume(1L, "100000000100001", "1001")));
        PaletizacaoVolumesRestClient cliente = PaletizacaoVolumesRestClient.getInstance(context);
        // One volume is sent, but the summary returns three volumes; the first is flagged "S" and
        // the second "N".
        List<CodigoBarrasNotaTransporteTO> resumo = cliente.gerarResumoPaletizacaoVolumes(palete).getVolumes();
        assertEquals(3, resumo.size());
        assertEquals("S", resumo.get(0).getPaletizacao());
        assertEquals("N", resumo.get(1).getPaletizacao());

        CodigoBarrasNotaTransporteTO etiqueta = cliente.finalizarPaletizacaoVolumes(palete).getPalete();
        // The pallet's new barcode has 15 characters, the same length as the volume codes such as
        // 100000000100001.
        assertEquals(15, etiqueta.getCodigoBarras().length());
        // Once the pallet is finalized, validating the same volume again is refused with a message
        // starting "ja esta no palete".
        RegraNegocioException recusa = assertThrows(RegraNegocioException.class, () -> validacao.validarPaletizacaoVolume("100000000100001"));
        assertTrue(recusa.getMessage().startsWith("Volume 100000000100001 ja esta no palete"));
    }

    @Test
    public void ocorrenciaEReimpressaoExigemASenhaDoAutorizante() throws Exception {
        SolicitacaoOcorrenciaImpressaoCodigoBarrasTO solicitacao = new SolicitacaoOcorrenciaImpressaoCodigoBarrasTO();
        solicitacao.setTipoSolicitacao("I");
        solicitacao.setIdOcorrencia("NF010");
        solicitacao.setUserIdAutorizante("42");
        solicitacao.setSenhaAutorizante("errada");
        solicitacao.setIdImpressora("7");
        solicitacao.addCodigoBarrasNotaTransporteTO(new CodigoBarrasNotaTransporteTO(3L));
        SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient cliente = SolicitacaoOcorrenciaImpressaoCodigoBarrasRestClient.getInstance(context);

        // A wrong authorizer password refuses the request, and no occurrence is recorded until
        // password "1234" is sent.
        RegraNegocioException recusa = assertThrows(RegraNegocioException.class, () -> cliente.registrarExcluirOcorrenciaCodigoBarras(solicitacao));
        assertEquals("Autorizante ou senha invalidos", recusa.getMessage());

        solicitacao.setSenhaAutorizante("1234");
        cliente.registrarExcluirOcorrenciaCodigoBarras(solicitacao);
        assertEquals("NF010", volumeNoServidor(3).getAsJsonArray("ocorrencias").get(0).getAsString());

        // Reprinting the same request gives volume 3 a barcode different from its previous
        // 100000000100003, and the stub saves that new code.
        String novoCodigo = cliente.imprimirEtiquetaCodigoBarras(solicitacao).getVolumes().get(0).getCodigoBarras();
        assertNotEquals("100000000100003", novoCodigo);
        assertEquals(novoCodigo, volumeNoServidor(3).get("codigoBarras").getAsString());
    }

    @Test
    public void leituraDeConhecimentosGravaOsLogsUmaVezEFinaliza() throws Exception {
        LogConhecimentoPadTO log = new LogConhecimentoPadTO();
        log.setIdRedespacho("R1");
        log.setIdConhecimento("CTE1");
        log.setTipo("L");
        log.setDataInclusao("20261217T101010");
        PontoAvancadoDistribuicaoTO leitura = new PontoAvancadoDistribuicaoTO();
        leitura.setId("R1");
        leitura.setLogs(Collections.singletonList(log));
        PontoAvancadoDistribuicaoRestClient cliente = PontoAvancadoDistribuicaoRestClient.getInstance(context);

        // The same log is sent twice but stored once. The finalization then records 1 read
        // conhecimento.
        cliente.gravarLogsLeituraConhecimentos(leitura);
        cliente.gravarLogsLeituraConhecimentos(leitura);
        cliente.registrarFimLeituraConhecimentos(leitura);

        assertEquals(1, servidor.getDados().getAsJsonArray("logsConhecimentos").size());
        assertEquals(1, servidor.getDados().getAsJsonArray("leiturasConhecimentosFinalizadas").get(0).getAsJsonObject().get("lidos").getAsInt());
    }

    @Test
    public void respostaVaziaNaoENenhumRegistroEBytesEmBase64LidosNaLista() throws Exception {
        // A one-element array lets the handler lambda, which can only capture effectively final
        // variables, serve a body that the test changes between requests.
        String[] corpo = {""};
        // Port 0 makes the operating system choose a free port; the chosen port is written into
        // the Usuario row below.
        HttpServer outro = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        outro.createContext("/", troca -> {
            byte[] bytes = corpo[0].getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no response body, while 0 would mean a chunked
            // body of unknown length.
            troca.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(bytes);
            }
        });
        outro.start();
        try {
            HostFlutter.executarSql("update Usuario set enderecoServidor = ?", "127.0.0.1:" + outro.getAddress().getPort());
            // With an empty body, the list client returns an empty list and the single-object
            // clients return null.
            assertTrue(ImpressoraConferenciaCodigoBarrasRestClient.getInstance(context).obterImpressorasCodigoBarras("CXS").isEmpty());
            assertNull(CodigoBarrasNotaTransporteRestClient.getInstance(context).validarPaletizacaoVolume("100000000100001"));
            assertNull(EnderecamentoConferenciaCodigoBarrasRestClient.getInstance(context).finalizarEnderecamentoAutomatico(new EnderecamentoTO()));

            corpo[0] = "[{\"tipoEvento\":\"C1\",\"imagens\":[{\"arquivoByteArray\":\"AQID\"}]}]";
            // The empty braces create an anonymous subclass, which keeps EventoConferenciaCargaTO
            // as its superclass's type argument at runtime.
            PluginBaseRestClient<EventoConferenciaCargaTO> eventos = new PluginBaseRestClient<EventoConferenciaCargaTO>(UsuarioService.getInstance().loadFirst().getProtocoloEnderecoServidorContexto(), context) {
            };
            // The base64 text in arquivoByteArray is parsed inside the returned array, giving one
            // image on the first event.
            assertEquals(1, eventos.efetuarGetComunicacaoRetornoArray(null)[0].getImagens().size());
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails.
            outro.stop(0);
        }
    }

    @Test
    public void tokenRecusadoPedeNovoLogin() {
        // An expired token makes the call fail with a message asking for a new login instead of
        // returning data.
        HostFlutter.executarSql("update Usuario set tokenSeguranca = 'expirado'");
        RegraNegocioException recusa = assertThrows(RegraNegocioException.class,
                () -> PontoAvancadoDistribuicaoRestClient.getInstance(context).gravarLogsLeituraConhecimentos(new PontoAvancadoDistribuicaoTO()));
        assertTrue(recusa.getMessage().contains("faça um novo login"));
    }
}
