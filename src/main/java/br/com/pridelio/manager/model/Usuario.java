/*
 * Persistent user record mapped to the Usuario table through its annotated columns, holding a
 * login, a security token, unit and business ids, a legacy user id, and a server address with its
 * web context. Apart from plain accessors, it builds a base server URL from the address and the
 * context.
 */
package br.com.pridelio.manager.model;

import br.com.alneno.android.core.model.BaseModel;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "Usuario")
public class Usuario extends BaseModel<Long> {

    /**
     * Marked unique so no two rows share an id; it is also the identity exposed through
     * BaseModel's getId and setId.
     */
    @Column(name = "id")
    @Unique
    private Long id;

    @Column(name = "login")
    private String login;

    @Column(name = "tokenSeguranca")
    private String tokenSeguranca;

    @Column(name = "idUnidade")
    private Long idUnidade;

    @Column(name = "idNegocio")
    private Long idNegocio;

    @Column(name = "enderecoServidor")
    private String enderecoServidor;

    @Column(name = "userIdLegado")
    private String userIdLegado;

    @Column(name = "contextoWeb")
    private String contextoWeb;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getTokenSeguranca() {
        return tokenSeguranca;
    }

    public void setTokenSeguranca(String tokenSeguranca) {
        this.tokenSeguranca = tokenSeguranca;
    }

    public Long getIdUnidade() {
        return idUnidade;
    }

    public void setIdUnidade(Long idUnidade) {
        this.idUnidade = idUnidade;
    }

    public Long getIdNegocio() {
        return idNegocio;
    }

    public void setIdNegocio(Long idNegocio) {
        this.idNegocio = idNegocio;
    }

    public String getProtocoloEnderecoServidorContexto() {
        return getProtocoloServidor() + getEnderecoServidor() + "/" + (getContextoWeb() != null ? getContextoWeb() : "tbl-web");
    }

    /**
     * Chooses HTTPS only when the address contains the substring "portal", and plain HTTP
     * otherwise. The address must be non-null, because contains is called on it directly and would
     * throw.
     */
    private String getProtocoloServidor() {
        return getEnderecoServidor().contains("portal") ? "https://" : "http://";
    }

    public String getEnderecoServidor() {
        return enderecoServidor;
    }

    public void setEnderecoServidor(String enderecoServidor) {
        this.enderecoServidor = enderecoServidor;
    }

    public String getUserIdLegado() {
        return userIdLegado;
    }

    public void setUserIdLegado(String userIdLegado) {
        this.userIdLegado = userIdLegado;
    }

    public String getContextoWeb() {
        return contextoWeb;
    }

    public void setContextoWeb(String contextoWeb) {
        this.contextoWeb = contextoWeb;
    }
}
