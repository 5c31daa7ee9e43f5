package br.com.alneno.android.core.receiver;

import android.content.BroadcastReceiver;

/**
 * 
 * Classe responsável por gerenciar os Broadcast
 * 
 *
 */
public abstract class BaseReceiver extends BroadcastReceiver
{

}
