/*
 * Checks how barcode text is formatted by its length. Five digits come back unchanged. Fifteen
 * digits are split as ten, a dash and the last five, and the hiding variant puts asterisks in
 * place of those five. Sixteen digits show "..." and the last ten in both variants.
 */
package br.com.pridelio.operacional.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodigoBarrasUtilsTest {

    @Test
    public void formataPeloTamanhoDoCodigo() {
        assertEquals("12345", CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini("12345"));
        assertEquals("0123456789-01234", CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini("012345678901234"));
        assertEquals("...6789012345", CodigoBarrasUtils.formatarCodigoBarrasPadraoBertolini("0123456789012345"));
    }

    @Test
    public void ocultaDigitoVerificadorDoCodigoDeQuinzeDigitos() {
        assertEquals("0123456789-*****", CodigoBarrasUtils.formatarCodigoBarrasOcultandoDigitoVerificador("012345678901234"));
        assertEquals("...6789012345", CodigoBarrasUtils.formatarCodigoBarrasOcultandoDigitoVerificador("0123456789012345"));
    }
}
