/*
 * Persists one barcode validation error for a transport note as a row in the table named by
 * @Table. The row records who inserted it and when, the barcode and document number, the operation
 * type, an occurrence code and a transmitted flag. The enum overloads of the setters store the
 * enum's string id, so the columns always hold plain text. The transmitted flag is kept as an int
 * and read as a boolean through isTransmitido.
 */
package br.com.pridelio.operacional.model;

import br.com.pridelio.operacional.model.enumeration.OcorrenciaCodigoBarras;
import br.com.pridelio.operacional.model.enumeration.TipoOperacaoCodigoBarras;
import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "ErroValidacaoCodigoBarrasNotaTransporte")
public class ErroValidacaoCodigoBarrasNotaTransporte extends BaseModel<Long> {

	@Column(name = "id")
	@Unique
	private Long id;

	@Column(name = "userIdInsercao")
	private String userIdInsercao;

	@Column(name = "dataInsercao")
	private String dataInsercao;

	@Column(name = "horaInsercao")
	private String horaInsercao;

	/**
	 * Primitive int, so an unset value reads as 0 rather than null.
	 */
	@Column(name = "idCodigoBarrasNotaTransporte")
	private int idCodigoBarrasNotaTransporte;

	@Column(name = "idConferenciaCodigoBarras")
	private String idConferenciaCodigoBarras;

	@Column(name = "codigoBarras")
	private String codigoBarras;

	/**
	 * Text column; it can be filled directly or from TipoOperacaoCodigoBarras through the
	 * overloaded setter below.
	 */
	@Column(name = "tipoOperacao")
	private String tipoOperacao;

	@Column(name = "numeroDocumento")
	private String numeroDocumento;

	@Column(name = "codigoOcorrencia")
	private String codigoOcorrencia;

	/**
	 * Stored as an int; isTransmitido treats only 1 as true.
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

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public int getIdCodigoBarrasNotaTransporte() {
		return idCodigoBarrasNotaTransporte;
	}

	public void setIdCodigoBarrasNotaTransporte(
			int idCodigoBarrasNotaTransporte) {
		this.idCodigoBarrasNotaTransporte = idCodigoBarrasNotaTransporte;
	}

	public String getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(String tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}
	
	/**
	 * Stores tipo.getIdErro(), not a getId() as the other enum setters in these models do; a null
	 * tipo throws NullPointerException.
	 */
	public void setTipoOperacao(TipoOperacaoCodigoBarras tipo) {
		this.tipoOperacao = tipo.getIdErro();
	}
	
	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getCodigoOcorrencia() {
		return codigoOcorrencia;
	}

	public void setCodigoOcorrencia(String codigoOcorrencia) {
		this.codigoOcorrencia = codigoOcorrencia;
	}
	
	/**
	 * Stores the enum's getId() string; a null tipo throws NullPointerException.
	 */
	public void setCodigoOcorrencia(OcorrenciaCodigoBarras tipo) {
		 this.codigoOcorrencia = tipo.getId();
	}

	public String getUserIdInsercao() {
		return userIdInsercao;
	}

	public void setUserIdInsercao(String userIdInsercao) {
		this.userIdInsercao = userIdInsercao;
	}

	public String getDataInsercao() {
		return dataInsercao;
	}

	public void setDataInsercao(String dataInsercao) {
		this.dataInsercao = dataInsercao;
	}

	public String getHoraInsercao() {
		return horaInsercao;
	}

	public void setHoraInsercao(String horaInsercao) {
		this.horaInsercao = horaInsercao;
	}

	public int getTransmitido() {
		return transmitido;
	}

	public void setTransmitido(int transmitido) {
		this.transmitido = transmitido;
	}
	
	/**
	 * Exact comparison with 1, so 1 gives true while 0, 2 or any other value gives false.
	 */
	public boolean isTransmitido()
	{
		return transmitido == 1;
	}

	public String getIdConferenciaCodigoBarras() {
		return idConferenciaCodigoBarras;
	}

	public void setIdConferenciaCodigoBarras(String idConferenciaCodigoBarras) {
		this.idConferenciaCodigoBarras = idConferenciaCodigoBarras;
	}
	
}
