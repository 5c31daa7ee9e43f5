package br.com.pridelio.flutter.plugin.codigo_barras_plugin.rest.client;

import android.content.Context;

import br.com.pridelio.manager.model.Usuario;
import br.com.pridelio.manager.service.UsuarioService;
import br.com.pridelio.operacional.util.ConnectionUtils;
import br.com.pridelio.operacional.util.DeviceUtils;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.rest.client.BaseRestClient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * @param <T> Classe que será representada no serviço Rest.
 */
public class PluginBaseRestClient<T> extends BaseRestClient<T> {

	private static final long serialVersionUID = 1L;

	// parametros de acesso ao sistema
	private static final String NOME_PARAMETRO_TOKEN = "t";
	/**
	 * These values are sent as HTTP header names on every request. Changing one changes the name
	 * the receiving side sees for that value.
	 */
	private static final String NOME_PARAMETRO_NEGOCIO = "n";
	private static final String NOME_PARAMETRO_TIPO_CONEXAO = "c";
	private static final String NOME_PARAMETRO_USUARIO = "u";
	private static final String NOME_PARAMETRO_USUARIO_LEGADO = "l";
	/** Identificador do dispositivo móvel */
	private static final String NOME_PARAMETRO_ID_DISPOSITIVO_MOVEL = "d";
	/** Nivel de bateria do dispositivo móvel */
	private static final String NOME_PARAMETRO_NIVEL_BATERIA_DISPOSITIVO_MOVEL = "b";

	/**
	 * Set only by the constructor that takes a context. Header building and the battery lookup
	 * read it.
	 */
	private Context context;

	/**
	 * @param urlWebService Url do Serviço Web ao qual este cliente efetuará a comunicação.
	 */
	public PluginBaseRestClient ( String urlWebService, Context context) {
		super(urlWebService);
		this.context = context;
	}

	/**
	 * Leaves context null. Requests made through this instance still pass it to DeviceUtils and
	 * ConnectionUtils when building headers.
	 */
	public PluginBaseRestClient( String urlWebService, Integer timeoutConexao, Integer timeoutLeitura ) {
		super( urlWebService, timeoutConexao, timeoutLeitura );
	}

