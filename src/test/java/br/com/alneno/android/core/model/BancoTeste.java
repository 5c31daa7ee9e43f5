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

    public static void fechar() {
        SugarContext.terminate();
    }
}
