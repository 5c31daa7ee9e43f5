package br.com.pridelio.suprimentos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.LinearLayout;

import br.com.alneno.android.core.model.BancoTeste;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import exemplo.HostFlutter;
import stub.webservice.ServidorTeste;

/**
 * The stock inventory, as the plug-in opens it, on the example's seed: address 0101 holds
 * products 111 (plain), 222 (grouped) and 333 (with expiry); address 0102 holds 444 (grouped,
 * with expiry, moved in halves). Item labels have 15 digits with two check digits.
 */
@RunWith(RobolectricTestRunner.class)
public class SuprimentosInventarioTest {

    /**
     * A new host is made for each test in abrir, so no test sees another test's screen.
     */
    private HostFlutter host;

    @Before
    public void abrir() throws Exception {
        // ServidorTeste.iniciar also writes the example's seed. So it runs after the database is
        // made and before the plug-in is asked to open the inventory.
        HostFlutter.criarBanco();
        ServidorTeste.iniciar();
        host = new HostFlutter();
        host.chamar("abrirSuprimentosInventario", Collections.singletonMap("idInventario", 1), Collections.emptyList());
    }

    /**
     * Each reading comes back as "type:code:success:quantityxgroup:expiry", with "-" for a null
     * code or date. The rows are ordered by id, so they follow reading order. For example,
     * "I:190900000000001:S:1x1:-" is an item read successfully, one unit in a group of one, with
     * no expiry.
     */
    private static List<String> leituras() {
        return BancoTeste.consultar("select tipoLeitura || ':' || ifnull(codigoBarras, '-') || ':' || conferidoSucesso || ':' || quantidade || 'x' "
                + "|| quantidadeEtiquetaAgrupador || ':' || ifnull(dataValidade, '-') from ConferenciaInventarioEstoqueAplicativo order by id");
    }

