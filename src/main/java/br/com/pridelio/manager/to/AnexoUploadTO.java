package br.com.pridelio.manager.to;

import br.com.alneno.android.core.to.BaseTransferObject;
import br.com.pridelio.operacional.to.UsuarioTO;

import java.io.Serializable;

/**
 * A file sent to the server with an event: its bytes, type, name, description, creation date and
 * the user who made it.
 */
public class AnexoUploadTO extends BaseTransferObject implements Serializable {

    private byte[] arquivoByteArray;

    private String contentType;

    private String descricao;

    private String nomeArquivo;

    private String dataCriacao;

    private UsuarioTO usuario;

    public void setArquivoByteArray(byte[] arquivoByteArray) {
        this.arquivoByteArray = arquivoByteArray;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setUsuario(UsuarioTO usuario) {
        this.usuario = usuario;
    }
}
