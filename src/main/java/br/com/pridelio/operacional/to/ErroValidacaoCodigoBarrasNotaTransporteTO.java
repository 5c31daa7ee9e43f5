/*
 * Records one bar code validation error. It holds the ids idConferenciaCodigoBarras and
 * idCodigoBarrasNotaTransporte, tipoOperacao, numeroDocumento, codigoBarras and codigoOcorrencia.
 * It also holds the inserting user id, with the insertion date and time kept as separate strings.
 * Each field maps to the JSON key of the same name through @SerializedName, and
 * ConferenciaCodigoBarrasTO holds a list of these. All accessors are plain reads and writes with
 * no parsing.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErroValidacaoCodigoBarrasNotaTransporteTO extends BaseTransferObject implements Serializable {

	/**
	 * A String, the same type as ConferenciaCodigoBarrasTO.id, so values pass between them
	 * unchanged.
	 */
	@SerializedName("idConferenciaCodigoBarras")
	private String idConferenciaCodigoBarras;

	/**
	 * An Integer, while CodigoBarrasNotaTransporteTO.id is a Long. Moving a value between them
	 * needs an explicit conversion, and values beyond Integer's range do not fit.
	 */
	@SerializedName("idCodigoBarrasNotaTransporte")
	private Integer idCodigoBarrasNotaTransporte;

	@SerializedName("tipoOperacao")
	private String tipoOperacao;

	@SerializedName("numeroDocumento")
	private String numeroDocumento;

	@SerializedName("codigoBarras")
	private String codigoBarras;

	@SerializedName("codigoOcorrencia")
	private String codigoOcorrencia;

	@SerializedName("userIdInsercao")
	private String userIdInsercao;

	/**
	 * Date and time are kept as unparsed strings. No format is enforced here, so combining them is
	 * left to the code that reads them.
	 */
	@SerializedName("dataInsercao")
	private String dataInsercao;

	@SerializedName("horaInsercao")
	private String horaInsercao;

	public String getCodigoBarras() {
		return this.codigoBarras;
	}

	public void setCodigoBarras(final String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public Integer getIdCodigoBarrasNotaTransporte() {
		return this.idCodigoBarrasNotaTransporte;
	}

	public void setIdCodigoBarrasNotaTransporte(final Integer idCodigoBarrasNotaTransporte) {
		this.idCodigoBarrasNotaTransporte = idCodigoBarrasNotaTransporte;
	}

	public String getIdConferenciaCodigoBarras() {
		return this.idConferenciaCodigoBarras;
	}

	public void setIdConferenciaCodigoBarras(final String idConferenciaCodigoBarras) {
		this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
	}

	public String getTipoOperacao() {
		return this.tipoOperacao;
	}

	public void setTipoOperacao(final String tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public String getNumeroDocumento() {
		return this.numeroDocumento;
	}

	public void setNumeroDocumento(final String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getCodigoOcorrencia() {
		return this.codigoOcorrencia;
	}

	public void setCodigoOcorrencia(final String codigoOcorrencia) {
		this.codigoOcorrencia = codigoOcorrencia;
	}

	public String getUserIdInsercao() {
		return this.userIdInsercao;
	}

	public void setUserIdInsercao(final String userIdInsercao) {
		this.userIdInsercao = userIdInsercao;
	}

	public String getDataInsercao() {
		return this.dataInsercao;
	}

	public void setDataInsercao(final String dataInsercao) {
		this.dataInsercao = dataInsercao;
	}

	public String getHoraInsercao() {
		return this.horaInsercao;
	}

	public void setHoraInsercao(final String horaInsercao) {
		this.horaInsercao = horaInsercao;
	}
}
