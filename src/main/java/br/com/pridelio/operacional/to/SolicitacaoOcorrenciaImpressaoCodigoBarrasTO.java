/*
 * Gson-mapped request object that carries a document type and number, an occurrence id and reason,
 * the requesting and authorizing users, and the authorizer's credential. It also holds the branch,
 * printer, request date, a retirada flag and the list of barcode volumes involved. Volumes can be
 * supplied whole through setVolumes or built up one at a time with
 * addCodigoBarrasNotaTransporteTO. Both routes write to the same field, so the two styles can be
 * mixed.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SolicitacaoOcorrenciaImpressaoCodigoBarrasTO extends BaseTransferObject {
	
	/**
	 * Boxed Long, so the id can be null, for instance before one has been assigned.
	 */
	@SerializedName("id")
	private Long id;

	@SerializedName("tipoSolicitacao")
	private String tipoSolicitacao;
	
	@SerializedName("tipoDocumento")
	private String tipoDocumento;
	
	@SerializedName("numeroDocumento")
	private String numeroDocumento;
	
	@SerializedName("idOcorrencia")
	private String idOcorrencia;
	
	@SerializedName("motivo")
	private String motivo;

	@SerializedName("userIdSolicitante")
	private String userIdSolicitante;
	
	@SerializedName("userIdAutorizante")
	private String userIdAutorizante;

	@SerializedName("volumes")
	private List<CodigoBarrasNotaTransporteTO> volumes;

	@SerializedName("senhaAutorizante")
	private String senhaAutorizante;

	@SerializedName("codigoFilial")
	private String codigoFilial;

	@SerializedName("idImpressora")
	private String idImpressora;

	/**
	 * Kept as a plain String with no parsing here, so its format is whatever the producer writes.
	 */
	@SerializedName("dataSolicitacao")
	private String dataSolicitacao;

	/**
	 * Primitive boolean, so it reads false until it is set and can never be null.
	 */
	@SerializedName("transacaoRetiradaNotaFiscal")
	private boolean transacaoRetiradaNotaFiscal;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTipoSolicitacao() {
		return tipoSolicitacao;
	}

	public void setTipoSolicitacao(String tipoSolicitacao) {
		this.tipoSolicitacao = tipoSolicitacao;
	}

	public String getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getIdOcorrencia() {
		return idOcorrencia;
	}

	public void setIdOcorrencia(String idOcorrencia) {
		this.idOcorrencia = idOcorrencia;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public String getUserIdSolicitante() {
		return userIdSolicitante;
	}

	public void setUserIdSolicitante(String userIdSolicitante) {
		this.userIdSolicitante = userIdSolicitante;
	}

	public String getUserIdAutorizante() {
		return userIdAutorizante;
	}

	public void setUserIdAutorizante(String userIdAutorizante) {
		this.userIdAutorizante = userIdAutorizante;
	}

	/**
	 * Returns the live list, or null when neither a setter nor an add has run yet.
	 */
	public List<CodigoBarrasNotaTransporteTO> getVolumes() {
		return volumes;
	}

	public void setVolumes(List<CodigoBarrasNotaTransporteTO> volumes) {
		this.volumes = volumes;
	}

	/**
	 * Creates an ArrayList on the first call if volumes is still null, then appends to it. If
	 * setVolumes stored a list earlier, the element goes into that same caller-owned list. An
	 * unmodifiable list there would make add throw UnsupportedOperationException. A null element
	 * is appended like any other.
	 */
	public void addCodigoBarrasNotaTransporteTO(CodigoBarrasNotaTransporteTO codigoBarrasNotaTransporteTO) {
		if (this.volumes == null) {
			this.volumes = new ArrayList<>();
		}
		this.volumes.add(codigoBarrasNotaTransporteTO);
	}

	public String getSenhaAutorizante() {
		return senhaAutorizante;
	}

	public void setSenhaAutorizante(String senhaAutorizante) {
		this.senhaAutorizante = senhaAutorizante;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getIdImpressora() {
		return idImpressora;
	}

	public void setIdImpressora(String idImpressora) {
		this.idImpressora = idImpressora;
	}

	public String getDataSolicitacao() {
		return dataSolicitacao;
	}

	public void setDataSolicitacao(String dataSolicitacao) {
		this.dataSolicitacao = dataSolicitacao;
	}

	public boolean isTransacaoRetiradaNotaFiscal() {
		return transacaoRetiradaNotaFiscal;
	}

	public void setTransacaoRetiradaNotaFiscal(boolean transacaoRetiradaNotaFiscal) {
		this.transacaoRetiradaNotaFiscal = transacaoRetiradaNotaFiscal;
	}
}
