/*
 * Provides a device identifier and the battery level, and swallows failures instead of throwing.
 * On API levels above 28 the identifier is a random UUID, created once and kept in a private
 * SharedPreferences file. On lower levels it is the IMEI or device id when READ_PHONE_STATE is
 * granted, and otherwise "unknown".
 */
package br.com.pridelio.operacional.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.UUID;

public class DeviceUtils {
    /**
     * Serves as both the preferences file name and the key inside it.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID_99599";

    public static String getImei(Context context) {
        String imei = "unknown";

        try {
            //Acima da API 28 usa um identificador gerado e guardado localmente no lugar do IMEI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return getUUID(context);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei exists from API 26 (O), so older versions fall back to getDeviceId.
                imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            }

        } catch (Exception ignored) {  }

        return imei;
    }

    /**
     * Reads the capacity property as a percentage and boxes it into a Long. Any exception returns
     * null, so callers must handle null.
     */
    public static Long getBatteryLevel(Context context) {
        try {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return Long.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * synchronized, so two concurrent first calls in one process cannot both generate and store
     * different UUIDs.
     */
    private synchronized static String getUUID(Context context) {

        SharedPreferences sharedPrefs = context.getSharedPreferences(
                PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);

        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueID);
            // commit writes synchronously, so the new id is persisted before it is returned.
            // Clearing app data removes it and a new UUID is produced on the next call.
            editor.commit();
        }

        return uniqueID;
    }
}
