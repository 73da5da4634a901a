/*
 * Runs AdvancedMediaProcessor against a real ffmpeg from PATH, which setUp symlinks to the path
 * FFmpegProvider reports as its executable. setUp also builds a one-second test clip that all
 * tests share. Each test writes into its own subfolder of one temporary directory. Results are
 * checked with ffprobe or by reading file headers, and failures are expected to complete with
 * null.
 */
package net.mcreator.ffmpeglib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FFmpegLibTest {
    /**
     * Being static, this one directory serves every test in the class, so tests keep apart by
     * using distinct subfolders.
     */
    @TempDir static File tmp;
    static File clip;

    @BeforeAll
    static void setUp() throws Exception {
        // Splitting on ":" assumes a Unix-style PATH; get() throws when no ffmpeg is found, which
        // fails every test.
        Path ffmpeg = Arrays.stream(System.getenv("PATH").split(":")).map(d -> Path.of(d, "ffmpeg")).filter(Files::isExecutable).findFirst().get();
        FFmpegProvider.getDirectory().mkdirs();
        Path link = exe().toPath();
        // Deleting first lets a rerun succeed, since createSymbolicLink fails if the link already
        // exists.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, ffmpeg);
        // The extra dot checks that only the last extension is replaced, giving outputs such as
        // clip.v1.ogg and clip.v1_thumb.png.
        clip = new File(tmp, "clip.v1.mp4");
        // A 64x48 test pattern with a sine tone in AAC, one second long, so the 0.5 thumbnail
        // position falls inside it.
        run("ffmpeg", "-f", "lavfi", "-i", "testsrc=d=1:s=64x48", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", clip.getPath());
    }

    static String run(String... cmd) throws Exception {
        // Merging stderr and reading it all before waitFor keeps a full pipe from stalling the
        // process; the exit code is ignored.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    static String codec(File f) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_name", "-of", "csv=p=0", f.getPath());
    }

    static File exe() {
        return FFmpegProvider.getExecutable();
    }

    @Test
    void locatesExecutableInItsDirectory() {
        assertTrue(exe().exists());
        // The symlink was made at this path, so the name ffmpeg.exe holds even on non-Windows
        // systems.
        assertEquals(new File(FFmpegProvider.getDirectory(), "ffmpeg.exe"), exe());
    }

    @Test
    void extractsOggAudioIntoNewFolder() throws Exception {
        File out = new File(tmp, "new/dir");
        File audio = AdvancedMediaProcessor.extractAudioCustom(exe(), clip, out, "ogg").join();
        assertEquals(new File(out, "clip.v1.ogg"), audio);
        assertEquals("vorbis", codec(audio));
    }

    @Test
    void extractsPngThumbnail() throws Exception {
        File thumb = AdvancedMediaProcessor.extractThumbnail(exe(), clip, new File(tmp, "thumb"), 0.5).join();
        assertEquals(new File(tmp, "thumb/clip.v1_thumb.png"), thumb);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(thumb.toPath()), 4));
    }

    @Test
    void formatPicksCodec() throws Exception {
        File out = new File(tmp, "codec");
        // Upper-case "MP3" still selects the mp3 codec, and m4a maps to AAC.
        assertEquals("mp3", codec(AdvancedMediaProcessor.extractAudioCustom(exe(), clip, out, "MP3").join()));
        assertEquals("aac", codec(AdvancedMediaProcessor.extractAudioCustom(exe(), clip, out, "m4a").join()));
    }

    @Test
    void existingOutputsAreReturnedUntouched() throws Exception {
        File out = new File(tmp, "existing");
        out.mkdirs();
        new File(out, "clip.v1.ogg").createNewFile();
        new File(out, "clip.v1_thumb.png").createNewFile();
        // A length of 0 shows the empty placeholder came back as-is instead of being re-encoded.
        assertEquals(0, AdvancedMediaProcessor.extractAudioCustom(exe(), clip, out, "ogg").join().length());
        assertEquals(0, AdvancedMediaProcessor.extractThumbnail(exe(), clip, out, 0.5).join().length());
    }

    @Test
    void failuresCompleteWithNull() throws Exception {
        File bad = new File(tmp, "bad.mp4");
        Files.writeString(bad.toPath(), "not a video");
        File missing = new File(tmp, "none/ffmpeg.exe"), out = new File(tmp, "fail");
        // Covers a missing executable and an input that is not a video.
        for (File[] c : new File[][] {{missing, clip}, {exe(), bad}}) {
            assertNull(AdvancedMediaProcessor.extractAudioCustom(c[0], c[1], out, "ogg").join());
            assertNull(AdvancedMediaProcessor.extractThumbnail(c[0], c[1], out, 0.5).join());
        }
    }
}
