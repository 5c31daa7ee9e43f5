/*
 * Sorts LogSincronizacaoSmartphone records by getDataSincronizacao in descending order.
 */
package br.com.pridelio.operacional.model.comparator;

import br.com.pridelio.operacional.model.LogSincronizacaoSmartphone;

import java.util.Comparator;

public class LogSincronizacaoSmartphoneComparator implements Comparator<LogSincronizacaoSmartphone> {

    @Override
    public int compare(LogSincronizacaoSmartphone logSincronizacaoSmartphoneFirst, LogSincronizacaoSmartphone logSincronizacaoSmartphoneSecond) {
        // Comparing the second record against the first reverses the natural order, so the
        // greatest getDataSincronizacao value sorts first.
        return logSincronizacaoSmartphoneSecond.getDataSincronizacao().compareTo(logSincronizacaoSmartphoneFirst.getDataSincronizacao());
    }

}
