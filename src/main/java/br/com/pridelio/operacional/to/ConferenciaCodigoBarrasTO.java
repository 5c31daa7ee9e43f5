/*
 * Groups a bar code check: its id, its operation type, its numeroDocumento,
 * relacaoColetasOrdemServico, and two lists. The operation type is held twice, as
 * idTipoOperacaoCodigoBarras and as tipoOperacaoCodigoBarras. One list holds
 * ValidacaoCodigoBarrasNotaTransporteTO entries and the other
 * ErroValidacaoCodigoBarrasNotaTransporteTO entries. Each field maps to the JSON key of the same
 * name through @SerializedName, and the accessors only read or replace fields. Unlike several of
 * the other transfer objects, it does not implement Serializable.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConferenciaCodigoBarrasTO extends BaseTransferObject {

	@SerializedName("id")
	private String id;

	/**
	 * Stored apart from tipoOperacaoCodigoBarras. Setting one does not update the other, so
	 * callers must keep the two consistent.
	 */
	@SerializedName("idTipoOperacaoCodigoBarras")
	private String idTipoOperacaoCodigoBarras;

	@SerializedName("tipoOperacaoCodigoBarras")
	private String tipoOperacaoCodigoBarras;

	@SerializedName("numeroDocumento")
	private String numeroDocumento;
	
	@SerializedName("relacaoColetasOrdemServico")
	private String relacaoColetasOrdemServico;

	/**
	 * Both lists stay null until a setter is called. There is no add helper like the one in
	 * EnderecamentoTO, so callers must create the list themselves.
	 */
	@SerializedName("validacoesCodigosBarras")
	private List<ValidacaoCodigoBarrasNotaTransporteTO> validacoesCodigosBarras;

	@SerializedName("errosValidacoesCodigosBarras")
	private List<ErroValidacaoCodigoBarrasNotaTransporteTO> errosValidacoesCodigosBarras;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getTipoOperacaoCodigoBarras() {
		return this.tipoOperacaoCodigoBarras;
	}

	public void setTipoOperacaoCodigoBarras(final String tipoOperacaoCodigoBarras) {
		this.tipoOperacaoCodigoBarras = tipoOperacaoCodigoBarras;
	}

	public List<ValidacaoCodigoBarrasNotaTransporteTO> getValidacoesCodigosBarras() {
		return this.validacoesCodigosBarras;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through this object.
	 */
	public void setValidacoesCodigosBarras(final List<ValidacaoCodigoBarrasNotaTransporteTO> validacoesCodigosBarras) {
		this.validacoesCodigosBarras = validacoesCodigosBarras;
	}

	public List<ErroValidacaoCodigoBarrasNotaTransporteTO> getErrosValidacoesCodigosBarras() {
		return this.errosValidacoesCodigosBarras;
	}

	public void setErrosValidacoesCodigosBarras(final List<ErroValidacaoCodigoBarrasNotaTransporteTO> errosValidacoesCodigosBarras) {
		this.errosValidacoesCodigosBarras = errosValidacoesCodigosBarras;
	}
	
	public String getIdTipoOperacaoCodigoBarras(){
		return this.idTipoOperacaoCodigoBarras;
	}
	
	public void setIdTipoOperacaoCodigoBarras(final String idTipoOperacaoCodigoBarras){
		this.idTipoOperacaoCodigoBarras = idTipoOperacaoCodigoBarras;
	}
	
	public String getNumeroDocumento(){
		return this.numeroDocumento;
	}
	
	public void setNumeroDocumento(final String numeroDocumento){
		this.numeroDocumento = numeroDocumento;
	}

	public String getRelacaoColetasOrdemServico() {
		return relacaoColetasOrdemServico;
	}

	public void setRelacaoColetasOrdemServico(String relacaoColetasOrdemServico) {
		this.relacaoColetasOrdemServico = relacaoColetasOrdemServico;
	}
}
