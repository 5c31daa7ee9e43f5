/*
 * Queries and updates stored inventory checks: finders and aggregate queries filter by inventory,
 * product and the idEnderecador column, most of them limited to successful ITEM readings
 * (conferidoSucesso = SIM, tipoLeitura = ITEM id). One lazily created instance is returned by
 * getInstance and is also held by the barcode service, which relies on the volume sum. Aggregates
 * go through countQuery with positional parameters bound in the order of the question marks, so
 * each string array must follow that order.
 */
package br.com.pridelio.suprimentos.service;

import br.com.pridelio.suprimentos.model.ConferenciaInventarioEstoqueAplicativo;
import br.com.pridelio.suprimentos.model.enumeration.TipoConferenciaInventarioEstoqueAplicativo;
import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;

public class ConferenciaInventarioEstoqueAplicativoService extends BaseService<ConferenciaInventarioEstoqueAplicativo> {

	private static ConferenciaInventarioEstoqueAplicativoService conferenciaService = null;

	private ConferenciaInventarioEstoqueAplicativoService()
	{
	}

	public static ConferenciaInventarioEstoqueAplicativoService getInstance()
	{
		if (conferenciaService == null) {
			conferenciaService = new ConferenciaInventarioEstoqueAplicativoService();
		}
		return conferenciaService;
	}

	public List<ConferenciaInventarioEstoqueAplicativo> findByIdInventario(Long idInventario) {
		// Returns every check of the inventory regardless of reading type or outcome.
		List<ConferenciaInventarioEstoqueAplicativo> conferencia = Select.from(ConferenciaInventarioEstoqueAplicativo.class)
				.where("idInventarioEstoqueAplicativo = ?", new String[]{idInventario.toString()}).list();

		return conferencia;
	}

	public List<ConferenciaInventarioEstoqueAplicativo> findByIdInventarioAndCodigoProduto(Long idInventario,
																							  Long idEnderecador,
																							  String codigoProduto) {
		// Only successful ITEM readings are returned, newest first by dataConferencia.
		List<ConferenciaInventarioEstoqueAplicativo> conferencia = Select.from(ConferenciaInventarioEstoqueAplicativo.class)
				.where("idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEnderecador = ? and tipoLeitura = ? and conferidoSucesso = ? ",
						new String[]{idInventario.toString(), codigoProduto, idEnderecador.toString(),
								TipoConferenciaInventarioEstoqueAplicativo.ITEM.getId(), SimNao.SIM.getValor()})
				.orderBy("dataConferencia desc").list();

		return conferencia;
	}

	public ConferenciaInventarioEstoqueAplicativo findByIdInventarioAndCodigoProdutoSemCodigoBarra(Long idInventario,
																							  Long idEnderecador,
																							  String codigoProduto) {
		// Calling first() on the descending order picks the latest successful ITEM check whose
		// codigoBarras is null, meaning one recorded without a barcode.
		ConferenciaInventarioEstoqueAplicativo conferencia = Select.from(ConferenciaInventarioEstoqueAplicativo.class)
				.where("idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEnderecador = ? and tipoLeitura = ? and conferidoSucesso = ? and codigoBarras is null",
						new String[]{idInventario.toString(), codigoProduto, idEnderecador.toString(),
								TipoConferenciaInventarioEstoqueAplicativo.ITEM.getId(), SimNao.SIM.getValor()})
				.orderBy("dataConferencia desc").first();

		return conferencia;
	}

	public long sumQuantidadeVolumesConferidoSucessoByInventarioAndCodigoProduto(Long idInventario, Long idEnderecador, String codigoProduto)
	{
		// Adds up quantidade over successful ITEM checks; the argument array lists SIM before the
		// ITEM id to match conferidoSucesso appearing before tipoLeitura in the query.
		return ConferenciaInventarioEstoqueAplicativo
				.countQuery("select sum(quantidade) from ConferenciaInventarioEstoqueAplicativo where idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEnderecador = ? and conferidoSucesso = ? and tipoLeitura = ? ",
						new String[]{idInventario.toString(), codigoProduto, idEnderecador.toString(), SimNao.SIM.getValor(), TipoConferenciaInventarioEstoqueAplicativo.ITEM.getId()});
	}

