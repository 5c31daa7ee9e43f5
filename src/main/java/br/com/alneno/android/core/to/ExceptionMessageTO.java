package br.com.alneno.android.core.to;

/**
 * Corpo da resposta 406: a mensagem da regra de negocio recusada pelo servidor.
 */
public class ExceptionMessageTO extends BaseTransferObject {

	private String message;

	public String getMessage() {
		return message;
	}
}
