/*
 * Holds one event record: tipoEvento, tipoOperacaoCb, codigoFilial, documento and observacao. It
 * also holds the user ids and date strings for start and end, its own id, and a list of
 * AnexoUploadTO images. Unlike the other transfer objects here, its fields carry no
 * @SerializedName annotations. Images can be replaced whole with setImagens or added one at a time
 * with addImagem, which creates the list when needed.
 */
package br.com.pridelio.operacional.to;

import br.com.pridelio.manager.to.AnexoUploadTO;
import br.com.alneno.android.core.to.BaseTransferObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventoConferenciaCargaTO extends BaseTransferObject implements Serializable {

	private String tipoEvento;

	private String tipoOperacaoCb;

	private String codigoFilial;

	private String documento;

	private String observacao;

	/**
	 * Start and end each pair a Long user id with a date string. Nothing here requires dataFim to
	 * follow dataInicio, or either of them to be set.
	 */
	private Long idUsuarioInicio;

	private String dataInicio;

	private Long idUsuarioFim;

	private String dataFim;

	private Long id;

	private List<AnexoUploadTO> imagens;

	public String getTipoEvento() {
		return this.tipoEvento;
	}

	public void setTipoEvento(final String tipoEvento) {
		this.tipoEvento = tipoEvento;
	}

	public String getTipoOperacaoCb() {
		return this.tipoOperacaoCb;
	}

	public void setTipoOperacaoCb(final String tipoOperacaoCb) {
		this.tipoOperacaoCb = tipoOperacaoCb;
	}

	public String getCodigoFilial() {
		return this.codigoFilial;
	}

	public void setCodigoFilial(final String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getDocumento() {
		return this.documento;
	}

	public void setDocumento(final String documento) {
		this.documento = documento;
	}

	public String getObservacao() {
		return this.observacao;
	}

	public void setObservacao(final String observacao) {
		this.observacao = observacao;
	}

	public Long getIdUsuarioInicio() {
		return this.idUsuarioInicio;
	}

	public void setIdUsuarioInicio(final Long idUsuarioInicio) {
		this.idUsuarioInicio = idUsuarioInicio;
	}

	public String getDataInicio() {
		return this.dataInicio;
	}

	public void setDataInicio(final String dataInicio) {
		this.dataInicio = dataInicio;
	}

	public Long getIdUsuarioFim() {
		return this.idUsuarioFim;
	}

	public void setIdUsuarioFim(final Long idUsuarioFim) {
		this.idUsuarioFim = idUsuarioFim;
	}

	public String getDataFim() {
		return this.dataFim;
	}

	public void setDataFim(final String dataFim) {
		this.dataFim = dataFim;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public List<AnexoUploadTO> getImagens() {
		return this.imagens;
	}

	public void setImagens(final List<AnexoUploadTO> imagens) {
		this.imagens = imagens;
	}

	/**
	 * Starts an ArrayList on the first call, so images can be added without setting the list
	 * first. If setImagens stored a list that rejects additions, this call fails with that list's
	 * exception.
	 */
	public void addImagem(final AnexoUploadTO to) {
		if (this.imagens == null) {
			this.imagens = new ArrayList<>();
		}

		this.imagens.add(to);
	}
}
