package br.com.alneno.android.core.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every method builds a new SimpleDateFormat, because instances are not thread-safe. Default
 * locale and time zone apply throughout.
 */
public class DateUtils
{
	//--------------------------------------
	//------------------MANIPULAR TIME
	//--------------------------------------
	
	/**
	 * Retirar HORA, juntamente com minutos, segundos e milesegundos de uma DATA do tipo DATETIME
	 * 
	 * @param date
	 * @return
	 */
	public static Date removeTime( Date date )
	{
	    // Local time zone, so 14:35:10.250 becomes 00:00:00.000 of the same local day.
	    Calendar cal = Calendar.getInstance();
	    
	    // A null date throws NullPointerException here; it is not caught.
	    cal.setTime( date );
	    
	    cal.set( Calendar.HOUR_OF_DAY, 	0 );
	    cal.set( Calendar.MINUTE, 		0 );
	    cal.set( Calendar.SECOND, 		0 );
	    cal.set( Calendar.MILLISECOND, 	0 );
	    
	    return cal.getTime();
	}
  

	
	/**
	 * Adicionar/subtrair dias a uma data
	 * 
	 * @param data
	 * @param dias
	 * @return
	 */
	public static Date addDias( Date data, int dias )
	{
		Calendar	calendar	= Calendar.getInstance();
		calendar.setTime( data );
		
		// Negative dias go back in time. Month and year roll over, so day 31 plus 1 gives day 1 of
		// the next month.
		calendar.add( Calendar.DAY_OF_MONTH, dias );
		
		return calendar.getTime();
	}
	
	
	
	 /**
     * Gerar novo DateTime informando qual a data e a HORA do dia 
     * 
     * @param data
     * @param horaMinutoSegundos
     * @return
     */
    public static Date parseDate( Date data, String horaMinutoSegundos )
    {
       // Only the day of data is kept. "0930" gives 09:30 and "093015" gives 09:30:15. This format
       // is lenient, so "2530" becomes 01:30 of the next day.
       String textoData = null;
       
       try
       {
          SimpleDateFormat formatarNovaData = new SimpleDateFormat("dd/MM/yyyy");
          
          textoData = formatarNovaData.format( data );
              
          SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HHmm");
          
                       
          // Exactly 6 characters select seconds. Any other length, null included, uses HHmm.
          if(!(horaMinutoSegundos == null) && horaMinutoSegundos.length() == 6)
          {
        	  formato = new SimpleDateFormat("dd/MM/yyyy HHmmss");   
          }
          
          return formato.parse( textoData + " " + horaMinutoSegundos);
       }
       catch(Exception ex)
       {
    	   // A null data or unparsable time returns null instead of throwing.
    	   return null;
       }
			
    }
	
	
    /**
	 * Validar Data Sistema
	 * 
	 * @param cDataSistema
	 * @return true se a Data Sistema do aparelho esta OK
	 */
	public static boolean isTextDDMMYYYYDataValida( String cDataSistema )
	{
		//Verificar se data preenchida
		if( StringUtils.isNullOrEmptyWithTrim( cDataSistema ) )
		{
			return false;
		}
		
		
		//Verificar se a data foi preenchida corretamente. Exemplo: 00/00/0000
		if( cDataSistema.length() != 10 )
		{
			// The parser accepts a one-digit day or month and ignores trailing text. Requiring 10
			// characters forces the full dd/MM/yyyy shape.
			return false;
		}
		
		
		//Verificar se data valida
		Date	dDataSistema	= converterTextoDDMMYYYYParaData( cDataSistema );
		if( dDataSistema == null )
		{
			return false;
		}
		
		//Data esta ok
		return true;
	}

    

	
	/**
	 * Formatar data converter para texto/STRING no formato DD/MM
	 * 
	 * @param data
	 * @return cData
	 */
	public static String formatarDataDDMM( Date data )
	{		
		return formatarData( data, "dd/MM" );
	}
	

	

