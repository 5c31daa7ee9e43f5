/*
 * Stand-in for Google Mobile Vision (com.google.android.gms.vision), which no registry serves:
 * called members only. Reads the text of a frame, turned upright, with Debian's tesseract-ocr
 * command, one TextBlock per block that it finds.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.ImagemVertical;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextRecognizer extends Detector<TextBlock> {

    private TextRecognizer() {
    }

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        ImagemVertical imagem = ImagemVertical.de(frame);
        SparseArray<TextBlock> blocos = new SparseArray<>();
        File arquivo = null;
        try {
            arquivo = File.createTempFile("quadro", ".pgm");
            try (OutputStream saida = Files.newOutputStream(arquivo.toPath())) {
                saida.write(("P5\n" + imagem.largura + " " + imagem.altura + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                saida.write(imagem.cinza);
            }
            Process tesseract = new ProcessBuilder("tesseract", arquivo.getPath(), "stdout", "tsv").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            tesseract.waitFor();
            Map<Integer, Rect> caixas = new LinkedHashMap<>();
            Map<Integer, StringBuilder> textos = new LinkedHashMap<>();
            Map<Integer, String> linhas = new LinkedHashMap<>();
            for (String linha : tsv.split("\n")) {
                // level page block par line word left top width height conf text
                String[] c = linha.split("\t", -1);
                if (c.length < 12 || !c[0].matches("\\d+")) {
                    continue;
                }
                int bloco = Integer.parseInt(c[2]);
                if ("2".equals(c[0])) {
                    int x = Integer.parseInt(c[6]), y = Integer.parseInt(c[7]);
                    caixas.put(bloco, new Rect(x, y, x + Integer.parseInt(c[8]), y + Integer.parseInt(c[9])));
                } else if ("5".equals(c[0]) && !c[11].trim().isEmpty()) {
                    StringBuilder texto = textos.computeIfAbsent(bloco, b -> new StringBuilder());
                    String linhaAtual = c[3] + "." + c[4];
                    if (texto.length() > 0) {
                        texto.append(linhaAtual.equals(linhas.get(bloco)) ? " " : "\n");
                    }
                    linhas.put(bloco, linhaAtual);
                    texto.append(c[11].trim());
                }
            }
            for (Map.Entry<Integer, StringBuilder> texto : textos.entrySet()) {
                blocos.append(texto.getKey(), new TextBlock(texto.getValue().toString(), caixas.get(texto.getKey())));
            }
        } catch (IOException e) {
            throw new IllegalStateException("tesseract-ocr nao pode ser executado", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (arquivo != null) {
                arquivo.delete();
            }
        }
        return blocos;
    }

    public static class Builder {

        /**
         * The context is ignored in this stub, while the real builder keeps it.
         */
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
