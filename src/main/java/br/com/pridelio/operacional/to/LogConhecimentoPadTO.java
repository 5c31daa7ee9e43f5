/*
 * Carries one log entry keyed by idRedespacho and idConhecimento. It also holds tipo,
 * idOcorrenciaEletronica, complemento, codigoFilialLogada, the including user and date, and a
 * transmitido marker. Each field is bound to the JSON key of the same name by @SerializedName.
 * Every accessor simply gets or sets one field, with no validation or conversion, so values pass
 * through exactly as the caller or the JSON supplies them.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogConhecimentoPadTO extends BaseTransferObject implements Serializable {

	@SerializedName("idRedespacho")
	private String idRedespacho;

	@SerializedName("idConhecimento")
	private String idConhecimento;

	@SerializedName("tipo")
	private String tipo;

	@SerializedName("idOcorrenciaEletronica")
	private String idOcorrenciaEletronica;

	@SerializedName("complemento")
	private String complemento;

	@SerializedName("codigoFilialLogada")
	private String codigoFilialLogada;

	/**
	 * Boxed Long, so a missing user stays null, while the ids above are kept as strings.
	 */
	@SerializedName("idUsuarioInclusao")
	private Long idUsuarioInclusao;

	/**
	 * A plain string; no date format is checked or converted here.
	 */
	@SerializedName("dataInclusao")
	private String dataInclusao;

	/**
	 * Primitive int, so it reads as 0 until set and can never be null. What other values mean is
	 * decided by the code that sets and reads it, not here.
	 */
	@SerializedName("transmitido")
	private int transmitido;

	public String getIdRedespacho() {
		return this.idRedespacho;
	}

	public void setIdRedespacho(final String idRedespacho) {
		this.idRedespacho = idRedespacho;
	}

	public String getIdConhecimento() {
		return this.idConhecimento;
	}

	public void setIdConhecimento(final String idConhecimento) {
		this.idConhecimento = idConhecimento;
	}

	public String getTipo() {
		return this.tipo;
	}

	public void setTipo(final String tipo) {
		this.tipo = tipo;
	}

	public String getIdOcorrenciaEletronica() {
		return this.idOcorrenciaEletronica;
	}

	public void setIdOcorrenciaEletronica(final String idOcorrenciaEletronica) {
		this.idOcorrenciaEletronica = idOcorrenciaEletronica;
	}

	public String getComplemento() {
		return this.complemento;
	}

	public void setComplemento(final String complemento) {
		this.complemento = complemento;
	}

	public String getCodigoFilialLogada() {
		return this.codigoFilialLogada;
	}

	public void setCodigoFilialLogada(final String codigoFilialLogada) {
		this.codigoFilialLogada = codigoFilialLogada;
	}

	public Long getIdUsuarioInclusao() {
		return this.idUsuarioInclusao;
	}

	public void setIdUsuarioInclusao(final Long idUsuarioInclusao) {
		this.idUsuarioInclusao = idUsuarioInclusao;
	}

	public String getDataInclusao() {
		return this.dataInclusao;
	}

	public void setDataInclusao(final String dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

	public int getTransmitido() {
		return this.transmitido;
	}

	public void setTransmitido(final int transmitido) {
		this.transmitido = transmitido;
	}
}
