package br.com.alneno.android.core.rest.client;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Corpo JSON de um POST. Leva o proprio Content-Type, pois os clientes podem trocar os cabecalhos
 * da chamada.
 */
public class JSONEntity extends StringEntity {

	private static final String CONTENT_TYPE_JSON = "application/json";

	/**
	 * @param utf8 true: o texto segue em UTF-8, senao em ISO-8859-1
	 */
	public JSONEntity(String json, boolean utf8) throws UnsupportedEncodingException {
		super(json, utf8 ? "UTF-8" : "ISO-8859-1");
		setContentType(CONTENT_TYPE_JSON + "; charset=" + (utf8 ? "UTF-8" : "ISO-8859-1"));
	}
}
