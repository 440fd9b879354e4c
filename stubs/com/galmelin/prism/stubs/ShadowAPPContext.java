/*
 * Stand-in for the phone's side of the app's start and end. A phone keeps an app's data between
 * starts; Robolectric gives each run a new data folder. For the start command (KEPT_DATA set), the
 * app's databases and shared preferences are put back into that folder before the Application
 * starts, and kept again when the run ends or the app ends itself; tests keep none.
 * A phone never calls Application.onTerminate; Robolectric calls it after every test, and there the
 * app's own onTerminate would end the JVM with System.exit. That one call from Robolectric's
 * tear-down is let pass; every call the app makes itself (its exit path) runs the app's own method.
 */
package com.galmelin.prism.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.galmelin.prism.utils.APPContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

@Implements(APPContext.class)
public class ShadowAPPContext extends ShadowApplication {
    /** System property: the folder that keeps the app's data between runs. */
    public static final String KEPT_DATA = "prism.phone.data";
    private static final String[] KEPT_FOLDERS = {"databases", "shared_prefs"};

    @RealObject
    APPContext app;

    @Implementation
    protected void onCreate() {
        String kept = System.getProperty(KEPT_DATA);
        if (kept != null) {
            for (String folder : KEPT_FOLDERS) {
                copy(Paths.get(kept, folder), app.getDataDir().toPath().resolve(folder));
            }
        }
        reflector(App.class, app).onCreate();
    }

    @Implementation
    protected void onTerminate() {
        for (StackTraceElement caller : new Throwable().getStackTrace()) {
            if (caller.getMethodName().equals("tearDownApplication")) {
                return;
            }
        }
        save();
        reflector(App.class, app).onTerminate();
    }

    /** Keeps the app's data for the next run, when KEPT_DATA is set. */
    public static void save() {
        String kept = System.getProperty(KEPT_DATA);
        if (kept != null && APPContext.instance != null) {
            for (String folder : KEPT_FOLDERS) {
                copy(APPContext.instance.getDataDir().toPath().resolve(folder), Paths.get(kept, folder));
            }
        }
    }

    /** Makes folder to a copy of folder from (its files), or removes it when from is missing. */
    private static void copy(Path from, Path to) {
        try {
            if (Files.isDirectory(to)) {
                try (Stream<Path> old = Files.walk(to)) {
                    for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
                        Files.delete(p);
                    }
                }
            }
            if (Files.isDirectory(from)) {
                Files.createDirectories(to);
                try (Stream<Path> files = Files.list(from)) {
                    // Files.list is not recursive and Files.copy of a folder makes only an empty
                    // folder, so anything nested under databases or shared_prefs is not kept
                    // between runs, though a phone keeps its whole data folder.
                    for (Path f : (Iterable<Path>) files::iterator) {
                        Files.copy(f, to.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @ForType(APPContext.class)
    interface App {
        @Direct
        void onCreate();

        @Direct
        void onTerminate();
    }
}
