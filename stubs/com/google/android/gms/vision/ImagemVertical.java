/*
 * Part of the Google Mobile Vision stand-in: the grey levels of a frame turned upright, as the
 * detectors read it and give their coordinates.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public final class ImagemVertical {

    public final byte[] cinza;
    public final int largura;
    public final int altura;

    private ImagemVertical(byte[] cinza, int largura, int altura) {
        this.cinza = cinza;
        this.largura = largura;
        this.altura = altura;
    }

    public static ImagemVertical de(Frame frame) {
        Frame.Metadata metadata = frame.getMetadata();
        int w = metadata.getWidth();
        int h = metadata.getHeight();
        byte[] sensor = new byte[w * h];
        ByteBuffer dados = frame.getGrayscaleImageData().duplicate();
        dados.rewind();
        dados.get(sensor);
        int quartos = metadata.getRotation() % 4;
        if (quartos == 0) {
            return new ImagemVertical(sensor, w, h);
        }
        int largura = quartos % 2 == 0 ? w : h;
        int altura = quartos % 2 == 0 ? h : w;
        byte[] vertical = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int vx, vy;
                if (quartos == 1) {
                    vx = h - 1 - y;
                    vy = x;
                } else if (quartos == 2) {
                    vx = w - 1 - x;
                    vy = h - 1 - y;
                } else {
                    vx = y;
                    vy = w - 1 - x;
                }
                vertical[vy * largura + vx] = sensor[y * w + x];
            }
        }
        return new ImagemVertical(vertical, largura, altura);
    }
}
