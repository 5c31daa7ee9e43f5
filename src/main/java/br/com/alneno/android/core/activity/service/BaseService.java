/*
 * Runs the subclass's executar() on a background thread, then sends an optional broadcast and
 * stops itself. A start launches work only when no run is flagged and isAppRunning finds a task
 * whose top activity belongs to this package. The subclass owns the running flag; it is set before
 * the thread starts and cleared in onDestroy, so repeated starts during a run do nothing.
 */
package br.com.alneno.android.core.activity.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import br.com.alneno.android.core.util.StringUtils;

import java.util.Date;
import java.util.List;

public abstract class BaseService extends Service {

	public BaseService() {
		super();
	}

	private String broadcastAction;

	public BaseService(String broadcastAction) {
		super();
		this.broadcastAction = broadcastAction;
	}

	@Override
	public void onCreate() {
		Log.d("DEBUG", "BaseService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// isAppRunning is evaluated here for the log and again in the condition below, so the task
		// list is queried twice per start.
		Log.d("DEBUG", "Service onStartCommand - " + new Date().toString() + " - isRodando()=" + isEstaRodando() + " - isAppRunning()=" + isAppRunning());

		// When either check fails, the method just returns START_STICKY without calling stopSelf,
		// so the service stays created until another start or stop.
		if (!isEstaRodando() && isAppRunning()) {

			setEstaRodando(true);

			Log.d("DEBUG", "RODANDO SERVICO");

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

	private boolean isAppRunning() {
		final ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1000);
		// Returns on the first task whose top activity's package matches this package, ignoring
		// case; an empty list gives false.
		for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
			Log.d("DEBUG", runningTaskInfo.topActivity.getPackageName());
			if (runningTaskInfo.topActivity.getPackageName().equalsIgnoreCase(this.getPackageName()))
				return true;
		}
		return false;
	}

	public abstract void executar();

	protected abstract boolean isEstaRodando();

	protected abstract void setEstaRodando(boolean rodando);

}
