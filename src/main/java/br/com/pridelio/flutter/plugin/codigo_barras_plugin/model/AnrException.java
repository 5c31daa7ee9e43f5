/*
 * Captures a thread's stack as an exception and dumps every live thread's stack to a timestamped
 * text file under the app's files directory and to the log. logProcessMap renders the process map
 * into an in-memory buffer through printProcessMap and printThread, then copies that buffer to the
 * file and logs it; any failure is logged instead of thrown.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.model;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AnrException extends Exception {

	public AnrException(Thread t) {
		super("ANR detected");
		// Replaces this exception's own trace with the given thread's, so it shows where that
		// thread was stopped.
		setStackTrace(t.getStackTrace());
	}
	
	private String getDataDirApplication(Context mContext) throws Exception {
		return mContext.getApplicationContext().getFilesDir().getAbsolutePath();
	}
	
	
	private String generateFileName() {
		Date d = new Date();
		String dataFormatada = new SimpleDateFormat("yyyyMMddHHmmss").format(d);
		// The leading slash lets the name be appended directly to the directory path.
		return "/anr-" + dataFormatada + ".txt";

	}

    public void logProcessMap(Context mContext) {
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Log.i( AnrException.class.getName(), "Local gravacao ANR: " + getDataDirApplication( mContext ) + generateFileName() );
			try (PrintStream ps = new PrintStream(getDataDirApplication( mContext ) + generateFileName())) {
				printProcessMap(new PrintStream(baos));
				ps.write(baos.toByteArray());
			}
			Log.i(getClass().getSimpleName(), new String(baos.toByteArray()));
		}catch (Exception e){
			Log.e( AnrException.class.getName(), e.getMessage(), e );
		}
    }


	public void printProcessMap(PrintStream log) {
		Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
		log.println("Process map:");
		for (Thread thread : map.keySet()) {
			// Threads with empty stacks are skipped.
			if (map.get(thread).length > 0) {
				printThread(log, Locale.getDefault(), thread, map.get(thread));
				log.println();
			}
		}
	}

	private void printThread(PrintStream log, Locale locale, Thread thread, StackTraceElement[] stack) {
		log.println(String.format(locale, "\t%s (%s)", thread.getName(), thread.getState()));
		for (StackTraceElement element : stack) {
			log.println(String.format(locale, "\t\t%s.%s(%s:%d)", element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber()));
		}
	}
}
