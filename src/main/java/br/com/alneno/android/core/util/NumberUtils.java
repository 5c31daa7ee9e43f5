/*
 * Checks and formats numbers through BigDecimal. The String overload of isNumberBiggerThenZero and
 * the Double overload of formatarNumero both convert their input and delegate to the BigDecimal
 * versions.
 */
package br.com.alneno.android.core.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtils {

	public static boolean isNumberWithDecimals(final BigDecimal number) {

		if (number == null) {
			return false;
		}

		// 2.5 and -2.5 leave a fraction (true), 2.0 leaves none (false).
		final BigDecimal parteDecimal = number.remainder(BigDecimal.ONE);

		return parteDecimal.signum() != 0;
	}

	/**
	 * Text that is not a number, such as a lone "." being typed, is not bigger than zero.
	 */
	public static boolean isNumberBiggerThenZero(final String number) {
		try {
			return isNumberBiggerThenZero(new BigDecimal(number));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isNumberBiggerThenZero(final BigDecimal number) {
		// compareTo ignores scale, so 0.00 is not bigger than zero. A null argument throws
		// NullPointerException.
		return number.compareTo(BigDecimal.ZERO) > 0;
	}

	public static boolean isNumberWithRemainder(final BigDecimal numerator, final BigDecimal denominator) {

		if (numerator == null || denominator == null) {
			return false;
		}

		// Takes denominator modulo numerator. With numerator 2, denominator 5 leaves 1, a whole
		// number, so false; denominator 5.5 leaves 1.5, so true. A zero numerator throws
		// ArithmeticException.
		final BigDecimal remainder = denominator.remainder(numerator);
		return isNumberWithDecimals(remainder);
	}

	public static boolean isLong(final String data) {
		try {
			// Accepts an optional leading sign. Null, blank, decimal text and values outside the
			// long range give false.
			Long.parseLong(data);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}

	public static String formatarNumero(final Double numero, final int casasDecimais) {
		if (numero != null) {
			// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055…; formatting to casasDecimais digits rounds this away.
			return formatarNumero(new BigDecimal(numero.doubleValue()), casasDecimais);
		}
		return null;
	}

	public static String formatarNumero(final BigDecimal numero, final int casasDecimais) {
		if (numero != null) {
			// DecimalFormat uses the default locale, grouping separators and HALF_EVEN rounding.
			// For example, 1234.5 with 2 places gives "1,234.50" in a US locale.
			final NumberFormat decimalFormat = new DecimalFormat();
			decimalFormat.setMinimumFractionDigits(casasDecimais);
			decimalFormat.setMaximumFractionDigits(casasDecimais);
			return decimalFormat.format(numero.doubleValue());
		}
		return null;
	}

}
