/*
 * Groups a target ApartamentoTO, a list of CodigoBarrasNotaTransporteTO, and context fields such
 * as idFilial, idUsuarioLegado, numeroDocumento, tipoOperacao and relacaoColetasOrdemServico. It
 * also holds two boolean switches, and each field maps to a JSON key through @SerializedName. Bar
 * codes can be supplied whole through setCodigosBarras or one at a time through addCodigoBarra,
 * which creates the list on first use. The class is Serializable, as is the ApartamentoTO it
 * nests.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EnderecamentoTO extends BaseTransferObject implements Serializable {

	@SerializedName("idFilial")
	private String idFilial;

	@SerializedName("idUsuarioLegado")
	private String idUsuarioLegado;

	@SerializedName("apartamento")
	private ApartamentoTO apartamento;

	@SerializedName("codigosBarras")
	private List<CodigoBarrasNotaTransporteTO> codigosBarras;

	@SerializedName("numeroDocumento")
	private String numeroDocumento;

	@SerializedName("tipoOperacao")
	private String tipoOperacao;

	/**
	 * Primitive booleans, so both read as false until set.
	 */
	@SerializedName("retiradaNotaFiscal")
	private boolean retiradaNotaFiscal;

	/**
	 * Independent of the field of the same name on ApartamentoTO; setting one leaves the other
	 * unchanged.
	 */
	@SerializedName("desativarValidacaoOcupacao")
	private boolean desativarValidacaoOcupacao;
	
	@SerializedName("relacaoColetasOrdemServico")
	private String relacaoColetasOrdemServico;

	public ApartamentoTO getApartamento() {
		return this.apartamento;
	}

	public void setApartamento(final ApartamentoTO apartamento) {
		this.apartamento = apartamento;
	}

	public String getIdFilial() {
		return this.idFilial;
	}

	public void setIdFilial(final String idFilial) {
		this.idFilial = idFilial;
	}

	public String getIdUsuarioLegado() {
		return this.idUsuarioLegado;
	}

	public void setIdUsuarioLegado(final String idUsuarioLegado) {
		this.idUsuarioLegado = idUsuarioLegado;
	}

	public List<CodigoBarrasNotaTransporteTO> getCodigosBarras() {
		return this.codigosBarras;
	}

	/**
	 * Keeps the given reference, so a later addCodigoBarra appends to that same list. Passing null
	 * resets it, and the next add then starts a new ArrayList.
	 */
	public void setCodigosBarras(final List<CodigoBarrasNotaTransporteTO> codigosBarras) {
		this.codigosBarras = codigosBarras;
	}

	/**
	 * Creates the list lazily, so a new object can take bar codes without a prior setCodigosBarras
	 * call. Null entries and duplicates are appended as given.
	 */
	public void addCodigoBarra(final CodigoBarrasNotaTransporteTO to) {
		if (this.codigosBarras == null) {
			this.codigosBarras = new ArrayList<>();
		}

		this.codigosBarras.add(to);
	}

	public String getNumeroDocumento() {
		return this.numeroDocumento;
	}

	public void setNumeroDocumento(final String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getTipoOperacao() {
		return this.tipoOperacao;
	}

	public void setTipoOperacao(final String tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public boolean isRetiradaNotaFiscal() {
		return this.retiradaNotaFiscal;
	}

	public void setRetiradaNotaFiscal(final boolean retiradaNotaFiscal) {
		this.retiradaNotaFiscal = retiradaNotaFiscal;
	}

	public boolean isDesativarValidacaoOcupacao() {
		return this.desativarValidacaoOcupacao;
	}

	public void setDesativarValidacaoOcupacao(final boolean desativarValidacaoOcupacao) {
		this.desativarValidacaoOcupacao = desativarValidacaoOcupacao;
	}

	public String getRelacaoColetasOrdemServico() {
		return relacaoColetasOrdemServico;
	}

	public void setRelacaoColetasOrdemServico(String relacaoColetasOrdemServico) {
		this.relacaoColetasOrdemServico = relacaoColetasOrdemServico;
	}
}
