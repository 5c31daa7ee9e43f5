/*
 * Exercises the services the screens call over the Sugar database, which is created before each
 * test and closed after it. Rows come either from service writes or from raw inserts through
 * BancoTeste, and are then read back through the same services. Checks cover models keyed by Long
 * and by text ids, the first Usuario row, grouped counts, a sum over an empty query, deletes
 * scoped to one volume, and how TransacaoBD reports a thrown exception versus a stored return
 * value.
 */
package br.com.pridelio.operacional.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.alneno.android.core.model.BancoTeste;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.service.TransacaoBD;
import br.com.pridelio.manager.model.Usuario;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.model.ValidacaoCodigoBarrasNotaTransporte;
import br.com.pridelio.operacional.model.enumeration.SituacaoEnderecamentoCodigoBarras;
import br.com.pridelio.suprimentos.service.CodigoBarrasInventarioEstoqueAplicativoService;
import br.com.pridelio.suprimentos.service.ConferenciaInventarioEstoqueAplicativoService;

import com.orm.SugarTransactionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The Sugar database through the services the screens call, on the shipped schema.
 */
@RunWith(RobolectricTestRunner.class)
public class CamadaDadosTest {

    private final ValidacaoCodigoBarrasNotaTransporteService validacoes = ValidacaoCodigoBarrasNotaTransporteService.getInstance();

    @Before
    public void criarBanco() throws Exception {
        BancoTeste.criar();
    }

    @After
    public void fecharBanco() {
        BancoTeste.fechar();
    }

    /**
     * Id "C1" is the key that the pending-transmission queries filter on.
     */
    private static ConferenciaCodigoBarras conferencia() {
        ConferenciaCodigoBarras conferencia = new ConferenciaCodigoBarras();
        conferencia.setId("C1");
        conferencia.setTipoOperacaoCodigoBarras("ORDEM_CARREGAMENTO");
        conferencia.setNumeroDocumento("123");
        return conferencia;
    }

    private static CodigoBarrasNotaTransporte volume(long id) {
        CodigoBarrasNotaTransporte volume = new CodigoBarrasNotaTransporte();
        volume.setIdCodigoBarrasNotaTransporte(id);
        return volume;
    }

    @Test
    public void modeloDeIdLongVoltaComSeuIdAoGravarLerEAlterar() {
        // Two readings are saved in conferência C1, and the returned object already has its
        // generated id.
        ValidacaoCodigoBarrasNotaTransporte gravada = validacoes.gravarLeituraSucessoVolume(conferencia(), volume(7L));
        validacoes.gravarLeituraSucessoVolume(conferencia(), volume(8L));
        assertNotNull(gravada.getId());

        List<ValidacaoCodigoBarrasNotaTransporte> pendentes = validacoes.recuperarValidacoesPendentesTransmissao("C1");
        assertEquals(2, pendentes.size());
        // Pending validations come back in insertion order, so the first one is the reading for
        // volume 7.
        assertEquals(gravada.getId(), pendentes.get(0).getId());

        // After the first reading is marked as transmitted, the latest readings still include it
        // (2 rows) but only one is pending. The newest, volume 8, comes first.
        validacoes.indicarTransmissaoRealizadaSucesso(pendentes.subList(0, 1));
        List<ValidacaoCodigoBarrasNotaTransporte> ultimas = validacoes.recuperarUltimosCodigosConferidos(conferencia());
        assertEquals(2, ultimas.size());
        assertEquals(1, validacoes.recuperarValidacoesPendentesTransmissao("C1").size());
        assertEquals(Long.valueOf(8L), ultimas.get(0).getIdCodigoBarrasNotaTransporte());
    }

    @Test
    public void modeloDeIdTextoVoltaComSeuIdEAlteraSoSuaLinha() {
        // Rows are inserted with text ids so the update can be checked against the id column
        // rather than a generated number.
        BancoTeste.executar("insert into CodigoBarrasNotaTransporte (id, idConferenciaCodigoBarras, codigoBarras, idCodigoBarrasNotaTransporte, conferido) values ('C1-1', 'C1', '111', 1, 0)");
        BancoTeste.executar("insert into CodigoBarrasNotaTransporte (id, idConferenciaCodigoBarras, codigoBarras, idCodigoBarrasNotaTransporte, conferido) values ('C1-2', 'C1', '222', 2, 0)");
        CodigoBarrasNotaTransporteService service = CodigoBarrasNotaTransporteService.getInstance();

        // Barcode "222" locates row C1-2; the loop below checks that only that row became
        // conferido.
        CodigoBarrasNotaTransporte lido = service.indicarConferenciaRealizadaVolume("C1", "222", SituacaoEnderecamentoCodigoBarras.values()[0], "D1");

        assertEquals("C1-2", lido.getId());
        List<CodigoBarrasNotaTransporte> volumes = service.findByIdConferencia("C1");
        assertEquals(2, volumes.size());
        for (CodigoBarrasNotaTransporte volume : volumes) {
            assertEquals(volume.getId().equals("C1-2"), volume.isConferido());
        }
    }

