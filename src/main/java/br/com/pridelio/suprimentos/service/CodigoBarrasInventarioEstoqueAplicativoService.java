/*
 * Keeps the barcode rows of an inventory in step with its checks: queries list or count rows by
 * inventory, and three update methods load the rows for an inventory and address (optionally one
 * product) and save each one with a changed flag or count. A single lazily created instance holds
 * the check service, whose volume sum feeds the label count update. Every method turns its Long
 * ids into strings with toString, so a null id throws NullPointerException.
 */
package br.com.pridelio.suprimentos.service;

import br.com.pridelio.suprimentos.model.CodigoBarrasInventarioEstoqueAplicativo;
import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.service.BaseService;

import br.com.alneno.android.core.model.BaseModel.Select;

import java.util.List;

public class CodigoBarrasInventarioEstoqueAplicativoService extends BaseService<CodigoBarrasInventarioEstoqueAplicativo> {


	private static CodigoBarrasInventarioEstoqueAplicativoService codigoBarrasService = null;

	private ConferenciaInventarioEstoqueAplicativoService conferenciaService;

	private CodigoBarrasInventarioEstoqueAplicativoService()
	{
		// Taken at construction so atualizarQuantidadeEtiquetasConferidas can read summed check
		// quantities from the check service's own shared instance.
		conferenciaService = ConferenciaInventarioEstoqueAplicativoService.getInstance();
	}

	public static CodigoBarrasInventarioEstoqueAplicativoService getInstance()
	{
		if (codigoBarrasService == null) {
			codigoBarrasService = new CodigoBarrasInventarioEstoqueAplicativoService();
		}
		return codigoBarrasService;
	}

	public List<CodigoBarrasInventarioEstoqueAplicativo> findByIdInventario(Long idInventario) {
		List<CodigoBarrasInventarioEstoqueAplicativo> codigos = Select.from(CodigoBarrasInventarioEstoqueAplicativo.class)
				.where("idInventarioEstoqueAplicativo = ?", new String[] { idInventario.toString() }).list();

		return codigos;
	}

	public long countDistinctEnderecoByIdInventario(Long idInventario) {
		// Passes idEndereco as the column argument to count, next to the inventory filter; the two
		// trailing arguments are null.
		return CodigoBarrasInventarioEstoqueAplicativo.count(CodigoBarrasInventarioEstoqueAplicativo.class,
				"idInventarioEstoqueAplicativo = ?", new String[] { idInventario.toString() }, "idEndereco",
				null, null);
	}

	public long countDistinctProdutoByIdInventario(Long idInventario) {
		return CodigoBarrasInventarioEstoqueAplicativo.count(CodigoBarrasInventarioEstoqueAplicativo.class,
				"idInventarioEstoqueAplicativo = ?", new String[] { idInventario.toString() }, "codigoProduto",
				null, null);
	}

	public void indicarConferenciaEnderecoRealizada(Long idInventario, Long idEndereco)
	{
		// Marks every row of this inventory and address as checked with SIM and saves each row
		// separately; an empty result changes nothing.
		List<CodigoBarrasInventarioEstoqueAplicativo> codigosInventario = Select.from(CodigoBarrasInventarioEstoqueAplicativo.class)
				.where("idInventarioEstoqueAplicativo = ? and idEndereco = ? ",
						new String[] { idInventario.toString(), idEndereco.toString() }).list();

		if (!codigosInventario.isEmpty())
		{
			for(CodigoBarrasInventarioEstoqueAplicativo cod : codigosInventario)
			{
				cod.setEnderecoConferido(SimNao.SIM.getValor());
				cod.update();
			}
		}
	}

	public void indicarConferenciaProdutoRealizada(Long idInventario, Long idEndereco, String codigoProduto)
	{
		// Same as the address marking, but narrowed to one product, and it sets the product flag
		// instead.
		List<CodigoBarrasInventarioEstoqueAplicativo> codigosInventario = Select.from(CodigoBarrasInventarioEstoqueAplicativo.class)
				.where("idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEndereco = ? ",
						new String[] { idInventario.toString(), codigoProduto, idEndereco.toString() }).list();

		if (!codigosInventario.isEmpty())
		{
			for(CodigoBarrasInventarioEstoqueAplicativo cod : codigosInventario)
			{
				cod.setProdutoConferido(SimNao.SIM.getValor());
				cod.update();
			}
		}
	}

	public void atualizarQuantidadeEtiquetasConferidas(Long idInventario, Long idEndereco, String codigoProduto, String codigoBarras)
	{
		// The total is computed once, before the loop, with the address id passed as
		// idEnderecador; for example, successful ITEM checks with quantities 2 and 3 give 5, which
		// is written to every matching row.
		long quantidade = conferenciaService.sumQuantidadeVolumesConferidoSucessoByInventarioAndCodigoProduto(idInventario, idEndereco, codigoProduto);

		List<CodigoBarrasInventarioEstoqueAplicativo> codigosInventario = Select.from(CodigoBarrasInventarioEstoqueAplicativo.class)
				.where("idInventarioEstoqueAplicativo = ? and codigoProduto = ? and idEndereco = ? ",
						new String[] { idInventario.toString(), codigoProduto, idEndereco.toString() }).list();

		if (!codigosInventario.isEmpty())
		{
			for(CodigoBarrasInventarioEstoqueAplicativo cod : codigosInventario)
			{
				cod.setQuantidadeEtiquetasConferidas(quantidade);
				cod.update();
			}
		}
	}
}
