/*
 * Holds one stored inventory item, one product at one address, tied to its inventory through
 * idInventarioEstoqueAplicativo. The item carries stock, physical and typed quantities, label
 * counts and several yes/no flags kept as text. Helper methods derive display strings and turn
 * flags into booleans by comparing them with the value of SimNao.SIM. InventarioEstoqueAplicativo
 * keeps these items in a list and uses isProdutoConferido to pick out the ones still pending.
 */
package br.com.pridelio.suprimentos.model;

import br.com.alneno.android.core.model.BaseModel;
import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.util.NumberUtils;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.math.BigDecimal;

@Table(name = "CodigoBarrasInventarioEstoqueAplicativo")
public class CodigoBarrasInventarioEstoqueAplicativo extends BaseModel<Long> {

	/**
	 * Unique key read and written through the BaseModel getId/setId overrides below.
	 */
	@Column(name = "id")
	@Unique
	private Long id;

	@Column(name = "idInventarioEstoqueAplicativo")
	private Long idInventarioEstoqueAplicativo;

	@Column(name = "codigoProduto")
	private String codigoProduto;

	@Column(name = "nomeProduto")
	private String nomeProduto;

	@Column(name = "idEndereco")
	private Long idEndereco;

	@Column(name = "numeroEndereco")
	private String numeroEndereco;

	@Column(name = "codigoEndereco")
	private String codigoEndereco;

	@Column(name = "contagem")
	private Long contagem;

	/**
	 * Quantities use BigDecimal so fractional amounts keep their exact decimals, while label
	 * counts and contagem are whole Longs.
	 */
	@Column(name = "quantidadeEtiqueta")
	private BigDecimal quantidadeEtiqueta;

	@Column(name = "quantidadeEtiquetasConferidas")
	private Long quantidadeEtiquetasConferidas;

	/**
	 * The text flag fields hold a SimNao value; only enderecoConferido, produtoConferido,
	 * agrupador and usaDataValidade have boolean readers in this class.
	 */
	@Column(name = "usaCodigoBarras")
	private String usaCodigoBarras;

	@Column(name = "quantidadeEstoque")
	private BigDecimal quantidadeEstoque;

	@Column(name = "quantidadeFisico")
	private BigDecimal quantidadeFisico;

	@Column(name = "flagInventario")
	private String flagInventario;

	@Column(name = "corrigido")
	private String corrigido;

	@Column(name = "quantidadeInformada")
	private BigDecimal quantidadeInformada;

	/**
	 * Read through isEnderecoConferido, where null or any value other than the value of SIM counts
	 * as not checked.
	 */
	@Column(name = "enderecoConferido")
	private String enderecoConferido;

	@Column(name = "produtoConferido")
	private String produtoConferido;

	@Column(name = "agrupador")
	private String agrupador;

	@Column(name = "usaDataValidade")
	private String usaDataValidade;

	/**
	 * Null means the item has no movement fraction (isItemComFracaoMovimentacao); when set,
	 * isFracaoMovimentacaoDecimal asks NumberUtils whether it has decimals.
	 */
	@Column(name = "quantidadeFracaoMovimento")
	private BigDecimal quantidadeFracaoMovimento;

	public CodigoBarrasInventarioEstoqueAplicativo() {}

	/**
	 * Fills only the address code, so product fields stay null and getCodigoNomeProdutoResumido
	 * throws until nomeProduto is set.
	 */
	public CodigoBarrasInventarioEstoqueAplicativo(String codigoEndereco) {
		this.codigoEndereco = codigoEndereco;
	}

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdInventarioEstoqueAplicativo() {
		return idInventarioEstoqueAplicativo;
	}

