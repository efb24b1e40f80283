/*
 * Runs the real launch path under Robolectric and fakes only what the system or another app would
 * do. Startup is built from the launcher intent, the library entry is clicked, any permission
 * request is granted, and the chooser it opens is answered with the given file. The editor is then
 * built from the intent Startup started, and the test waits for its image before the final
 * screenshot.
 */
package com.beltetor.play_video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, doing only the host's part: the launcher, the permission
 * dialog, the gallery app (answering with the file given by -Dimage=PATH) and the screen. Run with
 * mvn test -Dtest=Launch -Dimage=PATH; it writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // An unset property gives an empty path, which is not a file, so the run stops before any
        // activity is built.
        File image = new File(System.getProperty("image", ""));
        if (!image.isFile()) {
            throw new IllegalArgumentException("Give an image file with -Dimage=PATH");
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Startup startup = Robolectric.buildActivity(Startup.class, launcher).setup().get();
        screenshot(startup, "startup");

        // The person presses the button and picks "Choose from Library".
        startup.findViewById(R.id.loadimage).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second row; its view is taken from the adapter because
        // performItemClick needs a row view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // The system's permission dialog, answered "allow".
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        // Null when the permissions were already held and nothing was requested.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission is
            // reported as granted.
            int[] granted = new int[request.requestedPermissions.length];
            startup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        // The gallery app answers the chooser with the picked image.
        ShadowActivity.IntentForResult gallery;
        // Any other activities started for result are skipped until the chooser comes up.
        do {
            gallery = shadowOf(startup).getNextStartedActivityForResult();
        } while (!Intent.ACTION_CHOOSER.equals(gallery.intent.getAction()));
        shadowOf(startup).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));

        // Robolectric does not start the next screen itself, so the editor is built from the
        // intent Startup fired.
        Intent editorIntent = shadowOf(startup).getNextStartedActivity();
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, editorIntent).setup().get();
        // Loading posts back to the main looper, so the looper is idled in a loop for up to a
        // minute until mainimage is set.
        long end = System.currentTimeMillis() + 60000;
        while (editor.mainimage == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        screenshot(editor, "editor");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Idling first lets pending layout run, so the decor view has a size before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screens", name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + ": " + file);
    }
}
