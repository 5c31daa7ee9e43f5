/*
 * Carries one bar code entry with fields such as codigoBarras, enderecamento, sequencia,
 * numeroNotaFiscal, paletizacao, totalVolumesNotaFiscal, tipoCodigoBarras, cnpjDestinatario and
 * chaveColeta. Each field is bound to the JSON key of the same name through Gson's
 * @SerializedName. Apart from the two constructors, every member is a plain getter or setter with
 * no checks or conversions. EnderecamentoTO collects these entries in its codigosBarras list.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

public class CodigoBarrasNotaTransporteTO extends BaseTransferObject {

	/**
	 * A Long here, whereas ApartamentoTO and ConferenciaCodigoBarrasTO keep String ids and
	 * ErroValidacaoCodigoBarrasNotaTransporteTO holds idCodigoBarrasNotaTransporte as an Integer,
	 * so copying between them needs a conversion.
	 */
	@SerializedName("id")
	private Long id;

	@SerializedName("codigoBarras")
	private String codigoBarras;

	@SerializedName("enderecamento")
	private String enderecamento;

	@SerializedName("sequencia")
	private Long sequencia;

	@SerializedName("numeroNotaFiscal")
	private String numeroNotaFiscal;

	@SerializedName("paletizacao")
	private String paletizacao;

	/**
	 * Boxed Long, so null means not set, which is distinct from zero.
	 */
	@SerializedName("totalVolumesNotaFiscal")
	private Long totalVolumesNotaFiscal;

	@SerializedName("tipoCodigoBarras")
	private String tipoCodigoBarras;

	@SerializedName("cnpjDestinatario")
	private String cnpjDestinatario;

	@SerializedName("chaveColeta")
	private String chaveColeta;

	/**
	 * Written out because declaring the Long constructor below removes Java's implicit no-argument
	 * constructor. Code that calls new CodigoBarrasNotaTransporteTO() depends on it.
	 */
	public CodigoBarrasNotaTransporteTO() {
	}

	/**
	 * Sets only id and leaves every other field null.
	 */
	public CodigoBarrasNotaTransporteTO(final Long id) {
		this.id = id;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getCodigoBarras() {
		return this.codigoBarras;
	}

	public void setCodigoBarras(final String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getEnderecamento() {
		return this.enderecamento;
	}

	public void setEnderecamento(final String enderecamento) {
		this.enderecamento = enderecamento;
	}

	public Long getSequencia() {
		return this.sequencia;
	}

	public void setSequencia(final Long sequencia) {
		this.sequencia = sequencia;
	}

	public String getNumeroNotaFiscal() {
		return this.numeroNotaFiscal;
	}

	public void setNumeroNotaFiscal(final String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public String getPaletizacao() {
		return this.paletizacao;
	}

	public void setPaletizacao(final String paletizacao) {
		this.paletizacao = paletizacao;
	}

	public Long getTotalVolumesNotaFiscal() {
		return this.totalVolumesNotaFiscal;
	}

	public void setTotalVolumesNotaFiscal(final Long totalVolumesNotaFiscal) {
		this.totalVolumesNotaFiscal = totalVolumesNotaFiscal;
	}

	public String getTipoCodigoBarras() {
		return this.tipoCodigoBarras;
	}

	public void setTipoCodigoBarras(final String tipoCodigoBarras) {
		this.tipoCodigoBarras = tipoCodigoBarras;
	}

	public String getCnpjDestinatario() {
		return this.cnpjDestinatario;
	}

	public void setCnpjDestinatario(final String cnpjDestinatario) {
		this.cnpjDestinatario = cnpjDestinatario;
	}

	public String getChaveColeta() {
		return this.chaveColeta;
	}

	public void setChaveColeta(final String chaveColeta) {
		this.chaveColeta = chaveColeta;
	}
}
