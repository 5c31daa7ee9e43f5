package br.com.alneno.android.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.alneno.android.core.ClientApp;
import br.com.alneno.android.core.R;
import br.com.alneno.android.core.model.RegraNegocioException;
import br.com.alneno.android.core.service.ParametroService;
import br.com.alneno.android.core.util.Constants;
import br.com.alneno.android.core.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe base das activitys, todas que quiser acesso as funcionalidades do
 * core deve extender essa.
 */
public abstract class BaseActivity extends Activity {
	
	/**
	 * Bundle key shared by sendMessageHandler and getSerializableMessageHandler.
	 */
	private static final String NOME_PARAMETRO_SERIALIZABLE = "1";
	
	/**
	 * Static, so the list is shared by every activity instance for the life of the process.
	 * Additions are not checked for duplicates.
	 */
	private static List<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
	
	public static boolean falhaConexao = false;
	
	private Dialog dialogConfiguracaoServidor;
	
	private EditText campoEnderecoServidor = null;
	
	/**
	 * Handler that closes the wait dialog and then reports the result on the thread whose Looper
	 * was current when it was constructed. It must be built on a thread with a Looper.
	 */
	protected class BaseHandler extends Handler {
		
		private RegraNegocioException regraNegocio;
		
		private ProgressDialog dialogAguarde;
		
		private Executavel acao;
		
		/**
		 * Construtor padrão.
		 */
		public BaseHandler() {
			super();
		}
		
		/**
		 * Construtor que recebe o dialog aguarde.
		 *
		 * @param pProgressDialog
		 */
		public BaseHandler(final ProgressDialog pProgressDialog) {
			super();
			dialogAguarde = pProgressDialog;
		}
		
		/**
		 * Construtor que recebe o dialog aguarde e a ação a executar.
		 *
		 * @param pDialogAguarde
		 * @param pAcao
		 */
		public BaseHandler(final ProgressDialog pDialogAguarde, final Executavel pAcao) {
			super();
			acao = pAcao;
			dialogAguarde = pDialogAguarde;
		}
		
		/**
		 * Seta uma regra de negócio para ser mostrada ao usuário.
		 *
		 * @param pRegraNegocio
		 */
		public void setRegraNegocio(final RegraNegocioException pRegraNegocio) {
			regraNegocio = pRegraNegocio;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(final Message msg) {
			// The wait dialog is closed before any alert, so it cannot cover the message.
			dismissDialog(dialogAguarde);
			
			if (acao != null) {
				try {
					acao.executar();
				}
				catch (Exception e) {
					imprimirLogErro(e);
					mostrarAviso(R.string.titulo_erro, R.string.mensagem_erro_procedimento);
				}
			}
			
			// Once set, the rule is never cleared, so every later message to this handler shows it
			// again.
			if (regraNegocio != null) {
				mostrarAviso(getString(R.string.titulo_erro), regraNegocio.getMessage());
			}
		}
	}
	
	/**
	 * The View parameter lets a layout bind this through android:onClick. The result is always
	 * RESULT_CANCELED with no data.
	 */
	public void voltar(final View view) {
		setResult(RESULT_CANCELED, null);
		finish();
	}
	
	public void ocultarComponentes(final View... pComponentes) {
		// A null array is ignored, and each element is dereferenced.
		if (pComponentes != null) {
			for (View componente : pComponentes) {
				componente.setVisibility(View.GONE);
			}
		}
	}
	
