package br.com.alneno.android.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import br.com.alneno.android.core.service.GPSService;
import br.com.alneno.android.core.util.DateUtils;

import com.orm.SugarContext;

import java.io.File;
import java.io.PrintStream;
import java.util.Date;

/**
 * Classe de aplicacao do projeto Permite que cada projeto que utilize este
 * framework informe seus parametros especificos utilizado em internas do
 * framework
 */
public class ClientApp extends Application {

	/**
	 * Guarda informacoes armazenadas no SharedPreferences (private)
	 */
	private static SharedPreferences sharedPreferences;

	/**
	 * Parametro recebido pelo construtor do Objeto que informa qual o nome que
	 * deve ser utilizado para gravar informacoes no SharedPreferences (final)
	 */
	private final String sharedPreferencesName;

	/**
	 * Nome do parametro que contem o ID da empresa selecionada pelo usuario
	 * atualmente (private) (static)
	 */
	private static final String NOME_PARAMETRO_ID_EMPRESA = "ID_EMPRESA_SELECIONADA";

	/**
	 * Versao do aplicativo atual (private) (static)
	 */
	private static String VERSAO_APLICATIVO;

	/**
	 * Iniciar o serviço GPS durante a criação do app? (Default = true)
	 */
	private final boolean inicializarGps;

	/**
	 * Contexto da Aplicação
	 */
	private static Context context;

	/**
	 * Construtor Padrão
	 * 
	 * @param sharedPreferencesName
	 */
	public ClientApp(String sharedPreferencesName) {
		// Android creates the Application through a no-argument constructor, so a subclass must
		// provide one that calls this with its preferences name.
		this.sharedPreferencesName = sharedPreferencesName;
		this.inicializarGps = true;
	}

	/**
	 * Construtor Adicional
	 * 
	 * @param sharedPreferencesName
	 * @param inicializarGps
	 */
	public ClientApp(String sharedPreferencesName, boolean inicializarGps) {
		this.sharedPreferencesName = sharedPreferencesName;
		this.inicializarGps = inicializarGps;
	}

	public static String getVersaoAplicativo() {
		return VERSAO_APLICATIVO;
	}

	/**
	 * Leaves the version null if the package lookup fails, and getVersaoAplicativo also returns
	 * null until onCreate finishes.
	 */
	private void setVersaoAplicativo() {
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			VERSAO_APLICATIVO = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ERRO", e.getMessage(), e);
		}
	}

	public static SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/**
	 * Grava no SharedPreferences
	 * 
	 * @param chave
	 * @param valor
	 */
	public synchronized static void putBooleanSharedPreferences(String chave, Boolean valor) {
		// The preferences are null until onCreate runs, so these helpers must not be called
		// earlier. commit writes synchronously and its success result is ignored.
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(chave, valor);
		editor.commit();
	}

	/**
	 * Recupera do SharedPreferences
	 * 
	 * @param chave
	 * @return
	 */
	public synchronized static Boolean getBooleanSharedPreferences(String chave) {
		// Missing keys read as false here and as null in the string getter.
		return getSharedPreferences().getBoolean(chave, false);
	}

	/**
	 * Salva informacao no SharedPreferences informando qual o id da empresa atual
	 * selecionanda pelo usuario
	 * 
	 * @param idEmpresa
	 */
	public synchronized static void salvarIdNegocio(String idEmpresa) {
		putStringSharedPreferences(NOME_PARAMETRO_ID_EMPRESA, idEmpresa);
	}

	/**
	 * Recuperar informacao do SharedPreferences informando qual o id
	 * da empresa atual selecionanda pelo usuario
	 * 
	 */
	public synchronized static String recuperarIdNegocio() {
		return getStringSharedPreferences(NOME_PARAMETRO_ID_EMPRESA);
	}

	/**
	 * Grava no SharedPreferences
	 * 
	 * @param chave
	 * @param valor
	 */
	public synchronized static void putStringSharedPreferences(String chave, String valor) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(chave, valor);
		editor.commit();
	}

	/**
	 * Recupera do SharedPreferences
	 * 
	 * @param chave
	 * @return
	 */
	public synchronized static String getStringSharedPreferences(String chave) {
		return getSharedPreferences().getString(chave, null);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		/* Inicia o componente de Persistência Sugar Db */
		SugarContext.init(this);

		// Set before the preferences and GPS steps so the static getters work from there on.
		context = this.getApplicationContext();

		sharedPreferences = context.getSharedPreferences(this.sharedPreferencesName, Context.MODE_PRIVATE);

		/* Iniciar Serviço do GPS ? */
		if (this.inicializarGps) {
			GPSService.getInstance().getPosicaoGeograficaAtual();
		}

		/* Configura o custom error handler */
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
			// The check avoids wrapping one CustomExceptionHandler in another, which would record
			// each crash twice.
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		}

		this.setVersaoAplicativo();
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, never on devices, so Sugar is not
		// reliably closed here.
		super.onTerminate();
		SugarContext.terminate();
		Log.d("DEBUG", "ClientApp.onTerminate");
	}

	/**
	 * Retorna o contexto
	 * 
	 * @return
	 */
	public static Context getCustomApplicationContext() {
		return context;
	}

	/**
	 * Obtem o IMEI do dispositivo
	 * 
	 * @return IMEI
	 */
	public static String recuperarImei() {
		// Any exception, such as a missing phone-state permission, is logged and saved, and an
		// empty string is returned.
		try {
			TelephonyManager mngr = (TelephonyManager) getCustomApplicationContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			return mngr.getDeviceId();
		} catch (Exception e) {
			Log.e("ERRO", e.getMessage(), e);
			ClientApp.salvarStackTrace(e);
		}
		return "";
	}

	/**
	 * Partindo da chave da string fornecida, retorna o respetivo conteudo
	 * 
	 * @param chaveString
	 * @return conteudo
	 */
	public static String getStringValue(int chaveString) {
		return getCustomApplicationContext().getString(chaveString);
	}

	public static String getExternalFilesDir() {
		// getExternalFilesDir returns null when shared storage is unavailable, and the
		// concatenation then yields the text "null" followed by the separator.
		return getCustomApplicationContext().getExternalFilesDir(null) + File.separator;
	}

	public static String getCacheFilesDir() {
		return getCustomApplicationContext().getCacheDir() + File.separator;
	}

	/**
	 * Salva o StackTrace em formato de arquivo .txt na pasta de arquivos externos
	 * do aplicativo
	 * 
	 * @param throwable
	 */
	public static void salvarStackTrace(Throwable throwable) {
		PrintStream printStream = null;

		try {
			String nome = "stacktrace-" + DateUtils.formatarDataYYYYMMDDHHMM(new Date()) + ".txt";
			final String path = getCustomApplicationContext().getExternalFilesDir(null) + File.separator + nome;
			// PrintStream(File) truncates an existing file, so a second trace with the same
			// formatted name replaces the first. Errors here are only logged, and this method
			// never throws.
			printStream = new PrintStream(new File(path));
			throwable.printStackTrace(printStream);
		} catch (Exception ex) {
			Log.e("ERRO", ex.getMessage(), ex);
		} finally {
			try {
				if (printStream != null)
					printStream.close();
			} catch (Exception ex1) {
				// erro ao fechar o arquivo e ignorado
			}
		}
	}
}