    @Test
    public void primeiroUsuarioGravadoPeloAplicativo() {
        BancoTeste.executar("insert into Usuario (id, login, enderecoServidor) values (5, 'ana', '127.0.0.1:8080')");
        Usuario usuario = UsuarioService.getInstance().loadFirst();
        assertEquals(Long.valueOf(5L), usuario.getId());
        assertEquals("http://127.0.0.1:8080/tbl-web", usuario.getProtocoloEnderecoServidorContexto());
    }

    @Test
    public void contagemAgrupadaContaOsGrupos() {
        // Row 4 belongs to inventory 2. For inventory 1 the addresses 10, 10 and 20 give 2
        // distinct values and the products P1, P2 and P1 give 2. Counting row 4 would make both 3.
        for (String[] linha : new String[][]{{"1", "10", "P1"}, {"2", "10", "P2"}, {"3", "20", "P1"}, {"4", "30", "P9"}}) {
            BancoTeste.executar("insert into CodigoBarrasInventarioEstoqueAplicativo (id, idInventarioEstoqueAplicativo, idEndereco, codigoProduto) values (?, ?, ?, ?)",
                    linha[0], linha[0].equals("4") ? 2 : 1, linha[1], linha[2]);
        }
        CodigoBarrasInventarioEstoqueAplicativoService service = CodigoBarrasInventarioEstoqueAplicativoService.getInstance();
        assertEquals(2, service.countDistinctEnderecoByIdInventario(1L));
        assertEquals(2, service.countDistinctProdutoByIdInventario(1L));
    }

    @Test
    public void somaDaConsultaVaziaValeZero() {
        ConferenciaInventarioEstoqueAplicativoService service = ConferenciaInventarioEstoqueAplicativoService.getInstance();
        // A sum over no rows returns 0, not null.
        assertEquals(0, service.sumQuantidadeItensPorVolumesConferidoSucessoByInventarioAndCodigoProduto(1L, 10L, "P1"));
        BancoTeste.executar("insert into ConferenciaInventarioEstoqueAplicativo (idInventarioEstoqueAplicativo, idEnderecador, codigoProduto, conferidoSucesso, tipoLeitura, quantidade, quantidadeEtiquetaAgrupador) values (1, 10, 'P1', 'S', 'I', 2, 6)");
        BancoTeste.executar("insert into ConferenciaInventarioEstoqueAplicativo (idInventarioEstoqueAplicativo, idEnderecador, codigoProduto, conferidoSucesso, tipoLeitura, quantidade, quantidadeEtiquetaAgrupador) values (1, 10, 'P1', 'S', 'I', 1, 4)");
        // 16 equals 2 × 6 + 1 × 4: each row's quantity times its grouping-label quantity, summed.
        assertEquals(16, service.sumQuantidadeItensPorVolumesConferidoSucessoByInventarioAndCodigoProduto(1L, 10L, "P1"));
    }

    @Test
    public void exclusaoApagaSoAsLinhasDoVolume() {
        validacoes.gravarLeituraSucessoVolume(conferencia(), volume(7L));
        validacoes.gravarLeituraSucessoVolume(conferencia(), volume(8L));
        // Deleting the inclusion for volume 7 leaves the reading for volume 8 in the same
        // conferência untouched.
        validacoes.excluirOcorrenciaInclusao(conferencia(), volume(7L));
        List<ValidacaoCodigoBarrasNotaTransporte> restantes = validacoes.recuperarValidacoesPendentesTransmissao("C1");
        assertEquals(1, restantes.size());
        assertEquals(Long.valueOf(8L), restantes.get(0).getIdCodigoBarrasNotaTransporte());
    }

    @Test
    public void transacaoQueLancaNaoGravaERejeicaoGuardadaMantemOGravado() {
        IllegalStateException falha = new IllegalStateException("falha");
        TransacaoBD lancou = new TransacaoBD() {
            @Override
            public void executar() {
                validacoes.gravarLeituraSucessoVolume(conferencia(), volume(7L));
                throw falha;
            }
        };
        // doInTransaction does not rethrow. The exception is kept on the TransacaoBD and the write
        // inside it is rolled back, so nothing is pending.
        SugarTransactionHelper.doInTransaction(lancou);
        assertFalse(lancou.isSucesso());
        assertSame(falha, lancou.getException());
        assertTrue(validacoes.recuperarValidacoesPendentesTransmissao("C1").isEmpty());

        RegraNegocioException rejeicao = new RegraNegocioException("rejeitado");
        TransacaoBD rejeitou = new TransacaoBD() {
            @Override
            public void executar() {
                validacoes.gravarLeituraSucessoVolume(conferencia(), volume(8L));
                // An exception passed to setRetorno is stored, not thrown, so the transaction
                // commits and the reading for volume 8 remains.
                setRetorno(rejeicao);
            }
        };
        SugarTransactionHelper.doInTransaction(rejeitou);
        assertTrue(rejeitou.isSucesso());
        assertSame(rejeicao, rejeitou.getRetorno());
        assertEquals(1, validacoes.recuperarValidacoesPendentesTransmissao("C1").size());
    }
}