	@Override
	protected void incluirHeaderParametros(HttpRequestBase httpRequest) {
		// Headers come from the first stored user. If there is none, or its id or business id is
		// null, a NullPointerException is thrown here before anything is sent.
		final Usuario usuario = UsuarioService.getInstance().loadFirst();
		httpRequest.setHeader( NOME_PARAMETRO_TOKEN, usuario.getTokenSeguranca() );
		httpRequest.setHeader( NOME_PARAMETRO_ID_DISPOSITIVO_MOVEL, DeviceUtils.getImei( context ) );
		//Nivel de bateria do dispositivo móvel
		String batteryLevel = getBatteryLevel();
		httpRequest.setHeader( NOME_PARAMETRO_NIVEL_BATERIA_DISPOSITIVO_MOVEL, batteryLevel );
		httpRequest.setHeader( NOME_PARAMETRO_NEGOCIO, usuario.getIdNegocio().toString() );
		httpRequest.setHeader( NOME_PARAMETRO_TIPO_CONEXAO,  ConnectionUtils.getTipoConexao( context ) );
		httpRequest.setHeader( NOME_PARAMETRO_USUARIO,  usuario.getId().toString() );
		// The legacy id falls back to an empty string, like the battery level, so this header is
		// always present even when the value is unknown.
		String userIdLegado = usuario.getUserIdLegado() != null ? usuario.getUserIdLegado() : "";
		httpRequest.setHeader( NOME_PARAMETRO_USUARIO_LEGADO,  userIdLegado );
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T efetuarComunicacaoRetornoObjeto(Map<String, String> parametrosQueryString) throws Exception {

		T retorno = null;
		try{
			retorno = super.efetuarComunicacaoRetornoObjeto(parametrosQueryString);
		} catch(RegraNegocioException e){
			// Only an unauthorized status is replaced by a message asking for a new login. The
			// original exception is not attached as the cause, so its status and text do not reach
			// the caller. Other business errors and all other exceptions propagate unchanged.
			if (e.isStatusCodeHttpUnauthorized()) {
				// This overload's message speaks of an invalid token, while every other overload
				// reports an expired session.
				throw new RegraNegocioException("Seu token de segurança não é mais válido" +
						", por favor faça um novo login no aplicativo para solucionar o problema.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T efetuarComunicacaoRetornoObjeto() throws Exception {

		// Same unauthorized handling as the other overloads. The try returns directly, so no
		// default value is needed.
		try{
			return super.efetuarComunicacaoRetornoObjeto();
		} catch(RegraNegocioException exception){
			if (exception.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw exception;
			}
		}
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T efetuarComunicacaoRetornoObjeto(T objeto) throws Exception {

		// Reaches the return only when the superclass returns normally, so a null result here
		// always comes from the superclass itself.
		T retorno = null;
		try{
			retorno = super.efetuarComunicacaoRetornoObjeto(objeto);
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T[] efetuarComunicacaoRetornoArray(Map<String, String> parametrosQueryString) throws ClientProtocolException, IOException {

		// As with the object overloads, a null array can only come from the superclass, because
		// the catch always throws.
		T[] retorno = null;
		try{
			retorno = super.efetuarComunicacaoRetornoArray(parametrosQueryString);
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T[] efetuarComunicacaoRetornoArray(T[] objeto) throws ClientProtocolException, IOException {

		T[] retorno = null;
		try{
			retorno = super.efetuarComunicacaoRetornoArray(objeto);
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T[] efetuarComunicacaoRetornoArray() throws ClientProtocolException, IOException {

		T[] retorno = null;
		try{
			retorno = super.efetuarComunicacaoRetornoArray();
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T[] efetuarGetComunicacaoRetornoArray(
			Map<String, String> parametrosQueryString)
			throws IOException {
		// The GET variants apply the same translation: unauthorized becomes the expired-session
		// message, and anything else is rethrown as is.
		T[] retorno = null;
		try{
			retorno = super.efetuarGetComunicacaoRetornoArray(parametrosQueryString);
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T[] efetuarGetComunicacaoRetornoArray(
			Map<String, String> parametrosQueryString,
			Map<String, String> parametrosHeader) throws IOException {

		T[] retorno = null;
		try{
			retorno = super.efetuarGetComunicacaoRetornoArray(parametrosQueryString, parametrosHeader);
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T efetuarGetComunicacaoRetornoObjeto(Map<String, String> parametrosQueryString) throws IOException {
		T retorno = null;

		try{
			retorno = super.efetuarGetComunicacaoRetornoObjeto(parametrosQueryString);
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}

		return retorno;
	}

	/**
	 * Sobrescrevendo este método do cliente REST comum, para inserir o tratamento de
	 * {@link RegraNegocioException} que pode ser lançado devido ao token ser inválido.
	 */
	@Override
	public T efetuarGetComunicacaoRetornoObjeto(
			Map<String, String> parametrosQueryString,
			Map<String, String> parametrosHeader) throws IOException {
		T retorno = null;
		try{
			retorno = super.efetuarGetComunicacaoRetornoObjeto(parametrosQueryString, parametrosHeader);
		} catch(RegraNegocioException e){
			if (e.isStatusCodeHttpUnauthorized()) {
				throw new RegraNegocioException("Sua sessão de segurança expirou" +
						", pois você se logou em outro smartphone ou seu usuário/senha estão bloqueados" +
						", para resolver o problema faça um novo login no aplicativo.");
			} else {
				throw e;
			}
		}
		return retorno;
	}

	/**
	 * A null battery reading becomes an empty string, so the header never carries the text "null".
	 */
	private String getBatteryLevel(){
		Long batteryLevel = DeviceUtils.getBatteryLevel(context);
		return batteryLevel == null ? "" : batteryLevel.toString();
	}
}
