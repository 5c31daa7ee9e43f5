/*
 * Orders barcode entries by ascending numeric sequence, boxing each getSequencia result into an
 * Integer and comparing those values.
 */
package br.com.pridelio.operacional.model.comparator;

import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;

import java.util.Comparator;

public class CodigoBarrasNotaTransporteConferenciaComparator implements Comparator<CodigoBarrasNotaTransporte> {

    /**
     * Prioridade: sequencia
     *
     * @param codigoBarrasNotaTransporteFirst   codigoBarrasNotaTransporte
     * @param codigoBarrasNotaTransporteSecond  codigoBarrasNotaTransporte
     */

    @Override
    public int compare(CodigoBarrasNotaTransporte codigoBarrasNotaTransporteFirst, CodigoBarrasNotaTransporte codigoBarrasNotaTransporteSecond) {

        Integer sequenciaFirst = new Integer(codigoBarrasNotaTransporteFirst.getSequencia());
        Integer sequenciaSecond = Integer.valueOf(codigoBarrasNotaTransporteSecond.getSequencia());

        // The comparison is numeric rather than textual, so sequence 9 comes before 10. Equal
        // sequences return 0, so this comparator alone does not separate them.
        return sequenciaFirst.compareTo(sequenciaSecond);

    }
}
