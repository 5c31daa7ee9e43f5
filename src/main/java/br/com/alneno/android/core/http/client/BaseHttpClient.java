/*
 * Downloads the body of a URL with an HTTP GET through Apache HttpClient. Each call creates a
 * fresh client and shuts its connection manager down in finally. Any status other than 200 becomes
 * a RuntimeException that carries the URL.
 */
package br.com.alneno.android.core.http.client;

import android.util.Log;

import java.io.Serializable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class BaseHttpClient implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * In milliseconds: 90000 is 90 seconds, used both to connect and as the socket read timeout.
	 */
	private static final Integer CONNECTION_TIMEOUT = 90000;
	private static final Integer RESPONSE_TIMEOUT = CONNECTION_TIMEOUT;

	protected DefaultHttpClient criarHttpClient() {
		BasicHttpParams parametrosHttp = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(parametrosHttp, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(parametrosHttp, RESPONSE_TIMEOUT);

		return new DefaultHttpClient(parametrosHttp);
	}

	/**
	 * If client creation failed, httpclient is null here; the resulting NullPointerException is
	 * caught and logged, so it never replaces the original exception.
	 */
	protected void finalizarHttpClient(HttpClient httpclient) {
		try {
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.e("ERRO", e.getMessage(), e);
		}
	}

	public byte[] efetuarComunicacaoGet(String url) throws Exception {

		HttpClient httpclient = null;

		try {

			httpclient = criarHttpClient();

			HttpGet httpget = new HttpGet(url);

			// execute
			HttpResponse response = httpclient.execute(httpget);

			if (response.getStatusLine().getStatusCode() != 200) {
				throw new RuntimeException("Ocorreu um erro ao tentar estabelecer conexão com a URL " + url);
			}

			HttpEntity entity = response.getEntity();
			// The body must be read fully into memory here, before finally shuts the connection
			// manager down.
			return EntityUtils.toByteArray(entity);

		} finally {
			finalizarHttpClient(httpclient);
		}
	}

}
