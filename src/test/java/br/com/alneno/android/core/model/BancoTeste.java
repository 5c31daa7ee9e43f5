package br.com.alneno.android.core.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarContext;
import com.orm.util.ManifestHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The database as the Flutter app leaves it before it opens a screen: the file named by the
 * manifest, with the shipped schema and its version; then Sugar opened on it.
 */
public final class BancoTeste {

    private BancoTeste() {
    }

    public static void criar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(ManifestHelper.getDatabaseName(context)), null);
             InputStream schema = BancoTeste.class.getResourceAsStream("/schema.sql")) {
            for (String sql : new String(schema.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    db.execSQL(sql);
                }
            }
            db.setVersion(ManifestHelper.getDatabaseVersion(context));
        }
        SugarContext.init(context);
    }

    /** Writes a row as the Flutter app does. */
    public static void executar(String sql, Object... args) {
        Context context = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = context.openOrCreateDatabase(ManifestHelper.getDatabaseName(context), 0, null)) {
            db.execSQL(sql, args);
        }
    }

    public static void fechar() {
        SugarContext.terminate();
    }
}
