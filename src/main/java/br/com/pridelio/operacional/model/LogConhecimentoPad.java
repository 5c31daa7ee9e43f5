/*
 * Persists one log row per action on a conhecimento within a redespacho. The row records the
 * action type, an electronic occurrence id, a complement, the logged branch, the including user,
 * the date and a transmitted flag. isNew reports whether the row has been given an id yet.
 */
package br.com.pridelio.operacional.model;

import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "LogConhecimentoPad")
public class LogConhecimentoPad  extends BaseModel<Long> {
	
	/**
	 * Null until an id is assigned; isNew depends on this.
	 */
	@Column(name = "id")
	@Unique
	private Long id;

	@Column(name = "idRedespacho")
	private String idRedespacho;
	
	/**
	 * Plain string; ConhecimentoPad.getId produces values in a "chave/chaveSefaz" form that would
	 * fit here.
	 */
	@Column(name = "idConhecimento")
	private String idConhecimento;
	
	@Column(name = "tipo")
	private String tipo;
	
	@Column(name = "idOcorrenciaEletronica")
	private String idOcorrenciaEletronica;
	
	@Column(name = "complemento")
	private String complemento;
	
	@Column(name = "codigoFilialLogada")
	private String codigoFilialLogada;
	
	@Column(name = "idUsuarioInclusao")
	private Long idUsuarioInclusao;
	
	@Column(name = "dataInclusao")
	private String dataInclusao;
	
	/**
	 * An int flag with no boolean helper in this class; callers compare the value themselves.
	 */
	@Column(name = "transmitido")
	private int transmitido;
	
	/*
	 * Getters sets
	 */
	
	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getIdRedespacho() {
		return idRedespacho;
	}

	public void setIdRedespacho(String idRedespacho) {
		this.idRedespacho = idRedespacho;
	}

	public String getIdConhecimento() {
		return idConhecimento;
	}

	public void setIdConhecimento(String idConhecimento) {
		this.idConhecimento = idConhecimento;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getIdOcorrenciaEletronica() {
		return idOcorrenciaEletronica;
	}

	public void setIdOcorrenciaEletronica(String idOcorrenciaEletronica) {
		this.idOcorrenciaEletronica = idOcorrenciaEletronica;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getCodigoFilialLogada() {
		return codigoFilialLogada;
	}

	public void setCodigoFilialLogada(String codigoFilialLogada) {
		this.codigoFilialLogada = codigoFilialLogada;
	}

	public Long getIdUsuarioInclusao() {
		return idUsuarioInclusao;
	}

	public void setIdUsuarioInclusao(Long idUsuarioInclusao) {
		this.idUsuarioInclusao = idUsuarioInclusao;
	}

	public String getDataInclusao() {
		return dataInclusao;
	}

	public void setDataInclusao(String dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

	public int getTransmitido() {
		return transmitido;
	}

	public void setTransmitido(int transmitido) {
		this.transmitido = transmitido;
	}

	/**
	 * True while id is null; once setId gives a non-null value it returns false.
	 */
	public boolean isNew() {
		return id == null;
	}
	
}