	public void mostrarComponentes(final View... pComponentes) {
		if (pComponentes != null) {
			for (View componente : pComponentes) {
				componente.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected int getIdentifierImageResource(final String nomeImagem) {
		// Returns 0 when no drawable with that name exists in this package.
		return getResources().getIdentifier(nomeImagem, "drawable", getPackageName());
	}
	
	/**
	 * Método para a consulta do identificador do celular do usuário para uso
	 * na camada de Activity.
	 */
	public String recuperarImei() {
		return ClientApp.recuperarImei();
	}
	
	/**
	 * Método para recuperar componentes da tela na activity filha.
	 */
	protected abstract void recuperarComponentesTelas();
	
	/**
	 * Exibe uma mensagem de aviso com OK.
	 * 
	 * @param String
	 *            pTitulo
	 * @param String
	 *            pMensagem
	 */
	public void mostrarAviso(final String pTitulo, final String pMensagem) {
		criarAviso(pTitulo, pMensagem, null);
	}
	
	/**
	 * Exibe uma mensagem de aviso com OK.
	 * 
	 * @param int pTitulo
	 * @param int pMensagem
	 */
	public void mostrarAviso(final int pTitulo, final int pMensagem) {
		criarAviso(getString(pTitulo), getString(pMensagem), null);
	}
	
	/**
	 * Exibe uma mensagem de aviso com OK.
	 * 
	 * @param int pTitulo
	 * @param int pMensagem
	 * @param pParametros
	 */
	public void mostrarAviso(final int pTitulo, final int pMensagem, final String[] pParametros) {
		// The array is spread as the format arguments of the message string.
		criarAviso(getString(pTitulo), getString(pMensagem, pParametros), null);
	}
	
	/**
	 * Exibe uma mensagem de aviso com OK e execute uma ação.
	 * 
	 * @param int pTitulo
	 * @param int pMensagem
	 * @param pAcao
	 */
	public void mostrarAvisoEExecutarAcao(final int pTitulo, final int pMensagem,
			final Executavel pAcao) {
		criarAviso(getString(pTitulo), getString(pMensagem), pAcao);
	}
	
	/**
	 * 
	 * Mostra mensagem de confirmação, aplicando um estilo se informado.
	 *
	 * @param {@link String} Titulo.
	 * @param {@link String} Mensagem Pergunta.
	 * @param {@link Executavel} A ser executada após a confirmação.
	 * @param {@link Executavel} cancelar caso for não.
	 * @param estilo
	 */
	protected void mostrarDialogoConfirmacao(final String pTitulo, final String pMensagem,
			final Executavel pAcaoConfirmar, final Executavel pAcaoCancelar, final Integer estilo) {
		// Any failure while building or showing the dialog is dropped silently, and neither action
		// runs.
		try {
			AlertDialog.Builder builder;
			
			// estilo is a theme resource id; null uses the default dialog theme.
			if (estilo == null) {
				builder = new AlertDialog.Builder(BaseActivity.this);
			}
			else {
				builder = new AlertDialog.Builder(BaseActivity.this, estilo);
			}
			
			builder.setTitle(pTitulo);
			builder.setMessage(pMensagem);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					try {
						if (pAcaoConfirmar != null) {
							pAcaoConfirmar.executar();
						}
					}
					catch (Exception e) {
						imprimirLogErro(e);
						mostrarAviso("Erro", "Erro ao processar a solicitação. Mensagem:"
								+ e.getMessage());
					}
				}
			}).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					try {
						if (pAcaoCancelar != null) {
							pAcaoCancelar.executar();
						}
					}
					catch (Exception e) {
						mostrarAviso("Erro", "Erro ao processar a solicitação. Mensagem:"
								+ e.getMessage());
					}
				}
			});
			