	public long sumQuantidadeItensPorVolumesConferidoSucessoByInventarioAndCodigoProduto(Long idInventario, Long idEnderecador, String codigoProduto)
	{
		// Weights each check by its grouping label count: rows with quantidade 2 and agrupador 10
		// plus quantidade 3 and agrupador 1 give 2*10 + 3*1 = 23, where the plain volume sum gives
		// 5.
		return ConferenciaInventarioEstoqueAplicativo
				.countQuery("select sum(quantidade * quantidadeEtiquetaAgrupador) from ConferenciaInventarioEstoqueAplicativo where idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEnderecador = ? and conferidoSucesso = ? and tipoLeitura = ? ",
						new String[]{idInventario.toString(), codigoProduto, idEnderecador.toString(), SimNao.SIM.getValor(), TipoConferenciaInventarioEstoqueAplicativo.ITEM.getId()});
	}

	public long countDistinctCodigoBarrasConferidoSucessoByInventarioAndCodigoProduto(Long idInventario, Long idEnderecador, String codigoProduto)
	{
		// Counts distinct id values of the matching checks, not distinct codigoBarras values.
		return ConferenciaInventarioEstoqueAplicativo
				.countQuery("select count(distinct id) from ConferenciaInventarioEstoqueAplicativo where idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEnderecador = ? and conferidoSucesso = ? and tipoLeitura = ? ",
						new String[]{idInventario.toString(), codigoProduto, idEnderecador.toString(), SimNao.SIM.getValor(), TipoConferenciaInventarioEstoqueAplicativo.ITEM.getId()});
	}

	public long countDistinctCodigoBarrasConferidoSucessoByInventarioAndCodigoProdutoAndCodigoBarrasDiferente(Long idInventario, Long idEnderecador, String codigoProduto, String codigoBarras)
	{
		// Under SQL comparison rules, codigoBarras <> ? leaves out rows whose codigoBarras is null
		// as well as rows equal to the given code.
		return ConferenciaInventarioEstoqueAplicativo
				.countQuery("select count(distinct id) from ConferenciaInventarioEstoqueAplicativo where idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEnderecador = ? and conferidoSucesso = ? and tipoLeitura = ? and codigoBarras <> ? ",
						new String[]{idInventario.toString(), codigoProduto, idEnderecador.toString(), SimNao.SIM.getValor(), TipoConferenciaInventarioEstoqueAplicativo.ITEM.getId(),codigoBarras});
	}

	public long countDistinctCodigoBarrasConferidoSucessoByInventarioAndEnderecoAndCodigoProdutoAndCodigoBarras(Long idInventario, Long idEnderecador, String codigoProduto, String codigoBarras)
	{
		// Counterpart of the previous query with an equality test, counting successful ITEM checks
		// for exactly this barcode.
		return ConferenciaInventarioEstoqueAplicativo
				.countQuery("select count(distinct id) from ConferenciaInventarioEstoqueAplicativo where idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEnderecador = ? and conferidoSucesso = ? and tipoLeitura = ? and codigoBarras = ? ",
						new String[]{idInventario.toString(), codigoProduto, idEnderecador.toString(), SimNao.SIM.getValor(), TipoConferenciaInventarioEstoqueAplicativo.ITEM.getId(), codigoBarras});
	}

	public void atualizarConferencia(ConferenciaInventarioEstoqueAplicativo conferencia, Long qtde, Long qtdeAgrupador, String validadeFormatada) {

		// A null qtdeAgrupador keeps the stored grouping count, while qtde is written
		// unconditionally, null included.
		if (qtdeAgrupador != null){
			conferencia.setQuantidadeEtiquetaAgrupador(qtdeAgrupador);
		}

		conferencia.setQuantidade(qtde);

		// The formatted expiry is applied only when the check records an expiry date; otherwise
		// validadeFormatada is ignored.
		if(conferencia.isComDataValidade())
		{
			conferencia.setDataValidadeFormatada(validadeFormatada);
		}

		// Persists the changed fields in one update call after all setters have run.
		conferencia.update();
	}
}
