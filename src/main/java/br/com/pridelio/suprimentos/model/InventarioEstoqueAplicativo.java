/*
 * Holds an inventory header saved by the ORM: branch, start and end dates, type, totals, app id
 * and count. Fields marked @Ignore are not stored and live only in memory. They are the item list,
 * the check records, sets of checked addresses and products, and the last checked address and
 * product. Callers fill them through the add methods or setters after loading.
 * getPendenciasCodigosBarrasInventario then reads the item list and returns the unchecked items
 * sorted by address code and product name.
 */
package br.com.pridelio.suprimentos.model;

import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

@Table(name = "InventarioEstoqueAplicativo")
public class InventarioEstoqueAplicativo extends BaseModel<Long> {

	@Column(name = "id")
	@Unique
	private Long id;

	@Column(name = "codigoFilial")
	private String codigoFilial;

	@Column(name = "nomeFilial")
	private String nomeFilial;

	@Column(name = "dataInicioInventario")
	private String dataInicioInventario;

	@Column(name = "dataFimInventario")
	private String dataFimInventario;

	@Column(name = "senha")
	private String senha;

	@Column(name = "tipoInventario")
	private String tipoInventario;

	/**
	 * Primitive ints, so an inventory whose totals were never set reads 0 rather than null.
	 */
	@Column(name = "totalEnderecos")
	private int totalEnderecos;

	@Column(name = "totalProdutos")
	private int totalProdutos;

	@Ignore
	private CodigoBarrasInventarioEstoqueAplicativo ultimoEnderecoConferido;

	@Ignore
	private CodigoBarrasInventarioEstoqueAplicativo ultimoProdutoConferido;

	@Column(name = "idAplicativoMovel")
	private Long idAplicativoMovel;

	@Column(name = "contagem")
	private Integer contagem;

	/**
	 * Starts as an empty list so addCodigoBarras works without a prior setter call; setting null
	 * makes addCodigoBarras and getPendenciasCodigosBarrasInventario throw.
	 */
	@Ignore
	private List<CodigoBarrasInventarioEstoqueAplicativo> codigosBarrasInventario = new ArrayList<>();

	@Ignore
	private List<ConferenciaInventarioEstoqueAplicativo> conferenciasInventario = new ArrayList<>();

	/**
	 * Sets drop duplicates, so adding the same address code twice keeps one entry.
	 */
	@Ignore
	private HashSet<String> enderecosConferidos = new HashSet<>();

	@Ignore
	private HashSet<String> produtosConferidos = new HashSet<>();

	public void addCodigoBarras(CodigoBarrasInventarioEstoqueAplicativo codigoBarrasInventario) {
		this.codigosBarrasInventario.add(codigoBarrasInventario);
	}

	public void addEnderecoConferido(String enderecoConferido) {
		this.enderecosConferidos.add(enderecoConferido);
	}

	public void addProdutoConferido(String codigoProduto, String nomeProduto) {
		// Stores "codigo-nome" with the full name, so ("10", "PREGO") becomes "10-PREGO". This
		// differs from getCodigoNomeProdutoResumido, which cuts the name to eight characters, so
		// the two strings do not always match.
		this.produtosConferidos.add(codigoProduto + "-" + nomeProduto);
	}

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getNomeFilial() {
		return nomeFilial;
	}

	public void setNomeFilial(String nomeFilial) {
		this.nomeFilial = nomeFilial;
	}

	public String getDataInicioInventario() {
		return dataInicioInventario;
	}

	public void setDataInicioInventario(String dataInicioInventario) {
		this.dataInicioInventario = dataInicioInventario;
	}

	public String getDataFimInventario() {
		return dataFimInventario;
	}

