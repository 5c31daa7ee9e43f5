package br.com.pridelio.operacional.util;

public class CodigoBarrasUtils {
	 
	 /**
	  * Length is tested on the trimmed value, and a 15-character code is cut from it. Example:
	  * "012345678901234" becomes "0123456789-01234", and longer codes keep only the last 10
	  * characters after "...". A null input throws.
	  */
	 public static String formatarCodigoBarrasPadraoBertolini(String codigoBarras) {
		 if (codigoBarras.trim().length() < 15) {
			 return codigoBarras;
		 }
		 else if (codigoBarras.trim().length() == 15) {
			 return codigoBarras.trim().substring(0,10) + "-" + codigoBarras.trim().substring(10, 15);
		 } 
		 else {
			 return "..." + codigoBarras.substring(codigoBarras.length() - 10);
		 }
	 }
	 
	 /**
	  * Same length rules, but the last five characters of a 15-character code are masked as
	  * "*****".
	  */
	 public static String formatarCodigoBarrasOcultandoDigitoVerificador(String codigoBarras) {
		 if (codigoBarras.trim().length() < 15) {
			 return codigoBarras;
		 }
		 else if (codigoBarras.trim().length() == 15) {
			 return codigoBarras.trim().substring(0,10) + "-*****";
		 } 
		 else {
			 return "..." + codigoBarras.substring(codigoBarras.length() - 10);
		 }
	 }
	 
}
