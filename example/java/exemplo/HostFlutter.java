package exemplo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.pridelio.flutter.plugin.codigo_barras_plugin.CodigoBarrasPlugin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.util.ManifestHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import static org.robolectric.Shadows.shadowOf;

import stub.dispositivo.CameraDispositivo;
import stub.webservice.ServidorWebService;

/**
 * Plays the Flutter app under Robolectric: it leaves the database as the app does (the file the
 * manifest names, the shipped schema, the rows of a seed), starts the web-service stand-in, joins
 * the plug-in through CodigoBarrasPlugin.registerWith, calls a channel method, runs the screens it
 * opens with the user's input and takes the reply that reaches Result.success. It prints what the
 * screens show: screens, dialog titles and messages, toasts, the reply.
 */
public class HostFlutter {

    private static ServidorWebService servidor;
    private static int porta;

    private final Map<String, MethodChannel.MethodCallHandler> canais = new HashMap<>();
    private final List<PluginRegistry.ActivityResultListener> ouvintes = new ArrayList<>();
    private final Deque<Tela> telas = new ArrayDeque<>();
    private final Activity host;
    private int dialogosVistos;
    private int toastsVistos;
    private boolean respondido;
    private Object resposta;

    /** The database file that the manifest names, with the shipped schema and its version. */
    public static void criarBanco() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(ManifestHelper.getDatabaseName(context)), null);
             InputStream schema = HostFlutter.class.getResourceAsStream("/schema.sql")) {
            for (String sql : new String(schema.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    db.execSQL(sql);
                }
            }
            db.setVersion(ManifestHelper.getDatabaseVersion(context));
        }
    }

    /** Writes a row as the Flutter app does. */
    public static void executarSql(String sql, Object... args) {
        Context context = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = context.openOrCreateDatabase(ManifestHelper.getDatabaseName(context), 0, null)) {
            db.execSQL(sql, args);
        }
    }

    /** The seed's rows, table by table; "{servidor}" stands for the stand-in's address. */
    public static void gravarSemente(JsonObject semente) {
        for (Map.Entry<String, JsonElement> tabela : semente.entrySet()) {
            for (JsonElement linha : tabela.getValue().getAsJsonArray()) {
                List<String> colunas = new ArrayList<>();
                List<Object> valores = new ArrayList<>();
                for (Map.Entry<String, JsonElement> coluna : linha.getAsJsonObject().entrySet()) {
                    colunas.add(coluna.getKey());
                    JsonElement valor = coluna.getValue();
                    valores.add(valor.isJsonNull() ? null : valor.getAsString().replace("{servidor}", "127.0.0.1:" + porta));
                }
                executarSql("insert into " + tabela.getKey() + " (" + String.join(", ", colunas) + ") values ("
                        + String.join(", ", java.util.Collections.nCopies(colunas.size(), "?")) + ")", valores.toArray());
            }
        }
    }

    /** The web-service stand-in on a free loopback port, one for the run, with these data. */
    public static ServidorWebService iniciarServidor(JsonObject dados) throws IOException {
        if (servidor == null) {
            servidor = new ServidorWebService(dados);
            porta = servidor.iniciar(0);
        } else {
            servidor.carregar(dados);
        }
        return servidor;
    }

    /**
     * A JSON value as Flutter's codec hands it to Java: whole numbers as Integer (Long when
     * larger), others as Double, lists as ArrayList, maps as HashMap.
     */
    public static Object comoDart(JsonElement valor) {
        if (valor.isJsonArray()) {
            ArrayList<Object> lista = new ArrayList<>();
            valor.getAsJsonArray().forEach(item -> lista.add(comoDart(item)));
            return lista;
        } else if (valor.isJsonObject()) {
            Map<String, Object> mapa = new HashMap<>();
            valor.getAsJsonObject().entrySet().forEach(item -> mapa.put(item.getKey(), comoDart(item.getValue())));
            return mapa;
        } else if (valor.isJsonNull()) {
            return null;
        } else if (valor.getAsJsonPrimitive().isBoolean()) {
            return valor.getAsBoolean();
        } else if (valor.getAsJsonPrimitive().isNumber()) {
            String numero = valor.getAsString();
            if (!numero.matches("-?\\d+")) {
                return valor.getAsDouble();
            }
            long inteiro = Long.parseLong(numero);
            return inteiro == (int) inteiro ? (Object) (int) inteiro : (Object) inteiro;
        }
        return valor.getAsString();
    }

    public static JsonObject lerJson(String caminho) throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get(caminho))).getAsJsonObject();
    }

    /** The app's activity, with the plug-in registered on it, and the device's camera. */
    public HostFlutter() {
        CameraDispositivo.preparar();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        final BinaryMessenger messenger = (canal, handler) -> canais.put(canal, handler);
        CodigoBarrasPlugin.registerWith(new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return host;
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }

            @Override
            public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                ouvintes.add(listener);
                return this;
            }
        });
    }

    /** Calls the method on the plug-in's channel, then runs each step of the user's input. */
    public Object chamar(String metodo, Map<String, Object> argumentos, List<String> entrada) throws IOException {
        canais.get("codigo_barras_plugin").onMethodCall(new MethodCall(metodo, argumentos), valor -> {
            respondido = true;
            resposta = valor;
            System.out.println("Resposta: " + (valor instanceof byte[] ? ((byte[]) valor).length + " bytes" : valor));
        });
        return continuar(entrada);
    }

    /** Runs more of the user's input on the screens that are open; the reply, once there is one. */
    public Object continuar(List<String> entrada) throws IOException {
        acompanhar();
        for (String passo : entrada) {
            System.out.println("> " + passo);
            executar(passo);
            acompanhar();
        }
        return resposta;
    }

    public boolean isRespondido() {
        return respondido;
    }

    public Activity getTelaAtual() {
        return telas.isEmpty() ? null : telas.peek().activity();
    }

    /**
     * codigo:TEXT, texto:TEXT, vazio (shown to the camera); foto:FILE (what the camera photographs);
     * tocar:ID (a tap on a view by its id name); digitar:ID=TEXT; botao:positivo|negativo|neutro
     * (of the dialog on top); voltar; png:FILE (the window as a picture); esperar:MS.
     */
    private void executar(String passo) throws IOException {
        String[] partes = passo.split(":", 2);
        String valor = partes.length > 1 ? partes[1] : "";
        switch (partes[0]) {
            case "codigo":
                CameraDispositivo.mostrarCodigo(valor);
                CameraDispositivo.mostrarVazio();
                break;
            case "texto":
                CameraDispositivo.mostrarTexto(valor);
                break;
            case "vazio":
                CameraDispositivo.mostrarVazio();
                break;
            case "foto":
                CameraDispositivo.setFoto(Files.readAllBytes(Paths.get(valor)));
                break;
            case "tocar":
                buscarVista(valor).performClick();
                break;
            case "digitar":
                String[] campo = valor.split("=", 2);
                ((EditText) buscarVista(campo[0])).setText(campo[1]);
                break;
            case "botao":
                ((AlertDialog) dialogoVisivel()).getButton("positivo".equals(valor) ? AlertDialog.BUTTON_POSITIVE
                        : "negativo".equals(valor) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
                break;
            case "voltar":
                getTelaAtual().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                getTelaAtual().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "png":
                salvarPng(valor);
                break;
            case "esperar":
                assentar(Long.parseLong(valor));
                break;
            default:
                throw new IllegalArgumentException("Passo desconhecido: " + passo);
        }
    }

    /** The view with this id name in the dialog on top, else on the screen. */
    private View buscarVista(String nome) {
        Activity tela = getTelaAtual();
        int id = tela.getResources().getIdentifier(nome, "id", tela.getPackageName());
        Dialog dialogo = dialogoVisivel();
        View vista = dialogo == null ? null : dialogo.findViewById(id);
        vista = vista != null ? vista : tela.findViewById(id);
        if (vista == null) {
            throw new IllegalArgumentException("Vista nao encontrada: " + nome);
        }
        return vista;
    }

    private Dialog dialogoVisivel() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i).isShowing()) {
                return dialogos.get(i);
            }
        }
        return null;
    }

    private void salvarPng(String arquivo) throws IOException {
        Dialog dialogo = dialogoVisivel();
        View janela = dialogo != null ? dialogo.getWindow().getDecorView() : getTelaAtual().getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(Math.max(1, janela.getWidth()), Math.max(1, janela.getHeight()), Bitmap.Config.ARGB_8888);
        janela.draw(new Canvas(imagem));
        try (OutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
    }

    /** Lets the screens settle, opens what they started, closes what finished, prints the news. */
    private void acompanhar() {
        for (boolean mudou = true; mudou; ) {
            assentar(300);
            mudou = abrirIniciada() | fecharTerminada();
            imprimirNovidades();
        }
    }

    /** Runs the main looper until it stays idle for this long (background work posts back to it). */
    private static void assentar(long quietoMs) {
        long quietoDesde = System.currentTimeMillis();
        long limite = quietoDesde + 30000;
        while (System.currentTimeMillis() - quietoDesde < quietoMs && System.currentTimeMillis() < limite) {
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                ShadowLooper.idleMainLooper();
                quietoDesde = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean abrirIniciada() {
        Activity origem = telas.isEmpty() ? host : getTelaAtual();
        ShadowActivity.IntentForResult iniciada = shadowOf(origem).getNextStartedActivityForResult();
        if (iniciada == null) {
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(iniciada.intent.getComponent().getClassName());
            ActivityController<? extends Activity> controle = Robolectric.buildActivity(classe, iniciada.intent).setup();
            telas.push(new Tela(controle, iniciada.requestCode, origem));
            System.out.println("Tela: " + classe.getSimpleName());
            CameraDispositivo.criarSuperficies(controle.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private boolean fecharTerminada() {
        if (telas.isEmpty() || !getTelaAtual().isFinishing()) {
            return false;
        }
        Tela tela = telas.pop();
        ShadowActivity sombra = shadowOf(tela.activity());
        tela.controle().pause().stop().destroy();
        System.out.println("Tela fechada: " + tela.activity().getClass().getSimpleName());
        if (tela.origem() == host) {
            for (PluginRegistry.ActivityResultListener ouvinte : ouvintes) {
                ouvinte.onActivityResult(tela.codigo(), sombra.getResultCode(), sombra.getResultIntent());
            }
        } else {
            shadowOf(tela.origem()).receiveResult(new Intent(tela.activity().getIntent()), sombra.getResultCode(), sombra.getResultIntent());
        }
        return true;
    }

    private void imprimirNovidades() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (; dialogosVistos < dialogos.size(); dialogosVistos++) {
            Dialog dialogo = dialogos.get(dialogosVistos);
            StringBuilder texto = new StringBuilder("Dialogo: ").append(((ShadowDialog) org.robolectric.shadow.api.Shadow.extract(dialogo)).getTitle());
            if (dialogo instanceof AlertDialog) {
                CharSequence mensagem = ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialogo)).getMessage();
                if (mensagem != null) {
                    texto.append(" | ").append(mensagem);
                } else if (((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialogo)).getView() != null) {
                    juntarTextos(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialogo)).getView(), texto);
                }
            }
            System.out.println(texto);
        }
        if (ShadowToast.shownToastCount() > toastsVistos) {
            toastsVistos = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void juntarTextos(View vista, StringBuilder texto) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && !(vista instanceof EditText) && ((TextView) vista).getText().length() > 0) {
            texto.append(" | ").append(((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                juntarTextos(((ViewGroup) vista).getChildAt(i), texto);
            }
        }
    }

    private record Tela(ActivityController<? extends Activity> controle, int codigo, Activity origem) {
        Activity activity() {
            return controle.get();
        }
    }
}