	public void setDataFimInventario(String dataFimInventario) {
		this.dataFimInventario = dataFimInventario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getTipoInventario() {
		return tipoInventario;
	}

	public void setTipoInventario(String tipoInventario) {
		this.tipoInventario = tipoInventario;
	}

	public List<CodigoBarrasInventarioEstoqueAplicativo> getCodigosBarrasInventario() {
		return codigosBarrasInventario;
	}

	public void setCodigosBarrasInventario(List<CodigoBarrasInventarioEstoqueAplicativo> codigosBarrasInventario) {
		this.codigosBarrasInventario = codigosBarrasInventario;
	}

	public List<ConferenciaInventarioEstoqueAplicativo> getConferenciasInventario() {
		return conferenciasInventario;
	}

	public void setConferenciasInventario(List<ConferenciaInventarioEstoqueAplicativo> conferenciasInventario) {
		this.conferenciasInventario = conferenciasInventario;
	}

	public HashSet<String> getEnderecosConferidos() {
		// Returns the live set, so changes by the caller change this inventory.
		return enderecosConferidos;
	}

	public List<String> getListEnderecosConferidos() {
		// Copies the set into a new list; HashSet has no defined order, so the list order is
		// unspecified.
		return new ArrayList<>(enderecosConferidos);
	}

	public HashSet<String> getProdutosConferidos() {
		return produtosConferidos;
	}

	public List<String> getListProdutosConferidos() {
		return new ArrayList<>(produtosConferidos);
	}

	public int getTotalEnderecos() {
		return totalEnderecos;
	}

	public void setTotalEnderecos(int totalEnderecos) {
		this.totalEnderecos = totalEnderecos;
	}

	public int getTotalProdutos() {
		return totalProdutos;
	}

	public void setTotalProdutos(int totalProdutos) {
		this.totalProdutos = totalProdutos;
	}

	public CodigoBarrasInventarioEstoqueAplicativo getUltimoEnderecoConferido() {
		return ultimoEnderecoConferido;
	}

	public void setUltimoEnderecoConferido(CodigoBarrasInventarioEstoqueAplicativo ultimoEnderecoConferido) {
		this.ultimoEnderecoConferido = ultimoEnderecoConferido;
	}

	public CodigoBarrasInventarioEstoqueAplicativo getUltimoProdutoConferido() {
		return ultimoProdutoConferido;
	}

	public void setUltimoProdutoConferido(CodigoBarrasInventarioEstoqueAplicativo ultimoProdutoConferido) {
		this.ultimoProdutoConferido = ultimoProdutoConferido;
	}

	public List<CodigoBarrasInventarioEstoqueAplicativo> getPendenciasCodigosBarrasInventario() {
		// Builds a new list on each call, but its elements are the same item objects held in
		// codigosBarrasInventario.
		List<CodigoBarrasInventarioEstoqueAplicativo> pendencias = new ArrayList<>();

		for (CodigoBarrasInventarioEstoqueAplicativo codigoBarrasInventarioEstoqueAplicativo : getCodigosBarrasInventario()) {
			// Any item whose produtoConferido is not the value of SIM, including null, counts as
			// pending.
			if (!codigoBarrasInventarioEstoqueAplicativo.isProdutoConferido()) {
				pendencias.add(codigoBarrasInventarioEstoqueAplicativo);
			}
		}

		// The sort uses the inner comparator below.
		Collections.sort(pendencias, new CodigoBarrasInventarioEstoqueAplicativoComparator());
		return pendencias;
	}

	// Orders by address code, then by product name
	private class CodigoBarrasInventarioEstoqueAplicativoComparator  implements Comparator<CodigoBarrasInventarioEstoqueAplicativo> {
		@Override
		public int compare(CodigoBarrasInventarioEstoqueAplicativo primeiroCodigoBarras, CodigoBarrasInventarioEstoqueAplicativo segundoCodigoBarras) {
			// Compares the address code and product name joined into one string, not field by
			// field. So "A1" with "Z" becomes "A1Z" and sorts after "A10" with "B" ("A10B"),
			// because '0' comes before 'Z'. A null name joins in as "null".
			return (primeiroCodigoBarras.getCodigoEndereco() + primeiroCodigoBarras.getNomeProduto()).compareTo((segundoCodigoBarras.getCodigoEndereco() + segundoCodigoBarras.getNomeProduto()));
		}
	}

	public Long getIdAplicativoMovel() {
		return idAplicativoMovel;
	}

	public void setIdAplicativoMovel(Long idAplicativoMovel) {
		this.idAplicativoMovel = idAplicativoMovel;
	}

	public Integer getContagem() {
		return contagem;
	}

	public void setContagem(Integer contagem) {
		this.contagem = contagem;
	}

}
