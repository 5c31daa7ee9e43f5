/*
 * Runs one synchronization of a barcode check on a background thread each time the service is
 * started, and reports the outcome through broadcasts that carry only an action. The check id
 * comes from the idConferencia extra of the start intent. On success the service sends
 * BROADCAST_DESBLOQUEIO. On failure it records a sync error log and then sends BROADCAST_BLOQUEIO,
 * BROADCAST_ALERTA or nothing, depending on two checks from the check service.
 */
package br.com.pridelio.operacional.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import br.com.pridelio.operacional.model.ConferenciaCodigoBarras;
import br.com.pridelio.operacional.service.ConferenciaCodigoBarrasService;
import br.com.pridelio.operacional.service.LogSincronizacaoSmartphoneService;

import java.util.Date;

public class ConferenciaCodigoBarrasSincronizacaoService extends Service {
	
	private static final String TAG_LOG = "CODIGO_BARRAS";
	/**
	 * These action names are public so receivers can register for them. The broadcast intents
	 * carry no extras, only the action.
	 */
	public static final String BROADCAST_BLOQUEIO = "BLOQUEIO_FALHA_SINCRONIZACAO_CONFERENCIA_CODIGO_BARRAS";
	public static final String BROADCAST_ALERTA = "ALERTA_FALHA_SINCRONIZACAO_CONFERENCIA_CODIGO_BARRAS";
	public static final String BROADCAST_DESBLOQUEIO = "DESBLOQUEIO_FALHA_SINCRONIZACAO_CONFERENCIA_CODIGO_BARRAS";
	private ConferenciaCodigoBarrasService conferenciaCodigoBarrasService = ConferenciaCodigoBarrasService.getInstance();
	private LogSincronizacaoSmartphoneService logSincronizacaoService = LogSincronizacaoSmartphoneService.getInstance();

	/**
	 * This is a started service only, so binding returns null.
	 */
	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// The work runs on a new thread because onStartCommand is called on the main thread. The
		// outer catch covers only creating and starting that thread, not the synchronization
		// itself.
		try{
			Log.i(TAG_LOG, "Iniciando serviço de sincronização de dados - Código Barras - "+new Date());
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final String idConferencia = intent.getStringExtra("idConferencia");
					try {
						// Any exception thrown here moves to the failure path. The unblock
						// broadcast and the completion log run only when registration returns
						// normally.
						conferenciaCodigoBarrasService.registrarAndamentoConferenciaMercadoriaPropagandoExcecao(getApplicationContext(), idConferencia);
						sendBroadcast(BROADCAST_DESBLOQUEIO);
						Log.i(TAG_LOG, "Finalizando serviço de sincronização de dados - Código Barras - "+new Date());
					} catch (Exception e) {
						// The error log is written before the broadcast decision. Each helper
						// catches its own exceptions, so a failure in one does not skip the other
						// or escape the thread.
						gravarLogErroSincronizacaoConferenciaOperacional(idConferencia);
						sendBroadcastBloqueioOuAlerta(idConferencia);
					}
					// Reached on both the success and the failure path. Only this start is ended, so
					// a sync started after it keeps the service running.
					stopSelf(startId);
				}
			}).start();
		}catch (Exception e) {
			Log.e(TAG_LOG, "Erro executando o serviço de sincronização de dados - Código Barras - "+new Date(),e);
		}
		// With START_NOT_STICKY, if the process is killed the system does not recreate the service
		// to repeat an interrupted sync.
		return START_NOT_STICKY;
	}

	/**
	 * Loads the check by its id and hands it to the sync-log service. Any failure is only logged,
	 * so the failure path continues to the broadcast step.
	 */
	private void gravarLogErroSincronizacaoConferenciaOperacional(
			String idConferencia) {
		try{
			ConferenciaCodigoBarras conferenciaMercadoria = conferenciaCodigoBarrasService.loadById(idConferencia);
			logSincronizacaoService.gravarLogErroSincronizacaoConferenciaOperacional(getApplicationContext(), conferenciaMercadoria);
		} catch (Exception e) {
			Log.e(TAG_LOG, "Erro executando o serviço de sincronização de dados - Código Barras - gravarLogErroSincronizacaoConferenciaOperacional - "+new Date(),e);
		}
		
	}

	private void sendBroadcastBloqueioOuAlerta(String idConferencia) {
		try{
			// The block check runs first, so an alert is sent only when no block is needed. When
			// neither check holds, no broadcast is sent.
			if (conferenciaCodigoBarrasService.isNecessarioRealizarBloqueioFalhaSincronizacao(getApplicationContext(), idConferencia)){
				sendBroadcast(BROADCAST_BLOQUEIO);
			}else if (conferenciaCodigoBarrasService.isNecessarioMostrarAlertaFalhaSincronizacao(getApplicationContext(), idConferencia)){
				sendBroadcast(BROADCAST_ALERTA);
			}
		}catch (Exception e) {
			Log.e(TAG_LOG, "Erro executando o serviço de sincronização de dados - Código Barras - sendBroadcastBloqueioOuAlerta - "+new Date(),e);
		}
	}

	/**
	 * Overload that takes an action string and sends an implicit broadcast with no extras.
	 */
	private void sendBroadcast(String recurso) {
		Intent intent = new Intent(recurso);
		sendBroadcast(intent);
	}
}
