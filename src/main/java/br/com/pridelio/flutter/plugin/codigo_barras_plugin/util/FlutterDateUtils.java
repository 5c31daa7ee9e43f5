/*
 * Formats the current moment as compact strings using two shared patterns on a fresh Date per
 * call: a full date-time stamp, that stamp with its time set to midnight, or the time of day with
 * or without seconds.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FlutterDateUtils {

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

    public static String getCurrentDate() {
        String timeStamp = FlutterDateUtils.DATE_TIME_FORMAT.format(new Date());

        // The first eight characters are the yyyyMMdd part, so the time after the 'T' is replaced
        // by six zeros.
        return timeStamp.substring(0, 8) + "T000000";
    }

    public static String getCurrentDateTime() {
        return FlutterDateUtils.DATE_TIME_FORMAT.format(new Date());
    }


    public static String getCurrentTimeWithoutSeconds() {
        String timeStamp = FlutterDateUtils.TIME_FORMAT.format(new Date());
        return timeStamp.substring(0, 4);

    }

    public static String getCurrentTimeWithSeconds() {
        return FlutterDateUtils.TIME_FORMAT.format(new Date());

    }

}
