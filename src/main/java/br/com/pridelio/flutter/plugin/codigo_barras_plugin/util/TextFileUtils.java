/*
 * Writes a caller-supplied string to a named file in a Notes folder under external storage,
 * creating the folder if absent and overwriting any file of the same name; I/O failures are
 * swallowed, so callers get no sign that the write failed.
 */
package br.com.pridelio.flutter.plugin.codigo_barras_plugin.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TextFileUtils {

    public static void generateNoteOnSD(String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            try (FileWriter writer = new FileWriter(gpxfile)) {
                writer.append(sBody);
                writer.flush();
            }
        } catch (IOException e) {
            // write failures are ignored
        }
    }

}
