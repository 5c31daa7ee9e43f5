package br.com.alneno.android.core.rest.client;

import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import br.com.alneno.android.core.ClientApp;
import br.com.alneno.android.core.gson.adapter.ByteArrayToBase64TypeAdapter;
import br.com.alneno.android.core.model.PosicaoGeografica;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.service.GPSService;
import br.com.alneno.android.core.to.ExceptionMessageTO;
import br.com.alneno.android.core.util.ClassUtils;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 
 * Responsável por fazer a comunicação com o servidor através de GET e POST
 * efetuando a conversão de JSON para Objeto e vice-versa
 * 
 *
 * @param <T>
 */
public abstract class BaseRestClient<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String NOME_PARAMETRO_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String NOME_PARAMETRO_CONTENT_TYPE = "Content-Type";
	private static final String VALOR_CONTENT_ENCODING = "UTF-8";
	private static final String VALOR_PARAMETRO_CONTENT_TYPE_JSON = "application/json";
	private static final String VALOR_PARAMETRO_ACCEPT_ENCODING = "gzip";
	private static final String NOME_PARAMETRO_VERSAO_APLICATIVO = "versaoAplicativo";
	/**
	 * Milliseconds: 180000 ms is 3 minutes. It is the default for both the connect timeout and the
	 * socket-read timeout when no value is passed in.
	 */
	private static final Integer CONNECTION_TIMEOUT = 180000;
	private static final Integer RESPONSE_TIMEOUT = CONNECTION_TIMEOUT;

	private static final String NOME_PARAMETRO_ID_NEGOCIO = "n";
	private static final String NOME_PARAMETRO_LATITUDE = "latitude";
	private static final String NOME_PARAMETRO_LONGITUDE = "longitude";
	private static final String NOME_PARAMETRO_IMEI = "imei";
	private static final String NOME_PARAMETRO_PRECISAO_GPS = "precisaoGps";

	{
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
	}

	private final Class<T> transferClass;
	private String urlWebService;
	private Integer connectionTimeout;
	private Integer responseTimeout;


	/**
	 * Both timeouts stay null here, so criarHttpClient falls back to the 180000 ms defaults.
	 */
	public BaseRestClient(String urlWebService) {
		// Every JSON decode in this class targets transferClass, for single objects and arrays
		// alike.
		transferClass = ClassUtils.getGenericArgumentType(this.getClass(), 0);
		this.urlWebService = urlWebService;
	}

	/**
	 * Either timeout may be null; a null one falls back to its default while the other value is
	 * kept.
	 */
	public BaseRestClient(String urlWebService, Integer connectionTimeOut,
			Integer responseTimeout) {
		transferClass = ClassUtils.getGenericArgumentType(this.getClass(), 0);
		this.urlWebService = urlWebService;
		this.connectionTimeout = connectionTimeOut;
		this.responseTimeout = responseTimeout;
	}

	/**
	 * Finaliza o objeto HttpClient
	 * 
	 * @param httpClient
	 */
	protected void finalizarHttpClient(HttpClient httpClient) {
		// Callers reach this from finally blocks, sometimes with a null client when the failure
		// came before it was created. Any exception here, including that one, is only logged, so
		// it cannot replace the exception already propagating.
		try {
			httpClient.getConnectionManager().shutdown();
		} catch (Exception exception) {
			Log.e("ERRO", exception.getMessage(), exception);
		}
	}

	/**
	 * Cria o objeto HttpClient e configura a chamada GZIP
	 * 
	 * @return DefaultHttpClient
	 */
	protected DefaultHttpClient criarHttpClient() {

		// A new client is built for every call, and every public call shuts it down afterwards, so
		// no connection is reused across calls.
		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params,
				(this.connectionTimeout == null ? CONNECTION_TIMEOUT
						: this.connectionTimeout));

		HttpConnectionParams
				.setSoTimeout(
						params,
						(this.responseTimeout == null ? RESPONSE_TIMEOUT
								: this.responseTimeout));

		DefaultHttpClient httpClient = new DefaultHttpClient(params);

		// Unwraps gzip bodies so that EntityUtils.toString later reads plain text. The name match
		// ignores case, and the return after the first gzip element keeps the entity from being
		// wrapped twice.
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(final HttpResponse response,
					final HttpContext context) throws HttpException,
					IOException {
				HttpEntity entity = response.getEntity();
				Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding != null) {
					HeaderElement[] codecs = contentEncoding.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase("gzip")) {
							response.setEntity(new GzipDecompressingEntity(
									response.getEntity()));
							return;
						}
					}
				}
			}
		});
		return httpClient;
	}

	/**
	 * Inclui parâmetros no Header da chamada
	 * 
	 * @param httpMessage
	 */
	protected void incluirHeaderParametros(HttpRequestBase httpMessage) {
		// Callers apply their own headers after this method, and setHeader replaces by name, so a
		// caller's map can override any value set here.
		httpMessage.setHeader(NOME_PARAMETRO_IMEI,
				ClientApp.recuperarImei());

		PosicaoGeografica posicaoAtual = GPSService.getInstance().getPosicaoGeograficaAtual();
		// The three GPS headers are sent together or not at all; a missing latitude, longitude or
		// accuracy leaves all three out.
		if ((posicaoAtual.getLatitude() != null)
				&& (posicaoAtual.getLongitude() != null)
				&& (posicaoAtual.getAcuracidade() != null)) {
			httpMessage.setHeader(NOME_PARAMETRO_LATITUDE, posicaoAtual
					.getLatitude().toPlainString());
			httpMessage.setHeader(NOME_PARAMETRO_LONGITUDE, posicaoAtual
					.getLongitude().toPlainString());

			httpMessage.setHeader(NOME_PARAMETRO_PRECISAO_GPS, posicaoAtual
					.getAcuracidade().toPlainString());
		}

		httpMessage.setHeader(NOME_PARAMETRO_ID_NEGOCIO,
				ClientApp.recuperarIdNegocio());
		httpMessage.setHeader(NOME_PARAMETRO_CONTENT_TYPE,
				VALOR_PARAMETRO_CONTENT_TYPE_JSON);
		// Announces gzip support; the response interceptor in criarHttpClient does the matching
		// decompression.
		httpMessage.setHeader(NOME_PARAMETRO_ACCEPT_ENCODING,
				VALOR_PARAMETRO_ACCEPT_ENCODING);
		httpMessage.setHeader(NOME_PARAMETRO_VERSAO_APLICATIVO, ClientApp.getVersaoAplicativo());

		Log.d("DEBUG", "url webservice = " + this.urlWebService);
	}

	
	/**
	 * Efetua a chamada ao WebService, não retornando nenhum objeto, apenas a flag de sucesso
	 * 
	 * @param cabecalhos
	 * 
	 * @throws Exception
	 */
	public void efetuarComunicacaoSemRetorno(Map<String, String> cabecalhos)
			throws Exception {
		HttpClient httpClient = null;
		try {
			httpClient = this.criarHttpClient();
			HttpPost httpPost = new HttpPost(this.getUrlWebService());

			this.incluirHeaderParametros(httpPost);

			if (cabecalhos != null) {
				for (String key : cabecalhos.keySet()) {
					httpPost.setHeader(key, cabecalhos.get(key));
				}
			}

			HttpResponse response = httpClient.execute(httpPost);
			// Unlike the object and array paths, 204 is accepted here because no body is read; any
			// status other than 200 or 204 fails.
			if ((response.getStatusLine().getStatusCode() != 200)
					&& (response.getStatusLine().getStatusCode() != 204)) {
				throw new ClientProtocolException(
						"O código de retorno é diferente de 200 e 204 ("
								+ response.getStatusLine().getStatusCode() + ")");
			}
		} finally {
			this.finalizarHttpClient(httpClient);
		}
	}

	/**
	 * Efetua a chamada ao WebService, enviado os headers via parâmetro, e recebendo o objeto no retorno
	 * 
	 * @param valorEnviadoWebService
	 * @param cabecalhos
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private T efetuarComunicacaoRetornoObjetoIncluindoParametros(
			T valorEnviadoWebService, Map<String, String> cabecalhos)
			throws Exception {
		HttpClient httpClient = null;
		T objeto = null;
		try {
			httpClient = this.criarHttpClient();
			HttpPost httpPost = new HttpPost(this.getUrlWebService());

			this.incluirHeaderParametros(httpPost);

			if (cabecalhos != null) {
				for (String key : cabecalhos.keySet()) {
					httpPost.setHeader(key, cabecalhos.get(key));
				}
			}

			// A null value sends the POST with no body, which is what the overloads without a
			// value argument do.
			if (valorEnviadoWebService != null) {
				String jsonToSend = Converters
						.registerDateTime(new GsonBuilder()).disableHtmlEscaping()
						.create()
						.toJson(valorEnviadoWebService,
								new TypeToken<T>(){}.getType());

				Log.d("DEBUG", jsonToSend);

				httpPost.setEntity(new JSONEntity(jsonToSend, true));
			}

			HttpResponse response = httpClient.execute(httpPost);
			// The body is read inside try, before finally shuts the client down and closes its
			// connections; reading it after the finally block would find the stream gone.
			RetornoWebService retornoWebService = RetornoWebService.processarRetornoObjeto(response);
			
			// Decodes into transferClass with the byte[] adapter registered, the same setup used
			// for the 406 error body.
			objeto = Converters
					.registerDateTime(new GsonBuilder())
					.registerTypeHierarchyAdapter(byte[].class,
							new ByteArrayToBase64TypeAdapter()).create()
					.fromJson(retornoWebService.getRetornoFormatado(),
							this.transferClass);

			Log.d("DEBUG", String.valueOf(objeto));
		} finally {
			this.finalizarHttpClient(httpClient);
		}
		return objeto;
	}

	/**
	 * Efetua a chamada ao WebService passando os cabeçalhos
	 *
	 * @param cabecalhos
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	public T efetuarComunicacaoRetornoObjeto(Map<String, String> cabecalhos)
			throws Exception {
		return this.efetuarComunicacaoRetornoObjetoIncluindoParametros(null,
				cabecalhos);
	}

	/**
	 * Efeua a chamada ao WebService, não enviado parâmetro.<br> <b>Obs: Chamar
	 * este método quando não se conhece de antemão o objeto que será
	 * retornado.</b>
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	public T efetuarComunicacaoRetornoObjeto() throws Exception {
		return this.efetuarComunicacaoRetornoObjetoIncluindoParametros(null,
				null);
	}

	/**
	 * Efetua a chamada ao WebService, enviando um objeto no parâmetro do método.<br> <b>Obs: Chamar
	 * este método quando não se conhece de antemão o objeto que será
	 * enviado.</b>
	 * 
	 * @param valorEnviadoWebService
	 *            Objeto enviado ao WebService
	 * @return
	 * 
	 * @throws Exception
	 */
	public T efetuarComunicacaoRetornoObjeto(T valorEnviadoWebService)
			throws Exception {
		return this.efetuarComunicacaoRetornoObjetoIncluindoParametros(
				valorEnviadoWebService, null);
	}

	/**
	 * Efetua a chamada ao WebService passando os cabeçalhos, recebendo um Array do objeto.<br> 
	 * <b>Obs: Chamar
	 * este método quando não se conhece de antemão o objeto que será
	 * retornado.</b>
	 * 
	 * @param cabecalhos
	 * 
	 * @return
	 * 
	 * @throws IOException
	 */
	public T[] efetuarComunicacaoRetornoArray(Map<String, String> cabecalhos)
			throws ClientProtocolException, IOException {
		return this.efetuarComunicacaoRetornoArray(null, cabecalhos);
	}

	/**
	 * Efetua a chamada ao WebService, enviando um Array do objeto, recebendo um Array do objeto.<br>
	 * <b>Obs: Chamar
	 * este método quando não se conhece de antemão o objeto que será
	 * retornado.</b>
	 * 
	 * @param valorEnviadoWebService
	 * 
	 * @return
	 * 
	 * @throws IOException
	 */
	public T[] efetuarComunicacaoRetornoArray(T[] valorEnviadoWebService)
			throws ClientProtocolException, IOException {
		return this.efetuarComunicacaoRetornoArray(valorEnviadoWebService, null);
	}

	/**
	 * Efetua a chamada ao WebService, recebendo um Array do objeto.<br>
	 * <b>Obs: Chamar
	 * este método quando não se conhece de antemão o objeto que será
	 * retornado.</b>
	 * 
	 * @return
	 * 
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public T[] efetuarComunicacaoRetornoArray() throws ClientProtocolException,
			IOException {
		return this.efetuarComunicacaoRetornoArray(null, null);
	}

	/**
	 * Efetua a chamada ao WebService, enviando parâmetros e cabeçalhos, recebendo um Array do objeto.<br>
	 * <b>Obs: Chamar
	 * este método quando não se conhece de antemão o objeto que será
	 * retornado.</b>
	 * 
	 * @param valorEnviadoWebService
	 * @param cabecalhos
	 * 
	 * @return
	 * 
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private T[] efetuarComunicacaoRetornoArray(T[] valorEnviadoWebService,
			Map<String, String> cabecalhos) throws ClientProtocolException,
			IOException {

		HttpClient httpClient = null;
		try {
			httpClient = this.criarHttpClient();
			HttpPost httpPost = new HttpPost(this.getUrlWebService());

			this.incluirHeaderParametros(httpPost);

			if (cabecalhos != null) {
				for (String key : cabecalhos.keySet()) {
					httpPost.setHeader(key, cabecalhos.get(key));
				}
			}

			if (valorEnviadoWebService != null) {
				String jsonToSend = Converters
						.registerDateTime(new GsonBuilder()).disableHtmlEscaping()
						.create()
						.toJson(valorEnviadoWebService,
								new TypeToken<T[]>() {
								}.getType());

				Log.d("DEBUG", jsonToSend);

				httpPost.setEntity(new JSONEntity(jsonToSend, true));
			}

			HttpResponse response = httpClient.execute(httpPost);
			// Status handling is shared with the GET path. 406 raises RegraNegocioException with
			// the server's message, 401 raises one with a fixed password message, and any other
			// non-200 status raises ClientProtocolException.
			RetornoWebService retornoWebService = RetornoWebService.processarRetornoArray(response, this.transferClass.getSimpleName());

			return this.getArray(retornoWebService);

		} finally {
			this.finalizarHttpClient(httpClient);
		}
	}

	/**
	 * Efetua uma chamda GET ao WebService, enviando parâmetros, recebendo um Array de objeto
	 * 
	 * 
	 * @param params
	 *            Parâmetros da requisição.
	 * @return
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public T[] efetuarGetComunicacaoRetornoArray(Map<String, String> params)
			throws IOException {
		return this.efetuarGetComunicacaoRetornoArray(params, null);
	}

	
	/**
	 * Efetua uma chamda GET ao WebService, enviando parâmetros e cabeçalho, recebendo Array de um objeto
	 * 
	 * 
	 * @param cabecalhos
	 * @param params
	 *            Parâmetros da requisição.
	 * @return
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public T[] efetuarGetComunicacaoRetornoArray(Map<String, String> params,
			Map<String, String> cabecalhos) throws IOException {

		HttpClient httpClient = null;
		try {

			// The URL is built before the client exists, so a failure here reaches finally with a
			// null client.
			String url = this.buildUrlWithParameters(params);

			HttpGet httpGet = new HttpGet(url);
			this.incluirHeaderParametros(httpGet);
			if (cabecalhos != null) {
				for (String key : cabecalhos.keySet()) {
					httpGet.setHeader(key, cabecalhos.get(key));
				}
			}

			// Headers are complete before execute; the client is only created once the request is
			// ready.
			httpClient = this.criarHttpClient();

			HttpResponse response = httpClient.execute(httpGet);
			RetornoWebService retornoWebService = RetornoWebService.processarRetornoArray(
					response, this.transferClass.getSimpleName());
			return this.getArray(retornoWebService);
		} finally {
			this.finalizarHttpClient(httpClient);
		}
	}


	/**
	 * Efetua uma chamda GET ao WebService, enviando parâmetros, recebendo um objeto
	 * 
	 * 
	 * @param params
	 *            Parâmetros da requisição.
	 * @return
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public T efetuarGetComunicacaoRetornoObjeto(Map<String, String> params) throws IOException {
		return this.efetuarGetComunicacaoRetornoObjeto(params, null);
	}
	
	
	
	/**
	 * Efetua uma chamda GET ao WebService, enviando parâmetros e cabeçalhos, recebendo um objeto
	 * 
	 * 
	 * @param cabecalhos
	 * @param params
	 *            Parâmetros da requisição.
	 * @return
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public T efetuarGetComunicacaoRetornoObjeto(Map<String, String> params,
			Map<String, String> cabecalhos) throws IOException {

		HttpClient httpClient = null;
		T objeto = null;
		try {
			String url = this.buildUrlWithParameters(params);

			HttpGet httpGet = new HttpGet(url);
			this.incluirHeaderParametros(httpGet);
			if (cabecalhos != null) {
				for (String key : cabecalhos.keySet()) {
					httpGet.setHeader(key, cabecalhos.get(key));
				}
			}

			httpClient = this.criarHttpClient();

			HttpResponse response = httpClient.execute(httpGet);
			RetornoWebService retornoWebService = RetornoWebService.processarRetornoObjeto(response);
			
			objeto = Converters
					.registerDateTime(new GsonBuilder())
					.registerTypeHierarchyAdapter(byte[].class,
							new ByteArrayToBase64TypeAdapter()).create()
					.fromJson(retornoWebService.getRetornoFormatado(),
							this.transferClass);

			Log.d("DEBUG", String.valueOf(objeto));
		} finally {
			this.finalizarHttpClient(httpClient);
		}
		
		return objeto;
	}

	/**
	 * Constrói a URL para chamada do webservice
	 * 
	 * @param parametros parâmetros a serem incluídos na URL
	 * @return URL construída
	 */
	private String buildUrlWithParameters(Map<String, String> parametros) {
		Uri urlParse = Uri.parse(this.getUrlWebService());
		Uri.Builder uriBuilder = urlParse.buildUpon();
		if (parametros != null) {
			for (Map.Entry<String, String> entryParam : parametros.entrySet()) {
				uriBuilder.appendQueryParameter(entryParam.getKey(),
						entryParam.getValue());
			}
		}
		return uriBuilder.build().toString();
	}
	
	
	/**
	 * Retorna o objeto no Array referente aos dados retornados pelo Web Service<br>
	 * Existe uma validação, verificando se o Web Service retornou um objeto ou um Array;
	 * 
	 * @param retornoWebService Objeto contendo as informações retornadas do Web Service
	 * 
	 * @return Array de objetos
	 */
	@SuppressWarnings("unchecked")
	private T[] getArray(RetornoWebService retornoWebService) {
		// Three shapes: no records gives an empty array, a single JSON object becomes a length-1
		// array, and anything else is parsed as a JSON array.
		Gson gson = Converters
				.registerDateTime(new GsonBuilder())
				.registerTypeHierarchyAdapter(byte[].class,
						new ByteArrayToBase64TypeAdapter()).create();
		if (retornoWebService.situacaoRetorno.equals(TipoRetornoWebService.SUCESSO_SEM_REGISTROS)) {
			return (T[])Array.newInstance(this.transferClass, 0);
		} else if (retornoWebService.situacaoRetorno.equals(TipoRetornoWebService.SUCESSO_OBJETO)) {
			T objeto = gson.fromJson(retornoWebService.getRetornoFormatado(), this.transferClass);
			// Wrapping the lone object lets callers of the array methods handle one result and
			// many results the same way.
			T[] vetor = (T[])Array.newInstance(this.transferClass, 1);
			vetor[0] = objeto;
			return vetor;
		} else {
			// The zero-length array only supplies the runtime T[] class, which erasure keeps from
			// being named directly.
			T[] array = (T[])Array.newInstance(this.transferClass, 0);
			return (T[]) gson.fromJson(retornoWebService.getRetornoFormatado(), array.getClass());
		}
	}

	public String getUrlWebService() {
		return this.urlWebService;
	}

	public void setUrlWebService(String urlWebService) {
		this.urlWebService = urlWebService;
	}

	static class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

			// Logs the compressed size reported by the wrapped entity, not the decompressed size.
			Log.d("DEBUG",
					"Tamanho pacote retorno: " + wrappedEntity.getContentLength());
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// -1 means unknown length: the decompressed size differs from the wrapped entity's and
			// is only known after the stream is read.
			return -1;
		}

	}

	private enum TipoRetornoWebService {
		SUCESSO_SEM_REGISTROS,
		SUCESSO_OBJETO,
		SUCESSO_ARRAY_OBJETO
	}
	
	
	static class RetornoWebService {
		private String retornoFormatado;
		private TipoRetornoWebService situacaoRetorno;
		

		public String getRetornoFormatado() {
			return retornoFormatado;
		}
		

		public TipoRetornoWebService getSituacaoRetorno() {
			return situacaoRetorno;
		}


		/**
		 * Only 200 returns normally; the whole body is read as UTF-8 and marked SUCESSO_OBJETO. A
		 * 406 body is parsed as ExceptionMessageTO and its message becomes a
		 * RegraNegocioException. 401 gets a fixed password message, and every other code, 204
		 * included, raises ClientProtocolException.
		 */
		public static RetornoWebService processarRetornoObjeto(
				HttpResponse httpResponse) throws ParseException, IOException {
			RetornoWebService retorno = new RetornoWebService();
			Log.d("DEBUG", "response.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 406) {
				String responseStr = EntityUtils.toString(
						httpResponse.getEntity(), VALOR_CONTENT_ENCODING);

				Log.d("DEBUG", "responseStr = " + responseStr);
				ExceptionMessageTO exceptionMessageTO = Converters
						.registerDateTime(new GsonBuilder())
						.registerTypeHierarchyAdapter(byte[].class,
								new ByteArrayToBase64TypeAdapter()).create()
						.fromJson(responseStr, ExceptionMessageTO.class);
				throw new RegraNegocioException(exceptionMessageTO.getMessage(),
						httpResponse.getStatusLine().getStatusCode());

			} else if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseStr = EntityUtils.toString(
						httpResponse.getEntity(), VALOR_CONTENT_ENCODING);
				Log.d("DEBUG", "responseStr = " + responseStr);

				retorno.retornoFormatado = responseStr;
				retorno.situacaoRetorno = TipoRetornoWebService.SUCESSO_OBJETO;
				
				return retorno;

			} else if (httpResponse.getStatusLine().getStatusCode() == 401) {
				throw new RegraNegocioException("A senha informada está incorreta",
						httpResponse.getStatusLine().getStatusCode());
			} else {
				throw new ClientProtocolException(
						"O código de retorno é diferente de 200 ("
								+ httpResponse.getStatusLine().getStatusCode()
								+ ")");
			}
		}
		
		/**
		 * Same status rules as processarRetornoObjeto, except that a 200 body is also classified
		 * by its shape.
		 */
		public static RetornoWebService processarRetornoArray(
				HttpResponse httpResponse, String nomeClasse) throws ParseException,
				IOException {
			RetornoWebService retornoWebService = new RetornoWebService();
			if (httpResponse.getStatusLine().getStatusCode() == 406) {
				String responseStr = EntityUtils.toString(
						httpResponse.getEntity(), VALOR_CONTENT_ENCODING);

				ExceptionMessageTO exceptionMessageTO = Converters
						.registerDateTime(new GsonBuilder())
						.registerTypeHierarchyAdapter(byte[].class,
								new ByteArrayToBase64TypeAdapter()).create()
						.fromJson(responseStr, ExceptionMessageTO.class);
				throw new RegraNegocioException(exceptionMessageTO.getMessage(),
						httpResponse.getStatusLine().getStatusCode());

			} else if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseStr = EntityUtils.toString(
						httpResponse.getEntity(), VALOR_CONTENT_ENCODING);
				Log.d("DEBUG", responseStr);

				// An empty body means no records. Otherwise the first character picks the shape: a
				// body such as "[{...}]" is marked as an array, and anything else, such as "{...}",
				// is treated as a single object.
				if (responseStr.isEmpty()) {
					retornoWebService.situacaoRetorno = TipoRetornoWebService.SUCESSO_SEM_REGISTROS;
				} else if (responseStr.substring(0, 1).equalsIgnoreCase("[")) {
					retornoWebService.retornoFormatado = responseStr;
					retornoWebService.situacaoRetorno = TipoRetornoWebService.SUCESSO_ARRAY_OBJETO;
				} else {
					retornoWebService.retornoFormatado = responseStr;
					retornoWebService.situacaoRetorno = TipoRetornoWebService.SUCESSO_OBJETO;
				}
				
				return retornoWebService;

			} else if (httpResponse.getStatusLine().getStatusCode() == 401) {
				throw new RegraNegocioException("A senha informada está incorreta",
						httpResponse.getStatusLine().getStatusCode());
			} else {
				// The error body is read only to be logged before the exception is thrown.
				Log.d("DEBUG", EntityUtils.toString(httpResponse.getEntity(), VALOR_CONTENT_ENCODING));
				throw new ClientProtocolException(
						"O código de retorno é diferente de 200 ("
								+ httpResponse.getStatusLine().getStatusCode()
								+ ")");
			}
		}
		
	}

}
