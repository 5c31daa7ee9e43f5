/*
 * Bridges Flutter method calls to native Android screens and returns what those screens produce.
 * Each public start method builds an Intent from the call's arguments through its private builder.
 * It launches the Intent with startActivityForResult under a request code and keeps the caller's
 * Result in the single shared pendingResult field. When the screen closes, the host calls
 * onActivityResult, which picks a reply shape from the request code (nothing, a string or a byte
 * array), answers the stored Result and clears it. Because only one Result is held, at most one
 * launched screen can be answered at a time.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin;

import android.app.Activity;
import android.content.Intent;

import br.com.pridelio.administrativo.activity.LeituraCrachaEmbarqueOnibusActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.barcode.FastBarcodeCaptureActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.foto.FastPhotoActivity;
import br.com.pridelio.flutter.plugin.codigo_barras_plugin.activity.ocr.FastOcrActivity;
import br.com.pridelio.operacional.activity.ConferenciaCodigoBarrasActivity;
import br.com.pridelio.operacional.activity.LeituraConhecimentosPadActivity;
import br.com.pridelio.operacional.activity.PaletizarVolumesActivity;
import br.com.pridelio.operacional.activity.ReenderecamentoMercadoriasActivity;
import br.com.pridelio.suprimentos.activity.SuprimentosInventarioActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;

import java.util.ArrayList;

/**
 * Must be built with the activity that will host the launched screens, and registered as its
 * activity result listener, so that the host forwards each result to onActivityResult.
 */
public class CodigoBarrasDelegate implements ActivityResultListener {

  //--------------------------------------------------------------------------------------------
  // *** CONSTANTES ***
  //--------------------------------------------------------------------------------------------

  public static final String NOME_VARIAVEL_ID_USUARIO = "idUsuario";
  /**
   * Each key is used twice: to read an argument from the method call, and as the extra name on the
   * Intent. The Dart side and the launched screen therefore must use the same spelling.
   */
  public static final String NOME_VARIAVEL_USER_ID = "userId";
  public static final String NOME_VARIAVEL_CODIGO_FILIAL = "codigoFilial";
  public static final String NOME_VARIAVEL_DATABASE = "databaseName";
  public static final String NOME_VARIAVEL_ID_CONFERENCIA_CB = "idConferenciaCodigoBarras";

  public static final String NOME_VARIAVEL_ID_REDESPACHO = "idRedespacho";
  public static final String NOME_VARIAVEL_ID_LINHA = "idLinha";
  public static final String NOME_VARIAVEL_ID_EMBARQUE = "idEmbarque";
  public static final String NOME_VARIAVEL_CODIGO_FILIAL_USUARIO = "codigoFilialUsuario";

  public static final String NOME_VARIAVEL_ID_INVENTARIO = "idInventario";
  public static final String NOME_VARIAVEL_TEMPO_MINUTOS_SINCRONIZACAO = "tempoMinutosSincronizacao";
  public static final String NOME_VARIAVEL_MONITORAR_ANR = "monitorarAnr";
  public static final String NOME_VARIAVEL_BLOQUEAR_FUNCAO_DESATIVAR_FILTRO = "bloquearFuncaoDesativarFiltro";
  public static final String NOME_VARIAVEL_UNIDADES_DESTINO = "unidadesDestino";
  public static final String NOME_VARIAVEL_DESTINOS = "destinos";
  public static final String NOME_VARIAVEL_CONHECIMENTOS = "conhecimentos";
  public static final String NOME_VARIAVEL_CONHECIMENTOS_SEFAZ = "conhecimentosSefaz";
  public static final String NOME_VARIAVEL_REMETENTES = "remetentes";
  public static final String NOME_VARIAVEL_DESTINATARIOS = "destinatarios";
  public static final String NOME_VARIAVEL_NOTAS_FISCAIS = "notasFiscais";
  public static final String NOME_VARIAVEL_REFERENCIAS_CLIENTES = "referenciasClientes";
  public static final String NOME_VARIAVEL_COLETAS = "coletas";

  public static final String NOME_VARIAVEL_PERCENTUAL_ESPACO_SUPERIOR = "percentualEspacamentoSuperior";
  public static final String NOME_VARIAVEL_PERCENTUAL_ESPACO_INFERIOR = "percentualEspacamentoInferior";
  public static final String NOME_VARIAVEL_QUALIDADE_IMAGEM = "qualidadeImagem";
  public static final String NOME_VARIAVEL_ALTURA_IMAGEM = "alturaImagem";
  public static final String NOME_VARIAVEL_LARGURA_IMAGEM = "larguraImagem";

