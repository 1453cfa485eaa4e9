package com.game.BMX_Boy;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The start: runs the real GameHost under Robolectric and plays a command script named by
 * -Dscript (one command a line: tap X Y, drag X1 Y1 X2 Y2, press X Y, release X Y, back,
 * wait SECONDS, shot NAME, screen; # starts a comment). Screenshots go to -Dshots (default
 * target/shots); -Ddata names a folder that keeps the app's save file between runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "start/sample.txt"));
        File shots = new File(System.getProperty("shots", "target/shots"));
        String data = System.getProperty("data");
        Context app = RuntimeEnvironment.getApplication();
        File save = new File(app.getFilesDir(), "Skateboard.ini");
        if (data != null && new File(data, "Skateboard.ini").exists()) {
            app.getFilesDir().mkdirs();
            Files.copy(new File(data, "Skateboard.ini").toPath(), save.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        GameDriver game = new GameDriver();
        System.out.println("start: " + game.screen());
        List<String> lines = Files.readAllLines(script.toPath());
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            switch (w[0]) {
                case "tap": game.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "press": game.press(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "release": game.release(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "drag": game.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                        Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                case "back": game.back(); break;
                case "wait": game.waitSeconds(Double.parseDouble(w[1])); break;
                case "shot": game.shot(new File(shots, w[1] + ".png")); break;
                case "screen": break;
                default: throw new IllegalArgumentException("unknown command: " + line);
            }
            System.out.println(line.trim() + " -> " + game.screen());
        }
        game.controller.pause().stop();
        if (data != null && save.exists()) {
            new File(data).mkdirs();
            Files.copy(save.toPath(), new File(data, "Skateboard.ini").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
