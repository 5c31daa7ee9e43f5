/*
 * Exercises the reading of a redispatch's PAD CT-e, opened through HostFlutter with three keys,
 * their SEFAZ keys and destinations. Each read is logged locally in LogConhecimentoPad with a type
 * and a transmitted flag. Finishing sends the logs to the server started by ServidorTeste and
 * marks them transmitted. The tests check the screen title, those log rows and the server data.
 * The last test calls the service directly to show that reopening rebuilds the read set from saved
 * logs.
 */
package br.com.pridelio.operacional.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.alneno.android.core.model.BancoTeste;
import br.com.pridelio.operacional.model.LeituraConhecimentosPad;
import br.com.pridelio.operacional.service.LeituraConhecimentoPadService;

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
import stub.dispositivo.CameraDispositivo;
import stub.webservice.ServidorTeste;
import stub.webservice.ServidorWebService;

/**
 * Reading the PAD CT-e of a redispatch, as the plug-in opens it, against the web-service
 * stand-in: CT-e 12345678, 12345679 and 12345680, read by key or by SEFAZ key.
 */
@RunWith(RobolectricTestRunner.class)
public class LeituraConhecimentosPadTest {

    /**
     * The SEFAZ key of the second CT-e, read to show a SEFAZ key confers the same CT-e as its
     * plain key.
     */
    private static final String SEFAZ_2 = "43200000000000000000570010012345679100000002";

    private ServidorWebService servidor;
    private HostFlutter host;

    @Before
    public void iniciar() throws Exception {
        HostFlutter.criarBanco();
        servidor = ServidorTeste.iniciar();
    }

    /**
     * Builds a new mutable map on each call, so a test can remove an entry without touching the
     * others.
     */
    private static Map<String, Object> argumentos() {
        Map<String, Object> argumentos = new HashMap<>();
        argumentos.put("idRedespacho", "R1");
        argumentos.put("idUsuario", 5);
        argumentos.put("codigoFilialUsuario", "POA");
        argumentos.put("conhecimentos", new ArrayList<>(Arrays.asList("12345678", "12345679", "12345680")));
        argumentos.put("conhecimentosSefaz", new ArrayList<>(Arrays.asList("43200000000000000000570010012345678100000001", SEFAZ_2,
                "43200000000000000000570010012345680100000003")));
        argumentos.put("destinos", new ArrayList<>(Arrays.asList("POA", "CXS", "PEL")));
        return argumentos;
    }

    private Object abrir(String... entrada) throws Exception {
        host = new HostFlutter();
        return host.chamar("abrirLeituraConhecimentosPad", argumentos(), Arrays.asList(entrada));
    }

    /**
     * The clause in onde is appended as raw SQL; rows read as key, type and transmitted flag, such
     * as "12345678:L:0".
     */
    private static List<String> logs(String onde) {
        return BancoTeste.consultar("select idConhecimento || ':' || tipo || ':' || transmitido from LogConhecimentoPad " + onde + " order by idConhecimento");
    }

