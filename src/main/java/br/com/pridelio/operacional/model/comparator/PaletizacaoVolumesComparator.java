package br.com.pridelio.operacional.model.comparator;

import br.com.pridelio.operacional.model.CodigoBarrasNotaTransporte;
import br.com.alneno.android.core.util.StringUtils;

import java.util.Comparator;

public class PaletizacaoVolumesComparator implements Comparator<CodigoBarrasNotaTransporte> {

    /**
     * Prioridade: palete, codNt e item
     * @param codigoBarrasNotaTransporteFirst    codigoBarrasNotaTransporteFirst
     * @param codigoBarrasNotaTransporteSecond   codigoBarrasNotaTransporteSecond
     */

    @Override
    public int compare(CodigoBarrasNotaTransporte codigoBarrasNotaTransporteFirst, CodigoBarrasNotaTransporte codigoBarrasNotaTransporteSecond) {
        // Key is paletizacao, then numeroNotaFiscal and sequencia, each zero-padded to 10
        // characters. Sequence 9 becomes "0000000009" and sorts before "0000000010".
        String close1 = codigoBarrasNotaTransporteFirst.getPaletizacao() + StringUtils.leftPad(""+codigoBarrasNotaTransporteFirst.getNumeroNotaFiscal(),"0",10) + StringUtils.leftPad(""+codigoBarrasNotaTransporteFirst.getSequencia(),"0",10);
        String close2 = codigoBarrasNotaTransporteSecond.getPaletizacao() + StringUtils.leftPad(""+codigoBarrasNotaTransporteSecond.getNumeroNotaFiscal(),"0",10) +StringUtils.leftPad(""+codigoBarrasNotaTransporteSecond.getSequencia(),"0",10);

        return close1.compareTo(close2);
    }
}
