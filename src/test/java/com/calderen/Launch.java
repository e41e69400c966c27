/*
 * Runs the app's launcher activity under Robolectric as a manual harness with no assertions. It
 * resolves the launch intent from the manifest and, when a URL is given, turns it into a view
 * intent. It then drives the activity to the resumed state, drains the main looper, renders the
 * decor view into a PNG and prints the URL the web view last loaded.
 */
package com.calderen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's launcher activity through the real
 * CalderenApplication, with -Durl=... as an ACTION_VIEW intent, and writes target/screen.png.
 * Run: mvn -q test -Dtest=Launch [-Durl=https://example.org]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String url = System.getProperty("url");
        // An unset or empty url property leaves the plain launcher intent as it is.
        if (url != null && !url.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        // The class comes from the intent's component, so whichever activity the manifest names as
        // launcher is the one built.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Draining the main looper runs work posted during setup, such as page loads, before the
        // screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this needs the decor view to be
        // laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.webkit.WebView webView = activity.findViewById(R.id.webView);
        System.out.println("Started " + launcher.getSimpleName() + ", loading "
                + (webView == null ? null : shadowOf(webView).getLastLoadedUrl())
                + "; screen written to " + png.getAbsolutePath());
    }
}