  /**
   * Request codes decide only how a result is answered, not which screen finished: 2019 and 2022
   * get no payload, 2020 and 2021 a string, 2030 a byte array. 2019 serves four screens and 2020
   * serves both barcode and OCR.
   */
  private static final int CODIGO_LEITURA_CRACHA_EMBARQUE_ONIBUS_ACTIVITY = 2022;
  private static final int CODIGO_LEITURA_CTE_PAD_ACTIVITY = 2021;
  private static final int CODIGO_FOTO_ACTIVITY = 2030;
  private static final int CODIGO_LEITURA_RAPIDA_ACTIVITY = 2020;
  private static final int CODIGO_GENERICO_ACTIVITY = 2019;

  //--------------------------------------------------------------------------------------------
  // *** VARIAVEIS ***
  //--------------------------------------------------------------------------------------------

  private Result pendingResult;
  /**
   * Serves both as the Intent context and as the launcher, so results come back through this
   * activity's result listeners.
   */
  private final Activity activity;

  //--------------------------------------------------------------------------------------------
  // *** METODOS ***
  //--------------------------------------------------------------------------------------------

  public CodigoBarrasDelegate(final Activity activity) {
    this.activity = activity;
  }

  /**
   * The Result is stored only after launching, and it replaces any Result still waiting. An
   * earlier call that was still pending is then never answered.
   */
  public void startActivitySuprimentosInventario(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentSuprimentosInventario(methodCall), CODIGO_GENERICO_ACTIVITY);
    this.pendingResult = result;
  }

  /**
   * The capture screen's reply is read later as the string extra codigoRetorno.
   */
  public void startActivityLeituraRapidaCodigoBarras(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentLeituraRapidaCodigoBarras(methodCall), CODIGO_LEITURA_RAPIDA_ACTIVITY);
    this.pendingResult = result;
  }

  /**
   * OCR reuses the fast-reading request code, so its reply is also read as the string extra
   * codigoRetorno.
   */
  public void startActivityOcr(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentOcr(methodCall), CODIGO_LEITURA_RAPIDA_ACTIVITY);
    this.pendingResult = result;
  }

  /**
   * Photo has its own request code so that its reply is read as a byte array rather than a string.
   */
  public void startActivityFoto(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentFoto(methodCall), CODIGO_FOTO_ACTIVITY);
    this.pendingResult = result;
  }

  private Intent criarIntentSuprimentosInventario(MethodCall methodCall) {
    // Dart ints that fit in 32 bits arrive as Integer. If idInventario is absent, longValue throws
    // NullPointerException inside the builder, before anything is launched and before
    // pendingResult is replaced.
    final Integer idInventario = methodCall.argument(NOME_VARIAVEL_ID_INVENTARIO);
    final String databaseName = methodCall.argument(NOME_VARIAVEL_DATABASE);

    Intent newIntent = new Intent(activity, SuprimentosInventarioActivity.class);
    // Stored through the primitive long overload, so the screen has to read it as a long extra.
    newIntent.putExtra(NOME_VARIAVEL_ID_INVENTARIO, idInventario.longValue());
    newIntent.putExtra(NOME_VARIAVEL_DATABASE, databaseName);

    return newIntent;
  }

  private Intent criarIntentLeituraRapidaCodigoBarras(MethodCall methodCall) {
    // The call's arguments are not read, and the capture screen starts with no extras.
    return new Intent(activity, FastBarcodeCaptureActivity.class);
  }

  private Intent criarIntentOcr(MethodCall methodCall) {
    Intent newIntent = new Intent(activity, FastOcrActivity.class);
    // The cast selects the String overload of putExtra. A missing regex is stored as a null String
    // extra.
    newIntent.putExtra("regex", (String) methodCall.argument("regex"));

    return newIntent;
  }

  private Intent criarIntentFoto(MethodCall methodCall) {
    Intent newIntent = new Intent(activity, FastPhotoActivity.class);

    // Dart doubles arrive as Double and small ints as Integer. A caller that sends an int where a
    // Double is expected makes this assignment throw ClassCastException.
    Double percentualEspacamentoSuperior = methodCall.argument(NOME_VARIAVEL_PERCENTUAL_ESPACO_SUPERIOR);
    Double percentualEspacamentoInferior = methodCall.argument(NOME_VARIAVEL_PERCENTUAL_ESPACO_INFERIOR);
    Integer alturaImagem = methodCall.argument(NOME_VARIAVEL_ALTURA_IMAGEM);
    Integer larguraImagem = methodCall.argument(NOME_VARIAVEL_LARGURA_IMAGEM);
    Integer qualidadeImagem = methodCall.argument(NOME_VARIAVEL_QUALIDADE_IMAGEM);

    // Boxed values match the Serializable overload of putExtra, not the primitive ones. A missing
    // argument is therefore stored as a null extra instead of failing here.
    newIntent.putExtra(NOME_VARIAVEL_PERCENTUAL_ESPACO_SUPERIOR, percentualEspacamentoSuperior);
    newIntent.putExtra(NOME_VARIAVEL_PERCENTUAL_ESPACO_INFERIOR, percentualEspacamentoInferior);
    newIntent.putExtra(NOME_VARIAVEL_QUALIDADE_IMAGEM, qualidadeImagem);
    newIntent.putExtra(NOME_VARIAVEL_ALTURA_IMAGEM, alturaImagem);
    newIntent.putExtra(NOME_VARIAVEL_LARGURA_IMAGEM, larguraImagem);

    return newIntent;
  }

  /**
   * Conferência uses the generic code, so Dart receives null whatever the screen puts in its
   * result.
   */
  public void startActivityConferenciaCodigoBarras(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentConferenciaCodigoBarras(methodCall), CODIGO_GENERICO_ACTIVITY);
    this.pendingResult = result;
  }

  public void startActivityReenderecamentoMercadorias(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentReenderecamentoMercadorias(methodCall), CODIGO_GENERICO_ACTIVITY);
    this.pendingResult = result;
  }

  /**
   * PAD reading returns a string, so it has its own code, which onActivityResult sends to
   * finishActivityComRetornoString.
   */
  public void startActivityLeituraConhecimentosPad(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentLeituraConhecimentoPad(methodCall), CODIGO_LEITURA_CTE_PAD_ACTIVITY);
    this.pendingResult = result;
  }

  /**
   * Crachá reading has its own code but is answered with null, the same way as the generic code.
   */
  public void startActivityLeituraCrachaEmbarqueOnibus(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentLeituraCrachaEmbarqueOnibus(methodCall), CODIGO_LEITURA_CRACHA_EMBARQUE_ONIBUS_ACTIVITY);
    this.pendingResult = result;
  }

  public void startActivityPaletizarVolumes(MethodCall methodCall, Result result) {
    activity.startActivityForResult(criarIntentPaletizarVolumes(methodCall), CODIGO_GENERICO_ACTIVITY);
    this.pendingResult = result;
  }

  @SuppressWarnings("unchecked")
  private Intent criarIntentPaletizarVolumes(MethodCall methodCall) {
    // The three strings are forwarded under the same keys. Absent ones become null extras.
    final String userId = methodCall.argument(NOME_VARIAVEL_USER_ID);
    final String codigoFilial = methodCall.argument(NOME_VARIAVEL_CODIGO_FILIAL);
    final String databaseName = methodCall.argument(NOME_VARIAVEL_DATABASE);

    Intent newIntent = new Intent(activity, PaletizarVolumesActivity.class);
    newIntent.putExtra(NOME_VARIAVEL_USER_ID, userId);
    newIntent.putExtra(NOME_VARIAVEL_CODIGO_FILIAL, codigoFilial);
    newIntent.putExtra(NOME_VARIAVEL_DATABASE, databaseName);

    return newIntent;
  }

  @SuppressWarnings("unchecked")
  private Intent criarIntentConferenciaCodigoBarras(MethodCall methodCall) {
    // idConferenciaCodigoBarras is read as a String here, unlike the Integer ids in the other
    // builders.
    final String idConferenciaCodigoBarras = methodCall.argument(NOME_VARIAVEL_ID_CONFERENCIA_CB);
    final String userId = methodCall.argument(NOME_VARIAVEL_USER_ID);
    final String codigoFilial = methodCall.argument(NOME_VARIAVEL_CODIGO_FILIAL);
    final String databaseName = methodCall.argument(NOME_VARIAVEL_DATABASE);
    final Boolean bloquearFuncaoDesativarFiltro = methodCall.argument(NOME_VARIAVEL_BLOQUEAR_FUNCAO_DESATIVAR_FILTRO);
    final Boolean monitorarAnr = methodCall.argument(NOME_VARIAVEL_MONITORAR_ANR);
    final Integer tempoMinutosSincronizacao = methodCall.argument(NOME_VARIAVEL_TEMPO_MINUTOS_SINCRONIZACAO);
    // Dart lists arrive as ArrayList. Because of erasure, element types are not checked here; a
    // non-String element only shows up when the screen reads the list.
    final ArrayList<String> unidadesDestino = methodCall.argument(NOME_VARIAVEL_UNIDADES_DESTINO);
    final ArrayList<String> remetentes = methodCall.argument(NOME_VARIAVEL_REMETENTES);
    final ArrayList<String> destinatarios = methodCall.argument(NOME_VARIAVEL_DESTINATARIOS);
    final ArrayList<String> notasFiscais = methodCall.argument(NOME_VARIAVEL_NOTAS_FISCAIS);
    final ArrayList<String> referenciasClientes = methodCall.argument(NOME_VARIAVEL_REFERENCIAS_CLIENTES);
    final ArrayList<String> coletas = methodCall.argument(NOME_VARIAVEL_COLETAS);

    Intent newIntent = new Intent(activity, ConferenciaCodigoBarrasActivity.class);
    newIntent.putExtra(NOME_VARIAVEL_ID_CONFERENCIA_CB, idConferenciaCodigoBarras);
    newIntent.putExtra(NOME_VARIAVEL_USER_ID, userId);
    // The Integer and Boolean values go through the Serializable overload, so null stays null and
    // is never unboxed.
    newIntent.putExtra(NOME_VARIAVEL_TEMPO_MINUTOS_SINCRONIZACAO, tempoMinutosSincronizacao);
    newIntent.putExtra(NOME_VARIAVEL_CODIGO_FILIAL, codigoFilial);
    newIntent.putExtra(NOME_VARIAVEL_BLOQUEAR_FUNCAO_DESATIVAR_FILTRO, bloquearFuncaoDesativarFiltro);
    newIntent.putExtra(NOME_VARIAVEL_MONITORAR_ANR, monitorarAnr);
    // Absent filter lists are passed on as null lists.
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_UNIDADES_DESTINO, unidadesDestino);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_REMETENTES, remetentes);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_DESTINATARIOS, destinatarios);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_NOTAS_FISCAIS, notasFiscais);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_REFERENCIAS_CLIENTES, referenciasClientes);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_COLETAS, coletas);
    newIntent.putExtra(NOME_VARIAVEL_DATABASE, databaseName);

    return newIntent;
  }

  @SuppressWarnings("unchecked")
  private Intent criarIntentLeituraConhecimentoPad(MethodCall methodCall) {
    // idRedespacho is read as a String, while idUsuario is an Integer that is widened to Long
    // below.
    final String idRedespacho = methodCall.argument(NOME_VARIAVEL_ID_REDESPACHO);
    final Integer idUsuario = methodCall.argument(NOME_VARIAVEL_ID_USUARIO);
    final String databaseName = methodCall.argument(NOME_VARIAVEL_DATABASE);

    final String codigoFilialUsuario = methodCall.argument(NOME_VARIAVEL_CODIGO_FILIAL_USUARIO);

    final ArrayList<String> conhecimentos = methodCall.argument(NOME_VARIAVEL_CONHECIMENTOS);
    final ArrayList<String> conhecimentosSefaz = methodCall.argument(NOME_VARIAVEL_CONHECIMENTOS_SEFAZ);
    final ArrayList<String> destinos = methodCall.argument(NOME_VARIAVEL_DESTINOS);

    Intent newIntent = new Intent(activity, LeituraConhecimentosPadActivity.class);
    newIntent.putExtra(NOME_VARIAVEL_ID_REDESPACHO, idRedespacho);
    // Unboxing throws NullPointerException if idUsuario is absent. The Long is then stored through
    // the Serializable overload.
    newIntent.putExtra(NOME_VARIAVEL_ID_USUARIO, new Long(idUsuario));
    newIntent.putExtra(NOME_VARIAVEL_DATABASE, databaseName);

    newIntent.putExtra(NOME_VARIAVEL_CODIGO_FILIAL_USUARIO, codigoFilialUsuario);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_CONHECIMENTOS, conhecimentos);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_CONHECIMENTOS_SEFAZ, conhecimentosSefaz);
    newIntent.putStringArrayListExtra(NOME_VARIAVEL_DESTINOS, destinos);

    return newIntent;
  }

  @SuppressWarnings("unchecked")
  private Intent criarIntentLeituraCrachaEmbarqueOnibus(MethodCall methodCall) {
    final String databaseName = methodCall.argument(NOME_VARIAVEL_DATABASE);
    // Each of the three ids is widened from Integer to Long below. Any absent id throws
    // NullPointerException while unboxing, before the screen is launched.
    final Integer idUsuario = methodCall.argument(NOME_VARIAVEL_ID_USUARIO);
    final Integer idLinha = methodCall.argument(NOME_VARIAVEL_ID_LINHA);
    final Integer idEmbarque = methodCall.argument(NOME_VARIAVEL_ID_EMBARQUE);

    Intent newIntent = new Intent(activity, LeituraCrachaEmbarqueOnibusActivity.class);
    newIntent.putExtra(NOME_VARIAVEL_DATABASE, databaseName);
    newIntent.putExtra(NOME_VARIAVEL_ID_USUARIO, new Long(idUsuario));
    newIntent.putExtra(NOME_VARIAVEL_ID_LINHA, new Long(idLinha));
    newIntent.putExtra(NOME_VARIAVEL_ID_EMBARQUE, new Long(idEmbarque));

    return newIntent;
  }

  private Intent criarIntentReenderecamentoMercadorias(MethodCall methodCall) {
    final String userId = methodCall.argument(NOME_VARIAVEL_USER_ID);
    final String codigoFilial = methodCall.argument(NOME_VARIAVEL_CODIGO_FILIAL);
    final String databaseName = methodCall.argument(NOME_VARIAVEL_DATABASE);

    Intent newIntent = new Intent(activity, ReenderecamentoMercadoriasActivity.class);
    newIntent.putExtra(NOME_VARIAVEL_USER_ID, userId);
    newIntent.putExtra(NOME_VARIAVEL_CODIGO_FILIAL, codigoFilial);
    newIntent.putExtra(NOME_VARIAVEL_DATABASE, databaseName);

    return newIntent;
  }

  /**
   * resultCode is never consulted, so a cancelled screen is answered the same way as a finished
   * one. Returning false lets other registered listeners claim results this delegate does not own.
   */
  @Override
  public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // With no call waiting (as after the app's activity was recreated) there is no one to answer.
    if (pendingResult == null) {
      return false;
    }
    // Example: closing the inventory screen (2019) answers Dart with null, whatever the screen put
    // in data.
    if (requestCode == CODIGO_GENERICO_ACTIVITY || requestCode == CODIGO_LEITURA_CRACHA_EMBARQUE_ONIBUS_ACTIVITY) {
      finishWithSuccess();
      return true;

    } else if (requestCode == CODIGO_LEITURA_RAPIDA_ACTIVITY || requestCode == CODIGO_LEITURA_CTE_PAD_ACTIVITY) {
      // Barcode, OCR and PAD replies all come from the codigoRetorno extra.
      finishActivityComRetornoString(data);
      return true;

    } else if (requestCode == CODIGO_FOTO_ACTIVITY) {
      // The photo's bytes are passed to Dart as they are, and arrive there as a byte list.
      finishActivityComRetornoByteArray(data);
      return true;

    } else {
      return false;
    }
  }

  /**
   * Reads the string the screen put in codigoRetorno. When the screen set no result Intent, data
   * is null and the resulting exception is caught.
   */
  private void finishActivityComRetornoString(Intent data) {
    String codigoRetorno = null;

    try {
      codigoRetorno = data.getStringExtra("codigoRetorno");
    } catch (Exception e){
      // sem retorno (ex.: activity cancelada): devolve null
    }

    // Both steps are needed. Answering completes the Dart call, and clearing makes any later
    // result with no waiting call return false.
    pendingResult.success(codigoRetorno);
    clearMethodCallAndResult();
  }

  /**
   * Follows the same pattern as the string reply, but with the arquivoRetorno byte array. When
   * data is null, Dart receives null.
   */
  private void finishActivityComRetornoByteArray(Intent data) {
    byte[] arquivoRetorno = null;

    try {
      arquivoRetorno = data.getByteArrayExtra("arquivoRetorno");
    } catch (Exception e){
      // sem retorno (ex.: activity cancelada): devolve null
    }

    pendingResult.success(arquivoRetorno);
    clearMethodCallAndResult();
  }

  /**
   * Used for screens whose result carries nothing Dart reads.
   */
  private void finishWithSuccess() {
    pendingResult.success(null);
    clearMethodCallAndResult();
  }

  /**
   * A Flutter Result may be answered only once. Dropping it here keeps a later delivery from
   * replying to the same call again.
   */
  private void clearMethodCallAndResult() {
    pendingResult = null;
  }

}
