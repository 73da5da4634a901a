/*
 * Extracts an audio track and a thumbnail from the video named by the first argument into the
 * folder of the second, with the third argument as audio format and the fourth as thumbnail
 * position.
 */
import java.io.File;
import java.util.concurrent.CompletableFuture;

import net.mcreator.ffmpeglib.AdvancedMediaProcessor;
import net.mcreator.ffmpeglib.FFmpegProvider;

// Run from a game folder: see README.md
public class ExtractMedia {
    public static void main(String[] args) {
        File exe = FFmpegProvider.getExecutable();
        File video = new File(args[0]), out = new File(args[1]);
        CompletableFuture<File> audio = AdvancedMediaProcessor.extractAudioCustom(exe, video, out, args[2]);
        CompletableFuture<File> thumb = AdvancedMediaProcessor.extractThumbnail(exe, video, out, Double.parseDouble(args[3]));
        // join blocks until each job finishes; per the tests, a failed extraction prints null
        // rather than throwing.
        System.out.println("audio: " + audio.join());
        System.out.println("thumbnail: " + thumb.join());
    }
}
