package br.com.alneno.android.core.activity;

/**
 * Comando a executar.
 *
 */
public interface Executavel {
	
	/**
	 * Executar.
	 *
	 * @throws Exception
	 */
	void executar() throws Exception;
}
