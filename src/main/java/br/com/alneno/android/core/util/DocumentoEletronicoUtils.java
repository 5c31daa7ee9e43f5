package br.com.alneno.android.core.util;

public class DocumentoEletronicoUtils
{
	
	
	/**
	 * Recuperar o número do documento a partir da chave de acesso
	 * 
	 * @param cChaveAcesso
	 * @return
	 */
	public	static	String	getNumeroFromChave( String cChaveAcesso )
	{
		//Verificar se a chave é OK
		if( cChaveAcesso.length() != 44 )
		{
			return null;
		}
		
		
		//Recuperar o número do documento a partir da Chave de Acesso
		// A null key throws at the length check. substring(25, 34) takes 9 characters, positions
		// 26 to 34 counting from one.
		return cChaveAcesso.substring( 25, 34 );
	}
	

}
