package br.com.alneno.android.core.service;

import br.com.alneno.android.core.model.Parametro;

import java.util.List;

public class	ParametroService extends BaseService<Parametro>
{
	
	private static final long serialVersionUID = 1L;
	
	private static final String	NOME_PARAMETRO_ENDERECO_SERVIDOR	= "ENDERECO_SERVIDOR_WEBSERVICE";
	
	private static ParametroService parametroService;
	

	/**
	 * Java Singleton
	 *
	 * @return
	 */
	public static ParametroService getInstance()
	{
		// A single instance is shared, and with it the model class resolved in BaseService.
		if( parametroService == null )
		{
			parametroService = new ParametroService();
		}
		
		return parametroService;
	}
	
	
	

	private ParametroService()
	{
		super();
	}
	
	
	
	
	
	/**
	 * Recuperar Parametro Endereço Servidor Webservice
	 * 
	 * @return
	 */
	public Parametro getParametroEnderecoServidorWebservice()
	{
		return this.getParametro(NOME_PARAMETRO_ENDERECO_SERVIDOR);
	}
	
	
	
	/**
	 * Recuperar Parametro pelo identificador
	 *
	 * @param identificador
	 * @return
	 */
	protected Parametro	getParametro( String identificador )
	{
		// Several rows may share one identificador. Only the first one returned is used, and none
		// found gives null.
		List<Parametro> parametros	= Parametro.find( Parametro.class, "identificador = ?", identificador );
		
		if( parametros == null || parametros.isEmpty() == true )
		{
			return null;
		}
		
		return parametros.get(0);
	}

	
	
	
	/**
	 * Alterar endereco Servidor Webservice
	 *  
	 * @param parmEnderecoServidorWebService
	 * @return
	 */
	public Parametro	salvarParametroEnderecoServidorWebservice( String parmEnderecoServidorWebService )
	{
		// The row already saved is updated, so getParametro reads back the latest address.
		Parametro param	= this.getParametroEnderecoServidorWebservice();
		if( param == null )
		{
			param	= new Parametro();
		}
		param.setIdentificador( NOME_PARAMETRO_ENDERECO_SERVIDOR );
		param.setValor( parmEnderecoServidorWebService );
		param.save();
		
		return param;
	}
	
}
