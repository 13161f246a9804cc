// Stand-in for Play services' on-device text recognizer, which cannot run here: it writes the
// frame's bitmap to a PNG, reads it with the machine's tesseract OCR (Debian package
// tesseract-ocr) and returns tesseract's paragraphs as TextBlocks of Lines.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextRecognizer {
    private final File cacheDir;

    private TextRecognizer(Context context) {
        cacheDir = context.getCacheDir();
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        // A Frame built without a bitmap reaches this point and gives an empty array, because the
        // stub Frame.Builder builds one with no image. The library's Frame.Builder refuses to
        // build a frame that has no image.
        if (bitmap == null) return blocks;
        File png = null;
        try {
            png = File.createTempFile("ocr", ".png", cacheDir);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = readAll(process.getInputStream());
            process.waitFor();
            List<Line> lines = new ArrayList<>();
            for (String row : (text + "\n\n").split("\n", -1)) {
                if (!row.trim().isEmpty()) {
                    lines.add(new Line(row.trim()));
                } else if (!lines.isEmpty()) {
                    // A blank line ends tesseract's paragraph.
                    blocks.append(blocks.size(), new TextBlock(lines));
                    lines = new ArrayList<>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (png != null) png.delete();
        }
        return blocks;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TextRecognizer build() {
            return new TextRecognizer(context);
        }
    }
}
