package pt.rtp.palco;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start command (README), not a test: Robolectric creates App, launches MainActivity
 * as Android would and writes pictures of its screen, drawer closed and open, under target/.
 * The normal test run leaves it out (surefire excludes it unless it is named with -Dtest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // visible() attaches the window so the decor view is laid out and has a size. Without it,
        // root width and height stay 0 and createBitmap throws.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Let the splash (1.5 s) pass and the start-up loads, which run on their own threads, end.
        for (int i = 0; i < 50; i++) {
            // Idling only advances the main looper. The sleep gives the start-up threads real time
            // to finish. 50 rounds of 100 ms give 5 s, well past the 1.5 s splash.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        picture(activity, "target/screen-main.png");
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        picture(activity, "target/screen-drawer.png");
    }

    private static void picture(MainActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it does not exist yet, so the first run can write.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(path).getAbsolutePath());
    }
}
