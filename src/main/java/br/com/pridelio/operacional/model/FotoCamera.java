package br.com.pridelio.operacional.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A photo taken on a screen, held in memory: its JPEG bytes, the bitmap shown and the file saved.
 */
public class FotoCamera {

    /** The FileProvider that the manifest declares for these photos, so a viewer can open them. */
    public static final String AUTORIDADE_ARQUIVOS = "br.com.pridelio.flutter.plugin.codigo_barras_plugin.fotos";

    private byte[] bytes;

    private Bitmap bitmap;

    private File file;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
