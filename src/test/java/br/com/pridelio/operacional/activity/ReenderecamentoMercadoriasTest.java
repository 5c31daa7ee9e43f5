/*
 * Drives the re-addressing screen through HostFlutter and checks what it leaves on screen and in
 * the database. Before each test the database is set up and the web-service stub is started.
 * abrirTela then opens the screen for user 77 at branch POA and plays a scripted list of steps
 * ("codigo:", "botao:", "tocar:", "digitar:"). The assertions then read labels, the latest dialog,
 * or rows fetched through BancoTeste. Two tests skip the screen: one sorts a model list directly,
 * and one calls the service after starting Sugar itself.
 */
package br.com.pridelio.operacional.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import br.com.alneno.android.core.model.BancoTeste;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.service.ConferenciaCodigoBarrasService;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exemplo.HostFlutter;
import stub.dispositivo.CameraDispositivo;
import stub.webservice.ServidorTeste;

/**
 * Re-addressing the volumes of an origin apartment, as the plug-in opens it, on the example's
 * seed: volume 21 alone, pallet 30 with volumes 22 and 23, pallet 40 whose volume 41 is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReenderecamentoMercadoriasTest {

    /**
     * Replaced by every abrirTela call, so any test that reads host must open the screen first.
     */
    private HostFlutter host;

    @Before
    public void abrir() throws Exception {
        HostFlutter.criarBanco();
        ServidorTeste.iniciar();
    }

    /**
     * The varargs become the scripted input list, so calling it with no steps passes an empty list
     * and the screen just opens.
     */
    private void abrirTela(String... entrada) throws Exception {
        host = new HostFlutter();
        Map<String, Object> argumentos = new HashMap<>();
        argumentos.put("userId", "77");
        argumentos.put("codigoFilial", "POA");
        host.chamar("abrirReenderecamentoMercadorias", argumentos, Arrays.asList(entrada));
    }

    private static List<String> erros() {
        // Ordered by id, so codes come back in the order the refusals were written, which lets a
        // test compare them as a sequence.
        return BancoTeste.consultar("select codigoOcorrencia from ErroValidacaoCodigoBarrasNotaTransporte order by id");
    }

    @Test
    public void reenderecamentoQueNaoCarregaMostraOErroEOkFechaATela() throws Exception {
        // Without this conferência row the screen cannot load; the positive button on the "Erro"
        // dialog must still leave the plugin call answered.
        HostFlutter.executarSql("delete from ConferenciaCodigoBarras where id = 'REENDERECAR_MERCADORIAS'");
        abrirTela("botao:positivo");

        assertEquals("Erro", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(host.isRespondido());
    }

    @Test
    public void listaFicaPorNotaComNumerosDeTamanhosDiferentes() {
        ConferenciaCodigoBarras conferencia = new ConferenciaCodigoBarras();
        // Note 10's code 100000000100003 is smaller than note 1's 200000000100002, yet it is
        // expected last. The list is ordered by note first and by barcode only within a note.
        conferencia.setCodigos(Arrays.asList(volume("1", "200000000100002"), volume("10", "100000000100003"), volume("1", "000000000100001")));

        List<String> ordem = new java.util.ArrayList<>();
        for (CodigoBarrasNotaTransporte volume : conferencia.getCodigosOrdenadosReenderecamentoMercadorias()) {
            ordem.add(volume.getNumeroNotaFiscal() + "/" + volume.getCodigoBarras());
        }
        assertEquals(Arrays.asList("1/000000000100001", "1/200000000100002", "10/100000000100003"), ordem);
    }

    /**
     * Sets only the note number and barcode, which are the two fields the ordering reads.
     */
    private static CodigoBarrasNotaTransporte volume(String nota, String codigo) {
        CodigoBarrasNotaTransporte volume = new CodigoBarrasNotaTransporte();
        volume.setNumeroNotaFiscal(nota);
        volume.setCodigoBarras(codigo);
        return volume;
    }

    @Test
    public void abreComOsLidosEEscondeOQueNaoUsa() throws Exception {
        abrirTela();

        // The counter starts at 1/7 on the seed data; later tests derive their expected counts
        // from this starting value.
        assertEquals("ÚLTIMAS LEITURAS: 1/7", host.textoDe("textTituloLeitura"));
        // The button name is passed as the assertion message so a failure names the button; each
        // id is looked up by name at runtime.
        for (String botao : new String[]{"botaoLimparFiltro", "botaoOcorrencia", "botaoImpressao", "botaoIniciarEnderecamento"}) {
            assertEquals(botao, View.GONE, host.getTelaAtual().findViewById(host.getTelaAtual().getResources()
                    .getIdentifier(botao, "id", host.getTelaAtual().getPackageName())).getVisibility());
        }
    }

    @Test
    public void leituraPelaCameraMarcaOVolumeERegistraAValidacao() throws Exception {
        // A camera read of volume 21 gives 1 + 1 = 2/7. The validation stores the volume number
        // 21, not the row id R-21, and the query matches the operation type 'R ' including its
        // trailing space.
        abrirTela("codigo:200000000100001");

        assertEquals("ÚLTIMAS LEITURAS: 2/7", host.textoDe("textTituloLeitura"));
        assertEquals(Arrays.asList("1", "L"), Arrays.asList(
                BancoTeste.consultar("select conferido from CodigoBarrasNotaTransporte where id = 'R-21'").get(0),
                BancoTeste.consultar("select situacaoEnderecamento from CodigoBarrasNotaTransporte where id = 'R-21'").get(0)));
        assertEquals(Collections.singletonList("21"), BancoTeste.consultar(
                "select idCodigoBarrasNotaTransporte from ValidacaoCodigoBarrasNotaTransporte where tipoOcorrencia = 'I' and tipoOperacao = 'R '"));
        assertEquals("1.5", BancoTeste.consultar("select pesoVolumesConferidosComCodigoBarras from ConferenciaCodigoBarras where id = 'REENDERECAR_MERCADORIAS'").get(0));
    }

    @Test
    public void leituraDigitadaDoPaleteMarcaTodosOsSeusVolumes() throws Exception {
        // Opens the typing field, types pallet 30's code and confirms. One pallet read marks the
        // pallet row and both its volumes, so the count goes from 1 + 3 to 4/7.
        abrirTela("tocar:botaoDigitarCodigo", "digitar:editTextCodigoDigitado=900000000000030", "botao:positivo");

        assertEquals("ÚLTIMAS LEITURAS: 4/7", host.textoDe("textTituloLeitura"));
        assertEquals(Arrays.asList("R-22", "R-23", "R-30"), BancoTeste.consultar(
                "select id from CodigoBarrasNotaTransporte where idCodigoBarrasPalet = 30 and conferido = 1 order by id"));
    }

    @Test
    public void leiturasRecusadasGravamOErroDeCadaRegra() throws Exception {
        // Only the first read is accepted, so the count stays 2/7. Four reads are refused but only
        // three error rows are expected; the service test below shows a bare "123" being refused
        // without writing an error row.
        abrirTela("codigo:200000000100001", "codigo:200000000100001", "codigo:200000000100002", "codigo:900000000000040", "codigo:123");

        assertEquals(Arrays.asList("NG101", "NG102", "NG103"), erros());
        assertEquals(Collections.singletonList("RI"), BancoTeste.consultar("select distinct tipoOperacao from ErroValidacaoCodigoBarrasNotaTransporte"));
        assertEquals("ÚLTIMAS LEITURAS: 2/7", host.textoDe("textTituloLeitura"));
    }

    @Test
    public void ultimaLeituraAvisaOFimDaConferenciaEResumoMostraCadaVolume() throws Exception {
        // With pallets 30 and 40 and their volumes removed, only volume 21 is left, so its read
        // completes the check and the completion dialog appears.
        HostFlutter.executarSql("delete from CodigoBarrasNotaTransporte where idCodigoBarrasPalet in (30, 40)");
        abrirTela("codigo:200000000100001");
        assertEquals("Conferência Finalizada", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle());

        // Sends more steps to the same open screen: dismiss the dialog with the negative button,
        // then open the summary.
        host.continuar(Arrays.asList("botao:negativo", "tocar:botaoVerResumo"));
        assertEquals(Arrays.asList("0000002001", "ACME", "2000000001-00001"),
                Arrays.asList(host.textoDe("textNf"), host.textoDe("textRemetente"), host.textoDe("textVolume")));
    }

    @Test
    public void servicoDoReenderecamentoAceitaSoCodigoDaConferencia() throws Exception {
        // No HostFlutter is used here, so Sugar is started against the Robolectric application,
        // and the finally block closes the database even if an assertion fails.
        com.orm.SugarContext.init(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            ConferenciaCodigoBarrasService service = ConferenciaCodigoBarrasService.getInstance();
            ConferenciaCodigoBarras conferencia = service.iniciarReenderecamentoMercadorias("77", "POA");

            // The total of 4 counted volumes equals the screen's 4/7: the seed's one read volume
            // plus pallet 30's three rows. No error row is written for either call.
            assertFalse(service.processarCodigoBarrasReenderecamento(TipoEntradaDados.DIGITACAO_CODIGO, conferencia, "123"));
            assertTrue(service.processarCodigoBarrasReenderecamento(TipoEntradaDados.DIGITACAO_CODIGO, conferencia, "900000000000030"));
            assertEquals(4, conferencia.getCodigosConferidos().size());
            assertTrue(erros().isEmpty());
        } finally {
            BancoTeste.fechar();
        }
    }
}
