package br.com.alneno.android.core.to;

/**
 * Classe para Comunicação entre a CAMADA LOCAL e a CAMADA WEBSERVICE
 */
public class BaseTransferObject
{


	/**
	 * Subclasses rely on this no-argument constructor to create empty instances.
	 */
	public	BaseTransferObject()
	{
		super();
	}	





}
