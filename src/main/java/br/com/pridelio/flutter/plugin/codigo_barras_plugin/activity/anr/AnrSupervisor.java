package br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.AnrException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one watchdog loop on a single background thread that checks every few seconds whether the
 * main thread still handles posted work.
 */
public class AnrSupervisor {

    private final Context context;

    private ExecutorService mExecutor;
    private final AnrSupervisorRunnable mSupervisor;

    public AnrSupervisor(Context context) {
        this.mExecutor = Executors.newSingleThreadExecutor();
        this.mSupervisor = new AnrSupervisorRunnable();
        this.context = context;
    }

    /**
     * Inicia a verificação das chamadas Anr
     */
    public synchronized void start() {
        synchronized (mSupervisor) {
            // isStopped reports whether the loop has finished, not whether a stop was asked for. A
            // new run is queued only when no loop is active, with the earlier stop cleared and the
            // loop marked active at once; otherwise this just cancels a pending stop.
            if (mSupervisor.isStopped()) {
                mSupervisor.unstop();
                mSupervisor.mStopCompleted = false;
                mExecutor.execute(mSupervisor);
            } else {
                mSupervisor.unstop();
            }
        }
    }

    /**
     * Para a verificação das chamadas Anr
     */
    public synchronized void stop() {
        this.mSupervisor.stop();
    }

    private class AnrSupervisorRunnable implements Runnable {

        private Handler mHandler = new Handler(Looper.getMainLooper());
        private boolean mStopped;
        private volatile boolean mStopCompleted = true;

        @Override
        public void run() {
            // Cleared here and set again only when the loop exits, so start() will not queue a
            // second loop alongside this one.
            mStopCompleted = false;
            while (!Thread.interrupted()) {
                try {
                    Log.d("AnrSupervisor", "Verificando ANR...");
                    AnrSupervisorCallback callback = new AnrSupervisorCallback();
                    synchronized (callback) {
                        // Posting while holding the callback's lock means its synchronized run()
                        // cannot notify before wait() below releases the lock.
                        mHandler.post(callback);
                        callback.wait(2000L);
                        if (!callback.isCalled()) {
                            Log.d("AnrSupervisor", "ANR detectada");
                            new AnrException(mHandler.getLooper().getThread()).logProcessMap(context);
                            // Waits with no timeout until the main thread catches up, so one stall
                            // is logged once rather than on every pass.
                            callback.wait();
                        } else {
                            Log.d("AnrSupervisor", "UI Thread em até 2 segundos");
                        }
                    }
                    checkStopped();
                    // Gives a gap of about 6 s between checks, plus up to 2 s while each check
                    // waits.
                    Thread.sleep(6000L);
                } catch (InterruptedException ie) {
                    break;
                }
            }
            mStopCompleted = true;
            Log.d("AnrSupervisor", "Verificação ANR parada...");
        }

        /**
         * A stop takes effect only here, between checks. The flag is read again after 2 s, during
         * which the lock is free for unstop, and the exception leaves the loop through the catch
         * in run().
         */
        private synchronized void checkStopped() throws InterruptedException {
            if (mStopped) {
                wait(2000L);
                if (mStopped) {
                    throw new InterruptedException();
                }
            }
        }

        synchronized void stop() {
            Log.d("AnrSupervisor", "Parando...");
            mStopped = true;
        }

        synchronized void unstop() {
            Log.d("AnrSupervisor", "Revertendo parada...");
            mStopped = false;
        }

        synchronized boolean isStopped() {
            return mStopCompleted;
        }

    }

    private class AnrSupervisorCallback implements Runnable {

        private boolean mCalled;

        @Override
        public synchronized void run() {
            mCalled = true;
            this.notifyAll();
        }

        synchronized boolean isCalled() {
            return mCalled;
        }

    }
}
