/*
 * Holds the in-memory state of a session that reads conhecimentos; there are no ORM annotations,
 * so it is not a table row. It keeps the full list, the read list, the not-yet-read list, and a
 * short most-recent-first list whose size is capped. Each read goes through addConhecimentoLido,
 * which updates all three tracking lists in one step. The nested ConhecimentoPad holds two keys
 * and a destination, and decides whether a scanned value matches it by substring search.
 */
package br.com.pridelio.operacional.model;

import br.com.alneno.android.core.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeituraConhecimentosPad extends BaseModel<String> {

	/**
	 * Public, static and not final, so it is shared by all instances and can be changed at
	 * runtime; it is the size threshold checked in addConhecimentoLido.
	 */
	public static int NUMERO_MAXIMO_CONHECIMENTOS_CONFERIDOS = 10;

	/*
	 * Atributos
	 */
	
	private String id;
	
	private String idRedespacho;

	private Long idUsuario;

	private String codigoFilialUsuario;

	private List<ConhecimentoPad> conhecimentos = new ArrayList<>();
	
	private List<ConhecimentoPad> conhecimentosConferidos = new ArrayList<>();
	
	private List<ConhecimentoPad> ultimosConhecimentosConferidos = new ArrayList<>();
	
	private List<ConhecimentoPad> conhecimentosNaoConferidos = new ArrayList<>();

	/**
	 * id and idRedespacho start out equal; their setters can later make them differ.
	 */
	public LeituraConhecimentosPad(String id, Long idUsuario, String codigoFilialUsuario){
		this.id = id;
		this.idRedespacho = id;
		this.idUsuario = idUsuario;
		this.codigoFilialUsuario = codigoFilialUsuario;
	}
	
	/**
	 * Index 0 is the newest entry, because addConhecimentoLido inserts at the front; the call
	 * throws IndexOutOfBoundsException when nothing has been read yet.
	 */
	public ConhecimentoPad getUltimoConhecimentoConferido()
	{
		return ultimosConhecimentosConferidos.get(0);
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getCodigoFilialUsuario() {
		return codigoFilialUsuario;
	}

	public void setCodigoFilialUsuario(String codigoFilialUsuario) {
		this.codigoFilialUsuario = codigoFilialUsuario;
	}

	public String getIdRedespacho() {
		return idRedespacho;
	}

	public void setIdRedespacho(String idRedespacho) {
		this.idRedespacho = idRedespacho;
	}

	public Long getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}
	
	public List<ConhecimentoPad> getConhecimentos() {
		return conhecimentos;
	}

	public void setConhecimentos(List<ConhecimentoPad> conhecimentos) {
		this.conhecimentos = conhecimentos;
	}

	public List<ConhecimentoPad> getConhecimentosConferidos() {
		return conhecimentosConferidos;
	}

	public void setConhecimentosConferidos(
			List<ConhecimentoPad> conhecimentosConferidos) {
		this.conhecimentosConferidos = conhecimentosConferidos;
	}

	public List<ConhecimentoPad> getUltimosConhecimentosConferidos() {
		return ultimosConhecimentosConferidos;
	}

	public void setUltimosConhecimentosConferidos(
			List<ConhecimentoPad> ultimosConhecimentosConferidos) {
		this.ultimosConhecimentosConferidos = ultimosConhecimentosConferidos;
	}

	public List<ConhecimentoPad> getConhecimentosNaoConferidos() {
		return conhecimentosNaoConferidos;
	}

	public void setConhecimentosNaoConferidos(
			List<ConhecimentoPad> conhecimentosNaoConferidos) {
		this.conhecimentosNaoConferidos = conhecimentosNaoConferidos;
	}
	
	/**
	 * remove relies on equals, and ConhecimentoPad declares none, so only the same instance is
	 * removed from the not-read list. The read list has no duplicate check, so reading the same
	 * item twice appends it twice. Example: with 10 recent entries, an 11th goes to index 0, the
	 * size becomes 11, which is more than 10, and index 10 (the oldest) is dropped, leaving 10.
	 */
	public void addConhecimentoLido(ConhecimentoPad conhecimentoPad)
	{
		this.conhecimentosConferidos.add(conhecimentoPad);
		this.conhecimentosNaoConferidos.remove(conhecimentoPad);
		this.ultimosConhecimentosConferidos.add(0, conhecimentoPad);
		
		if(this.ultimosConhecimentosConferidos.size() > NUMERO_MAXIMO_CONHECIMENTOS_CONFERIDOS)
			this.ultimosConhecimentosConferidos.remove(10);
	}
	
	/**
	 * Serializable, so instances can be passed through Java serialization, for example between
	 * components.
	 */
	public static class ConhecimentoPad implements Serializable
	{
		
		private String chave;
		
		private String chaveSefaz;
		
		private String destino;
		
		public ConhecimentoPad(String chave, String chaveSefaz, String destino) {
			super();
			this.chave = chave;
			this.chaveSefaz = chaveSefaz;
			this.destino = destino;
		}
		
		/**
		 * True when the scanned value contains either key. A null valor, chave or chaveSefaz
		 * throws NullPointerException.
		 */
		public boolean isCodigoBarrasCompativel(String valor)
		{
			return valor.contains(chave) || valor.contains(chaveSefaz);
		}
		
		/**
		 * Joins both keys with a slash, e.g. chave "AB" and chaveSefaz "CD" give "AB/CD".
		 */
		public String getId(){
			return chave + "/" + chaveSefaz;
		}
		
		public String getChave() {
			return chave;
		}
		
		/**
		 * Example: chave "1234567890" gives "12-345678". A chave shorter than 8 characters throws
		 * StringIndexOutOfBoundsException.
		 */
		public String getChaveFormatada()
		{
			return getChave().substring(0, 2) + "-" + getChave().substring(2, 8);
		}
		
		public void setChave(String chave) {
			this.chave = chave;
		}
		
		public String getChaveSefaz() {
			return chaveSefaz;
		}
		
		public void setChaveSefaz(String chaveSefaz) {
			this.chaveSefaz = chaveSefaz;
		}
		
		public String getDestino() {
			return destino;
		}
		
		public void setDestino(String destino) {
			this.destino = destino;
		}
		
	}
}
