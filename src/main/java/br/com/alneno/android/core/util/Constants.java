/*
 * Holds app-wide string constants: the webservice server address, and the log tags used by the
 * BaseService logging helpers.
 */
package br.com.alneno.android.core.util;

/**
 * Constantes do aplicativo
 * 
 *
 */
public class Constants 
{

    //-----------------------------------------------------------------------
	//---------------------------------------------------- SERVIDOR WEBSERVICE
	//------------------------------------------------------------------------

	// URL Servidor Webservice
	public static final String	ENDERECO_SERVIDOR_WEBSERVICE;
	 
	/**
	 * Because the address is assigned in a static block, it is not a compile-time constant, so
	 * other classes read it at run time instead of inlining it.
	 */
	static
	{
		//Inicializar dados para o servidor
		
		ENDERECO_SERVIDOR_WEBSERVICE 	= "https://portal.example";
	 
	}
	
	
	//-----------------------------------------------------------------------
	//------------------------------------------------------------- GERAL/UTIL
	//------------------------------------------------------------------------
	
	public static final String	LOG_TAG_NAME_DEBUG	= "DEBUG";
	public static final String	LOG_TAG_NAME_ERRO	= "ERRO";
	
	

	

}
