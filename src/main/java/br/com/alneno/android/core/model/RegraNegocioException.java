/*
 * An unchecked business-rule exception that may carry an HTTP status code; a status of 401 swaps
 * the message for a fixed re-login text.
 */
package br.com.alneno.android.core.model;

public class RegraNegocioException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/* VARIAVEIS DE NEGOCIO */
	private Integer statusCodeHttp;

	public RegraNegocioException(String mensagem, Integer statusCodeHttp) {
		super(mensagem);
		this.statusCodeHttp = statusCodeHttp;
	}

	public RegraNegocioException(String mensagem) {
		super(mensagem);
	}

	public Integer getStatusCodeHttp() {
		return statusCodeHttp;
	}

	public void setStatusCodeHttp(Integer statusCodeHttp) {
		this.statusCodeHttp = statusCodeHttp;
	}

	public boolean isStatusCodeHttpUnauthorized() {
		// The null check comes first because unboxing a null Integer for == 401 would throw; the
		// one-argument constructor leaves it null.
		return statusCodeHttp != null && statusCodeHttp == 401;
	}

	public String getMessageWithStatusCodeHttpUnauthorized() {
		if (isStatusCodeHttpUnauthorized()) {
			return "Seu token de segurança não é mais válido, por favor faça um novo login no aplicativo para solucionar o problema de sincronização";
		}
		return getMessage();
	}

}
