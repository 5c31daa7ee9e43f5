/*
 * Orders validation error records by one text key that joins the insertion date, the insertion
 * time and the id padded with zeros to 18 characters.
 */
package br.com.pridelio.operacional.model.comparator;

import br.com.pridelio.operacional.model.ErroValidacaoCodigoBarrasNotaTransporte;
import br.com.alneno.android.core.util.StringUtils;

import java.util.Comparator;

public class ErroValidacaoCodigoBarrasNotaTransporteComparator implements Comparator<ErroValidacaoCodigoBarrasNotaTransporte> {

    /**
     * @param erroValidacaoCodigoBarrasNotaTransporteFirst   erroValidacaoCodigoBarrasNotaTransporteFirst
     * @param erroValidacaoCodigoBarrasNotaTransporteSecond  erroValidacaoCodigoBarrasNotaTransporteSecond
     */

    @Override
    public int compare(ErroValidacaoCodigoBarrasNotaTransporte erroValidacaoCodigoBarrasNotaTransporteFirst, ErroValidacaoCodigoBarrasNotaTransporte erroValidacaoCodigoBarrasNotaTransporteSecond) {

        String dataInsercao1 = erroValidacaoCodigoBarrasNotaTransporteFirst.getDataInsercao();
        String horaInsercao1 = erroValidacaoCodigoBarrasNotaTransporteFirst.getHoraInsercao();
        // Zero padding makes ids compare by value inside the text key: 42 becomes
        // 000000000000000042 and sorts before 1000. getId must be non-null because toString is
        // called on it.
        String id1 = StringUtils.leftPad(erroValidacaoCodigoBarrasNotaTransporteFirst.getId().toString(),"0",18);

        String dataInsercao2 = erroValidacaoCodigoBarrasNotaTransporteSecond.getDataInsercao();
        String horaInsercao2 = erroValidacaoCodigoBarrasNotaTransporteSecond.getHoraInsercao();
        String id2 = StringUtils.leftPad(erroValidacaoCodigoBarrasNotaTransporteSecond.getId().toString(),"0",18);

        // Date and time are joined without a separator, so the key sorts field by field only while
        // each string keeps a fixed width. A null date or time enters the key as the text null.
        String close1 = dataInsercao1+horaInsercao1+id1;
        String close2 = dataInsercao2+horaInsercao2+id2;

        return close1.compareTo(close2);
    }
}
