/*
 * Describes one synchronization log entry. It holds id, idSmartphone, situacao, origem,
 * tipoConexao, tipoRegistro and idRegistro, dataSincronizacao, nivelBateria and idUsuario. Each
 * field maps to the JSON key of the same name through @SerializedName. Every accessor only reads
 * or writes its own field.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogSincronizacaoSmartphoneTO extends BaseTransferObject implements Serializable {

	@SerializedName("id")
	private Long id;

	@SerializedName("idSmartphone")
	private String idSmartphone;

	@SerializedName("situacao")
	private String situacao;

	@SerializedName("origem")
	private String origem;

	@SerializedName("tipoConexao")
	private String tipoConexao;

	/**
	 * tipoRegistro and idRegistro are free strings; nothing here checks that they refer to an
	 * existing record.
	 */
	@SerializedName("tipoRegistro")
	private String tipoRegistro;

	@SerializedName("idRegistro")
	private String idRegistro;

	/**
	 * Kept as a string, so its format is set by whoever fills it, not by this class.
	 */
	@SerializedName("dataSincronizacao")
	private String dataSincronizacao;

	/**
	 * Boxed Long, so null means no level was recorded. No range is enforced, so any value,
	 * negative or above 100, is stored as given.
	 */
	@SerializedName("nivelBateria")
	private Long nivelBateria;

	@SerializedName("idUsuario")
	private Long idUsuario;

	public Long getId() {
		return this.id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public Long getNivelBateria() {
		return this.nivelBateria;
	}

	public void setNivelBateria(final Long nivelBateria) {
		this.nivelBateria = nivelBateria;
	}

	public String getIdSmartphone() {
		return this.idSmartphone;
	}

	public void setIdSmartphone(final String idSmartphone) {
		this.idSmartphone = idSmartphone;
	}

	public String getSituacao() {
		return this.situacao;
	}

	public void setSituacao(final String situacao) {
		this.situacao = situacao;
	}

	public String getOrigem() {
		return this.origem;
	}

	public void setOrigem(final String origem) {
		this.origem = origem;
	}

	public String getTipoConexao() {
		return this.tipoConexao;
	}

	public void setTipoConexao(final String tipoConexao) {
		this.tipoConexao = tipoConexao;
	}

	public String getTipoRegistro() {
		return this.tipoRegistro;
	}

	public void setTipoRegistro(final String tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	public String getIdRegistro() {
		return this.idRegistro;
	}

	public void setIdRegistro(final String idRegistro) {
		this.idRegistro = idRegistro;
	}

	public String getDataSincronizacao() {
		return this.dataSincronizacao;
	}

	public void setDataSincronizacao(final String dataSincronizacao) {
		this.dataSincronizacao = dataSincronizacao;
	}

	public Long getIdUsuario() {
		return this.idUsuario;
	}

	public void setIdUsuario(final Long idUsuario) {
		this.idUsuario = idUsuario;
	}
}