	public void setIdInventarioEstoqueAplicativo(Long idInventarioEstoqueAplicativo) {
		this.idInventarioEstoqueAplicativo = idInventarioEstoqueAplicativo;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public Long getIdEndereco() {
		return idEndereco;
	}

	public void setIdEndereco(Long idEndereco) {
		this.idEndereco = idEndereco;
	}

	public String getNumeroEndereco() {
		return numeroEndereco;
	}

	public void setNumeroEndereco(String numeroEndereco) {
		this.numeroEndereco = numeroEndereco;
	}

	/**
	 * Drops the first six characters, so "ABCDEF01-02" becomes "01-02"; a code shorter than six
	 * characters throws StringIndexOutOfBoundsException and a null code throws
	 * NullPointerException.
	 */
	public String getCodigoEnderecoResumido() {
		return codigoEndereco.substring(6);
	}

	public String getCodigoEndereco() {
		return codigoEndereco;
	}

	public void setCodigoEndereco(String codigoEndereco) {
		this.codigoEndereco = codigoEndereco;
	}

	public Long getContagem() {
		return contagem;
	}

	public void setContagem(Long contagem) {
		this.contagem = contagem;
	}

	public BigDecimal getQuantidadeEtiqueta() {
		return quantidadeEtiqueta;
	}

	public void setQuantidadeEtiqueta(BigDecimal quantidadeEtiqueta) {
		this.quantidadeEtiqueta = quantidadeEtiqueta;
	}

	public Long getQuantidadeEtiquetasConferidas() {
		return quantidadeEtiquetasConferidas;
	}

	public void setQuantidadeEtiquetasConferidas(Long quantidadeEtiquetasConferidas) {
		this.quantidadeEtiquetasConferidas = quantidadeEtiquetasConferidas;
	}

	public BigDecimal getQuantidadeEstoque() {
		return quantidadeEstoque;
	}

	public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
		this.quantidadeEstoque = quantidadeEstoque;
	}

	public BigDecimal getQuantidadeFisico() {
		return quantidadeFisico;
	}

	public void setQuantidadeFisico(BigDecimal quantidadeFisico) {
		this.quantidadeFisico = quantidadeFisico;
	}

	public String getUsaCodigoBarras() {
		return usaCodigoBarras;
	}

	public void setUsaCodigoBarras(String usaCodigoBarras) {
		this.usaCodigoBarras = usaCodigoBarras;
	}

	public String getFlagInventario() {
		return flagInventario;
	}

	public void setFlagInventario(String flagInventario) {
		this.flagInventario = flagInventario;
	}

	public String getCorrigido() {
		return corrigido;
	}

	public void setCorrigido(String corrigido) {
		this.corrigido = corrigido;
	}

	public BigDecimal getQuantidadeInformada() {
		return quantidadeInformada;
	}

	public void setQuantidadeInformada(BigDecimal quantidadeInformada) {
		this.quantidadeInformada = quantidadeInformada;
	}

	public String getEnderecoConferido() {
		return enderecoConferido;
	}

	public void setEnderecoConferido(String enderecoConferido) {
		this.enderecoConferido = enderecoConferido;
	}

	public String getProdutoConferido() {
		return produtoConferido;
	}

	public void setProdutoConferido(String produtoConferido) {
		this.produtoConferido = produtoConferido;
	}

	public boolean isEnderecoConferido() {
		// The constant comes first in the comparison, so a null flag gives false instead of a
		// NullPointerException; the other is* flag readers follow the same pattern.
		return SimNao.SIM.getValor().equals(enderecoConferido);
	}

	public boolean isProdutoConferido() {
		return SimNao.SIM.getValor().equals(produtoConferido);
	}

	public String getCodigoNomeProdutoResumido() {
		// Cuts the name to its first eight characters, so code "123" with name "PARAFUSO
		// SEXTAVADO" gives "123-PARAFUSO". A null name throws, and a null code gives "null-..."
		// through string concatenation.
		String nomeProdutoResumido = nomeProduto.length() > 8 ? nomeProduto.substring(0, 8) : nomeProduto;
		return codigoProduto + "-" + nomeProdutoResumido;
	}

	public String getAgrupador() {
		return agrupador;
	}

	public boolean isAgrupador() {
		return SimNao.SIM.getValor().equals(agrupador);
	}

	public void setAgrupador(String agrupador) {
		this.agrupador = agrupador;
	}

	public String getUsaDataValidade() {
		return usaDataValidade;
	}

	public void setUsaDataValidade(String usaDataValidade) {
		this.usaDataValidade = usaDataValidade;
	}

	public boolean isUsaValidade() {
		return SimNao.SIM.getValor().equals(this.usaDataValidade);
	}

	public BigDecimal getQuantidadeFracaoMovimento() {
		return quantidadeFracaoMovimento;
	}

	public void setQuantidadeFracaoMovimento(BigDecimal quantidadeFracaoMovimento) {
		this.quantidadeFracaoMovimento = quantidadeFracaoMovimento;
	}

	public boolean isFracaoMovimentacaoDecimal() {
		// The decimal check is left to NumberUtils; callers can use isItemComFracaoMovimentacao
		// first to tell a missing fraction apart.
		return NumberUtils.isNumberWithDecimals(quantidadeFracaoMovimento);
	}

	public boolean isItemComFracaoMovimentacao() {
		return quantidadeFracaoMovimento != null;
	}

}
