/*
 * Stand-in for Google Mobile Vision (com.google.android.gms.vision), which no registry serves:
 * called members only. Finds every barcode of a frame with ZXing, in the frame turned upright; the
 * same text keeps the same id for as long as this detector lives.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.ImagemVertical;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {

    private final Map<String, Integer> ids = new HashMap<>();

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        ImagemVertical imagem = ImagemVertical.de(frame);
        Map<DecodeHintType, Object> dicas = new EnumMap<>(DecodeHintType.class);
        dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        SparseArray<Barcode> encontrados = new SparseArray<>();
        Result[] resultados;
        try {
            resultados = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(imagem.cinza, imagem.largura, imagem.altura, 0, 0, imagem.largura, imagem.altura, false))), dicas);
        } catch (NotFoundException e) {
            return encontrados;
        }
        for (Result resultado : resultados) {
            Barcode barcode = new Barcode();
            barcode.displayValue = resultado.getText();
            ResultPoint[] pontos = resultado.getResultPoints();
            barcode.cornerPoints = new Point[pontos.length];
            for (int i = 0; i < pontos.length; i++) {
                barcode.cornerPoints[i] = new Point((int) pontos[i].getX(), (int) pontos[i].getY());
            }
            synchronized (ids) {
                Integer id = ids.get(barcode.displayValue);
                if (id == null) {
                    id = ids.size();
                    ids.put(barcode.displayValue, id);
                }
                encontrados.put(id, barcode);
            }
        }
        return encontrados;
    }

    public static class Builder {
        private int formatos = Barcode.ALL_FORMATS;

        /**
         * The context is ignored in this stub, while the real builder keeps it.
         */
        public Builder(Context context) {
        }

        /** Only ALL_FORMATS is known here: every format ZXing reads. */
        public Builder setBarcodeFormats(int formatos) {
            this.formatos = formatos;
            return this;
        }

        public BarcodeDetector build() {
            // This stub throws for any format other than ALL_FORMATS. The real builder accepts the
            // single-format flags and detects only those formats.
            if (formatos != Barcode.ALL_FORMATS) {
                throw new IllegalArgumentException("Formato nao suportado: " + formatos);
            }
            return new BarcodeDetector();
        }
    }
}
