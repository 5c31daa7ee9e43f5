package br.com.pridelio.operacional.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.pridelio.operacional.model.enumeration.TipoConexaoLogSincronizacaoSmartphoneEnum;

public class ConnectionUtils {

	/**
	 * Wi-Fi is checked first, so a device with both networks up reports WIFI. CONNECTING counts as
	 * connected. A network the device lacks has no NetworkInfo and counts as down. Any exception
	 * falls through to NAO_IDENTIFICADA.
	 */
	public static String getTipoConexao(final Context context) {

		try{
			final ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo.State redeMovel = conexao.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? conexao.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : null;
			final NetworkInfo.State redeWifi = conexao.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null ? conexao.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() : null;

			if (redeWifi == NetworkInfo.State.CONNECTED || redeWifi == NetworkInfo.State.CONNECTING) {
				return TipoConexaoLogSincronizacaoSmartphoneEnum.WIFI.getId();
			} else if (redeMovel == NetworkInfo.State.CONNECTED || redeMovel == NetworkInfo.State.CONNECTING) {
				return TipoConexaoLogSincronizacaoSmartphoneEnum.INTERNET_MOVEL.getId();
			}
		} catch (Exception ignored) {
		}
		return TipoConexaoLogSincronizacaoSmartphoneEnum.NAO_IDENTIFICADA.getId();
	}
}
