package com.calderen;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host only: RxJava 1 reads android.os.Build through the system class loader, where
 * Robolectric's un-instrumented android-all cannot initialize; answer from the sandbox's Build.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class RxAndroidShadow {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
