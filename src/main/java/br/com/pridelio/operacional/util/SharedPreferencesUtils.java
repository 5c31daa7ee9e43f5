/*
 * Reads values from, and writes a sync timestamp to, the preferences file named by
 * NOME_SHARED_PREFERENCES, opened in private mode on each call. The user-id key carries a
 * "flutter." prefix, while the sync key has none.
 */
package br.com.pridelio.operacional.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SharedPreferencesUtils {

    private static final String NOME_SHARED_PREFERENCES = "FlutterSharedPreferences";
    private static final String NOME_PARAMETRO_ID_USUARIO_LOGADO = "flutter.idUsuario";
    private static final String NOME_PARAMETRO_DATA_ULTIMA_SINCRONIZACAO_SUCESSO = "dataUltimaSincronizacaoSucesso";

    public static Long getIdUsuario(Context context) {
        // Missing key yields 0L, not null, so 0 must be treated as no logged user.
        return getLong(context, NOME_PARAMETRO_ID_USUARIO_LOGADO);
    }

    public static void updateDataUltimaSincronizacaoSucesso(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                NOME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the current time as epoch milliseconds.
        editor.putLong(NOME_PARAMETRO_DATA_ULTIMA_SINCRONIZACAO_SUCESSO, new Date().getTime());
        editor.commit();
    }

    public static Date getDataUltimaSincronizacaoSucesso(Context context) {
        // When no sync has been recorded, getLong returns 0 and this yields a Date at epoch time
        // zero.
        return new Date(getLong(context, NOME_PARAMETRO_DATA_ULTIMA_SINCRONIZACAO_SUCESSO));
    }

    public static int getInt(Context context, String nomeParametro) {
        SharedPreferences prefs = context.getSharedPreferences(
                NOME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Missing key yields -1, so a stored -1 cannot be told apart from an absent value.
        return prefs.getInt(nomeParametro, -1);
    }

    public static Long getLong(Context context, String nomeParametro) {
        SharedPreferences prefs = context.getSharedPreferences(
                NOME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getLong(nomeParametro, 0L);
    }


}
