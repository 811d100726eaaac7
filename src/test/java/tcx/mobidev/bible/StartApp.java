/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric with
 * native graphics, prints every text on its window and saves the drawn window as a PNG.
 * AppHost.setUp returns the server first, and the finally block stops it whether or not the launch
 * fails.
 */
package tcx.mobidev.bible;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The start command (see README): launches the manifest's launcher activity on Robolectric with the
 * replacement server, prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = AppHost.setUp();
        try {
            // A MAIN/LAUNCHER intent limited to this package resolves the activity the manifest
            // declares, so no activity class is named here.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first match is taken; with no launcher in the manifest the list is empty and
            // get(0) throws before anything starts.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0);
            Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            AppHost.settle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen of " + type.getSimpleName() + ":");
            for (String text : AppHost.texts(screen)) {
                System.out.println("  " + text);
            }
            // The bitmap takes the decor view's laid-out size, so it is made only after setup and
            // settling; a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The target directory must already exist, or FileOutputStream throws before
                // anything is written.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
