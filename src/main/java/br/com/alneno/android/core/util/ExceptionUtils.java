/*
 * Saves throwable stack traces as files in a fixed download directory and lists the files saved
 * there. Each file is named by a yyyyMMddHHmmss timestamp plus the exception extension, and the
 * listing keeps names ending in that extension.
 */
package br.com.alneno.android.core.util;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ExceptionUtils {
	
	private static final String DIRETORIO_GRAVACAO = "/storage/emulated/0/Download/";
	private static final String EXTENCAO_ARQUIVO_EXCEPTION = "exception";
	
	public static List<File> recuperarExcecoesGravadasNoDisco() {
		List<File> result = new ArrayList<File>();
		try {
			File file = new File(DIRETORIO_GRAVACAO);
			// If the directory is missing, listFiles returns null, Arrays.asList then throws, and
			// the catch returns the empty list. Otherwise the returned list is fixed-size.
			File[] listFiles = file.listFiles(new ExceptionFileFilter());
			result = Arrays.asList(listFiles);
		} catch (Exception exc) {
			Log.d("ERRO", exc.getMessage(), exc);
		}
		return result;
	}
	
	private static class ExceptionFileFilter implements FileFilter {
		
		private final String[] okFileExtensions =  new String[]{EXTENCAO_ARQUIVO_EXCEPTION};

		@Override
		public boolean accept(File file) {
			for (String extension : okFileExtensions) {
				// Matching is case-insensitive and needs no dot, so both A.EXCEPTION and
				// myexception are accepted.
				if (file.getName().toLowerCase().endsWith(extension)) {
					return true;
				}
			}
			return false;
		}
		
	}

	public static void gravarExceptionNoDisco(Throwable throwable) {
		Log.d("DEBUG", "Gravando stracktrace");
		PrintWriter printWriter = null;
		StringWriter result = null;
		try {
			Date date = new Date();
			// The name has second precision, so two traces saved in the same second get the same
			// file name.
			String format = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
			result = new StringWriter();
			result.append(date.toString());
			result.append("\n");
			printWriter = new PrintWriter(result);
			throwable.printStackTrace(printWriter);
			printWriter.flush();
			//Criar arquivo
			String filenameWithExtension = format + "." + EXTENCAO_ARQUIVO_EXCEPTION;
			String filenameWithPath = DIRETORIO_GRAVACAO + filenameWithExtension;
			IOUtils.saveFile(filenameWithPath, result.toString());
		} catch (Exception exception) {
			Log.d("ERRO", "Falha na gravacao do stacktrace", exception);
		} finally {
			// Closing the PrintWriter also closes the StringWriter, and closing a StringWriter has
			// no effect.
			if (printWriter != null) {
				try {
					printWriter.close();
					Log.d("DEBUG", "Fechou o printWriter");
				} catch (Exception e) {
					
				}
			}
			if (result != null) {
				try {
					result.close();
					Log.d("DEBUG", "Fechou o stringWriter");
				} catch (Exception e) {
					
				}
			}
		}
	}

}