    @Test
    public void leituraSemOsConhecimentosMostraOErroEOkFechaATela() throws Exception {
        Map<String, Object> semConhecimentos = argumentos();
        semConhecimentos.remove("conhecimentos");
        host = new HostFlutter();
        host.chamar("abrirLeituraConhecimentosPad", semConhecimentos, Arrays.asList("botao:positivo"));

        assertEquals("Erro", org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(host.isRespondido());
    }

    @Test
    public void leituraPelaChaveOuPelaChaveSefazGravaOLog() throws Exception {
        // Reading one key directly and one by SEFAZ key confers two of three, each logged as L and
        // not yet transmitted.
        abrir("codigo:12345678", "codigo:" + SEFAZ_2);

        assertEquals("ÚLTIMAS LEITURAS: 2/3", host.textoDe("textTituloLeitura"));
        assertEquals(Arrays.asList("12345678:L:0", "12345679:L:0"), logs(""));
    }

    @Test
    public void leituraRepetidaOuDeOutroContratoNaoGrava() throws Exception {
        // The repeated key and a key outside the contract add no log, so only one read counts.
        abrir("codigo:12345678", "codigo:12345678", "codigo:99999999");

        assertEquals("ÚLTIMAS LEITURAS: 1/3", host.textoDe("textTituloLeitura"));
        assertEquals(Collections.singletonList("12345678:L:0"), logs(""));
    }

    @Test
    public void lerTodosAvisaOFimEFinalizarEnviaSemPerguntar() throws Exception {
        // Reading all three shows the finished dialog; finishing afterwards confirms once, sends
        // three logs and answers "ok".
        Object resposta = abrir("codigo:12345678", "codigo:12345679", "codigo:12345680");
        assertEquals("Conferência Finalizada", org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        resposta = host.continuar(Arrays.asList("botao:negativo", "tocar:botaoFinalizarLeitura", "botao:positivo"));

        assertEquals("ok", resposta);
        assertEquals(3, servidor.getDados().getAsJsonArray("logsConhecimentos").size());
        assertEquals(Arrays.asList("12345678:L:1", "12345679:L:1", "12345680:L:1"), logs(""));
    }

    @Test
    public void finalizarComNaoLidosListaConfirmaEEnviaAusencia() throws Exception {
        // The unread CT-e are listed formatted with a dash after the first two digits.
        abrir("codigo:12345678", "tocar:botaoFinalizarLeitura");
        assertEquals(Arrays.asList("12-345679", "12-345680"), Arrays.asList(host.textoDe("textCte#1"), host.textoDe("textCte#2")));

        // Confirming sends a summary of 1 read and 2 absent, and logs the unread ones as type A,
        // all transmitted.
        Object resposta = host.continuar(Arrays.asList("botao:positivo", "botao:positivo"));

        assertEquals("ok", resposta);
        JsonObject fim = servidor.getDados().getAsJsonArray("leiturasConhecimentosFinalizadas").get(0).getAsJsonObject();
        assertEquals(1, fim.get("lidos").getAsInt());
        assertEquals(2, fim.get("ausentes").getAsInt());
        assertEquals(Arrays.asList("12345678:L:1", "12345679:A:1", "12345680:A:1"), logs(""));
    }

    @Test
    public void cancelarMantemALeituraEVoltarRespondeNulo() throws Exception {
        // Declining to finish sends nothing and keeps the screen; going back then answers null.
        abrir("codigo:12345678", "tocar:botaoFinalizarLeitura", "botao:negativo");
        assertFalse(host.isRespondido());
        assertTrue(servidor.getDados().getAsJsonArray("logsConhecimentos").isEmpty());

        assertNull(host.continuar(Collections.singletonList("voltar")));
        assertTrue(host.isRespondido());
    }

    @Test
    public void leituraReabertaRecuperaOsLidosDosLogs() throws Exception {
        // The service is called outside a screen, so the ORM context is started here and ended in
        // finally for the next test.
        com.orm.SugarContext.init(RuntimeEnvironment.getApplication());
        try {
            HostFlutter.executarSql("insert into LogConhecimentoPad (idRedespacho, idConhecimento, tipo, transmitido) values ('R1', '12345679', 'L', 0)");
            // The seed has a read (L) not yet sent and an absence (A) already sent; only the L
            // entry must come back as conferred.
            HostFlutter.executarSql("insert into LogConhecimentoPad (idRedespacho, idConhecimento, tipo, transmitido) values ('R1', '12345680', 'A', 1)");
            Map<String, Object> a = argumentos();

            LeituraConhecimentosPad leitura = LeituraConhecimentoPadService.getInstance().iniciarConferencia(5L, "R1", "POA",
                    (List<String>) a.get("conhecimentos"), (List<String>) a.get("conhecimentosSefaz"), (List<String>) a.get("destinos"));

            assertEquals(1, leitura.getConhecimentosConferidos().size());
            assertEquals("12345679", leitura.getConhecimentosConferidos().get(0).getChave());
            assertEquals(2, leitura.getConhecimentosNaoConferidos().size());
        } finally {
            com.orm.SugarContext.terminate();
        }
    }
}
