package br.com.pridelio.administrativo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import br.com.alneno.android.core.model.BancoTeste;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exemplo.HostFlutter;
import stub.dispositivo.CameraDispositivo;
import stub.webservice.ServidorTeste;

/**
 * Bus boarding by badge, as the plug-in opens it, on the example's seed: boarding 5 (line 7, two
 * seats) and 6 (one seat, awaiting the end of boarding); Ana (123) and Diego (321) work on line
 * 7, Bruno (456) is on holiday, Carla (789) rides line 8.
 */
@RunWith(RobolectricTestRunner.class)
public class LeituraCrachaEmbarqueOnibusTest {

    /**
     * Set by abrir so tests can read the texts, requests and reply state of the screen it opened.
     */
    private HostFlutter host;

    @Before
    public void iniciar() throws Exception {
        // The database is created before the server starts, and each test gets a fresh one.
        HostFlutter.criarBanco();
        ServidorTeste.iniciar();
    }

    /**
     * The inputs run in order once the screen opens; the reply from chamar is not used here.
     */
    private void abrir(int idEmbarque, String... entrada) throws Exception {
        host = new HostFlutter();
        Map<String, Object> argumentos = new HashMap<>();
        argumentos.put("idUsuario", 5);
        argumentos.put("idLinha", 7);
        argumentos.put("idEmbarque", idEmbarque);
        host.chamar("abrirLeituraCrachaEmbarqueOnibus", argumentos, Arrays.asList(entrada));
    }

    private static List<String> logs() {
        // Each row is flattened to barcode:situation:boarded:employee, and ifnull turns a missing
        // barcode or employee into "-".
        return BancoTeste.consultar("select ifnull(codigoBarrasLido, '-') || ':' || situacao || ':' || embarqueEfetivado || ':' || ifnull(idFuncionario, '-') from LogEmbarqueOnibus order by id");
    }

