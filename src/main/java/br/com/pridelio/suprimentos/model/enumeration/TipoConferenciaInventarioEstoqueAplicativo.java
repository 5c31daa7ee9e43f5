/*
 * Kinds of inventory check reading, each carrying the one-letter id that queries compare against
 * tipoLeitura.
 */
package br.com.pridelio.suprimentos.model.enumeration;

public enum TipoConferenciaInventarioEstoqueAplicativo {

	ENDERECO("E"),
	PRODUTO("P"),
	ITEM("I");

	private final String id;

	TipoConferenciaInventarioEstoqueAplicativo(String id) {
		this.id = id;
	}

	public String getId()
	{
    	return this.id;
	}
}
