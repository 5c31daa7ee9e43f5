/*
 * Persists one smartphone synchronization event in a table. The row records the device, its
 * battery level, the type and id of the synchronized record, the origin, the connection type, the
 * date, the situation, the user, a transmitted marker and an optional barcode conference id. The
 * situation, origin and connection type setters are overloaded to take enums and store each enum's
 * getId(), so the columns hold the same string ids whichever setter is used.
 */
package br.com.pridelio.operacional.model;

import br.com.pridelio.operacional.model.enumeration.OrigemLogSincronizacaoSmartphoneEnum;
import br.com.pridelio.operacional.model.enumeration.SituacaoLogSincronizacaoSmartphoneEnum;
import br.com.pridelio.operacional.model.enumeration.TipoConexaoLogSincronizacaoSmartphoneEnum;
import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "LogSincronizacaoSmartphone")
public class LogSincronizacaoSmartphone extends BaseModel<Long> {
	
	@Column(name = "id")
	@Unique
	private Long id;
	
	@Column(name = "idSmartphone")
	private String idSmartphone;
	
	/**
	 * Boxed Long with no range check here, so null or any number can be stored.
	 */
	@Column(name = "nivelBateria")
	private Long nivelBateria;
	
	/**
	 * tipoRegistro and idRegistro together identify which record the sync concerned; both are free
	 * text.
	 */
	@Column(name = "tipoRegistro")
	private String tipoRegistro;
	
	@Column(name = "idRegistro")
	private String idRegistro;
	
	@Column(name = "origem")
	private String origem;
	
	@Column(name = "tipoConexao")
	private String tipoConexao;
	
	@Column(name = "dataSincronizacao")
	private String dataSincronizacao;
	
	@Column(name = "situacao")
	private String situacao;
	
	@Column(name = "idUsuario")
	private Long idUsuario;
	
	/**
	 * A boxed Long here, not the int used by the other log models, so it can also be null.
	 */
	@Column(name = "transmitido")
	private Long transmitido;

	@Column(name = "idConferenciaCodigoBarras")
	private String idConferenciaCodigoBarras;
	
	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public Long getNivelBateria() {
		return nivelBateria;
	}

	public void setNivelBateria(Long nivelBateria) {
		this.nivelBateria = nivelBateria;
	}

	public String getIdSmartphone() {
		return idSmartphone;
	}

	public void setIdSmartphone(String idSmartphone) {
		this.idSmartphone = idSmartphone;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	
	/**
	 * Stores situacao.getId(); a null enum throws NullPointerException.
	 */
	public void setSituacao(SituacaoLogSincronizacaoSmartphoneEnum situacao) {
		this.situacao = situacao.getId();
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}
	
	/**
	 * Same conversion for origin; a null enum throws.
	 */
	public void setOrigem(OrigemLogSincronizacaoSmartphoneEnum origem) {
		this.origem = origem.getId();
	}

	public String getTipoConexao() {
		return tipoConexao;
	}

	public void setTipoConexao(String tipoConexao) {
		this.tipoConexao = tipoConexao;
	}
	
	
	/**
	 * Same conversion for connection type; a null enum throws.
	 */
	public void setTipoConexao(TipoConexaoLogSincronizacaoSmartphoneEnum tipoConexao) {
		this.tipoConexao = tipoConexao.getId();
	}

	public String getTipoRegistro() {
		return tipoRegistro;
	}

	public void setTipoRegistro(String tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	public String getIdRegistro() {
		return idRegistro;
	}

	public void setIdRegistro(String idRegistro) {
		this.idRegistro = idRegistro;
	}

	public String getDataSincronizacao() {
		return dataSincronizacao;
	}

	public void setDataSincronizacao(String dataSincronizacao) {
		this.dataSincronizacao = dataSincronizacao;
	}

	public Long getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Long getTransmitido() {
		return transmitido;
	}

	public void setTransmitido(Long transmitido) {
		this.transmitido = transmitido;
	}

	public String getIdConferenciaCodigoBarras() {
		return idConferenciaCodigoBarras;
	}

	public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
		this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
	}
	
	
}
