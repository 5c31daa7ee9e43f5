package br.com.pridelio.operacional.model.comparator;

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
        // numeroNotaFiscal, then codigoBarras, with no padding. Under text order "10" sorts before
        // "9".
        String close1 = codigoBarrasNotaTransporteFirst.isConferido() + codigoBarrasNotaTransporteFirst.getNumeroNotaFiscal() + codigoBarrasNotaTransporteFirst.getCodigoBarras();

        String close2 = codigoBarrasNotaTransporteSecond.isConferido() + codigoBarrasNotaTransporteSecond.getNumeroNotaFiscal() + codigoBarrasNotaTransporteSecond.getCodigoBarras();

        return close1.compareTo(close2);
    }
}