	/**
	 * Covnerter texto no formato yyyyMMdd'T'HHmmss para data
	 * 
	 * @param cData - texto de data a ser convertido
	 * @return Data
	 */
	public static Date converterTextoYYYYMMDDTHHMMSSParaData( String cData )
	{		
		// 'T' is a quoted literal, e.g. "20110525T143000". This matches the output of
		// formatarDataYYYYMMDDTHHMMSS.
		return converterTextoParaData( cData, "yyyyMMdd'T'HHmmss" );
	}
	
	
	
	
	
	
	/**
	 * Covnerter texto no formato dd/MM/yyyy para data
	 * 
	 * @param cData - texto de data a ser convertido
	 * @return Data
	 */
	public static Date converterTextoDDMMYYYYParaData( String cData )
	{		
		return converterTextoParaData( cData, "dd/MM/yyyy" );
	}
	
	

	
	/**
	 * Converter texto para data
	 * 
	 * @param cData - texto de data a ser convertido
	 * @param cMascara - texto da mascara. exemplo: dd/MM/yyyyy HH:mm
	 * @return
	 */
	private static Date converterTextoParaData( String cData, String cMascara )
	{
		try
		{
			SimpleDateFormat	sdf 	= new SimpleDateFormat( cMascara );
			sdf.setLenient( false ); //Não aceitar aproximação das datas, exemplo: 32/05/2010 = 01/06/2010
			
			// Null or unparsable text ends in the catch and returns null.
			return sdf.parse( cData );
		}
		catch( Exception exception )
		{		
			return null;
		}
	}

	
	/**
	 * Formatar data com HORA converter para texto/STRING no formato DD/MM HH:MM
	 * 
	 * @param data
	 * @return cData
	 */
	public static String formatarDataDDMMHHMM( Date data )
	{		
		return formatarData( data, "dd/MM HH:mm" );
	}
	
	
	
	/**
	 * Formatar data converter para texto/STRING no formato DD/MM/YYYY
	 * 
	 * @param data
	 * @return cData
	 */
	public static String formatarDataDDMMYYYY( Date data )
	{		
		return formatarData( data, "dd/MM/yyyy" );
	}
	
	
	
	/**
	 * Formatar data converter para texto/STRING no formato DD/MM/YYYY HH:MM
	 * 
	 * @param data
	 * @return cData
	 */
	public static String formatarDataDDMMYYYYHHMM( Date data )
	{		
		return formatarData( data, "dd/MM/yyyy HH:mm" );
	}
	
	
	
	/**
	 * Formatar data converter para texto/STRING no formato DD/MM/YYYY HH:MM:SS
	 * 
	 * @param data
	 * @return
	 */
	public static String formatarDataDDMMYYYYHHMMSS( Date data )
	{		
		return formatarData( data, "dd/MM/yyyy HH:mm:ss" );
	}
	
	

	/**
	 * Formatar data converter para texto/STRING no formato YYYYMMDDTHHMMSS
	 * 
	 * @param data
	 * @return
	 */
	public static String formatarDataYYYYMMDDTHHMMSS( Date data )
	{		
		return formatarData( data, "yyyyMMdd'T'HHmmss" );
	}
	
	
	
	/**
	 * Formatar data converter para texto/STRING no formato YYYYMMDDHHMM
	 * 
	 * @param data
	 * @return
	 */
	public static String formatarDataYYYYMMDDHHMM( Date data )
	{		
		return formatarData( data, "yyyyMMddHHmm" );
	}
	
	

	
	public static String formatarDataYYYYMMDDHHMMSS( Date data )
	{		
		return formatarData( data, "yyyyMMddHHmmss" );
	}
	
	
	
	/**
	 * Formatar data RECEBIDA DDMMYYYY  para YYYYMMDD
	 * 
	 * @param cDataDDMMYYYYHHMMSS
	 * @return
	 */
	public static String	formatarDataDDMMYYYYHHMMSSParaYYYYMMDDHHMMSS( String cDataDDMMYYYYHHMMSS )
	{
		if( StringUtils.isNullOrEmptyWithTrim( cDataDDMMYYYYHHMMSS ) == true )
		{
			return "";
		}
		
		//Gerando nova data RECEBIDA
		StringBuilder	sbData	= new StringBuilder();
		// Fixed positions of "dd/MM/yyyy HH:mm:ss", so at least 19 characters are needed.
		// "25/05/2011 14:30:00" gives "20110525143000". Shorter non-blank text throws
		// StringIndexOutOfBoundsException.
		sbData.append( cDataDDMMYYYYHHMMSS.substring(  6, 10 ) );	//YYYY
		sbData.append( cDataDDMMYYYYHHMMSS.substring(  3,  5 ) );	//MM
		sbData.append( cDataDDMMYYYYHHMMSS.substring(  0,  2 ) );	//DD
		sbData.append( cDataDDMMYYYYHHMMSS.substring( 11, 13 ) );	//HH
		sbData.append( cDataDDMMYYYYHHMMSS.substring( 14, 16 ) );	//MM
		sbData.append( cDataDDMMYYYYHHMMSS.substring( 17, 19 ) );	//SS
		
		return sbData.toString();
	}
	
	
	
