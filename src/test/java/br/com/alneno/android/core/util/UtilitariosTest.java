/*
 * Tests the core utility rules under Robolectric as plain input and expected-output pairs with no
 * shared state. It covers date parsing and formatting in DateUtils, the number checks in
 * NumberUtils and StringUtils, and NF-e access-key checks and slices in NFeUtils and
 * DocumentoEletronicoUtils. It also checks MD5 hex output and the distance rule of
 * ComparacaoPosicaoGeografica. Expected dates are built with the default Calendar, so a parsed
 * Date matches only if the parser also uses the default time zone.
 */
package br.com.alneno.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.alneno.android.core.model.ComparacaoPosicaoGeografica;
import br.com.alneno.android.core.model.PosicaoGeografica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The core utilities' rules: dates, numbers, access keys, MD5, distances. */
@RunWith(RobolectricTestRunner.class)
public class UtilitariosTest {

    /** NF-e of RS (43), January 2020, CNPJ 12345678000195, model 55, series 001, number 12345. */
    private static final String CHAVE_NFE = "43200112345678000195550010000123451000000017";

    /**
     * Takes a 1-based month and shifts it to Calendar's 0-based one. clear() zeroes every field
     * first, milliseconds included, so equality with a parsed Date is exact.
     */
    private static Date data(int ano, int mes, int dia, int hora, int minuto, int segundo) {
        Calendar calendario = Calendar.getInstance();
        calendario.clear();
        calendario.set(ano, mes - 1, dia, hora, minuto, segundo);
        return calendario.getTime();
    }

    @Test
    public void datasSaoLidasSemAproximacaoEFormatadas() {
        // 31/02 must give null rather than roll over into March, so the parser is expected not to
        // be lenient.
        assertNull(DateUtils.converterTextoDDMMYYYYParaData("31/02/2020"));
        // 2020 is a leap year, so 29/02 is a real date.
        assertEquals(data(2020, 2, 29, 0, 0, 0), DateUtils.converterTextoDDMMYYYYParaData("29/02/2020"));
        assertTrue(DateUtils.isTextDDMMYYYYDataValida("01/02/2020"));
        // Single-digit day and month are refused: each must have exactly two digits.
        assertFalse(DateUtils.isTextDDMMYYYYDataValida("1/2/2020"));
        assertFalse(DateUtils.isTextDDMMYYYYDataValida(" "));

        // The T-separated form round-trips: parsing it and formatting it back gives the same text.
        Date data = DateUtils.converterTextoYYYYMMDDTHHMMSSParaData("20110525T143000");
        assertEquals(data(2011, 5, 25, 14, 30, 0), data);
        assertEquals("20110525T143000", DateUtils.formatarDataYYYYMMDDTHHMMSS(data));
        assertEquals("25/05/2011", DateUtils.formatarDataDDMMYYYY(data));
        assertEquals("20110525143000", DateUtils.formatarDataDDMMYYYYHHMMSSParaYYYYMMDDHHMMSS("25/05/2011 14:30:00"));
        assertEquals("25/05/2011 14:30:00", DateUtils.formatarDataYYYYMMDDHHMMSSParaDDMMYYYYHHMMSS("20110525143000"));
        // Date and time arrive as separate strings, and the four-digit time 0930 comes out as
        // 09:30.
        assertEquals("25/05/2011 09:30", DateUtils.formatarDataYYYYMMDDHHMMSSParaDDMMYYYYHHMM("20110525", "0930"));
        // A null input yields an empty string, not null.
        assertEquals("", DateUtils.formatarDataYYYYMMDDHHMMSSParaDDMMYYYYHHMMSS(null));
    }

    @Test
    public void horaDoDiaComOuSemSegundosEDiasSomados() {
        Date dia = data(2011, 5, 31, 14, 30, 10);
        // Four digits set hour and minute on the given day and zero the seconds, replacing
        // 14:30:10; six digits set the seconds too.
        assertEquals(data(2011, 5, 31, 9, 30, 0), DateUtils.parseDate(dia, "0930"));
        assertEquals(data(2011, 5, 31, 9, 30, 15), DateUtils.parseDate(dia, "093015"));
        // Text that is not a time gives null.
        assertNull(DateUtils.parseDate(dia, "xx"));
        assertEquals("31/05/2011 09:30", DateUtils.formatarDataDDMMYYYYHHMM(dia, "0930"));
        assertEquals("09:30", DateUtils.formatarHora("093015"));
        // Adding one day to 31 May carries into June and keeps the time of day.
        assertEquals(data(2011, 6, 1, 14, 30, 10), DateUtils.addDias(dia, 1));
        assertEquals(data(2011, 5, 31, 0, 0, 0), DateUtils.removeTime(dia));
    }

