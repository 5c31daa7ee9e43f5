/*
 * Static helpers that read, write, copy and delete files on Android. Each writer opens a
 * FileWriter or FileOutputStream and releases its streams in a finally block through the private
 * close, which ignores close errors. Reading a path goes through the checked String overload of
 * readFile, which hands a File to the RandomAccessFile reader; parseFileToBase64 builds on that.
 * The text overload of saveFile also asks the media scanner to index the written file, using the
 * application context from ClientApp.
 */
package br.com.alneno.android.core.util;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.util.Base64;
import android.util.Log;

import br.com.alneno.android.core.ClientApp;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class IOUtils {

	/**
	 * Takes the first entry in whatever order listFiles returns. A path that is not a listable
	 * directory gives null and a NullPointerException, and an empty directory gives an
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String obterNomePrimeiroArquivoEncontrado(final String diretorio) throws Exception {
		return new File(diretorio).listFiles()[0].getAbsolutePath();
	}

	public static void createDir(final String diretorio) {
		final File file = new File(diretorio);
		if (!file.exists()) {
			// mkdir creates only the last path segment, so a missing parent makes it fail and
			// throw. An existing path, even a plain file, is left alone.
			if (!file.mkdir()) {
				throw new RuntimeException("N?o foi poss?vel criar o diret?rio (" + diretorio + ").");
			}
		}
	}

	/**
	 * Returns null for a blank path or when reading or encoding fails; the error is logged, not
	 * thrown. NO_WRAP keeps the output on one line.
	 */
	public static String parseFileToBase64(final String path) {
		if (StringUtils.isNullOrEmptyWithTrim(path)) {
			return null;
		}

		String base64 = null;

		try {
			final byte[] conteudo = readFile(path);
			base64 = Base64.encodeToString(conteudo, Base64.NO_WRAP);
		} catch (final Exception e) {
			Log.e("ERRO", e.getMessage(), e);
		}

		return base64;
	}

	/**
	 * Deletes only regular files directly inside the directory, leaving subdirectories untouched.
	 * A missing path or a non-directory makes listFiles return null, so the method returns
	 * quietly. The first failed delete throws, and files already removed stay removed.
	 */
	public static void apagarArquivos(final String diretorio) throws Exception {
		final File file = new File(diretorio);
		final File[] files = file.listFiles();

		if (files == null) {
			return;
		}

		for (final File f : files) {
			if (f.isFile()) {
				if (!f.delete()) {
					throw new RuntimeException("N?o foi poss?vel excluir o arquivo.");
				}
			}
		}
	}

	/**
	 * Directories and missing paths give false.
	 */
	public static boolean isFileAndExists(final String filename) throws Exception {
		final File file = new File(filename);
		return file.isFile() && file.exists();
	}

	public static void deleteFile(final String filename) throws Exception {
		final File file = new File(filename);
		// A missing file makes delete return false and throw. An empty directory would be removed
		// too.
		if (!file.delete()) {
			throw new RuntimeException("N?o foi poss?vel excluir o arquivo (" + filename + ").");
		}
	}

	/**
	 * Returns the path on success, or null after logging the error. FileWriter overwrites any
	 * existing file and uses the platform default charset. The media scan runs after flush, so the
	 * scanner sees the full content.
	 */
	public static String saveFile(final String path, final String texto) {
		BufferedWriter bw = null;
		FileWriter fw = null;

		try {
			fw = new FileWriter(path);
			bw = new BufferedWriter(fw);

			bw.write(texto);
			bw.flush();
			Log.d("DEBUG", "Gravou com sucesso");

			updateSdCardInfo(path);

			return path;
		} catch (final Exception e) {
			Log.e("DEBUG", "Erro na grava??o do log", e);
		} finally {
			// Closing bw also closes fw, so the second close does nothing or has its error
			// ignored.
			close(bw);
			close(fw);
		}
		return null;
	}

	/**
	 * Copies in 2048-byte chunks and closes the caller's input stream too, even when a read or
	 * write throws. Errors propagate to the caller.
	 */
	public static void saveFile(final String path, final InputStream inputStream) throws Exception {
		OutputStream outputStream = null;

		try {
			outputStream = new FileOutputStream(path);
			final byte[] buffer = new byte[2048];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		} finally {
			close(inputStream);
			close(outputStream);
		}

	}

	/**
	 * Concatena o conteudo de todos os files no parametro e grava no
	 * outputStream.
	 */
	public static void concatFiles(final List<InputStream> filesConteudo, final OutputStream outputStream) throws Exception {
		// Streams are drained in list order, and each is closed right after, even if its read
		// fails. The output is closed at the end, so the caller cannot write more to it.
		try {
			for (final InputStream inputStream : filesConteudo) {
				final byte[] buffer = new byte[1024];
				int len;
				try {
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
				} finally {
					close(inputStream);
				}
			}
			outputStream.flush();
		} finally {
			close(outputStream);
		}
	}

	public static void copyFile(final InputStream inputStream, final OutputStream outputStream) throws Exception {
		final byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			// These explicit closes let close errors reach the caller on success. The finally
			// block then closes again quietly, which also covers the failure path.
			outputStream.close();
			inputStream.close();
		} finally {
			close(outputStream);
			close(inputStream);
		}
	}

	/**
	 * Passes no MIME type and no callback. The scan runs asynchronously and this method does not
	 * wait for it.
	 */
	private static void updateSdCardInfo(final String path) {
		MediaScannerConnection.scanFile(ClientApp.getCustomApplicationContext(), new String[] { path }, null, null);
	}

	public static void saveFile(final String path, final Bitmap bitmap) throws Exception {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			// Compresses to JPEG at quality 80 in memory, then writes through the byte[] overload,
			// so the whole encoded image is held in memory at once.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
			saveFile(path, byteArrayOutputStream.toByteArray());
		} finally {
			close(byteArrayOutputStream);
		}
	}

	public static void saveFile(final String path, final byte[] bytes) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(bytes);
			fos.flush();
		} finally {
			close(fos);
		}
	}

	/**
	 * Never throws. It returns null when the path is missing, is not a regular file, is
	 * unreadable, or when the read fails.
	 */
	public static byte[] readFile(final String filename) {
		try {
			final File file = new File(filename);

			Log.e("DEBUG", "path = " + filename);
			if (file.exists() && file.isFile() && file.canRead()) {
				Log.e("DEBUG", " readFile(String path) - file.exists() && file.isFile() && file.canRead()");
				return readFile(file);
			}

			Log.e("DEBUG", "readFile(String path) - arquivo n?o existe");
			return null;
		} catch (final Exception e) {
			Log.e("ERRO", e.getMessage(), e);
			return null;
		}
	}

	private static byte[] readFile(final File file) throws IOException {
		// Open file
		final RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			// Get and check length
			final long longlength = f.length();
			final int length = (int) longlength;
			// The int cast truncates, so a changed value means the file cannot fit in one array.
			// For example, 3,000,000,000 casts to -1,294,967,296, which differs, so it throws.
			if (length != longlength) {
				throw new IOException("File size >= 2 GB");
			}
			// Read file and return data
			final byte[] data = new byte[length];
			// readFully loops until the array is full and throws EOFException if the file shrank
			// after its length was read.
			f.readFully(data);
			return data;
		} finally {
			close(f);
		}
	}

	/**
	 * Ignores null and swallows close exceptions, so callers can close in finally blocks without
	 * hiding the original exception.
	 */
	private static void close(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final Exception e) {

			}
		}
	}

}
