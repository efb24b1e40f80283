/*
 * Drives the Startup screen under Robolectric as a user would, by clicking the load button,
 * picking an entry from its list dialog and answering the activities it starts for a result.
 * startup(), grant(), choose() and answer() are the shared steps: build the activity, mark
 * permissions as held, make a choice, then feed back a result and check the editor intent that
 * follows. Each test checks one path, such as the banners, the permission round trip, cancelling,
 * taking a photo, picking from the library, or going back.
 */
package com.beltetor.play_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start screen's jobs, driven through Startup as a user would. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * These are the three permissions grant() marks as held, so tests that call it first reach the
     * camera or gallery without a permission request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before any test touches them.
     */
    static Startup startup() {
        return Robolectric.buildActivity(Startup.class).setup().get();
    }

    /**
     * The grant is made on the application's shadow, so permission checks made after this call
     * report the permissions as held.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Presses loadimage and picks an entry of the "Add Photo!" list; returns the list dialog. */
    static AlertDialog choose(Startup startup, int item) {
        startup.findViewById(R.id.loadimage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // performItemClick needs a row view, so one is built from the adapter at the same
        // position, and the item index serves as both position and id.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // Idling the main looper runs whatever the click posted, so callers see the dismissed
        // dialog and any started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Answers the activity Startup started for a result and returns the editor intent it sends. */
    static Intent answer(Startup startup, Intent result) {
        // Taking the request removes it from the queue, and receiveResult sends the result to the
        // activity under that request's code.
        ShadowActivity.IntentForResult request = shadowOf(startup).getNextStartedActivityForResult();
        shadowOf(startup).receiveResult(request.intent, Activity.RESULT_OK, result);
        Intent editor = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    @Test
    public void opensWithLoadButtonAndFiveBanners() {
        Startup startup = startup();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.loadimage).getVisibility());
        for (int id : new int[] {R.id.top, R.id.middleone, R.id.middletwo, R.id.middlethree, R.id.bottomad}) {
            assertTrue(startup.findViewById(id) instanceof AdView);
            assertEquals(View.VISIBLE, startup.findViewById(id).getVisibility());
        }
    }

    @Test
    public void loadImageAsksForPermissionsThenResumesTheChoice() {
        Startup startup = startup();
        choose(startup, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        // 123 is the request code Startup uses for its permission request.
        assertEquals(123, request.requestCode);
        // The only activity started is the system's permission dialog.
        assertEquals(123, shadowOf(startup).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(startup).getNextStartedActivityForResult());

        // A denied answer must leave the library choice unstarted.
        startup.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(startup).getNextStartedActivityForResult());

        grant();
        startup.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the permissions are held and granted, the choice made before the request goes ahead
        // and the chooser opens.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(startup).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cancelOnlyDismisses() {
        grant();
        Startup startup = startup();
        AlertDialog dialog = choose(startup, 2);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(startup).getNextStartedActivityForResult());
    }

    @Test
    public void takePhotoOpensTheEditorOnTheCameraFile() throws Exception {
        grant();
        Startup startup = startup();
        // With no folder for the photo, the camera is not opened.
        java.io.File blocker = new java.io.File(Environment.getExternalStorageDirectory(), ".temp");
        assertTrue(blocker.createNewFile());
        choose(startup, 0);
        assertEquals("Could not create a file for the photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(startup).getNextStartedActivityForResult());
        assertTrue(blocker.delete());

        choose(startup, 0);
        // Peeking leaves the camera request queued, so answer() can still take it.
        Intent camera = shadowOf(startup).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new java.io.File(Environment.getExternalStorageDirectory(), ".temp").getPath(),
                new java.io.File(output.getPath()).getParent());

        // The camera's answer carries no data, so the editor must get the output Uri that was
        // handed to the camera.
        assertEquals(output.toString(), answer(startup, null).getStringExtra("Imagepath"));
    }

    @Test
    public void chooseFromLibraryOpensTheEditorOnThePickedImage() {
        grant();
        Startup startup = startup();
        choose(startup, 1);
        Intent chooser = shadowOf(startup).peekNextStartedActivityForResult().intent;
        // The chooser wraps the gallery intent as its extra.
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked Uri comes back as the result's data and is passed on unchanged as Imagepath.
        assertEquals(picked.toString(), answer(startup, new Intent().setData(picked)).getStringExtra("Imagepath"));
    }

    @Test
    public void backFinishes() {
        Startup startup = startup();
        startup.onBackPressed();
        assertTrue(startup.isFinishing());
    }
}
