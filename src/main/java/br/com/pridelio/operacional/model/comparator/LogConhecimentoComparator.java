/*
 * Sorts LogConhecimentoPad records by getDataInclusao in descending order.
 */
package br.com.pridelio.operacional.model.comparator;

import br.com.pridelio.operacional.model.LogConhecimentoPad;

import java.util.Comparator;

public class LogConhecimentoComparator implements Comparator<LogConhecimentoPad> {

    @Override
    public int compare(LogConhecimentoPad logConhecimentoPadFirst, LogConhecimentoPad logConhecimentoPadSecond) {
        // Comparing second against first reverses the natural order, so the greatest value comes
        // first.
        return logConhecimentoPadSecond.getDataInclusao().compareTo(logConhecimentoPadFirst.getDataInclusao());
    }

}
