/*
 * Runs the subclass's executar() once per start on a background thread, then sends an optional
 * broadcast and stops the service. The running flag lives in the subclass through isEstaRodando
 * and setEstaRodando. It is set before the thread starts and cleared in onDestroy, so start
 * commands that arrive during a run do nothing.
 */
package br.com.alneno.android.core.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import br.com.alneno.android.core.util.StringUtils;

import java.util.Date;

public abstract class AlwaysRunningBaseService extends Service {

	public AlwaysRunningBaseService() {
		super();
	}

	private String broadcastAction;

	/**
	 * The no-argument constructor leaves the action null; executarSendBroadcast checks it with
	 * StringUtils.isNullOrEmptyWithTrim before sending.
	 */
	public AlwaysRunningBaseService(String broadcastAction) {
		super();
		this.broadcastAction = broadcastAction;
	}

	@Override
	public void onCreate() {
		Log.d("DEBUG", "BaseService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d("DEBUG", "Service onStartCommand - " + new Date().toString() + " - isRodando()=" + isEstaRodando());

		if (!isEstaRodando()) {

			setEstaRodando(true);

			Log.d("DEBUG", "RODANDO SERVICO");

			// executar runs off the main thread; if it throws, the broadcast and stopSelf are
			// skipped.
			new Thread(new Runnable() {
				@Override
				public void run() {
					executar();

					/* solta o broadcast */
					executarSendBroadcast();

					/* para o servico */
					stopSelf();
				}
			}).start();
		}

		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again.
		return START_STICKY;
	}

	private void executarSendBroadcast() {
		try {
			if (!StringUtils.isNullOrEmptyWithTrim(broadcastAction)) {
				sendBroadcast(new Intent(broadcastAction));
			}
		} catch (Exception e) {
			Log.e("ERRO", "Service executarSendBroadcast", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("DEBUG", "Service onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		setEstaRodando(false);
		Log.d("DEBUG", "Service onDestroy");
	}

	public abstract void executar();

	protected abstract boolean isEstaRodando();

	protected abstract void setEstaRodando(boolean rodando);

}
