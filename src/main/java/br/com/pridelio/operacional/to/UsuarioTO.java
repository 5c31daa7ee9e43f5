package br.com.pridelio.operacional.to;

import br.com.alneno.android.core.to.BaseTransferObject;

import java.io.Serializable;

/**
 * The user who made an attachment, by id.
 */
public class UsuarioTO extends BaseTransferObject implements Serializable {

    private Long id;

    public UsuarioTO(Long id) {
        this.id = id;
    }
}
