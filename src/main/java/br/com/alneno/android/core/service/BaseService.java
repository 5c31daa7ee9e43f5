/*
 * Generic base for per-model services. The constructor resolves the subclass's type argument once
 * into classGeneric, and getAll passes it to SugarRecord.find. Protected helpers turn an iterator
 * into a list and log debug or error entries under the tags in Constants.
 */
package br.com.alneno.android.core.service;

import android.util.Log;

import br.com.alneno.android.core.util.ClassUtils;
import br.com.alneno.android.core.util.Constants;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Serviços básicos para Model Classes
 *
 *
 * @param <M>
 */
public abstract class	BaseService<M> implements Serializable 
{

	private static final long serialVersionUID = 1L;
	
	private final Class<M>	classGeneric;
	
	
	
	
	//---------------------------------
	//----------------CONSTRUTORES
	//---------------------------------
	
	@SuppressWarnings("unchecked")
	public BaseService()
	{
		super();
		
		// The type argument at index 0 is looked up through ClassUtils from the runtime class, so
		// the result depends on the concrete subclass (for example ParametroService, declared as
		// BaseService<Parametro>).
		this.classGeneric		= (Class<M>) ClassUtils.getGenericArgumentType( getClass(), 0 );
		
	}

	
	
	
	
	//-----------------------------------------
	//-----------------METODOS PROTECTED
	//-----------------------------------------
	
	protected List<M>	convertIteratorToList( Iterator<M> iterator )
	{
		List<M>	iterateList		= null;
		
		//iterate em todos elementos
		iterateList = new ArrayList<M>();
		// Drains the iterator and leaves it exhausted; an empty iterator yields an empty list.
		while( iterator.hasNext() )
		{
			iterateList.add( iterator.next() );
		}
		
		return iterateList;
	}
	
	

	protected void	imprimirLogDebug( String message )
	{
		Log.d( Constants.LOG_TAG_NAME_DEBUG, message );
	}
	
	
	
	protected void	imprimirLogErro( Throwable throwable )
	{
		Log.e( Constants.LOG_TAG_NAME_ERRO, throwable.getMessage(), throwable );
	}
	
	
	
	
	//----------------------------------------
	//--------------------METODOS PUBLICOS
	//----------------------------------------
	
	/**
	 * Recuperar todos os registros
	 * 
	 * @return
	 */
	public List<M>		getAll()
	{
		return SugarRecord.find( classGeneric, "" );
	}
	
	
}
