package br.com.alneno.android.core.activity;

/**
 * Resultado de uma fotografia tirada por FotografiaBaseActivity: os bytes da camera, o arquivo
 * JPEG salvo (nulo em caso de falha), se deu certo e a mensagem do erro.
 */
public class ResultadoProcessamentoFotografia {

	private final byte[] bytes;
	private final String localizacaoArquivo;
	private final boolean sucesso;
	private final String mensagemErro;

	public ResultadoProcessamentoFotografia(byte[] bytes, String localizacaoArquivo, boolean sucesso, String mensagemErro) {
		this.bytes = bytes;
		this.localizacaoArquivo = localizacaoArquivo;
		this.sucesso = sucesso;
		this.mensagemErro = mensagemErro;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getLocalizacaoArquivo() {
		return localizacaoArquivo;
	}

	public boolean isSucesso() {
		return sucesso;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}
}