    @Test
    public void numerosDecimaisRestosEFormatacao() {
        // Comma grouping, dot decimal and padding to 2 places: 1234.5 becomes "1,234.50".
        assertEquals("1,234.50", NumberUtils.formatarNumero(new BigDecimal("1234.5"), 2));
        assertNull(NumberUtils.formatarNumero((BigDecimal) null, 2));
        assertTrue(NumberUtils.isNumberWithDecimals(new BigDecimal("2.5")));
        assertFalse(NumberUtils.isNumberWithDecimals(new BigDecimal("2")));
        // The results match dividing the second value by the first: 2 / 0.5 is exactly 4, while 1
        // / 0.3 leaves 0.1 over.
        assertFalse(NumberUtils.isNumberWithRemainder(new BigDecimal("0.5"), new BigDecimal("2")));
        assertTrue(NumberUtils.isNumberWithRemainder(new BigDecimal("0.3"), new BigDecimal("1")));
        // The {1} placeholder takes the value given for index 1.
        assertEquals("Total: R$ 10", StringUtils.substituirParametro("Total: {1}", 1, "R$ 10"));
        // "0.00" is zero even though it is written with decimals; "0.01" is the smallest positive
        // case checked.
        assertFalse(NumberUtils.isNumberBiggerThenZero("0.00"));
        assertTrue(NumberUtils.isNumberBiggerThenZero("0.01"));
        assertTrue(NumberUtils.isLong("12"));
        // A decimal string is not accepted as a long.
        assertFalse(NumberUtils.isLong("1.5"));
    }

    @Test
    public void chaveDeAcessoValidaEPartes() {
        // The fixture passes every check, and changing only its last digit from 7 to 8 breaks just
        // the check digit.
        assertTrue(NFeUtils.isValidkey(CHAVE_NFE));
        assertFalse(NFeUtils.isValidkey(CHAVE_NFE.substring(0, 43) + "8"));
        // a CT-e key (model 57) with its right check digit, and a state that doesn't exist
        assertFalse(NFeUtils.isValidkey("43200112345678000195570010000123451000000014"));
        // State code 99 replaces 43 and the rest of the key is unchanged.
        assertFalse(NFeUtils.isValidkey("99" + CHAVE_NFE.substring(2)));
        // 43 characters, one short of the 44 a key needs.
        assertFalse(NFeUtils.isValidkey(CHAVE_NFE.substring(1)));
        // String.replace changes every "1234", putting a letter into both the CNPJ and the number.
        assertFalse(NFeUtils.isValidkey(CHAVE_NFE.replace("1234", "12A4")));

        // Slices of the fixture: positions 2-5 hold year 20 and month 01, the next 14 hold the
        // CNPJ, 22-24 the series 001, which is 1 without leading zeros, and 25-33 the nine-digit
        // number 000012345.
        assertEquals(Arrays.asList("20", "01", "12345678000195", "001", "1", "000012345"),
                Arrays.asList(NFeUtils.getAnoEmissaoFromChave(CHAVE_NFE), NFeUtils.getMesEmissaoFromChave(CHAVE_NFE),
                        NFeUtils.getCnpjEmitenteFromChave(CHAVE_NFE), NFeUtils.getSerieFromChave(CHAVE_NFE),
                        NFeUtils.getSerieSemZerosFromChave(CHAVE_NFE), NFeUtils.getNumeroFromChave(CHAVE_NFE)));
        // The generic electronic-document helper reads the same number slice.
        assertEquals("000012345", DocumentoEletronicoUtils.getNumeroFromChave(CHAVE_NFE));
        // With a 43-character key the getters give null rather than a shifted slice.
        assertNull(DocumentoEletronicoUtils.getNumeroFromChave(CHAVE_NFE.substring(1)));
        assertNull(NFeUtils.getSerieFromChave(CHAVE_NFE.substring(1)));
        // The fixture's series 001 is not reserved; the second key differs in series 890, which
        // is.
        assertFalse(NFeUtils.isSerieReservadaSefaz(CHAVE_NFE));
        assertTrue(NFeUtils.isSerieReservadaSefaz("43200112345678000195558900000123451000000016"));
    }

    @Test
    public void md5EmHexadecimalComZerosAEsquerda() {
        // Expected digests are 32 lowercase hex digits, so every byte must print as two digits;
        // empty input still gives a full digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.gerarMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.gerarMD5(""));
    }

    @Test
    public void distanciaEntrePosicoesELimiteAceitavel() {
        // About 0.867° of latitude and 0.038° of longitude apart, which is roughly 96 km.
        PosicaoGeografica portoAlegre = new PosicaoGeografica(new BigDecimal("-30.0346"), new BigDecimal("-51.2177"));
        PosicaoGeografica caxias = new PosicaoGeografica(new BigDecimal("-29.1678"), new BigDecimal("-51.1794"));
        ComparacaoPosicaoGeografica comparacao = new ComparacaoPosicaoGeografica(portoAlegre, caxias, 100000);

        float distancia = comparacao.calcularDistanciaEntrePosicoes();
        // Checked as a range because the result is a float; the message shows the value actually
        // computed.
        assertTrue(String.valueOf(distancia), distancia > 95000 && distancia < 98000);
        // About 96 km is inside a 100000 m limit and outside a 1000 m one.
        assertTrue(comparacao.isDistanciaMetrosAceitavel());
        assertFalse(new ComparacaoPosicaoGeografica(portoAlegre, caxias, 1000).isDistanciaMetrosAceitavel());
        // A null second position counts as acceptable whatever the limit.
        assertTrue(new ComparacaoPosicaoGeografica(portoAlegre, null, 1000).isDistanciaMetrosAceitavel());
        // A position with null coordinates gives a distance of 0 instead of an exception; the
        // delta of 0 requires exactly 0.
        assertEquals(0, new ComparacaoPosicaoGeografica(portoAlegre, new PosicaoGeografica(null, null), 0).calcularDistanciaEntrePosicoes(), 0);
    }
}
