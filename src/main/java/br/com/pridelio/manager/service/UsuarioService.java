/*
 * Single service over the stored Usuario rows, created on the first getInstance call and reused
 * afterwards; loadFirst reads the first row through the base model's Select query.
 */
package br.com.pridelio.manager.service;

import br.com.alneno.android.core.model.BaseModel.Select;
import br.com.alneno.android.core.service.BaseService;
import br.com.pridelio.manager.model.Usuario;

public class UsuarioService extends BaseService<Usuario> {

    private static UsuarioService usuarioService;

    public static UsuarioService getInstance() {
        if (usuarioService == null) {
            usuarioService = new UsuarioService();
        }
        return usuarioService;
    }

    private UsuarioService() {
        super();
    }

    /**
     * O usuario que o aplicativo gravou; null sem usuario.
     */
    public Usuario loadFirst() {
        return Select.from(Usuario.class).first();
    }
}
