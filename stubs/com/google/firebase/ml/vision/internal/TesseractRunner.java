// Stand-in internals for Firebase ML Vision and Mobile Vision text recognition (not served
// here): recognition is handed to the tesseract command (Debian's tesseract-ocr). The bitmap is
// written to a temporary PNG and `tesseract <png> - -l <langs> tsv` gives each word with its box
// and its block, paragraph and line numbers. Runs on a background thread; the Task completes on
// the main looper.
package com.google.firebase.ml.vision.internal;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every submitted job in turn on one daemon thread, so recognitions queue behind each other,
 * and submit fails the Task with whatever the job throws, including a NumberFormatException from a
 * malformed tsv number.
 */
public final class TesseractRunner {

    private static final String COMMAND = "tesseract";
    private static final String DEFAULT_LANGUAGE = "eng";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tesseract");
        thread.setDaemon(true);
        return thread;
    });
    private static List<String> installedLanguages;

    public static final class Word {
        public final String text;
        public final Rect box;

        Word(String text, Rect box) {
            this.text = text;
            this.box = box;
        }
    }

    private TesseractRunner() {
    }

    public static <T> Task<T> submit(final Callable<T> job) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            T result;
            try {
                result = job.call();
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(result);
        });
        return source.getTask();
    }

    // True when the tesseract command runs and knows at least one language.
    public static boolean isAvailable() {
        return !getInstalledLanguages().isEmpty();
    }

    private static synchronized List<String> getInstalledLanguages() {
        // The probe runs once per process: a failed probe caches an empty list, so isAvailable
        // stays false and every hint falls back to eng until restart.
        if (installedLanguages == null) {
            List<String> languages = new ArrayList<>();
            try {
                String[] out = run(COMMAND, "--list-langs").split("\n");
                // The first line names the folder; "osd" is orientation data, not a language.
                for (int i = 1; i < out.length; i++) {
                    String language = out[i].trim();
                    if (!language.isEmpty() && !language.equals("osd")) {
                        languages.add(language);
                    }
                }
            } catch (IOException e) {
                android.util.Log.w("TesseractRunner", "tesseract is not available: " + e.getMessage());
            }
            installedLanguages = languages;
        }
        return installedLanguages;
    }

    // Maps ISO-639-1 hints ("en", "de", "zh-TW") to installed tesseract languages joined by '+';
    // falls back to eng.
    public static String toTesseractLanguages(List<String> hints) {
        Set<String> result = new LinkedHashSet<>();
        if (hints != null) {
            for (String hint : hints) {
                if (hint == null || hint.trim().isEmpty()) {
                    continue;
                }
                // For hints "en" and "en-US", both become eng and the set keeps one copy, giving
                // "eng" when eng is installed.
                String[] parts = hint.trim().replace('_', '-').split("-");
                String language = parts[0].toLowerCase(Locale.ROOT);
                String code;
                if (language.equals("zh")) {
                    boolean traditional = hint.contains("Hant") || hint.endsWith("TW") || hint.endsWith("HK");
                    code = traditional ? "chi_tra" : "chi_sim";
                } else {
                    try {
                        code = new Locale(language).getISO3Language();
                    } catch (Exception e) {
                        code = language;
                    }
                }
                if (getInstalledLanguages().contains(code)) {
                    result.add(code);
                }
            }
        }
        return result.isEmpty() ? DEFAULT_LANGUAGE : String.join("+", result);
    }

    // Blocks of lines of words, in the order tesseract reads them.
    public static List<List<List<Word>>> recognize(Bitmap bitmap, String languages) throws IOException {
        File png = File.createTempFile("vision", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write the image");
                }
            }
            return parseTsv(run(COMMAND, png.getPath(), "-", "-l", languages, "tsv"));
        } finally {
            png.delete();
        }
    }

    // Columns: level page_num block_num par_num line_num word_num left top width height conf text.
    private static List<List<List<Word>>> parseTsv(String tsv) {
        Map<String, Map<String, List<Word>>> blocks = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] cols = row.split("\t", -1);
            if (cols.length < 12 || !cols[0].equals("5") || cols[11].trim().isEmpty()) {
                continue;
            }
            int left = Integer.parseInt(cols[6]);
            int top = Integer.parseInt(cols[7]);
            Rect box = new Rect(left, top, left + Integer.parseInt(cols[8]), top + Integer.parseInt(cols[9]));
            Map<String, List<Word>> lines = blocks.get(cols[1] + ":" + cols[2]);
            if (lines == null) {
                lines = new LinkedHashMap<>();
                blocks.put(cols[1] + ":" + cols[2], lines);
            }
            List<Word> words = lines.get(cols[3] + ":" + cols[4]);
            if (words == null) {
                words = new ArrayList<>();
                lines.put(cols[3] + ":" + cols[4], words);
            }
            words.add(new Word(cols[11].trim(), box));
        }
        List<List<List<Word>>> result = new ArrayList<>();
        for (Map<String, List<Word>> lines : blocks.values()) {
            result.add(new ArrayList<>(lines.values()));
        }
        return result;
    }

    private static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).start();
        String out = readAll(process.getInputStream());
        String err = readAll(process.getErrorStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed: " + err.trim());
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException("tesseract was interrupted", e);
        }
        return out;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
