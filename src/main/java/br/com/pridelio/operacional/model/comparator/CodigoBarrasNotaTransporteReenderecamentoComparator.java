package br.com.pridelio.operacional.model.comparator;

import br.com.alneno.android.core.util.StringUtils;
import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;

import java.util.Comparator;

public class CodigoBarrasNotaTransporteReenderecamentoComparator implements Comparator<CodigoBarrasNotaTransporte> {

    /**
     * Prioridade: conferido, numeroNotaFiscal e codigoBarras
     *
     * @param codigoBarrasNotaTransporteFirst   codigoBarrasNotaTransporte
     * @param codigoBarrasNotaTransporteSecond  codigoBarrasNotaTransporte
     */

    @Override
    public int compare(CodigoBarrasNotaTransporte codigoBarrasNotaTransporteFirst, CodigoBarrasNotaTransporte codigoBarrasNotaTransporteSecond) {

        // Both sides become one string compared as text: the isConferido value, then
        // numeroNotaFiscal zero-padded to 10 characters, so "9" sorts before "10", then
        // codigoBarras.
        String close1 = codigoBarrasNotaTransporteFirst.isConferido() + StringUtils.leftPad("" + codigoBarrasNotaTransporteFirst.getNumeroNotaFiscal(), "0", 10) + codigoBarrasNotaTransporteFirst.getCodigoBarras();

        String close2 = codigoBarrasNotaTransporteSecond.isConferido() + StringUtils.leftPad("" + codigoBarrasNotaTransporteSecond.getNumeroNotaFiscal(), "0", 10) + codigoBarrasNotaTransporteSecond.getCodigoBarras();

        return close1.compareTo(close2);
    }
}
