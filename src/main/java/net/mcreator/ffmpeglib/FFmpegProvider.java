/*
 * Resolves ffmpeg paths inside the game directory's config/ffmpeglib folder. When ffmpeg.exe is
 * missing, getExecutable only prints a message and still returns that path, so the failure
 * surfaces when a process is started.
 */
package net.mcreator.ffmpeglib;

import java.io.File;

import net.neoforged.fml.loading.FMLPaths;

public class FFmpegProvider {

    public static File getExecutable() {
        File gameDir = FMLPaths.GAMEDIR.get().toFile();
        File ffmpegFile = new File(gameDir, "config/ffmpeglib/ffmpeg.exe");
        
        if (!ffmpegFile.exists()) {
             System.out.println("err ffmpeg not found");
        }

        return ffmpegFile;
    }

    public static File getDirectory() {
        return new File(FMLPaths.GAMEDIR.get().toFile(), "config/ffmpeglib");
    }
}
