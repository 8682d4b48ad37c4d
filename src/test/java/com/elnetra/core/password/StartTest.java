/*
 * Resolves the launcher activity from the package manager the way a device does, starts it with
 * Robolectric, draws its whole window into a bitmap saved as a PNG, then checks the home subtitle.
 * The order matters: the launch intent names the component, its activity info gives the class to
 * build, and the main looper is drained before drawing so posted work is done.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.readlucky.lockscreen.photobubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the launcher activity as Android finds it in the manifest, its screen saved to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsHomeWithStyleSubtitle() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity
        // for this package, and the next line then fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.readlucky.lockscreen.photobubble");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(launch.getComponent(), 0);
        // setup() runs the lifecycle through resume and makes the window visible, so the decor
        // view is laid out and has a size for the bitmap.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path is resolved against the test run's working directory, so the target
        // folder must exist there or opening the stream throws.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertEquals("Modern", ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());
    }
}
