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
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.BarcodeCaptureActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.util.ManifestHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
 * screens show: screens, dialog titles and messages, toasts, the reply. For the core library's
 * example program it opens a screen as the phone's launcher does (abrir).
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
    private List<String> textosDaTela = new ArrayList<>();
    private final List<Intent> pedidosExternos = new ArrayList<>();
    private final List<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> servicos = new ArrayList<>();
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

    /**
     * The seed's rows, table by table ("{servidor}" stands for the stand-in's address), and what
     * the app keeps in its FlutterSharedPreferences (whole numbers, as the app stores them).
     */
    public static void gravarSemente(JsonObject semente) {
        for (Map.Entry<String, JsonElement> tabela : semente.entrySet()) {
            if (tabela.getKey().equals("FlutterSharedPreferences")) {
                android.content.SharedPreferences.Editor preferencias = RuntimeEnvironment.getApplication()
                        .getSharedPreferences(tabela.getKey(), Context.MODE_PRIVATE).edit();
                tabela.getValue().getAsJsonObject().entrySet().forEach(valor -> preferencias.putLong(valor.getKey(), valor.getValue().getAsLong()));
                preferencias.commit();
                continue;
            }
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
        esquecerPastasDoFileProvider();
        CameraDispositivo.setAoEsperar(this::imprimirTextosDaTela);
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

    /**
     * Each host is a new app process, with new folders: FileProvider keeps the folders that it
     * resolved, per authority, in a static map.
     */
    private static void esquecerPastasDoFileProvider() {
        try {
            java.lang.reflect.Field pastas = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            pastas.setAccessible(true);
            ((Map<?, ?>) pastas.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** Opens a screen of the app as the phone's launcher does, then runs the user's input on it. */
    public Object abrir(Class<? extends Activity> tela, List<String> entrada) throws IOException {
        host.startActivity(new Intent(host, tela));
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

    /** What the screens asked other apps of the phone to do. */
    public List<Intent> getPedidosExternos() {
        return pedidosExternos;
    }

    public boolean isRespondido() {
        return respondido;
    }

    /** The text of the view with this id name, as buscarVista finds it. */
    public String textoDe(String nome) {
        return ((TextView) buscarVista(nome)).getText().toString();
    }

    public Activity getTelaAtual() {
        return telas.isEmpty() ? null : telas.peek().activity();
    }

    /**
     * codigo:TEXT, texto:TEXT, vazio (shown to the camera); foto:FILE (what the camera photographs);
     * tocar:ID (a tap on a view by its id name, ID#N the N-th, @IMAGE the button showing that image); segurar:ID (a long press; on a list, ID#N its N-th row); focar:ID (the view takes the focus); digitar:ID=TEXT
     * ({servidor}: the stand-in's address); botao:positivo|negativo|neutro (of the dialog on top); escolher:ID=TEXT (the item of a list box); voltar;
     * alarme (the device's alarms go off); posicao:LAT,LON (GPS on, with this fix); png:FILE (the window as a picture); esperar:MS.
     */
    private void executar(String passo) throws IOException {
        String[] partes = passo.split(":", 2);
        String valor = partes.length > 1 ? partes[1] : "";
        switch (partes[0]) {
            case "codigo":
                // aimed at from elsewhere and then moved away, as a user does
                CameraDispositivo.mostrarVazio();
                avisarSemCamera(CameraDispositivo.mostrarCodigo(valor));
                CameraDispositivo.mostrarVazio();
                break;
            case "texto":
                avisarSemCamera(CameraDispositivo.mostrarTexto(valor));
                break;
            case "vazio":
                CameraDispositivo.mostrarVazio();
                break;
            case "foto":
                CameraDispositivo.setFoto(Files.readAllBytes(Paths.get(valor)));
                break;
            case "tocar":
                View tocada = buscarVista(valor);
                if (tocada instanceof android.view.SurfaceView) {
                    // a camera's preview takes the touch itself
                    tocarNoCentro(tocada);
                } else {
                    tocada.performClick();
                }
                break;
            case "segurar":
                View segurada = buscarVista(valor.split("#")[0]);
                if (segurada instanceof android.widget.AdapterView) {
                    // a long press on the N-th row of a list
                    android.widget.AdapterView<?> lista = (android.widget.AdapterView<?>) segurada;
                    int linha = valor.contains("#") ? Integer.parseInt(valor.split("#")[1]) - 1 : 0;
                    lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(linha), linha, lista.getItemIdAtPosition(linha));
                } else {
                    buscarVista(valor).performLongClick();
                }
                break;
            case "focar":
                buscarVista(valor).requestFocus();
                break;
            case "digitar":
                String[] campo = valor.split("=", 2);
                ((EditText) buscarVista(campo[0])).setText(campo[1].replace("{servidor}", "127.0.0.1:" + porta));
                break;
            case "escolher":
                String[] escolha = valor.split("=", 2);
                android.widget.Spinner spinner = (android.widget.Spinner) buscarVista(escolha[0]);
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (escolha[1].equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                        spinner.setSelection(i);
                    }
                }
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
            case "alarme":
                dispararAlarmes();
                break;
            case "posicao":
                android.location.LocationManager gps = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                android.location.Location fixo = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fixo.setLatitude(Double.parseDouble(valor.split(",")[0]));
                fixo.setLongitude(Double.parseDouble(valor.split(",")[1]));
                fixo.setAccuracy(5);
                fixo.setTime(System.currentTimeMillis());
                shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
                shadowOf(gps).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fixo);
                break;
            case "esperar":
                assentar(Long.parseLong(valor));
                break;
            default:
                throw new IllegalArgumentException("Passo desconhecido: " + passo);
        }
    }

    /** The device's alarms go off: the services that they start run. */
    private void dispararAlarmes() {
        android.app.AlarmManager alarmes = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarme : shadowOf(alarmes).getScheduledAlarms()) {
            Intent pedido = shadowOf(alarme.operation).getSavedIntent();
            Class<? extends android.app.Service> servico = servicoDo(pedido);
            System.out.println("Alarme: " + servico.getSimpleName() + " " + pedido.getExtras());
            Robolectric.buildService(servico, pedido).create().startCommand(0, 1);
        }
        assentar(2000);
    }

    /** A finger's touch at the middle of the view. */
    private static void tocarNoCentro(View vista) {
        android.view.MotionEvent.PointerProperties[] dedo = {new android.view.MotionEvent.PointerProperties()};
        dedo[0].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
        android.view.MotionEvent.PointerCoords[] ponto = {new android.view.MotionEvent.PointerCoords()};
        ponto[0].x = vista.getWidth() / 2f;
        ponto[0].y = vista.getHeight() / 2f;
        ponto[0].touchMajor = 40;
        ponto[0].touchMinor = 40;
        ponto[0].pressure = 1;
        long agora = android.os.SystemClock.uptimeMillis();
        for (int acao : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            vista.dispatchTouchEvent(android.view.MotionEvent.obtain(agora, agora, acao, 1, dedo, ponto, 0, 0, 1, 1, 0, 0,
                    android.view.InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
    }

    private static void avisarSemCamera(boolean mostrado) {
        if (!mostrado) {
            System.out.println("(a câmera não está mostrando)");
        }
    }

    /** The view with this id name (ID#N: the N-th, as in a list) in the dialog on top, else on the screen. */
    private View buscarVista(String nome) {
        String[] partes = nome.split("#");
        Activity tela = getTelaAtual();
        int id = partes[0].startsWith("@")
                ? -tela.getResources().getIdentifier(partes[0].substring(1), "drawable", tela.getPackageName())
                : tela.getResources().getIdentifier(partes[0], "id", tela.getPackageName());
        id = id != 0 ? id : tela.getResources().getIdentifier(partes[0], "id", "android");
        List<View> vistas = new ArrayList<>();
        Dialog dialogo = dialogoVisivel();
        coletarVistas(dialogo != null ? dialogo.getWindow().getDecorView() : tela.getWindow().getDecorView(), id, vistas);
        if (vistas.isEmpty() && dialogo != null) {
            coletarVistas(tela.getWindow().getDecorView(), id, vistas);
        }
        int ordem = partes.length > 1 ? Integer.parseInt(partes[1]) : 1;
        if (vistas.size() < ordem) {
            throw new IllegalArgumentException("Vista nao encontrada: " + nome);
        }
        return vistas.get(ordem - 1);
    }

    private static void coletarVistas(View vista, int id, List<View> vistas) {
        if (vista.getId() == id || (vista instanceof android.widget.ImageView && ((android.widget.ImageView) vista).getDrawable() != null
                && ((org.robolectric.shadows.ShadowDrawable) org.robolectric.shadow.api.Shadow.extract(((android.widget.ImageView) vista).getDrawable())).getCreatedFromResId() == -id)) {
            vistas.add(vista);
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                coletarVistas(((ViewGroup) vista).getChildAt(i), id, vistas);
            }
        }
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
            assentar(600);
            mudou = abrirIniciada() | fecharTerminada() | rodarServico();
            imprimirNovidades();
            imprimirTextosDaTela();
        }
    }

    /**
     * Runs the main looper until it stays idle for this long (background work posts back to it)
     * and the screen is ready for the user: no wait dialog on top, and no reading in progress
     * unless a dialog waits for the user.
     */
    private void assentar(long quietoMs) {
        ShadowLooper principal = shadowOf(android.os.Looper.getMainLooper());
        long quietoDesde = System.currentTimeMillis();
        long limite = quietoDesde + 30000;
        while ((System.currentTimeMillis() - quietoDesde < quietoMs || ocupada()) && System.currentTimeMillis() < limite) {
            // a delay the screen set (a cursor's blink, under half a second, aside) is still to come
            long adiante = principal.getLastScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
            if ((adiante > 600 && adiante <= 5000) || ocupada()) {
                quietoDesde = System.currentTimeMillis();
            }
            // the screens' clock goes with the real one, so their delays run; the services they start run at once
            principal.idleFor(java.time.Duration.ofMillis(10));
            rodarServico();
            imprimirTextosDaTela();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean ocupada() {
        Dialog dialogo = dialogoVisivel();
        return dialogo instanceof android.app.ProgressDialog || (dialogo == null && !telas.isEmpty() && BarcodeCaptureActivity.emProcessamento);
    }

    private boolean abrirIniciada() {
        Activity origem = telas.isEmpty() ? host : getTelaAtual();
        ShadowActivity.IntentForResult iniciada = shadowOf(origem).getNextStartedActivityForResult();
        if (iniciada == null) {
            return false;
        }
        if (iniciada.intent.getComponent() == null) {
            // for another app of the phone (a picture viewer...): noted, not run here
            System.out.println("Outro aplicativo: " + iniciada.intent.getAction() + " " + iniciada.intent.getData());
            pedidosExternos.add(iniciada.intent);
            return true;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(iniciada.intent.getComponent().getClassName());
            if (!telas.isEmpty()) {
                // the screen that started it goes to the background, as on the device
                telas.peek().controle().pause().stop();
            }
            ActivityController<? extends Activity> controle = Robolectric.buildActivity(classe, iniciada.intent).setup();
            telas.push(new Tela(controle, iniciada.requestCode, origem));
            System.out.println("Tela: " + classe.getSimpleName());
            // the device's task list has it on top
            android.app.ActivityManager.RunningTaskInfo tarefa = new android.app.ActivityManager.RunningTaskInfo();
            tarefa.topActivity = controle.get().getComponentName();
            shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(tarefa));
            CameraDispositivo.criarSuperficies(controle.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** A service that a screen started runs, and one that stopped itself ends, as on the device. */
    private boolean rodarServico() {
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> servico : servicos) {
            if (shadowOf(servico.get()).isStoppedBySelf()) {
                servico.destroy();
                servicos.remove(servico);
                return true;
            }
        }
        Intent pedido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (pedido == null) {
            return false;
        }
        Class<? extends android.app.Service> servico = servicoDo(pedido);
        System.out.println("Serviço: " + servico.getSimpleName());
        servicos.add(Robolectric.buildService(servico, pedido).create().startCommand(0, 1));
        return true;
    }

    /** The service of the app that the request names. */
    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> servicoDo(Intent pedido) {
        try {
            return (Class<? extends android.app.Service>) Class.forName(pedido.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
            telas.peek().controle().restart().resume();
        }
        return true;
    }

    private void imprimirNovidades() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (; dialogosVistos < dialogos.size(); dialogosVistos++) {
            Dialog dialogo = dialogos.get(dialogosVistos);
            CharSequence titulo = ((ShadowDialog) org.robolectric.shadow.api.Shadow.extract(dialogo)).getTitle();
            StringBuilder texto = new StringBuilder("Dialogo: ").append(titulo);
            List<String> textos = new ArrayList<>();
            coletarTextos(dialogo.getWindow().getDecorView(), textos);
            for (String linha : textos) {
                if (!linha.contentEquals(titulo == null ? "" : titulo)) {
                    texto.append(" | ").append(linha.replace('\n', ' '));
                }
            }
            System.out.println(texto);
            if (texto.indexOf("Google Play services") >= 0) {
                // the user dismisses it, and reading goes on
                dialogo.cancel();
            }
        }
        if (ShadowToast.shownToastCount() > toastsVistos) {
            toastsVistos = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Texts that appeared on the screen (titles, messages laid over the camera), lists aside. */
    private void imprimirTextosDaTela() {
        Activity tela = getTelaAtual();
        List<String> textos = new ArrayList<>();
        if (tela != null) {
            coletarTextos(tela.getWindow().getDecorView(), textos);
        }
        for (String texto : textos) {
            if (!textosDaTela.contains(texto)) {
                System.out.println("Tela mostra: " + texto.replace('\n', ' '));
            }
        }
        textosDaTela = textos;
    }

    private static void coletarTextos(View vista, List<String> textos) {
        if (vista.getVisibility() != View.VISIBLE || vista instanceof android.widget.AdapterView) {
            return;
        }
        if (vista instanceof TextView && !(vista instanceof EditText) && !(vista instanceof android.widget.Button)) {
            if (((TextView) vista).getText().length() > 0) {
                textos.add(((TextView) vista).getText().toString());
            }
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                coletarTextos(((ViewGroup) vista).getChildAt(i), textos);
            }
        }
    }

    private record Tela(ActivityController<? extends Activity> controle, int codigo, Activity origem) {
        Activity activity() {
            return controle.get();
        }
    }
}