	/**
	 * Formatar data RECEBIDA YYYYMMDD  para DDMMYYYY
	 * 
	 * @param cDataYYYYMMDDHHMMSS
	 * @return
	 */
	public static String	formatarDataYYYYMMDDHHMMSSParaDDMMYYYYHHMMSS( String cDataYYYYMMDDHHMMSS )
	{
		if( StringUtils.isNullOrEmptyWithTrim( cDataYYYYMMDDHHMMSS ) == true )
		{
			return "";
		}
		
		//Gerando nova data RECEBIDA
		StringBuilder	sbData	= new StringBuilder();
		// Needs 14 digits yyyyMMddHHmmss. "20110525143000" gives "25/05/2011 14:30:00".
		sbData.append( cDataYYYYMMDDHHMMSS.substring( 6, 8 ) );		//DD
		sbData.append( "/" );
		sbData.append( cDataYYYYMMDDHHMMSS.substring( 4, 6 ) );		//MM
		sbData.append( "/" );
		sbData.append( cDataYYYYMMDDHHMMSS.substring( 0, 4 ) );		//YYYY
		sbData.append( " " );
		sbData.append( cDataYYYYMMDDHHMMSS.substring( 8, 10 ) ); 	//HH
		sbData.append( ":" );
		sbData.append( cDataYYYYMMDDHHMMSS.substring( 10, 12 ) );	//MM
		sbData.append( ":" );
		sbData.append(  cDataYYYYMMDDHHMMSS.substring( 12, 14 ) );	//SS
		
		return sbData.toString();
	}
	
	
	/**
	 * Formatar data RECEBIDA YYYYMMDD  para DDMMYYYY
	 * É utilizado um parâmetro corrigido da hora 
	 * @param cDataYYYYMMDDHHMM
	 * @param cHoraCorrigida
	 * @return
	 */
	public static String	formatarDataYYYYMMDDHHMMSSParaDDMMYYYYHHMM( String cDataYYYYMMDDHHMM, String cHoraCorrigida )
	{
		if( StringUtils.isNullOrEmptyWithTrim( cDataYYYYMMDDHHMM ) == true )
		{
			return "";
		}
		
		//Gerando nova data RECEBIDA
		StringBuilder	sbData	= new StringBuilder();
		// Only the first 8 characters give the date. The time comes from cHoraCorrigida, so
		// "20110525" with "0930" gives "25/05/2011 09:30". A null cHoraCorrigida throws.
		sbData.append( cDataYYYYMMDDHHMM.substring( 6, 8 ) );	//DD
		sbData.append( "/" );
		sbData.append( cDataYYYYMMDDHHMM.substring( 4, 6 ) );	//MM
		sbData.append( "/" );
		sbData.append( cDataYYYYMMDDHHMM.substring( 0, 4 ) );	//YYYY
		sbData.append( " " );
		sbData.append( cHoraCorrigida.substring( 0, 2 ) ); 	//HH
		sbData.append( ":" );
		sbData.append( cHoraCorrigida.substring( 2, 4 ) );	//MM
		
		return sbData.toString();
	}
	
	
	 /**
     * Recuperar a hora de uma data em string no formato HHmmss
     * 
     * @param data
     * @return
     */
    public static String getHHMMSS( Date data )
    {
       	return formatarData( data, "HHmmss" );
    }
   
    
	

	/**
	 * Formatar o ANO de uma data converter para texto/STRING no formato YY
	 * 
	 * Exemplo, é enviado uma data = 25/05/2011, o resultado será: 11
	 * 
	 * @param data
	 * @return
	 */
	public static String formatarDataYY( Date data )
	{		
		return formatarData( data, "yy" );
	}

	
	
	/**
	 * Formatar data converter para texto/STRING no formato DD/MM/YYYY HH:MM
	 * 
	 * @param data
	 * @return cData
	 */
	public static String formatarDataDDMMYYYYHHMM( Date data, String cHora)
	{		
		
		Date dataFormatada;
		
		try 
		{
			// parseDate returns null on failure and formatarData returns null for null. The result
			// is null without reaching the catch.
			dataFormatada = parseDate(data, cHora);
			
			return formatarDataDDMMYYYYHHMM( dataFormatada );
		} 
		catch (Exception e) 
		{
			Log.e("ERRO", e.getMessage(), e );
		}

		
		return null;
	}
	
	
	/**
	 * Formatar Hora 
	 * 
	 * Recebe como argumento a hora, em forma de string, no padrão HHmmss 
	 * e retorna-a como argumento no formato HH:mm
	 * 
	 * @param cHora
	 * @return cHora
	 */
	public static String formatarHora(String cHora)
	{
		// Needs at least 4 characters. "093015" gives "09:30", while null or shorter text throws.
		return cHora.substring(0, 2) + ":" + cHora.substring(2, 4);
	
	}

	
	//------------------------------------------
	//------------------METODO PRIVADOS
	//------------------------------------------

	/**
	 * Formatar uma data
	 *  
	 * @param data
	 * @param cMascaraFormatacao
	 * 
	 * @return
	 */
	private static String formatarData( Date data, String cMascaraFormatacao )
	{		
		String sData = null;
		
		// A null date gives null rather than an exception, and every formatar wrapper inherits
		// this.
		if( data != null )
		{
			SimpleDateFormat sdf = new SimpleDateFormat(cMascaraFormatacao);
			sData	= sdf.format( data );
		}
		
		return sData;
	}

}
