/*
 * Orders ValidacaoCodigoBarrasNotaTransporte records by a text key of dataInsercao, horaInsercao
 * and the Long id zero-padded to 18 characters, the same scheme as the error record comparator.
 */
package br.com.pridelio.operacional.model.comparator;

import br.com.pridelio.operacional.model.ValidacaoCodigoBarrasNotaTransporte;
import br.com.alneno.android.core.util.StringUtils;

import java.util.Comparator;

public class ValidacaoCodigoBarrasNotaTransporteComparator implements Comparator<ValidacaoCodigoBarrasNotaTransporte> {

    /**
     * @param validacaoCodigoBarrasNotaTransporteFirst   validacaoCodigoBarrasNotaTransporteFirst
     * @param validacaoCodigoBarrasNotaTransporteSecond  validacaoCodigoBarrasNotaTransporteSecond
     */

    @Override
    public int compare(ValidacaoCodigoBarrasNotaTransporte validacaoCodigoBarrasNotaTransporteFirst, ValidacaoCodigoBarrasNotaTransporte validacaoCodigoBarrasNotaTransporteSecond) {

        String dataInsercao1 = validacaoCodigoBarrasNotaTransporteFirst.getDataInsercao();
        String horaInsercao1 = validacaoCodigoBarrasNotaTransporteFirst.getHoraInsercao();
        // Padding lets ids sort by value inside the text key, e.g. 7 becomes 000000000000000007
        // and sorts before 12. A null id throws NullPointerException at toString.
        String id1 = StringUtils.leftPad(validacaoCodigoBarrasNotaTransporteFirst.getId().toString(),"0",18);

        String dataInsercao2 = validacaoCodigoBarrasNotaTransporteSecond.getDataInsercao();
        String horaInsercao2 = validacaoCodigoBarrasNotaTransporteSecond.getHoraInsercao();
        String id2 = StringUtils.leftPad(validacaoCodigoBarrasNotaTransporteSecond.getId().toString(),"0",18);

        // When the date and time text are equal, the padded id decides the order.
        String close1 = dataInsercao1+horaInsercao1+id1;
        String close2 = dataInsercao2+horaInsercao2+id2;

        return close1.compareTo(close2);
    }
}
