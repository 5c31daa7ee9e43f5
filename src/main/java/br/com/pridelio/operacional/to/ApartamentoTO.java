/*
 * Holds one apartamento record as strings plus one boolean, each bound to the JSON key of the same
 * name through Gson's @SerializedName. Most members read or write a single field. Three derive
 * values: getTerminalAbreviado cuts terminal to at most three characters, and isOcupado and
 * isPesquisaRetornouTodosApartamentos turn a string flag into a boolean by comparing it with
 * SimNao.SIM's value. getTextoOcupado then turns that boolean into display text. Setters check
 * nothing, so the derived readers see whatever was stored.
 */
package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.model.enumeration.SimNao;
import br.com.alneno.android.core.to.BaseTransferObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApartamentoTO extends BaseTransferObject implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("codigoFilial")
	private String codigoFilial;

	@SerializedName("codigoTerminal")
	private String codigoTerminal;

	@SerializedName("bloco")
	private String bloco;

	@SerializedName("rua")
	private String rua;

	@SerializedName("apartamento")
	private String apartamento;

	@SerializedName("terminal")
	private String terminal;
	
	@SerializedName("pesquisaRetornouTodosApartamentos")
	private String pesquisaRetornouTodosApartamentos;

	@SerializedName("ocupado")
	private String ocupado;

	/**
	 * Primitive, so it is false until set and never null, unlike the string flags above it.
	 */
	@SerializedName("desativarValidacaoOcupacao")
	private boolean desativarValidacaoOcupacao;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getCodigoFilial() {
		return this.codigoFilial;
	}

	public void setCodigoFilial(final String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getCodigoTerminal() {
		return this.codigoTerminal;
	}

	public void setCodigoTerminal(final String codigoTerminal) {
		this.codigoTerminal = codigoTerminal;
	}

	public String getBloco() {
		return this.bloco;
	}

	public void setBloco(final String bloco) {
		this.bloco = bloco;
	}

	public String getRua() {
		return this.rua;
	}

	public void setRua(final String rua) {
		this.rua = rua;
	}

	public String getApartamento() {
		return this.apartamento;
	}

	public void setApartamento(final String apartamento) {
		this.apartamento = apartamento;
	}

	public String getTerminal() {
		return this.terminal;
	}
	
	/**
	 * Returns at most the first three characters: "ABCDE" gives "ABC", while "AB" or "ABC" come
	 * back unchanged. terminal must be set first, since its length is read with no null check.
	 */
	public String getTerminalAbreviado() {
		if (this.terminal.length() > 3) {
			return this.terminal.substring(0, 3);
		}
		return this.terminal;
	}

	public void setTerminal(final String terminal) {
		this.terminal = terminal;
	}

	public String getPesquisaRetornouTodosApartamentos() {
		return this.pesquisaRetornouTodosApartamentos;
	}
	
	/**
	 * True only when the stored string equals SimNao.SIM's value. Because the constant's value is
	 * the receiver of equals, a null field gives false instead of an exception.
	 */
	public boolean isPesquisaRetornouTodosApartamentos(){
		return SimNao.SIM.getValor().equals(this.pesquisaRetornouTodosApartamentos);
	}

	public void setPesquisaRetornouTodosApartamentos(final String pesquisaRetornouTodosApartamentos) {
		this.pesquisaRetornouTodosApartamentos = pesquisaRetornouTodosApartamentos;
	}

	public String getOcupado() {
		return this.ocupado;
	}

	public void setOcupado(final String ocupado) {
		this.ocupado = ocupado;
	}

	public boolean isOcupado() {
		return SimNao.SIM.getValor().equals(this.ocupado);
	}

	/**
	 * Built from isOcupado rather than the raw field, so any value other than SimNao.SIM's, null
	 * included, shows as "NÃO".
	 */
	public String getTextoOcupado() {
		return this.isOcupado() ? "SIM" : "NÃO";
	}

	public boolean isDesativarValidacaoOcupacao() {
		return this.desativarValidacaoOcupacao;
	}

	public void setDesativarValidacaoOcupacao(final boolean desativarValidacaoOcupacao) {
		this.desativarValidacaoOcupacao = desativarValidacaoOcupacao;
	}
}
