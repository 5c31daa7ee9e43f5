/*
 * Drives the barcode conference end to end. HostFlutter opens it by method name with arguments and
 * a script of inputs, and continuar feeds more inputs to the same screen. The inputs include reads
 * (codigo:), taps, long presses, dialog buttons, typing, spinner choices, photos and alarms.
 * Results are checked in three places: through SQL on the local database (BancoTeste), in screen
 * texts, and in the JSON the server started by ServidorTeste has received. Each test starts from a
 * fresh database and server created in iniciar. C100 and C200 are the two seeded conferences.
 */
package br.com.pridelio.operacional.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import br.com.alneno.android.core.model.BancoTeste;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exemplo.HostFlutter;
import stub.webservice.ServidorTeste;
import stub.webservice.ServidorWebService;

/**
 * The barcode conference, as the plug-in opens it, on the example's seed and against the
 * web-service stand-in. C100 (unloading, addressing by hand, progress photos): volumes 101 and
 * 102 (N01), 103 (P05), PAD volume 104 and pallet 110 with 111 and 112, 20 kg each of 100.
 * C200 (loading, automatic addressing): 201 and 202.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenciaCodigoBarrasTest {

    /**
     * Scripted read inputs for volumes 101, 102, 103 and pallet 110 of C100.
     */
    private static final String V101 = "codigo:400000000100001";
    private static final String V102 = "codigo:400000000100002";
    private static final String V103 = "codigo:400000000100003";
    private static final String PALETE = "codigo:400000000000110";

    private ServidorWebService servidor;
    private HostFlutter host;

    /**
     * Runs before every test, so no test sees database rows or server data left by another.
     */
    @Before
    public void iniciar() throws Exception {
        HostFlutter.criarBanco();
        servidor = ServidorTeste.iniciar();
    }

    /**
     * Copies the extra arguments into a HashMap because callers pass immutable maps and the puts
     * below must add to it. Each call makes a new host, so a second call replaces the screen the
     * helpers look at.
     */
    private Object abrir(String conferencia, Map<String, Object> mais, String... entrada) throws Exception {
        Map<String, Object> argumentos = new HashMap<>(mais);
        argumentos.put("idConferenciaCodigoBarras", conferencia);
        argumentos.put("userId", "77");
        argumentos.put("codigoFilial", "POA");
        host = new HostFlutter();
        return host.chamar("abrirConferenciaCodigoBarras", argumentos, Arrays.asList(entrada));
    }

    private Object abrir(String conferencia, String... entrada) throws Exception {
        return abrir(conferencia, Collections.emptyMap(), entrada);
    }

    /**
     * Feeds further inputs to the screen opened by the last abrir.
     */
    private void continuar(String... entrada) throws Exception {
        host.continuar(Arrays.asList(entrada));
    }

    /**
     * Table and column are concatenated because SQL cannot bind identifiers; only the id is a
     * parameter. get(0) throws if no row matches.
     */
    private static String coluna(String coluna, String tabela, String id) {
        return BancoTeste.consultar("select " + coluna + " from " + tabela + " where id = ?", id).get(0);
    }

    private static List<String> erros() {
        // Each row reads as occurrence code and volume id, such as "NG101:101"; ordering by row id
        // keeps them in recording order.
        return BancoTeste.consultar("select codigoOcorrencia || ':' || idCodigoBarrasNotaTransporte from ErroValidacaoCodigoBarrasNotaTransporte order by id");
    }

    /**
     * Linear search of the volumes the server holds; an absent id fails the test with that id as
     * the message.
     */
    private JsonObject volumeNoServidor(long id) {
        for (com.google.gson.JsonElement volume : servidor.getDados().getAsJsonArray("volumes")) {
            if (volume.getAsJsonObject().get("id").getAsLong() == id) {
                return volume.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    private String ultimoDialogo() {
        // Formats the latest dialog as "title | message" so one assertion covers both.
        return org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle() + " | " + host.textoDe("message");
    }

    private int visibilidade(String botao) {
        // Resolves the view id by name in the current screen's package; an unknown name gives id
        // 0, findViewById returns null and the call throws.
        return host.getTelaAtual().findViewById(host.getTelaAtual().getResources().getIdentifier(botao, "id", host.getTelaAtual().getPackageName())).getVisibility();
    }

    @Test
    public void conferenciaQueNaoCarregaMostraOErroEOkFechaATela() throws Exception {
        abrir("C999", "botao:positivo");

        assertEquals("Erro", org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(host.isRespondido());
    }

    @Test
    public void carregaComFiltrosELimpaOsFiltros() throws Exception {
        // Filtering by destination unit CXS leaves 5 of the 7 volumes; clearing the filter
        // restores 7 and hides the clear button.
        abrir("C100", Collections.singletonMap("unidadesDestino", new ArrayList<>(Collections.singletonList("CXS"))));
        assertEquals("LEITURAS: 0/5(0.0%)", host.textoDe("textTituloLeitura"));
        assertEquals(View.VISIBLE, visibilidade("botaoLimparFiltro"));

        continuar("tocar:botaoLimparFiltro", "botao:positivo");
        assertEquals("LEITURAS: 0/7(0.0%)", host.textoDe("textTituloLeitura"));
        assertEquals(View.GONE, visibilidade("botaoLimparFiltro"));
    }

    @Test
    public void leituraPelaCameraSegueAsRegrasDaConferencia() throws Exception {
        // 101 is read twice, then an unknown volume, a code that is not a volume, and the pallet.
        // The count 4 is 101 plus pallet 110 and its 111 and 112. The percentage goes by weight,
        // not count: three volumes of 20 kg out of 100 give 60.0%, while 4 of 7 by count would be
        // 57.1%.
        abrir("C100", V101, V101, "codigo:400000000300001", "codigo:999", PALETE);

        assertEquals("LEITURAS: 4/7(60.0%)", host.textoDe("textTituloLeitura"));
        assertEquals(Arrays.asList("1", "N", "NF001"), Arrays.asList(coluna("conferido", "CodigoBarrasNotaTransporte", "C100-101"),
                coluna("situacaoEnderecamento", "CodigoBarrasNotaTransporte", "C100-101"), coluna("codigoUltimaOcorrencia", "CodigoBarrasNotaTransporte", "C100-101")));
        assertEquals("1", coluna("conferido", "CodigoBarrasNotaTransporte", "C100-112"));
        // The second read of 101 and the pallet read each leave one validation error.
        assertEquals(Arrays.asList("NG101:101", "NG102:111"), erros());
        assertEquals("60", coluna("pesoVolumesConferidosComCodigoBarras", "ConferenciaCodigoBarras", "C100"));
        // Reads are kept as untransmitted rows of type I; the pallet read adds rows for the pallet
        // and for both of its volumes.
        assertEquals(Arrays.asList("101", "110", "111", "112"), BancoTeste.consultar(
                "select idCodigoBarrasNotaTransporte from ValidacaoCodigoBarrasNotaTransporte where tipoOcorrencia = 'I' and transmitido = 0 order by 1"));
    }

    @Test
    public void leituraDigitadaEVolumePadAvisam() throws Exception {
        // The PAD volume 104, typed in, raises the count to 1 but leaves the weight percentage at
        // 0.0.
        abrir("C100", "tocar:botaoDigitarCodigo", "digitar:editTextCodigoDigitado=400000000100004", "botao:positivo");

        assertEquals("LEITURAS: 1/7(0.0%)", host.textoDe("textTituloLeitura"));
        assertEquals("1", coluna("conferido", "CodigoBarrasNotaTransporte", "C100-104"));
    }

    @Test
    public void resumoGeralEResumoDaNotaDoCodigoLido() throws Exception {
        abrir("C100", V101, "tocar:botaoVerResumo", "botao:positivo");
        assertEquals(Arrays.asList("7", "1", "6"), Arrays.asList(host.textoDe("textResumoGeralTotal"), host.textoDe("textResumoGeralLidos"), host.textoDe("textResumoGeralPendentes")));

        // With the summary open, reading V103 shows the summary of its note (0 read, 2 pending)
        // and does not confer it, as the last assertion checks.
        continuar("botao:negativo", "tocar:botaoVerResumo", "botao:negativo", V103);
        assertEquals(Arrays.asList("0000004002", "0", "2"), Arrays.asList(host.textoDe("textResumoNf"), host.textoDe("textResumoNfLidos"), host.textoDe("textResumoNfPendentes")));
        continuar("botao:negativo", "tocar:botaoCancelarResumo");
        assertEquals(View.GONE, visibilidade("botaoCancelarResumo"));
        assertEquals("0", coluna("conferido", "CodigoBarrasNotaTransporte", "C100-103"));
    }

    @Test
    public void retirarUmaLeituraDesfazOVolumeERegistraARetirada() throws Exception {
        // A long press on the first list item and confirming undoes the read of 101 and records a
        // removal row of type R.
        abrir("C100", V101, "segurar:listConferencias#1", "botao:positivo");

        assertEquals("LEITURAS: 0/7(0.0%)", host.textoDe("textTituloLeitura"));
        assertEquals("0", coluna("conferido", "CodigoBarrasNotaTransporte", "C100-101"));
        assertEquals(Collections.singletonList("R:101"), BancoTeste.consultar("select tipoOcorrencia || ':' || idCodigoBarrasNotaTransporte from ValidacaoCodigoBarrasNotaTransporte"));
    }

    @Test
    public void retiradaPorNotaQueDesfazUmaLeituraNaoTiraPesoQueNaoSomou() throws Exception {
        // With the conference tied to note 0000004001, reading and then removing 101 must end at
        // weight 0, so the removal takes back no more than the read added.
        HostFlutter.executarSql("update ConferenciaCodigoBarras set notaFiscal = '0000004001' where id = 'C100'");
        abrir("C100", V101, "segurar:listConferencias#1", "botao:positivo");

        assertEquals("0", coluna("pesoVolumesConferidosComCodigoBarras", "ConferenciaCodigoBarras", "C100"));
    }

    @Test
    public void ocorrenciaExigeASenhaDoAutorizanteEIncluiEExclui() throws Exception {
        // Choosing the note, a volume, the authorizer and the occurrence is repeated for each
        // attempt, so it is kept in one array.
        String[] ocorrencia = {"digitar:editTextNotaFiscal=4001", "tocar:botaoPesquisarVolumes", "tocar:checkboxOcorrencia#1",
                "escolher:spinnerAutorizante=SUPERVISOR (42)", "escolher:spinnerOcorrencia=AVARIA (NF010)"};
        abrir("C100", "tocar:botaoOcorrencia");
        continuar(ocorrencia);
        // A wrong password stops at an error dialog; nothing is written.
        continuar("digitar:editTextSenha=errada", "botao:positivo");
        assertEquals("Erro | Autorizante ou senha invalidos", ultimoDialogo());

        continuar("botao:positivo", "tocar:botaoOcorrencia");
        continuar(ocorrencia);
        // With the right password, including NF010 marks 101 as conferred and sends the occurrence
        // to the server; the extra positive closes the result dialog.
        continuar("digitar:editTextSenha=1234", "botao:positivo", "botao:positivo");
        assertEquals(Arrays.asList("1", "NF010"), Arrays.asList(coluna("conferido", "CodigoBarrasNotaTransporte", "C100-101"), coluna("codigoUltimaOcorrencia", "CodigoBarrasNotaTransporte", "C100-101")));
        assertEquals("NF010", volumeNoServidor(101).getAsJsonArray("ocorrencias").get(0).getAsString());

        // Switching to exclusion with the same choices reverses both the local flag and the
        // server's occurrence list.
        continuar("tocar:botaoOcorrencia", "tocar:radioButtonExcluir");
        continuar(ocorrencia);
        continuar("digitar:editTextSenha=1234", "botao:positivo", "botao:positivo");
        assertEquals("0", coluna("conferido", "CodigoBarrasNotaTransporte", "C100-101"));
        assertTrue(volumeNoServidor(101).getAsJsonArray("ocorrencias").isEmpty());
    }

    @Test
    public void codigoLidoNoCampoDaNfTrazANotaDoVolumeEUmCodigoDeForaNaoMudaNada() throws Exception {
        // With the note field focused, a read fills it with the volume's note instead of
        // conferring; a code that is no volume leaves the field and the screen unchanged.
        abrir("C100", "tocar:botaoOcorrencia", "focar:editTextNotaFiscal", V103);
        assertEquals("0000004002", host.textoDe("editTextNotaFiscal"));

        continuar("codigo:999");
        assertEquals("0000004002", host.textoDe("editTextNotaFiscal"));
        assertFalse(host.getTelaAtual().isFinishing());
    }

    @Test
    public void reimpressaoTrocaOCodigoPeloQueOServidorImprimiu() throws Exception {
        // Reprints the second volume of note 4001; the server reply carries a new barcode that
        // must replace the local one for C100-102.
        abrir("C100", "tocar:botaoImpressao", "digitar:editTextNotaFiscal=4001", "tocar:botaoPesquisarVolumes", "tocar:checkboxOcorrencia#2",
                "escolher:spinnerAutorizante=SUPERVISOR (42)", "digitar:editTextSenha=1234", "digitar:editTextMotivo=rasgada",
                "escolher:spinnerOcorrencia=ETIQUETA DANIFICADA (NF020)", "escolher:spinnerImpressora=Zebra doca (Z1)", "botao:positivo");

        JsonObject impressao = servidor.getDados().getAsJsonArray("impressoes").get(0).getAsJsonObject();
        // The printer chosen by its label reaches the server as id 7.
        assertEquals("7", impressao.get("idImpressora").getAsString());
        String novo = impressao.getAsJsonArray("volumes").get(0).getAsJsonObject().get("codigoBarras").getAsString();
        assertEquals(novo, coluna("codigoBarras", "CodigoBarrasNotaTransporte", "C100-102"));
    }

    @Test
    public void bloqueioDos33PorCentoSoSaiComAFotoDeAndamento() throws Exception {
        // After 101 and the pallet the conference is at 60%, and the read of V103 is held back, so
        // the count stays 4/7.
        abrir("C100", V101, PALETE, V103);
        assertEquals("LEITURAS: 4/7(60.0%)", host.textoDe("textTituloLeitura"));

        // A queued image is taken as the progress photo, viewed, commented and confirmed; reading
        // V103 afterwards is accepted, making 5 reads and 80% by weight.
        continuar("foto:example/carga.png", "tocar:botaoFotografarEvento", "tocar:botaoFotografar", "tocar:botaoVerFotoEvento",
                "digitar:editTextEventoObservacao=carga amarrada", "botao:positivo", "botao:positivo", V103);
        // The photo is requested from the camera app with a content URI.
        assertEquals("content", host.getPedidosExternos().get(0).getData().getScheme());

        JsonObject evento = servidor.getDados().getAsJsonArray("eventos").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("C1", "1", "carga amarrada"), Arrays.asList(evento.get("tipoEvento").getAsString(),
                evento.get("quantidadeImagens").getAsString(), evento.get("observacao").getAsString()));
        assertEquals(Collections.singletonList("C1"), BancoTeste.consultar("select tipoEvento from EventoConferenciaCarga"));
        assertEquals("LEITURAS: 5/7(80.0%)", host.textoDe("textTituloLeitura"));
    }

    @Test
    public void enderecamentoAMaoNumApartamentoOcupadoComConfirmacao() throws Exception {
        // Manual addressing in C200 picks the second apartment found for A-01, which the screen
        // reports as occupied and asks about.
        abrir("C200", "codigo:500000000100001", "tocar:botaoEnderecamentoManual", "digitar:editTextApartamento=A-01",
                "tocar:botaoPesquisarApartamento", "tocar:radiobuttonApartamento#2", "botao:positivo");
        assertEquals("O apartamento selecionado está ocupado. Deseja endereçar os volumes nele assim mesmo?", host.textoDe("message"));

        // Confirming addresses volume 201 there (state E) and sends apartment 11 to the server.
        continuar("botao:positivo");
        assertEquals("E", coluna("situacaoEnderecamento", "CodigoBarrasNotaTransporte", "C200-201"));
        assertEquals("11", servidor.getDados().getAsJsonArray("enderecamentos").get(0).getAsJsonObject().getAsJsonObject("apartamento").get("id").getAsString());
    }

    @Test
    public void enderecamentoAutomaticoMostraOApartamentoDoServidorEAvisaOFim() throws Exception {
        // Reading both volumes of C200 ends the conference; negative dismisses that dialog before
        // automatic addressing.
        abrir("C200", "codigo:500000000100001", "codigo:500000000100002");
        assertEquals("Conferência Finalizada", org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        continuar("botao:negativo", "tocar:botaoEnderecamentoAutomatico", "botao:positivo");
        // The apartment and street come from the server's answer, and every volume of C200 ends in
        // state E.
        assertEquals(Arrays.asList("A-01-01", "A"), Arrays.asList(host.textoDe("textViewApto"), host.textoDe("textViewRua")));
        assertEquals(Collections.singletonList("E"), BancoTeste.consultar("select distinct situacaoEnderecamento from CodigoBarrasNotaTransporte where idConferenciaCodigoBarras = 'C200'"));
    }

    @Test
    public void transbordoIniciaRecusaCancelarMisturadoFinalizaECancelaDepois() throws Exception {
        // Once transshipment is started and volumes are read, cancelling is refused.
        abrir("C100", "tocar:botaoIniciarTransbordo", "botao:positivo", V101, V103, "tocar:botaoCancelarTransbordo", "botao:positivo");
        assertEquals("1", coluna("transbordo", "ConferenciaCodigoBarras", "C100"));
        assertTrue(ultimoDialogo().startsWith("Cancelar Transbordo | Não é possível cancelar o transbordo"));

        // Finishing the transshipment clears the flag and addresses the read volumes, as checked
        // for 103.
        continuar("botao:positivo", "tocar:botaoFinalizarTransbordo", "botao:positivo");
        assertEquals("Finalizar Transbordo | Transbordo finalizado com sucesso.", ultimoDialogo());
        assertEquals(Arrays.asList("0", "E"), Arrays.asList(coluna("transbordo", "ConferenciaCodigoBarras", "C100"), coluna("situacaoEnderecamento", "CodigoBarrasNotaTransporte", "C100-103")));

        // A second transshipment with no reads can be cancelled, and the start button returns.
        continuar("botao:positivo", "tocar:botaoIniciarTransbordo", "botao:positivo", "tocar:botaoCancelarTransbordo", "botao:positivo");
        assertEquals("0", coluna("transbordo", "ConferenciaCodigoBarras", "C100"));
        assertEquals(View.VISIBLE, visibilidade("botaoIniciarTransbordo"));
    }

    @Test
    public void sincronizacaoManualEnviaAsLeiturasPendentes() throws Exception {
        // Leaving with a pending read and confirming synchronizes: the validation row is marked
        // transmitted and the server sees 101 as conferred.
        abrir("C100", V101, "tocar:@icone_voltar", "botao:positivo");

        assertEquals("Sucesso | Dados foram sincronizados com sucesso.", ultimoDialogo());
        assertEquals("1", BancoTeste.consultar("select transmitido from ValidacaoCodigoBarrasNotaTransporte").get(0));
        assertTrue(volumeNoServidor(101).get("conferido").getAsBoolean());
    }

    /**
     * Stores the last successful sync time as now minus the given seconds in the preferences the
     * screen reads; 150 gives a time 150000 ms back. commit writes before the next alarm runs.
     */
    private static void ultimaSincronizacaoHaSegundos(long segundos) {
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("dataUltimaSincronizacaoSucesso", System.currentTimeMillis() - segundos * 1000).commit();
    }

    @Test
    public void sincronizacaoEmSegundoPlanoAlertaBloqueiaEDesbloqueia() throws Exception {
        // Turns on background sync every 5 minutes; the expired token below makes each sync fail.
        Map<String, Object> comSincronizacao = Collections.singletonMap("tempoMinutosSincronizacao", 5);
        abrir("C100", comSincronizacao, V101);
        HostFlutter.executarSql("update Usuario set tokenSeguranca = 'expirado'");

        // 150 s without sync: the alarm shows the warning and keeps one local sync log.
        ultimaSincronizacaoHaSegundos(150);
        continuar("alarme");
        assertTrue(host.textoDe("message").startsWith("Atenção você está a mais de 1 minutos sem sincronizar dados, verifique"));
        assertEquals(1, BancoTeste.consultar("select situacao from LogSincronizacaoSmartphone").size());

        // At 240 s the alarm blocks reading, which hides the typing button.
        ultimaSincronizacaoHaSegundos(240);
        continuar("botao:positivo", "alarme", "botao:positivo");
        assertEquals(View.GONE, visibilidade("botaoDigitarCodigo"));

        // With a valid token the next alarm syncs, unblocks reading and sends both stored logs,
        // emptying the local table.
        HostFlutter.executarSql("update Usuario set tokenSeguranca = 'tk-1'");
        continuar("alarme");
        assertEquals(View.VISIBLE, visibilidade("botaoDigitarCodigo"));
        assertTrue(BancoTeste.consultar("select situacao from LogSincronizacaoSmartphone").isEmpty());
        assertEquals(2, servidor.getDados().getAsJsonArray("logsSincronizacao").size());
    }

    @Test
    public void sairComPendenciaPerguntaESemPendenciaConfirma() throws Exception {
        // Answering no to the pending-data question keeps the screen open; after a manual sync,
        // leaving only asks for confirmation and returns null.
        abrir("C100", V101, "tocar:@icone_voltar", "botao:negativo");
        assertFalse(host.isRespondido());

        assertNull(host.continuar(Arrays.asList("tocar:botaoSincronizar", "botao:positivo", "tocar:@icone_voltar", "botao:positivo")));
        assertTrue(host.isRespondido());
    }

    @Test
    public void alarmeDeOutraConferenciaSincronizaAConferenciaAberta() throws Exception {
        Map<String, Object> comSincronizacao = Collections.singletonMap("tempoMinutosSincronizacao", 5);
        // C100 is closed first; its alarm set-up must not keep the C200 alarm from synchronizing
        // the conference that is now open.
        abrir("C100", comSincronizacao, "tocar:@icone_voltar", "botao:positivo");
        abrir("C200", comSincronizacao, "codigo:500000000100001", "alarme");

        assertTrue(volumeNoServidor(201).get("conferido").getAsBoolean());
    }
}
