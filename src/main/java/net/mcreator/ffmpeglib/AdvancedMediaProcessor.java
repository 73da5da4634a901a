/*
 * Runs ffmpeg in the background to extract the audio track or one still frame from a video. Each
 * method returns a CompletableFuture from supplyAsync and names the output after the video's base
 * name inside the given directory. If that output file already exists, it is reused; otherwise the
 * future completes with the file only when ffmpeg exits with code 0. Any failure, including an
 * exception, completes the future with null rather than exceptionally, so callers must check for
 * null.
 */
package net.mcreator.ffmpeglib;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.CompletableFuture;

public class AdvancedMediaProcessor {

    public static CompletableFuture<File> extractAudioCustom(File ffmpegExe, File videoFile, File customOutputDir, String format) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                if (!customOutputDir.exists()) customOutputDir.mkdirs();

                String fileName = videoFile.getName();
                // Only the last extension is stripped, so "clip.v2.mp4" gives "clip.v2"; a name
                // without a dot is kept whole.
                String baseName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
                File outputFile = new File(customOutputDir, baseName + "." + format);

                // An existing output is returned as-is and ffmpeg is not started.
                if (outputFile.exists()) return outputFile;

                ProcessBuilder pb = new ProcessBuilder(
                        ffmpegExe.getAbsolutePath(), "-y",
                        "-i", videoFile.getAbsolutePath(),
                        "-vn",
                        "-acodec", getCodecForFormat(format),
                        outputFile.getAbsolutePath()
                );

                // Merging stderr into stdout lets the single reader below drain all of ffmpeg's
                // output.
                pb.redirectErrorStream(true);
                Process process = pb.start();
                // Drain ffmpeg's output so the process cannot block on a full pipe
                try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    while (r.readLine() != null);
                }
                return process.waitFor() == 0 ? outputFile : null;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    public static CompletableFuture<File> extractThumbnail(File ffmpegExe, File videoFile, File customOutputDir, double second) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                if (!customOutputDir.exists()) customOutputDir.mkdirs();

                String fileName = videoFile.getName();
                String baseName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
                File thumbFile = new File(customOutputDir, baseName + "_thumb.png");

                if (thumbFile.exists()) return thumbFile;

                // Placing -ss before -i makes ffmpeg seek in the input before decoding, and
                // -vframes 1 writes just one frame as the PNG.
                ProcessBuilder pb = new ProcessBuilder(ffmpegExe.getAbsolutePath(), "-y", "-ss", String.valueOf(second), "-i", videoFile.getAbsolutePath(), "-vframes", "1", thumbFile.getAbsolutePath());
                pb.redirectErrorStream(true);
                Process process = pb.start();
                // Drain ffmpeg's output so the process cannot block on a full pipe
                try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) { while (r.readLine() != null); }
                return process.waitFor() == 0 ? thumbFile : null;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Formats other than ogg and mp3 map to "copy", so ffmpeg copies the audio stream unchanged
     * and the output container must accept the source codec.
     */
    private static String getCodecForFormat(String format) {
        if (format.equalsIgnoreCase("ogg")) return "libvorbis";
        if (format.equalsIgnoreCase("mp3")) return "libmp3lame";
        return "copy";
    }
}
