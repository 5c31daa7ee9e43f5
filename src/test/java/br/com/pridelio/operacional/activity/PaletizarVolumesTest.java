/*
 * Exercises palletizing. @Before opens the screen through HostFlutter for every test, with the
 * server from ServidorTeste and a fresh database. Some tests feed reads and taps to that screen
 * and check the title, the list adapter, dialog texts and the server's pallets and volumes. Others
 * work on PaletizacaoVolumes and its service directly: note ordering, checks before finishing, and
 * copying one note's volumes.
 */
package br.com.pridelio.operacional.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.PaletizacaoVolumes;
import br.com.pridelio.operacional.service.PaletizacaoVolumesService;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
 * Palletizing, as the plug-in opens it, against the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaletizarVolumesTest {

    private ServidorWebService servidor;
    private HostFlutter host;

    /**
     * Named abrir but run by JUnit before each test; it opens the screen with no inputs, so each
     * test starts from an empty pallet.
     */
    @Before
    public void abrir() throws Exception {
        HostFlutter.criarBanco();
        servidor = ServidorTeste.iniciar();
        host = new HostFlutter();
        Map<String, Object> argumentos = new HashMap<>();
        argumentos.put("userId", "77");
        argumentos.put("codigoFilial", "POA");
        host.chamar("abrirPaletizacaoVolumes", argumentos, Collections.emptyList());
    }

    private String mensagemDoUltimoDialogo() {
        return host.textoDe("message");
    }

    /**
     * Reads barcodes from the list's adapter items; with no adapter yet the list is empty.
     */
    private List<String> codigosNaLista() {
        ListView lista = host.getTelaAtual().findViewById(br.com.pridelio.flutter.plugin.codigo_barras_plugin.R.id.listConferencias);
        List<String> codigos = new java.util.ArrayList<>();
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            codigos.add(((CodigoBarrasNotaTransporte) lista.getAdapter().getItem(i)).getCodigoBarras());
        }
        return codigos;
    }

    @Test
    public void leituraPelaCameraAceitaSoVolumeValidoNovoEDoMesmoDestinatario() throws Exception {
        // The duplicate of the second code and the last two codes are rejected; only the first two
        // enter the pallet.
        host.continuar(Arrays.asList("codigo:100000000100001", "codigo:100000000100002", "codigo:100000000100002",
                "codigo:100000000200001", "codigo:999"));

        assertEquals("VOLUMES 2", host.textoDe("textTituloLeitura"));
        assertEquals(Arrays.asList("100000000100001", "100000000100002"), codigosNaLista());
    }

    @Test
    public void volumeQueOServidorDaSemDestinatarioFechaOAguardeEMostraOErro() throws Exception {
        // The server's second volume loses its recipient, so its read fails: the wait dialog must
        // be closed and only the first volume listed.
        servidor.getDados().getAsJsonArray("volumes").get(1).getAsJsonObject().remove("cnpjDestinatario");
        host.continuar(Arrays.asList("codigo:100000000100001", "codigo:100000000100002"));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.singletonList("100000000100001"), codigosNaLista());
    }

    @Test
    public void volumesDoPaleteFicamPorNotaComNumerosDeTamanhosDiferentes() {
        PaletizacaoVolumes palete = new PaletizacaoVolumes();
        // Volumes are given as note 10, then note 1 in sequence 2 and 1; the sorted view groups
        // note 1 first, by sequence, then note 10.
        palete.setVolumes(Arrays.asList(volume("10", 1), volume("1", 2), volume("1", 1)));

        List<String> ordem = new java.util.ArrayList<>();
        for (CodigoBarrasNotaTransporte volume : palete.getVolumesOrdenados()) {
            ordem.add(volume.getNumeroNotaFiscal() + "/" + volume.getSequencia());
        }
        assertEquals(Arrays.asList("1/1", "1/2", "10/1"), ordem);
    }

    /**
     * Builds a bare volume marked "N" for palletizing, with only note and sequence set.
     */
    private static CodigoBarrasNotaTransporte volume(String nota, int sequencia) {
        CodigoBarrasNotaTransporte volume = new CodigoBarrasNotaTransporte();
        volume.setPaletizacao("N");
        volume.setNumeroNotaFiscal(nota);
        volume.setSequencia(sequencia);
        return volume;
    }

    @Test
    public void leituraDigitadaValidaNoServidor() throws Exception {
        // A typed code is checked with the server before it joins the list.
        host.continuar(Arrays.asList("tocar:botaoDigitarCodigo", "digitar:editTextCodigoDigitado=100000000100003", "botao:positivo"));

        assertEquals(Collections.singletonList("100000000100003"), codigosNaLista());
    }

    @Test
    public void exclusaoRemoveOVolumeTocado() throws Exception {
        // Tapping delete on the second row and confirming removes only that volume.
        host.continuar(Arrays.asList("codigo:100000000100001", "codigo:100000000100002", "tocar:excluir#2", "botao:positivo"));

        assertEquals(Collections.singletonList("100000000100001"), codigosNaLista());
    }

    @Test
    public void resumoDaNotaMarcaOsVolumesDoPaleteEResumoVazioAvisa() throws Exception {
        // With nothing read the summary only warns.
        host.continuar(Collections.singletonList("tocar:botaoVerResumo"));
        assertEquals("Para gerar o resumo é necessário ter lido um ou mais volumes.", mensagemDoUltimoDialogo());
        // After reading one volume, the note summary of row 1 lists the note's three volumes,
        // marking only the palletized one S.
        host.continuar(Arrays.asList("botao:positivo", "codigo:100000000100002", "tocar:resumo#1"));

        assertEquals("TOTAL VOLUMES PALETE: 1", host.textoDe("textViewTotalVolumes"));
        assertEquals(Arrays.asList("N", "S", "N"), Arrays.asList(host.textoDe("palete#1"), host.textoDe("palete#2"), host.textoDe("palete#3")));
    }

    @Test
    public void limparEsvaziaOPalete() throws Exception {
        // Clearing and confirming empties both the list and the count in the title.
        host.continuar(Arrays.asList("codigo:100000000100001", "tocar:botaoLimparVolumes", "botao:positivo"));

        assertEquals("VOLUMES 0", host.textoDe("textTituloLeitura"));
        assertTrue(codigosNaLista().isEmpty());
    }

    @Test
    public void finalizacaoImprimeEnderecaEMostraAEtiquetaDoServidor() throws Exception {
        // Finishing chooses a printer, turns addressing on and picks apartment B-02, which the
        // server records as id 12.
        host.continuar(Arrays.asList("codigo:100000000100001", "codigo:100000000100002", "tocar:botaoFinalizarPaletizacao",
                "escolher:spinnerImpressora=Zebra doca (Z1)", "escolher:spinnerEnderecamento=SIM",
                "digitar:editTextApartamento=B-02", "tocar:botaoPesquisarApartamento", "botao:positivo"));

        JsonObject palete = servidor.getDados().getAsJsonArray("paletes").get(0).getAsJsonObject();
        assertEquals("12", palete.get("idApartamento").getAsString());
        // The message splits the server's pallet barcode after its tenth character with a dash.
        assertEquals("Paletização realizada com sucesso. Código de barras da etiqueta do palete é "
                + palete.get("codigoBarras").getAsString().substring(0, 10) + "-" + palete.get("codigoBarras").getAsString().substring(10)
                + ".", mensagemDoUltimoDialogo());
        // The server links the second read volume to the new pallet; the screen list is emptied
        // afterwards.
        assertEquals(palete.get("id"), servidor.getDados().getAsJsonArray("volumes").get(1).getAsJsonObject().get("idPalete"));
        assertTrue(codigosNaLista().isEmpty());
    }

    @Test
    public void finalizacaoExigeApartamentoQuandoEnderecaImpressoraEVolumes() {
        // The checks run in order: apartment (only when addressing), then printer, then volumes;
        // each setter below clears one check so the next message appears.
        PaletizacaoVolumesService service = PaletizacaoVolumesService.getInstance();
        PaletizacaoVolumes palete = new PaletizacaoVolumes();

        palete.setEnderecar(true);
        assertEquals("Selecione o apartamento que deseja endereçar a carga.",
                assertThrows(RegraNegocioException.class, () -> service.finalizarPaletizacaoVolumes(RuntimeEnvironment.getApplication(), palete)).getMessage());
        palete.setIdApartamento("12");
        assertEquals("Selecione a impressora.",
                assertThrows(RegraNegocioException.class, () -> service.finalizarPaletizacaoVolumes(RuntimeEnvironment.getApplication(), palete)).getMessage());
        palete.setIdImpressora("7");
        assertEquals("Para finalizar a paletização é necessário ter lido um ou mais volumes.",
                assertThrows(RegraNegocioException.class, () -> service.finalizarPaletizacaoVolumes(RuntimeEnvironment.getApplication(), palete)).getMessage());
    }

    @Test
    public void copiaDaNotaFicaSoComOsVolumesDela() {
        PaletizacaoVolumes palete = new PaletizacaoVolumes();
        // Two volumes of note 1001 and one of 1002, added straight to the volume list.
        for (String[] dados : new String[][]{{"A1", "1001"}, {"B1", "1002"}, {"A2", "1001"}}) {
            CodigoBarrasNotaTransporte volume = new CodigoBarrasNotaTransporte();
            volume.setCodigoBarras(dados[0]);
            volume.setNumeroNotaFiscal(dados[1]);
            palete.getVolumes().add(volume);
        }

        // The copy keeps only the volumes of note 1001, and its last palletized volume is A2, the
        // last one added. The source still holds B1, and an empty pallet has no last volume.
        PaletizacaoVolumes daNota = palete.clone("1001");

        assertEquals(2, daNota.getVolumes().size());
        assertEquals("A2", daNota.getUltimoVolumePaletizado().getCodigoBarras());
        assertTrue(palete.containsCodigoBarras("B1"));
        assertNull(new PaletizacaoVolumes().getUltimoVolumePaletizado());
    }
}
