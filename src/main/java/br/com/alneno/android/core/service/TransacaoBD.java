package br.com.alneno.android.core.service;

import com.orm.SugarTransactionHelper;

/**
 * Trabalho feito numa transacao do SugarTransactionHelper.
 *
 * Uma excecao lancada em executar() fica em getException(), marca insucesso e desfaz a transacao.
 * Uma rejeicao entregue a setRetorno() nao e lancada, e o que foi gravado antes dela fica.
 */
public abstract class TransacaoBD implements SugarTransactionHelper.Callback {

	private boolean sucesso = true;

	private Object retorno;

	private Exception exception;

	public abstract void executar() throws Exception;

	@Override
	public void manipulateInTransaction() {
		try {
			executar();
		} catch (Exception e) {
			this.exception = e;
			this.sucesso = false;
			throw new RuntimeException(e);
		}
	}

	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public Object getRetorno() {
		return retorno;
	}

	public void setRetorno(Object retorno) {
		this.retorno = retorno;
	}

	public Exception getException() {
		return exception;
	}
}
