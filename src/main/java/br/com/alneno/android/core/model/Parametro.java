/*
 * A row of the Parametro table that pairs a text identificador with a text valor, stored and
 * loaded through BaseModel under a Long id.
 */
package br.com.alneno.android.core.model;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "Parametro")
public class Parametro extends BaseModel<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * The column name "id" is what BaseModel matches. Because the field is Long, save fills it
	 * from the rowid when it is null.
	 */
	@Column(name = "id")
	@Unique
	private Long id;

	@Column(name = "identificador")
	private String identificador;

	@Column(name = "valor")
	private String valor;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
