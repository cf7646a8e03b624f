/*
 * Reads the file named by the system property "calls" and runs it one line at a time against a
 * single Dart. The first word picks a command: wait, click, install, background, foreground or
 * view; any other first word is treated as a channel name with a method and JSON arguments. The
 * printed lines interleave each command with the calls native code makes to Dart.
 */
package com.elroro.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays Dart's part from a file of lines (see README), printing each call from Dart
 * with its reply and each call from native code to Dart. Run with -Dtest=DartConsole -Dcalls=FILE.
 */
@RunWith(RobolectricTestRunner.class)
public class DartConsole {
    @Test
    public void run() throws Exception {
        Dart dart = new Dart(System.out);
        System.out.println("started " + dart.activity.getClass().getSimpleName() + " in " + App.getInstance().getClass().getSimpleName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A limit of 3 keeps spaces inside the JSON. "topon.method showModel {\"id\": \"m1\"}"
            // splits into the channel, "showModel" and the whole JSON.
            String[] part = line.trim().split(" ", 3);
            // A blank line trims to "", which splits to [""], so blank and # lines are skipped
            // alike.
            if (part[0].isEmpty() || part[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            // A two-word line passes null arguments, so "com.lele.oaid getOaid" calls with none.
            String rest = part.length > 2 ? part[2] : null;
            switch (part[0]) {
                case "wait":
                    dart.waitSeconds(Double.parseDouble(part[1]));
                    break;
                case "click":
                    System.out.println(dart.click() ? "  tapped the ad" : "  no ad shows");
                    break;
                case "install":
                    dart.install(part[1]);
                    break;
                case "background":
                    dart.background();
                    break;
                case "foreground":
                    dart.foreground();
                    break;
                case "view":
                    System.out.println("  view shows " + dart.view(part[1], rest).getClass().getSimpleName());
                    break;
                default:
                    // A line with only one word reaches part[1] and fails here, since every
                    // channel call needs a method.
                    System.out.println("  reply: " + dart.call(part[0], part[1], rest));
            }
        }
    }
}