    @Test
    public void embarqueQueNaoCarregaMostraOErroEOkFechaATela() throws Exception {
        // Boarding 99 is not in the seed, so an error dialog appears, and its positive button
        // closes the screen and answers the call.
        abrir(99, "botao:positivo");

        assertEquals("Erro", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(host.isRespondido());
    }

    @Test
    public void leituraEmbarcaOFuncionarioDaLinhaEGravaCadaRecusa() throws Exception {
        abrir(5, "codigo:123", "codigo:456", "codigo:789", "codigo:999");

        // Only Ana took a seat, leaving 1 of 2.
        assertEquals("ASSENTOS DISPONÍVEIS - 1/2", host.textoDe("textAssentosDisponiveis"));
        assertEquals(Arrays.asList("123:FUNCIONARIO_LINHA_COMPATIVEL:SIM:F1", "456:FUNCIONARIO_NAO_ESTA_TRABALHANDO:NAO:F2",
                "789:LINHA_INCOMPATIVEL:NAO:F3", "999:FUNCIONARIO_NAO_LOCALIZADO:NAO:-"), logs());
    }

    @Test
    public void crachaJaEmbarcadoNaoGravaDeNovoEListaMostraAsLeituras() throws Exception {
        // Leading zeros do not make a new badge: 000123 matches the already-boarded 123 and adds
        // no row.
        abrir(5, "codigo:123", "codigo:000123");

        assertEquals(1, logs().size());
        assertEquals(Arrays.asList("ANA SILVA", "FILIAL POA", "EMBARCOU"),
                Arrays.asList(host.textoDe("textViewNome"), host.textoDe("textViewEmpresa"), host.textoDe("textViewStatus")));
    }

    @Test
    public void etiquetaQueNaoENumeroDepoisDeUmEmbarqueNaoELocalizadaEFicaGravada() throws Exception {
        // Standard output is captured because the screen's messages are read from it; the finally
        // block restores it even if abrir throws.
        java.io.ByteArrayOutputStream saida = new java.io.ByteArrayOutputStream();
        java.io.PrintStream original = System.out;
        System.setOut(new java.io.PrintStream(saida, true, "UTF-8"));
        try {
            abrir(5, "codigo:123", "codigo:CR-X9");
        } finally {
            System.setOut(original);
        }

        // Only the output after the CR-X9 input is searched, so the message cannot come from the
        // earlier reading.
        String depoisDaEtiqueta = saida.toString("UTF-8").split("> codigo:CR-X9", 2)[1];
        assertTrue(depoisDaEtiqueta.contains("Tela mostra: Código de crachá não localizado"));
        // A non-numeric label is logged with its raw text as not found.
        assertEquals(Arrays.asList("123:FUNCIONARIO_LINHA_COMPATIVEL:SIM:F1", "CR-X9:FUNCIONARIO_NAO_LOCALIZADO:NAO:-"), logs());
    }

    @Test
    public void onibusLotadoRecusaOEmbarque() throws Exception {
        // Ana and Diego fill both seats; Bruno is also on holiday, yet the row records the full
        // bus.
        abrir(5, "codigo:123", "codigo:321", "codigo:456");

        assertEquals("ASSENTOS DISPONÍVEIS - 0/2", host.textoDe("textAssentosDisponiveis"));
        assertEquals("456:EMBARQUE_NAO_PERMITIDO_ONIBUS_LOTADO:NAO:F2", logs().get(2));
    }

    @Test
    public void fotoDoCrachaEmbarcaComAFotoQuePodeSerVistaEExcluida() throws Exception {
        // Boarding 6 has one seat. The test touches the photo icon, loads the test image into the
        // device camera, then opens the badge camera.
        abrir(6, "tocar:@icone_fotografar", "foto:example/carga.png", "tocar:botaoFotografarCracha");
        Intent pedidoFoto = host.getTelaAtual().getIntent();
        // The camera screen receives its prompt in the texto01 extra.
        assertEquals("ENQUADRE O CRACHÁ NA", pedidoFoto.getStringExtra("texto01"));

        // Takes the photo, deletes it and confirms; with no photo the screen asks for one again
        // and writes no row.
        host.continuar(Arrays.asList("tocar:botaoFotografar", "tocar:botaoExcluirFotoEvento", "botao:positivo"));
        assertEquals("Para confirmar o embarque fotografe o crachá", host.textoDe("message"));
        assertTrue(logs().isEmpty());

        // A new photo is taken and opened, which goes out as an external VIEW request instead of a
        // screen of the app.
        host.continuar(Arrays.asList("botao:positivo", "tocar:botaoFotografarCracha", "tocar:botaoFotografar", "tocar:botaoVerFotoEvento"));
        Intent verFoto = host.getPedidosExternos().get(0);
        assertEquals(Intent.ACTION_VIEW, verFoto.getAction());
        // a viewer opens it through the plug-in's FileProvider
        assertEquals("content", verFoto.getData().getScheme());

        java.io.ByteArrayOutputStream saida = new java.io.ByteArrayOutputStream();
        java.io.PrintStream original = System.out;
        System.setOut(new java.io.PrintStream(saida, true, "UTF-8"));
        try {
            // Confirms, then waits 2500 ms so the pause after confirmation runs its course.
            host.continuar(Arrays.asList("botao:positivo", "esperar:2500"));
        } finally {
            System.setOut(original);
        }
        // the success overlay is drawn while the confirmation pauses
        assertTrue(saida.toString("UTF-8").contains("Tela mostra: Leitura realizada com sucesso"));
        // A photo boarding logs no barcode and no employee, with the damaged-badge situation and
        // boarded SIM.
        assertEquals(Arrays.asList("-:CRACHA_DANIFICADO_FALHA_LEITURA:SIM:-"), logs());
        // fotoCracha holds the path of an existing file.
        assertTrue(new File(BancoTeste.consultar("select fotoCracha from LogEmbarqueOnibus").get(0)).isFile());
    }

    @Test
    public void confirmarDeNovoSemNovaFotoNaoEmbarcaDuasVezes() throws Exception {
        // After one confirmed photo boarding, the icon is touched again and confirmed without a
        // new photo.
        abrir(6, "tocar:@icone_fotografar", "foto:example/carga.png", "tocar:botaoFotografarCracha", "tocar:botaoFotografar",
                "botao:positivo", "esperar:2500", "tocar:@icone_fotografar", "botao:positivo");

        // Still one row, so the earlier photo is not reused for a second boarding.
        assertEquals(1, logs().size());
    }

    @Test
    public void aguardandoFinalizacaoEmbarcaQuemNaoTrabalhaGuardandoOMotivo() throws Exception {
        // No screen opens Sugar on this path, so the test opens it here and ends it in the finally
        // block.
        com.orm.SugarContext.init(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            br.com.pridelio.administrativo.service.EmbarqueOnibusService service = br.com.pridelio.administrativo.service.EmbarqueOnibusService.getInstance();
            // Boarding 6 is the one awaiting the end of boarding.
            br.com.pridelio.administrativo.model.EmbarqueOnibus embarque = service.iniciarLeituraCrachas(6L);

            // Bruno is on holiday yet boards, and the row keeps FUNCIONARIO_NAO_ESTA_TRABALHANDO
            // as the reason with SIM.
            assertTrue(service.processarLeituraCracha(embarque, "456"));
            assertEquals(Arrays.asList("456:FUNCIONARIO_NAO_ESTA_TRABALHANDO:SIM:F2"), logs());
            // Boarding 6's only seat is now taken.
            assertEquals(0L, (long) embarque.getQuantidadeAssentosDisponiveis());
        } finally {
            com.orm.SugarContext.terminate();
        }
    }
}
