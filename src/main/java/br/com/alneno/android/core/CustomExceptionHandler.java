/*
 * Writes each uncaught exception to disk through ExceptionUtils, then hands it to the default
 * handler that was installed when this handler was built.
 */
package br.com.alneno.android.core;

import br.com.alneno.android.core.util.ExceptionUtils;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultUEH;

	public CustomExceptionHandler() {
		// Read before ClientApp sets this object as the default, so it holds the earlier handler,
		// not this one.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread t, Throwable e) {
		ExceptionUtils.gravarExceptionNoDisco(e);
		this.defaultUEH.uncaughtException(t, e);
	}
}
