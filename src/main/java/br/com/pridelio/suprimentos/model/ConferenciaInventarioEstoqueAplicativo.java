/*
 * Records one check event in an inventory count: the product, the barcode read, an optional expiry
 * date, the kind of reading, whether it succeeded, the quantity and where the input came from.
 * Enum overloads of the setters store only the enum's text id or value, so the columns stay plain
 * strings. The expiry date is stored as text in a year-month-day layout followed by "T000000".
 * setDataValidadeFormatada builds that text from day/month/year input, and
 * getDataValidadeFormatada turns it back through DateUtils.
 */
package br.com.pridelio.suprimentos.model;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration.TipoEntradaDados;
import br.com.pridelio.suprimentos.model.enumeration.TipoConferenciaInventarioEstoqueAplicativo;
import br.com.alneno.android.core.model.BaseModel;
import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.util.DateUtils;
import br.com.alneno.android.core.util.StringUtils;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "ConferenciaInventarioEstoqueAplicativo")
public class ConferenciaInventarioEstoqueAplicativo extends BaseModel<Long> {

	@Column(name = "id")
	@Unique
	private Long id;

	@Column(name = "idInventarioEstoqueAplicativo")
	private Long idInventarioEstoqueAplicativo;

	@Column(name = "codigoProduto")
	private String codigoProduto;

	@Column(name = "idEnderecador")
	private Long idEnderecador;

	@Column(name = "agrupador")
	private String agrupador;

	@Column(name = "quantidadeEtiquetaAgrupador")
	private Long quantidadeEtiquetaAgrupador;

	@Column(name = "codigoBarras")
	private String codigoBarras;

	/**
	 * Null means no expiry date (see isComDataValidade); otherwise the text is "YYYYMMDDT000000"
	 * as built by setDataValidadeFormatada.
	 */
	@Column(name = "dataValidade")
	private String dataValidade;

	@Column(name = "dataConferencia")
	private String dataConferencia;

	/**
	 * Holds the id of a TipoConferenciaInventarioEstoqueAplicativo when set through the enum
	 * overload.
	 */
	@Column(name = "tipoLeitura")
	private String tipoLeitura;

	/**
	 * Holds a SimNao value when set through the enum overload.
	 */
	@Column(name = "conferidoSucesso")
	private String conferidoSucesso;

	@Column(name = "quantidade")
	private Long quantidade;

	/**
	 * Holds the id of a TipoEntradaDados when set through the enum overload.
	 */
	@Column(name = "origem")
	private String origem;

	@Column(name = "contagem")
	private Integer contagem;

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

	public Long getIdEnderecador() {
		return idEnderecador;
	}

	public void setIdEnderecador(Long idEnderecador) {
		this.idEnderecador = idEnderecador;
	}

	public String getAgrupador() {
		return agrupador;
	}

	public void setAgrupador(String agrupador) {
		this.agrupador = agrupador;
	}

	public Long getQuantidadeEtiquetaAgrupador() {
		return quantidadeEtiquetaAgrupador;
	}

	public void setQuantidadeEtiquetaAgrupador(Long quantidadeEtiquetaAgrupador) {
		this.quantidadeEtiquetaAgrupador = quantidadeEtiquetaAgrupador;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getDataValidade() {
		return dataValidade;
	}

	public void setDataValidade(String dataValidade) {
		this.dataValidade = dataValidade;
	}

	public void setDataValidadeFormatada(String data) {
		// Expects "DD/MM/YYYY" and reorders it by position: characters 6 to 9 for the year, 3 to 4
		// for the month, 0 to 1 for the day, then a fixed "T000000" time. Separators are not
		// checked, and input shorter than ten characters throws StringIndexOutOfBoundsException.
		this.dataValidade = data.substring(6, 10) + data.substring(3, 5) + data.substring(0, 2) + "T000000";
	}

	public String getDataConferencia() {
		return dataConferencia;
	}

	public void setDataConferencia(String dataConferencia) {
		this.dataConferencia = dataConferencia;
	}

	public boolean isAgrupado() {
		return SimNao.SIM.getValor().equals(agrupador);
	}

	public boolean isComDataValidade() {
		// Only null counts as missing here, so an empty or blank string reads true, while
		// getDataValidadeFormatada treats it as no date.
		return dataValidade != null;
	}

	public String getTipoLeitura() {
		return tipoLeitura;
	}

	public void setTipoLeitura(String tipoLeitura) {
		this.tipoLeitura = tipoLeitura;
	}

	public void setTipoLeitura(TipoConferenciaInventarioEstoqueAplicativo tipoConferenciaInventarioEstoqueAplicativo) {
		// Stores the enum's id; a null argument throws NullPointerException.
		this.tipoLeitura = tipoConferenciaInventarioEstoqueAplicativo.getId();
	}

	public String getConferidoSucesso() {
		return conferidoSucesso;
	}

	public void setConferidoSucesso(String conferidoSucesso) {
		this.conferidoSucesso = conferidoSucesso;
	}

	public void setConferidoSucesso(SimNao conferidoSucesso) {
		this.conferidoSucesso = conferidoSucesso.getValor();
	}

	public String getDataValidadeFormatada() {
		// Blank or null text returns an empty string instead of being parsed. Otherwise the stored
		// text is parsed as year-month-day-T-time and formatted back as day/month/year, reversing
		// setDataValidadeFormatada.
		if (StringUtils.isNullOrEmptyWithTrim(getDataValidade())) {
			return "";
		}
		return DateUtils.formatarDataDDMMYYYY(DateUtils.converterTextoYYYYMMDDTHHMMSSParaData(getDataValidade()));
	}

	public Long getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Long quantidade) {
		this.quantidade = quantidade;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public void setOrigem(TipoEntradaDados tipoEntradaDados) {
		// Stores the id of the input type; a null argument throws NullPointerException.
		this.origem = tipoEntradaDados.getId();
	}

	public Integer getContagem() {
		return contagem;
	}

	public void setContagem(Integer contagem) {
		this.contagem = contagem;
	}

}
