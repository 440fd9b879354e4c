/*
 * The start command: runs the app under Robolectric, which plays the phone (see Phone), prints the
 * top window as text and reads typed commands that stand in for the touch screen. The app's own
 * data is kept in target/phone between runs (see ShadowAPPContext).
 *   tap ID [N] | long ID [N] | type ID TEXT | seek ID VALUE | drag ID DX DY | pinch ID FROM TO | back | home | open
 *   | wait SECONDS
 *   | allow | deny
 *   | drop (the controller loses its link) | away | near (the controller out of reach, back)
 *   | volts V (the controller's battery) | quit
 */
package com.galmelin.prism.stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty(ShadowAPPContext.KEPT_DATA, "target/phone");
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.print(phone.screen());
        try {
            commands(phone, in);
        } finally {
            ShadowAPPContext.save();
        }
    }

    private static void commands(Phone phone, BufferedReader in) throws java.io.IOException {
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "tap":
                        phone.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                        break;
                    case "long":
                        phone.longPress(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                        break;
                    case "type":
                        phone.type(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "seek":
                        phone.seek(w[1], Integer.parseInt(w[2]));
                        break;
                    case "drag":
                        String[] d = w[2].split("\\s+");
                        phone.drag(w[1], Integer.parseInt(d[0]), Integer.parseInt(d[1]));
                        break;
                    case "pinch":
                        String[] p = w[2].split("\\s+");
                        phone.pinch(w[1], Integer.parseInt(p[0]), Integer.parseInt(p[1]));
                        break;
                    case "home":
                        phone.home();
                        break;
                    case "open":
                        phone.reopen();
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "wait":
                        phone.waitFor(Double.parseDouble(w[1]));
                        break;
                    case "allow":
                    case "deny":
                        phone.answer(w[0].equals("allow"));
                        break;
                    case "drop":
                        phone.controller.drop();
                        phone.settle();
                        break;
                    case "away":
                    case "near":
                        phone.controller.away = w[0].equals("away");
                        break;
                    case "volts":
                        phone.controller.volts = Float.parseFloat(w[1]);
                        break;
                    case "quit":
                        return;
                    case "":
                        break;
                    default:
                        System.out.println("unknown command: " + w[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.print(phone.screen());
        }
    }
}
