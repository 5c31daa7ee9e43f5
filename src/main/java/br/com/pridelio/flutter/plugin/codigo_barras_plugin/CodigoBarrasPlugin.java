/*
 * Exposes the native screens to Dart over the codigo_barras_plugin method channel. registerWith
 * creates one delegate, registers it for activity results and installs this handler. onMethodCall
 * then routes each method name to the delegate's matching start method. That method launches the
 * screen, and the delegate answers the Result later from its result listener.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

public class CodigoBarrasPlugin implements MethodCallHandler {

  //--------------------------------------------------------------------------------------------
  // *** VARIAVEIS ***
  //--------------------------------------------------------------------------------------------

  private final Registrar registrar;
  private final CodigoBarrasDelegate delegate;

  //--------------------------------------------------------------------------------------------
  // *** METODOS ***
  //--------------------------------------------------------------------------------------------

  public static void registerWith(final Registrar registrar) {
    // Without an activity there is nothing to launch screens from, so no handler is installed on
    // the channel.
    if (registrar.activity() == null) {
      return;
    }

    final MethodChannel channel = new MethodChannel(registrar.messenger(), "codigo_barras_plugin");
    final CodigoBarrasDelegate delegate = new CodigoBarrasDelegate(registrar.activity());
    // Without this listener the delegate would never receive onActivityResult, and every stored
    // Result would stay unanswered.
    registrar.addActivityResultListener(delegate);

    channel.setMethodCallHandler(new CodigoBarrasPlugin(registrar, delegate));
  }

  @Override
  public void onMethodCall(final MethodCall call, final Result result) {
    // When the activity is gone, the Result is left unanswered and the Dart call does not
    // complete.
    if (registrar.activity() == null) {
      return;
    }

    // Names are matched exactly. A method name matching no branch falls through, and its Result is
    // never answered.
    if (call.method.equals("abrirConferenciaCodigoBarras")) {
      delegate.startActivityConferenciaCodigoBarras(call, result);

    } else if (call.method.equals("abrirPaletizacaoVolumes")) {
      delegate.startActivityPaletizarVolumes(call, result);

    } else if (call.method.equals("abrirSuprimentosInventario")) {
      delegate.startActivitySuprimentosInventario(call, result);

    } else if (call.method.equals("abrirLeituraRapidaCodigoBarras")) {
      delegate.startActivityLeituraRapidaCodigoBarras(call, result);

    } else if (call.method.equals("abrirCameraOcr")) {
      delegate.startActivityOcr(call, result);

    } else if (call.method.equals("abrirCameraFoto")) {
      delegate.startActivityFoto(call, result);

    } else if (call.method.equals("abrirReenderecamentoMercadorias")) {
      delegate.startActivityReenderecamentoMercadorias(call, result);

    } else if (call.method.equals("abrirLeituraConhecimentosPad")) {
      delegate.startActivityLeituraConhecimentosPad(call, result);

    } else if (call.method.equals("abrirLeituraCrachaEmbarqueOnibus")) {
      delegate.startActivityLeituraCrachaEmbarqueOnibus(call, result);

    }
  }

  CodigoBarrasPlugin(final Registrar registrar, final CodigoBarrasDelegate delegate) {
    this.registrar = registrar;
    this.delegate = delegate;
  }

}