    /**
     * This holds only while the latest dialog is an AlertDialog; any other dialog fails the cast.
     */
    private boolean confirmarHabilitado() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
    }

    @Test
    public void enderecoProdutoEItemPelaCameraEOsTotaisDaTela() throws Exception {
        assertEquals("ENDEREÇOS CONF.: 0/2", host.textoDe("textTituloConferencias"));
        host.continuar(Arrays.asList("codigo:0101"));
        assertEquals("PRODUTOS CONF.: 0/4", host.textoDe("textTituloConferencias"));
        host.continuar(Arrays.asList("codigo:111", "codigo:190900000000001"));

        // The address, the product and the item are each saved with S.
        assertEquals("CONFERIDOS: 1 - 1", host.textoDe("textTituloConferencias"));
        assertEquals(Arrays.asList("E:0101:S:1x1:-", "P:111:S:1x1:-", "I:190900000000001:S:1x1:-"), leituras());
        // The first label row now counts one label checked.
        assertEquals("1", BancoTeste.consultar("select quantidadeEtiquetasConferidas from CodigoBarrasInventarioEstoqueAplicativo where id = 1").get(0));
    }

    @Test
    public void itemRepetidoOuComDigitoErradoNaoConta() throws Exception {
        // The fourth code repeats the third, so it gets the "already read" toast.
        host.continuar(Arrays.asList("codigo:0101", "codigo:111", "codigo:190900000000001", "codigo:190900000000001"));
        assertEquals("Código já foi lido", ShadowToast.getTextOfLatestToast());
        host.continuar(Collections.singletonList("codigo:190900000000002"));
        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast());

        // The title still shows 1 - 1, so neither the repeated code nor the one with the wrong
        // check digit counted.
        assertEquals("CONFERIDOS: 1 - 1", host.textoDe("textTituloConferencias"));
        // A code that fails its check digits is still saved, as a reading marked N.
        assertEquals("I:190900000000002:N:1x1:-", leituras().get(leituras().size() - 1));
    }

    @Test
    public void enderecoDigitadoEProdutoAgrupadoPedeOAgrupador() throws Exception {
        host.continuar(Arrays.asList("tocar:botaoDigitarCodigo", "digitar:editTextCodigoDigitado=0101", "botao:positivo",
                "codigo:222", "digitar:editTextQuantidadeProdutoAgrupado=6", "botao:positivo", "codigo:160500000000002"));

        // The second number follows the grouped quantity: one item read in a group of 6 gives 1 -
        // 6, and the row stores 1x6.
        assertEquals("CONFERIDOS: 1 - 6", host.textoDe("textTituloConferencias"));
        assertEquals("I:160500000000002:S:1x6:-", leituras().get(2));
    }

    @Test
    public void produtoAgrupadoSemAQuantidadePedeDeNovoAoLerOItem() throws Exception {
        host.continuar(Arrays.asList("codigo:0101", "codigo:222", "botao:negativo", "codigo:160500000000002"));

        // Declining the quantity prompt leaves a dialog showing when the item is read. Only the
        // address row and the product row are saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, leituras().size());
    }

    @Test
    public void produtoDeOutroEnderecoNaoEConferidoNeste() throws Exception {
        // 444 belongs to address 0102, so reading it under 0101 is refused. It is still kept as a
        // failed product reading.
        host.continuar(Arrays.asList("codigo:0101", "codigo:444"));

        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast());
        assertEquals("P:444:N:1x1:-", leituras().get(1));
    }

    @Test
    public void produtoComValidadeGuardaAData() throws Exception {
        host.continuar(Arrays.asList("codigo:0101", "codigo:333", "digitar:editTextValidade=31/12/2027", "botao:positivo", "codigo:130100000000003"));

        // The date typed as dd/MM/yyyy is stored at midnight in yyyyMMdd'T'HHmmss form, so
        // 31/12/2027 becomes 20271231T000000.
        assertEquals("I:130100000000003:S:1x1:20271231T000000", leituras().get(2));
    }

    @Test
    public void itemAdicionadoAMaoConfereQuantidadeAgrupadorEValidade() throws Exception {
        // Each step below changes one field and checks whether the confirm button is enabled.
        host.continuar(Arrays.asList("codigo:0102", "codigo:444", "botao:negativo", "tocar:botaoAdicionarItem", "digitar:editTextQuantidade=."));
        assertFalse(confirmarHabilitado());
        host.continuar(Arrays.asList("digitar:editTextQuantidadeAgrupador=4", "digitar:editTextQuantidade=2,3", "digitar:editTextValidade=01/06/2028"));
        // The group size (4) and the date are valid by this point. So "2,3" as the quantity is
        // what keeps confirm disabled.
        assertFalse(confirmarHabilitado());
        host.continuar(Arrays.asList("digitar:editTextValidade=31/02/2028", "digitar:editTextQuantidade=2"));
        // The quantity is now 2, but 31/02/2028 is not a real date, so confirm stays disabled.
        assertFalse(confirmarHabilitado());
        host.continuar(Collections.singletonList("digitar:editTextValidade=01/06/2028"));
        assertTrue(confirmarHabilitado());

        host.continuar(Collections.singletonList("botao:positivo"));
        assertEquals("Item incluído com sucesso", ShadowToast.getTextOfLatestToast());
        // An item added by hand has no barcode, so it is saved with "-" as its code, quantity 2 in
        // a group of 4, and the date at midnight.
        assertEquals("I:-:S:2x4:20280601T000000", leituras().get(2));
    }

    @Test
    public void pendenciasDeixamDeListarOProdutoConferido() throws Exception {
        host.continuar(Arrays.asList("codigo:0101", "codigo:111", "tocar:botaoVerPendencias"));

        LinearLayout pendencias = ShadowDialog.getLatestDialog().findViewById(br.com.pridelio.flutter.plugin.codigo_barras_plugin.R.id.linearLayoutVisualizarPendencias);
        assertEquals(1 + 3, pendencias.getChildCount());
    }

    @Test
    public void novoEnderecoEProdutoVoltamAEtapa() throws Exception {
        host.continuar(Arrays.asList("codigo:0101", "codigo:111", "tocar:botaoAdicionarProduto"));
        // Going back to add a product keeps the count: one of four products is now checked.
        assertEquals("PRODUTOS CONF.: 1/4", host.textoDe("textTituloConferencias"));
        host.continuar(Collections.singletonList("tocar:botaoAdicionarEndereco"));
        // Returning to the address step shows 0101 as checked, one of two addresses.
        assertEquals("ENDEREÇOS CONF.: 1/2", host.textoDe("textTituloConferencias"));
    }

    @Test
    public void edicaoDoItemAgrupadoValeParaAsProximasLeituras() throws Exception {
        host.continuar(Arrays.asList("codigo:0101", "codigo:222", "digitar:editTextQuantidadeProdutoAgrupado=6", "botao:positivo",
                "codigo:160500000000002", "tocar:imageButtonEditar", "digitar:editTextQuantidadeAgrupador=12", "botao:positivo",
                "codigo:100800000000004"));

        // After the grouped item is edited to 12, both the edited row and the next item read store
        // 1x12.
        assertEquals(Arrays.asList("I:160500000000002:S:1x12:-", "I:100800000000004:S:1x12:-"), leituras().subList(2, 4));
    }
}
