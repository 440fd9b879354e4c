/*
 * Stand-in for the phone's side of the app's end. A phone never calls Application.onTerminate;
 * Robolectric calls it after every test, and there the app's own onTerminate would end the JVM
 * with System.exit. That one call from Robolectric's tear-down is let pass; every call the app
 * makes itself (its exit path) runs the app's own method.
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

@Implements(APPContext.class)
public class ShadowAPPContext extends ShadowApplication {
    @RealObject
    APPContext app;

    @Implementation
    protected void onTerminate() {
        for (StackTraceElement caller : new Throwable().getStackTrace()) {
            if (caller.getMethodName().equals("tearDownApplication")) {
                return;
            }
        }
        reflector(Terminate.class, app).onTerminate();
    }

    @ForType(APPContext.class)
    interface Terminate {
        @Direct
        void onTerminate();
    }
}
