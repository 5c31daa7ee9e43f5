package br.com.alneno.android.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import br.com.alneno.android.core.ClientApp;
import br.com.alneno.android.core.model.PosicaoGeografica;

import java.math.BigDecimal;

/**
 * Instances come only from getInstance, built on the application context. onBind returns null, so
 * the service cannot be bound.
 */
public class GPSService extends Service implements LocationListener
{
	private static GPSService gpsService = null;

	private final Context mContext;

	// Verifica se a conexão de rede está ligada
	private boolean isNetworkEnabled = false;
	
	private boolean servicoLocalizacaoAtivo = false;
	
	// Verifica se o GPS está ligado
	private boolean isGPSEnabled = false;

	private Location location;

	//Distancia minima para notificar update location em metros
	private static final long	MIN_DISTANCE_CHANGE_FOR_UPDATES		= 10; // in Meters

	// Tempo minimo para notificar update location
	private static final long	MIN_TIME_BW_UPDATES	= 1000 * 60; // one minute

	// Declaring a Location Manager
	private LocationManager	locationManager;

	/**
	 * Retornar instancia singleton
	 *
	 * @return
	 */
	public static GPSService getInstance()
	{
		// The instance is created on the first call and then reused. Its constructor already
		// queries the providers once.
		if( gpsService == null )
		{
			gpsService = new GPSService( ClientApp.getCustomApplicationContext() );
		}
		
		return gpsService;
	}
	
	
	
	/**
	 * Construtor da classe
	 *
	 * @param context
	 */
	private GPSService( Context context )
	{
		this.mContext = context;

		// Listeners are registered here, so the first getInstance call already starts listening
		// for updates.
		this.updateLocation();
	}
	
	
	
	/**
	 * Atualizar a localizacao GPS atual
	 *
	 * @return
	 */
	private Location updateLocation()
	{
		try
		{
			// Getting LocationManager object from System Service LOCATION_SERVICE
			locationManager = (LocationManager) this.mContext.getSystemService( LOCATION_SERVICE );

			// Getting GPS status
			this.isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER );

			// Getting network status
			this.isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off, nothing is registered and location keeps the fix from an
			// earlier call.
			if( !this.isGPSEnabled && !this.isNetworkEnabled )
			{
				// No network provider is enabled
			}
			else
			{
				// Set to true once any provider is seen enabled and never set back to false in
				// this class.
				this.servicoLocalizacaoAtivo	= true;
				
				// First get location from GPS Provider
				if( this.isGPSEnabled )
				{
					// GPS is tried first. The network provider is used only when GPS is off or has
					// no last known fix.
					locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, 
						                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this );

					Log.d( "GPS Enabled", "GPS Enabled" );

					if( locationManager != null )
					{
						location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
					}
				}

				// if GPS gave no location get lat/long using Network Provider
				if( this.isNetworkEnabled && location == null )
				{
					locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, 
						                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this );

					Log.d( "Network", "Network" );

					if( locationManager != null )
					{
						location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
					}
				}
			}
			

		} 
		catch( Exception e )
		{
			// Failures are only printed, for example SecurityException when location permission is
			// missing. The last stored location is still returned.
			e.printStackTrace();
		}

		return location;
	}

	
	/**
	 * Para o Gerenciamento do GPS (Desliga o GPS)
	 */
	public void stopUsingGPS()
	{
		if( locationManager != null )
		{
			// Removes this listener from both providers. A later updateLocation or
			// getPosicaoGeograficaAtual registers it again.
			locationManager.removeUpdates(GPSService.this);
		}
	}
	public boolean isServicoLocalizacaoAtivo()
	{
		return servicoLocalizacaoAtivo;
	}

	

	@Override
	public void	onLocationChanged( Location loc )
	{
		// Only logs. The location field changes only through getLastKnownLocation in
		// updateLocation.
		Log.d( "DEBUG", "onLocationChanged / latitude = " + loc.getLatitude() + " / longitude = " + loc.getLongitude() );
	}

	
	@Override
	public void onProviderDisabled(String provider) 
	{
	}
	
	
	@Override
	public void onProviderEnabled(String provider) 
	{
		Log.d( "DEBUG", "onProviderEnabled" );
	
	}
	
	
	@Override
	public void onStatusChanged( String provider, int status, Bundle bundle) 
	{
		Log.d( "DEBUG", "onStatusChanged / provider = " +provider + " / status = " + status );
	}

	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	
	/**
	 * Recuperar posição geográfica atual
	 * 
	 * @return
	 */
	public PosicaoGeografica getPosicaoGeograficaAtual() 
	{
		// Each call registers the listeners again and reads the last known fix anew.
		try
		{
			//Atualizar a localizacao
			this.updateLocation();
			
			//Recuperar posicao atual e montar objeto de localizacao atual
			if( this.location != null )
			{
				Log.d( "DEBUG", "getPosicaoGeograficaAtual /  location!=null " );
				
				double	latitude 	= location.getLatitude();
				double 	longitude 	= location.getLongitude();
				double	acuracidade	= location.getAccuracy();
				
				Log.d( "DEBUG", "latitude = " + latitude + " / longitude = " + longitude + " / acuracidade = " + acuracidade);
			
				// BigDecimal(double) keeps the exact binary value, for example 0.1 becomes
				// 0.1000000000000000055511151231257827..., not 0.1.
				return new PosicaoGeografica( new BigDecimal( latitude ), new BigDecimal( longitude ), new BigDecimal(acuracidade), location );
			}
			else
			{
				// Without a fix the caller gets a PosicaoGeografica with null values, never null
				// itself.
				Log.d( "DEBUG", "Nao foi possivel recuperar a PosicaoGeografica atual, Location é nulo " );
			}
		}
		catch(Exception exception)
		{
			Log.e( "ERRO", exception.getMessage(), exception );
		}
		
		//CASO NAO TENHA NENHUMA PossicaoGeografica entao gera um objeto vazio
		return new PosicaoGeografica( null, null, null );
	}

	
	
	
	
	
	/**
	 * Checar se o GPS está ligado
	 *
	 * @return boolean
	 */
	public boolean isGPSEnabled()
	{
		// Reflects the last updateLocation call, not the live provider state.
		return this.isGPSEnabled;
	}
	
	
}