			builder.show();
		}
		catch (Exception e) {
			// Se der algum erro não tenta fazer a confirmação.
		}
	}
	
	/**
	 * 
	 * Mostra mensagem de confirmação com o estilo padrão.
	 *
	 * @param {@link String} Titulo.
	 * @param {@link String} Mensagem Pergunta.
	 * @param {@link Executavel} A ser executada após a confirmação.
	 * @param {@link Executavel} cancelar caso for não.
	 */
	protected void mostrarDialogoConfirmacao(final int pTitulo, final int pMensagem,
			final Executavel pAcaoConfirmar, final Executavel pAcaoCancelar) {
		mostrarDialogoConfirmacao(getString(pTitulo), getString(pMensagem), pAcaoConfirmar,
				pAcaoCancelar,
				null);
	}
	
	/**
	 * Mostra mensagem de confirmação com o estilo padrão.
	 *
	 * @param pTitulo
	 * @param pMensagem
	 * @param pAcaoConfirmar
	 * @param pAcaoCancelar
	 */
	protected void mostrarDialogoConfirmacao(final int pTitulo, final String pMensagem,
			final Executavel pAcaoConfirmar, final Executavel pAcaoCancelar) {
		mostrarDialogoConfirmacao(getString(pTitulo), pMensagem, pAcaoConfirmar,
				pAcaoCancelar,
				null);
	}
	
	/**
	 * Mostra mensagem de confirmação aplicando o estilo informado.
	 *
	 * @param pTitulo
	 * @param pMensagem
	 * @param pAcaoConfirmar
	 * @param pAcaoCancelar
	 * @param estilo
	 */
	protected void mostrarDialogoConfirmacao(final int pTitulo, final int pMensagem,
			final Executavel pAcaoConfirmar, final Executavel pAcaoCancelar, final Integer estilo) {
		mostrarDialogoConfirmacao(getString(pTitulo), getString(pMensagem), pAcaoConfirmar,
				pAcaoCancelar,
				estilo);
	}
	
	/**
	 * Mostra mensagem de confirmação aplicando o estilo informado.
	 *
	 * @param pTitulo
	 * @param pMensagem
	 * @param pAcaoConfirmar
	 * @param pAcaoCancelar
	 * @param estilo
	 */
	protected void mostrarDialogoConfirmacao(final int pTitulo, final String pMensagem,
			final Executavel pAcaoConfirmar, final Executavel pAcaoCancelar, final Integer estilo) {
		mostrarDialogoConfirmacao(getString(pTitulo), pMensagem, pAcaoConfirmar,
				pAcaoCancelar,
				estilo);
	}
	
	/**
	 * Mostra mensagem avisando ao usuário.
	 *
	 * @param pTitulo
	 * @param pMensagem
	 * @param pAcaoConfirmar
	 */
	private void criarAviso(final String pTitulo, final String pMensagem,
			final Executavel pAcaoConfirmar) {
		// If building or showing fails, nothing is shown and pAcaoConfirmar never runs.
		try {
			AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this).create();
			dialog.setTitle(pTitulo);
			dialog.setMessage(pMensagem);
			dialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialogInterface, final int which) {
					try {
						if (pAcaoConfirmar != null) {
							pAcaoConfirmar.executar();
						}
					}
					catch (Exception e) {
						imprimirLogErro(e);
						exibirToast(e.getMessage());
					}
				}
			});
			dialog.show();
		}
		catch (Exception e) {
			// Se der algum erro não mostra a tela de aviso.
		}
	}
	
	/**
	 * Imprime a string no logcat com a tag DEBUG.
	 */
	public void imprimirLogDebug(final String pMensagem) {
			Log.d("DEBUG", pMensagem);
	}
	
	public void imprimirLogErro(final Throwable pThrowable) {
		Log.e("ERRO", pThrowable.getMessage(), pThrowable);
	}
	
	/**
	 * Imprime o erro no logcat com a tag ERRO e salva o stack trace.
	 *
	 * @param pThrowable
	 */
	public void imprimirLogErroGravarStackTrace(final Throwable pThrowable) {
		imprimirLogErro(pThrowable);
		ClientApp.salvarStackTrace(pThrowable);
	}
	
	public List<PendingIntent> getPendingIntents() {
		return pendingIntents;
	}
	
	public void addPendingIntent(final PendingIntent pPendingIntent) {
		getPendingIntents().add(pPendingIntent);
	}
	
	protected void exibirToast(final String pMensagem) {
		criarToast(pMensagem);
	}
	
	protected void exibirToast(final int pIdMensagem) {
		criarToast(getString(pIdMensagem));
	}
	
	/**
	 * Safe to call with null or an already hidden dialog.
	 */
	public void dismissDialog(final Dialog pDialog) {
		if (pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}
	
	/**
	 * Cria uma mensage toast.
	 *
	 * @param pMensagem
	 */
	private void criarToast(final String pMensagem) {
		try {
			Toast toast = Toast.makeText(this, pMensagem, Toast.LENGTH_SHORT);
			// Relies on the toast view being a LinearLayout with the text as its first child. A
			// text toast has no view when the app targets API 30 or higher, and then shows in
			// the default size. Any other failure is swallowed and no toast appears.
			if (toast.getView() != null) {
				TextView textView = ((TextView) ((LinearLayout) toast.getView()).getChildAt(0));
				textView.setTextSize(20);
			}
			toast.show();
		}
		catch (Exception e) {
			// Se der erro não mostra o toast.
		}
	}
	
	protected LinearLayout criarLinearLayoutVertical() {
		return criarLinearLayout(true);
	}
	
	protected LinearLayout criarLinearLayoutHorizontal() {
		return criarLinearLayout(false);
	}
	
	private LinearLayout criarLinearLayout(final boolean pVertical) {
		final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
				
		LinearLayout layout = new LinearLayout(this);
		// Horizontal is the default; it is replaced only when pVertical is true.
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		if (pVertical) {
			layout.setOrientation(LinearLayout.VERTICAL);
		}
		
		layout.setLayoutParams(linearLayoutParams);
		return layout;
	}
	
	/**
	 * Device resolution debug.
	 */
	protected void imprimirResolucaoCelular() {
		Display display = getWindowManager().getDefaultDisplay();
		
		Point size = new Point();
		
		display.getSize(size);
		
		int widthDevice = size.x;
		int heightDevice = size.y;
		
		imprimirLogDebug(" Resolução > width = " + widthDevice + " / height = " + heightDevice);
	}
	
	/**
	 * Function to show settings alert dialog.
	 * On pressing the Settings button it will lauch Settings Options.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		// Setting Dialog Title
		alertDialog.setTitle(R.string.titulo_configuracao_gps);
		
		// Setting Dialog Message
		alertDialog.setMessage(R.string.mensagem_gps_nao_ativado);
		
		// On pressing Settings button
		alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});
		
		// on pressing cancel button
		alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
			}
		});
		
		// Showing Alert Message
		alertDialog.show();
	}
	
	protected Dialog criarDialogComBotaoCancelar(final int pIdTitulo, final int pIdLayout,
			final int pTextoCancelar) {
		return criarDialogComBotaoCancelar(pIdLayout, getString(pIdTitulo), getString(pTextoCancelar));
	}
	
	protected Dialog criarDialogComBotaoCancelar(final int pIdLayout, final String pTitulo,
			final String pTextoCancelar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(pTitulo);
		
		// The empty listener is enough, because clicking any builder button closes the dialog.
		builder.setView(getLayoutInflater().inflate(pIdLayout, null))
				.setNegativeButton(pTextoCancelar,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
					}
				});
					
		return builder.create();
		
	}
	
	protected Dialog criarDialogComBotaoPositivoCancelar(final int pIdLayout, final String pTitulo,
			final String pTextoOk, final Executavel pAcaoOk, final String pTextoCancelar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(pTitulo);
		
		builder.setView(getLayoutInflater().inflate(pIdLayout, null))
				.setNegativeButton(pTextoCancelar,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
					}
				});
		
		// The positive button exists only when its text is given. pAcaoOk must then be non-null,
		// or the resulting exception is only logged and its stack trace saved.
		if (pTextoOk != null) {
			builder.setPositiveButton(pTextoOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					try {
						pAcaoOk.executar();
					}
					catch (Exception e) {
						imprimirLogErroGravarStackTrace(e);
					}
				}
			});
			
		}
		return builder.create();
	}
	
	protected Dialog criarDialogComBotaoPositivoCancelar(final int pIdLayout,
			final String pTitulo, final String pTextoOk, final Executavel pAcaoBotaoOK,
			final String pTextoCancelar, final Executavel pAcaoBotaoCancelar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(pTitulo);
		
		builder.setView(getLayoutInflater().inflate(pIdLayout, null))
				.setNegativeButton(pTextoCancelar,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						try {
							if (pAcaoBotaoCancelar != null) {
								pAcaoBotaoCancelar.executar();
							}
						}
						catch (Exception e) {
							imprimirLogErroGravarStackTrace(e);
						}
					}
				});
		
		if (pTextoOk != null) {
			builder.setPositiveButton(pTextoOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					try {
						pAcaoBotaoOK.executar();
					}
					catch (Exception e) {
						imprimirLogErroGravarStackTrace(e);
					}
				}
			});
			
		}
		return builder.create();
	}
	
	/**
	 * Cria um dialog com 3 botões.
	 *
	 * @param pIdLayout
	 * @param pTitulo
	 * @param pTextoButtonNeutro
	 * @param pAcaoButtonNeutro
	 * @param pTextoButtonPositivo
	 * @param pAcaoButtonPositivo
	 * @param pTextoButtonNegativo
	 * @return
	 */
	protected Dialog criarDialogComBotaoNeutroPositivoNegativo(final int pIdLayout,
			final String pTitulo, final String pTextoButtonNeutro,
			final Executavel pAcaoButtonNeutro, final String pTextoButtonPositivo,
			final Executavel pAcaoButtonPositivo, final String pTextoButtonNegativo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(pTitulo);
		
		builder.setView(getLayoutInflater().inflate(pIdLayout, null))
				.setNegativeButton(pTextoButtonNegativo,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
					}
				});
		
		// The neutral and positive buttons are added only when their texts are non-null. Each
		// action must then be non-null, or the failure is only logged.
		if (pTextoButtonNeutro != null) {
			builder.setNeutralButton(pTextoButtonNeutro, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					try {
						pAcaoButtonNeutro.executar();
					}
					catch (Exception e) {
						imprimirLogErroGravarStackTrace(e);
					}
				}
			});
			
		}
		
		if (pTextoButtonPositivo != null) {
			builder.setPositiveButton(pTextoButtonPositivo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					try {
						pAcaoButtonPositivo.executar();
					}
					catch (Exception e) {
						imprimirLogErroGravarStackTrace(e);
					}
				}
			});
			
		}
		return builder.create();
	}
	
	/**
	 * Pega texto do properties e substitui os parâmetros.
	 *
	 * @param int
	 *            pIdTexto
	 * @param String[]
	 *            pParametros
	 * @return String
	 */
	protected String getText(final int pIdTexto, final String[] pParametros) {
		// Parameters are numbered from 1. For {"a", "b"}, "a" fills placeholder 1 and "b" fills
		// placeholder 2. A null or empty array returns the text unchanged.
		if ((pParametros == null) || (pParametros.length == 0)) {
			return getString(pIdTexto);
		}
		else {
			String texto = getString(pIdTexto);
			int i = 1;
			for (String parametro : pParametros) {
				texto = StringUtils.substituirParametro(texto, i, parametro);
				i++;
			}
			return texto;
		}
	}
	
	/**
	 * Envia objeto para o handler dentro de uma {@link Message}.
	 * 
	 * @param pHandler - Instância do {@link Handler}.
	 * @param pSerializable - Objeto a ser serializado para passar pela mensagem.
	 */
	public void sendMessageHandler(final Handler pHandler, final Serializable pSerializable) {
		// With a null object the message carries no data. The reader then gets null, because
		// getData() returns an empty Bundle.
		Message msg = new Message();
		
		// Salva serializable dentro do bundle.
		if (pSerializable != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(NOME_PARAMETRO_SERIALIZABLE, pSerializable);
			msg.setData(bundle);
		}
		
		// Envia mensagem para o handler.
		pHandler.sendMessage(msg);
	}
	
	/**
	 * Recupera objeto dentro do bundle do objeto {@link Message}.
	 * 
	 * @param pMsg - Recebe objeto {@link Message}.
	 * @return
	 */
	public Serializable getSerializableMessageHandler(final Message pMsg) {
		// Reads the same key that sendMessageHandler writes, so both must keep using
		// NOME_PARAMETRO_SERIALIZABLE.
		Bundle data = pMsg.getData();
		
		return data.getSerializable(NOME_PARAMETRO_SERIALIZABLE);
	}
	
	/**
	 * Mostra dialog para que seja informado o endereço do servidor web service caso ele não esteja configurado ainda.
	 */
	protected void verificarExistenciaParametroEnderecoServidorWebservice() {
		// The dialog appears only while no server address parameter is stored; once one is saved,
		// later calls do nothing.
		if (ParametroService.getInstance().getParametroEnderecoServidorWebservice() == null) {
			
			// Skips building a second dialog while one is already on screen, so repeated calls do
			// not stack dialogs.
			if ((dialogConfiguracaoServidor == null) || (!dialogConfiguracaoServidor.isShowing())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Set the Alert Dialog Title
				builder.setTitle(R.string.label_configuracao);
				builder.setView(getLayoutInflater().inflate(
						R.layout.dialog_parametro_endereco_servidor_ws, null))
						// Set the action buttons
						.setPositiveButton(R.string.botao_gravar, null);
						
				dialogConfiguracaoServidor = builder.create();
				
				dialogConfiguracaoServidor
						.setOnShowListener(new DialogInterface.OnShowListener() {
							
							@Override
							public void onShow(final DialogInterface dialog) {
								// The positive button is wired here rather than in the builder,
								// because a builder listener always closes the dialog. Here it
								// stays open when saving fails and closes only after the save
								// succeeds. getButton returns a button only once the dialog is
								// shown, which is why this runs in onShow.
								Button b = ((AlertDialog) dialogConfiguracaoServidor)
										.getButton(AlertDialog.BUTTON_POSITIVE);
								b.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(final View view) {
										try {
											ParametroService.getInstance()
													.salvarParametroEnderecoServidorWebservice(
															campoEnderecoServidor.getText().toString());
												
											dismissDialog(dialogConfiguracaoServidor);
										}
										catch (Exception e) {
											imprimirLogErro(e);
											mostrarAviso(R.string.titulo_erro,
													R.string.mensagem_erro_procedimento);
										}
									}
								});
							}
						});
						
				dialogConfiguracaoServidor.show();
				
				// The field is looked up only after show(), since the dialog's content view is not
				// installed before then. It is assigned before the user can press save, so the
				// click handler sees it set.
				campoEnderecoServidor = (EditText) dialogConfiguracaoServidor
						.findViewById(R.id.enderecoServidorWs);
				campoEnderecoServidor.setText(Constants.ENDERECO_SERVIDOR_WEBSERVICE);
			}
		}
	}
	
	/**
	 * Inicia o dialog aguarde e retorna a instância da classe.
	 *
	 * @return
	 */
	protected ProgressDialog iniciarDialogAguarde() {
		// Indeterminate and not cancelable: the user cannot close it, only dismissDialog from a
		// handler does.
		return ProgressDialog.show(this,
				getString(R.string.titulo_aguarde),
				getString(R.string.mensagem_aguarde_processando_solicitacao),
				true,
				false);
		
	}
	
	/**
	 * Mostra dialog e se confirmado executa a ação passada por parâmetro em nova thread e dps executa a ação na thread
	 * principal.
	 *
	 * @param pIdTitulo
	 * @param pIdMensagem
	 * @param pAcaoConfirmarBackground
	 * @param pAcaoConfirmarThreadPrincipal
	 */
	protected void mostrarDialogoConfirmacaoExecutandoAcaoEmNovaThread(final int pIdTitulo,
			final int pIdMensagem,
			final Executavel pAcaoConfirmarBackground,
			final Executavel pAcaoConfirmarThreadPrincipal) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
			
			builder.setTitle(pIdTitulo);
			builder.setMessage(pIdMensagem);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// Cria um o dialog aguarde.
					final ProgressDialog dialogAguarde = iniciarDialogAguarde();
					
					final Executavel acaoErro = new Executavel() {
						
						@Override
						public void executar() throws Exception {
							mostrarAviso(R.string.titulo_erro,
									R.string.mensagem_erro_procedimento);
								
						}
					};
					
					// All three handlers share one wait dialog; whichever handler receives its
					// message dismisses it. They are created here, on the main thread, so
					// handleMessage runs there too.
					final BaseHandler handlerErro = new BaseHandler(dialogAguarde, acaoErro);
					final BaseHandler handlerSucesso = new BaseHandler(dialogAguarde,
							pAcaoConfirmarThreadPrincipal);
							
					final BaseHandler handlerRegraNegocio = new BaseHandler(dialogAguarde);
					
					// The background action runs off the main thread. Each outcome posts to its
					// own handler, which runs on the main thread. If pAcaoConfirmarBackground is
					// null, the resulting exception lands in the generic catch and shows the error
					// alert.
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								pAcaoConfirmarBackground.executar();
								
								Message message = new Message();
								handlerSucesso.sendMessage(message);
							}
							catch (RegraNegocioException e) {
								imprimirLogErro(e);
								handlerRegraNegocio.setRegraNegocio(e);
								handlerRegraNegocio.sendMessage(new Message());
							}
							catch (Exception e) {
								imprimirLogErro(e);
								Message message = new Message();
								handlerErro.sendMessage(message);
							}
						}
					});
					thread.start();
				}
			}).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// Cancela a ação.
				}
			});
			
			builder.show();
		}
		catch (Exception e) {
			// Se der algum erro não tenta fazer a confirmação.
		}
	}
}
