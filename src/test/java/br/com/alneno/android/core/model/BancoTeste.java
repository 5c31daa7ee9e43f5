package br.com.alneno.android.core.model;

import com.orm.SugarContext;

import org.robolectric.RuntimeEnvironment;

import exemplo.HostFlutter;

/**
 * The database as the Flutter app leaves it (see HostFlutter), with Sugar opened on it as a
 * screen opens it.
 */
public final class BancoTeste {

    private BancoTeste() {
    }

    public static void criar() throws Exception {
        HostFlutter.criarBanco();
        SugarContext.init(RuntimeEnvironment.getApplication());
    }

    public static void executar(String sql, Object... args) {
        HostFlutter.executarSql(sql, args);
    }

    /** The first column of each row of the query, as text. */
    public static java.util.List<String> consultar(String sql, String... args) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        java.util.List<String> valores = new java.util.ArrayList<>();
        try (android.database.sqlite.SQLiteDatabase db = context.openOrCreateDatabase(com.orm.util.ManifestHelper.getDatabaseName(context), 0, null);
             android.database.Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                valores.add(cursor.getString(0));
            }
        }
        return valores;
    }

    public static void fechar() {
        SugarContext.terminate();
    }
}
