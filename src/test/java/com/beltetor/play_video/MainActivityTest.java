/*
 * Builds MainActivity under Robolectric with an Imagepath extra that points at a generated photo,
 * waits for the photo to load, then presses tool buttons, presets and menu items as a user would.
 * The checks cover which panel is visible, toasts, the intents that were started and pixel values.
 * Presets run in background tasks whose results reach the main looper, so each check after one
 * goes through waitFor, which idles that looper. Pixel checks compare a preview with mainimage at
 * fixed points and use channel to read red, green or blue from the packed colour.
 */
package com.beltetor.play_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor's jobs, driven through MainActivity and its tool fragments as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * openTool requires that, of these panels, only the one for the opened tool is visible.
     */
    static final int[] PANELS = {R.id.main, R.id.brightnesslayer, R.id.color, R.id.coloroverly,
            R.id.saturationlayer, R.id.blurview, R.id.contrastlayer, R.id.vignettelayer, R.id.crop};

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 30 seconds. The condition is checked only after an idle, so a result
        // posted during the sleep is seen on the next pass.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static MainActivity start(String imagepath) {
        // The extra holds a Uri string, and setup takes the activity through create, start and
        // resume.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Imagepath", imagepath))
                .setup().get();
    }

    /** A photo with varied colours across it, written as a file the editor opens by Uri. */
    static String photo() throws Exception {
        // Red rises from 60 to 186 left to right, green from 60 to 201 top to bottom, and blue
        // falls from 180 to 117 left to right, so every channel has room to move up or down.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                bitmap.setPixel(x, y, Color.rgb(60 + x * 2, 60 + y * 3, 180 - x));
            }
        }
        // Kept in the app's cache directory so the editor opens it through a plain file Uri.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    static MainActivity editor() throws Exception {
        MainActivity activity = start(photo());
        // The tools act on mainimage, so each test waits for it to be set first.
        waitFor(() -> activity.mainimage != null);
        return activity;
    }

    static Bitmap shown(MainActivity activity) {
        // Requires the main view to hold a BitmapDrawable. preset tells one preview from the next
        // by the identity of this bitmap.
        return ((BitmapDrawable) activity.imgviewmain.getDrawable()).getBitmap();
    }

    /** Opens a tool and checks that its panel alone shows and its fragment is added by tag. */
    static void openTool(MainActivity activity, int button, int panel, String tag) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : PANELS) {
            // Any other panel left visible, or the named one hidden, fails here.
            assertEquals(id == panel, activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Presses a preset and returns the preview it shows once its task has finished. */
    static Bitmap preset(MainActivity activity, int button) {
        Bitmap before = shown(activity);
        activity.findViewById(button).performClick();
        // Waits for a different bitmap object, not for different pixels, so a preset whose task
        // never replaces the drawable makes waitFor time out.
        waitFor(() -> shown(activity) != before);
        return shown(activity);
    }

    /** Presses every preset; each preview must differ from the image and from the others. */
    static List<Bitmap> presets(MainActivity activity, int... buttons) {
        List<Bitmap> previews = new ArrayList<>();
        for (int button : buttons) {
            Bitmap preview = preset(activity, button);
            // sameAs compares size, config and pixels, so a preset that returns a new but
            // unchanged bitmap still fails.
            assertFalse(preview.sameAs(activity.mainimage));
            for (Bitmap other : previews) {
                assertFalse(preview.sameAs(other));
            }
            previews.add(preview);
        }
        // Each task sets operate; the apply and back tests below depend on this flag.
        assertTrue(activity.operate);
        return previews;
    }

    static int channel(Bitmap bitmap, int x, int y, int shift) {
        // A shift of 16 gives red, 8 gives green and 0 gives blue from the packed ARGB int, and
        // the mask drops the higher bytes.
        return (bitmap.getPixel(x, y) >> shift) & 0xff;
    }

    static int centreRed(Bitmap bitmap) {
        // The centre maps back to about source pixel (32, 24), where red is near 124, well clear
        // of both 0 and 255.
        return channel(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 16);
    }

    static File onlyFile(File dir) {
        File[] files = dir.listFiles();
        // Exactly one file must exist, so a save that wrote nothing, or wrote twice, fails.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void opensImageAndEnablesToolsOnlyOnceLoaded() throws Exception {
        // An image that fails to load takes the loading dialog down and leaves the tools disabled.
        MainActivity waiting = start(Uri.fromFile(new File("/nonexistent.png")).toString());
        // The load is started with a missing file, and the loading dialog must still appear first.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Loading Image....", shadowOf(loading).getMessage().toString());
        // The dialog is dismissed on failure as well, and that dismissal is how the test knows
        // loading has ended.
        waitFor(() -> shadowOf(loading).hasBeenDismissed());
        assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.brightness.isEnabled());
        assertFalse(waiting.cropping.isEnabled());

        MainActivity activity = editor();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The 64 by 48 photo is expected back at 1048 by 786. Both sides are scaled by 16.375, so
        // the 4:3 shape holds.
        assertEquals(1048, activity.mainimage.getWidth());
        assertEquals(786, activity.mainimage.getHeight());
        // Before any tool is used, the shown bitmap has the same pixels as mainimage.
        assertTrue(shown(activity).sameAs(activity.mainimage));
        for (Button tool : new Button[] {activity.brightness, activity.coloring, activity.contrast,
                activity.saturating, activity.bluring, activity.vignetting, activity.coloroverlaying,
                activity.cropping}) {
            assertTrue(tool.isEnabled());
        }
    }

    @Test
    public void brightnessDarkensThenBrightens() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Brightnesslevel, R.id.brightnesslayer, "fragment_for_brightness");
        List<Bitmap> previews = presets(activity, R.id.brlevel1, R.id.brlevel2, R.id.brlevel3, R.id.brlevel4,
                R.id.brlevel5, R.id.brlevel6, R.id.brlevel7, R.id.brlevel8, R.id.brlevel9, R.id.brlevel10);
        int red = centreRed(activity.mainimage);
        // The first preset must lower the centre red of about 124, and the tenth must raise it.
        assertTrue(centreRed(previews.get(0)) < red);
        assertTrue(centreRed(previews.get(9)) > red);
    }

    @Test
    public void contrastSpreadsTones() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Contrastlevel, R.id.contrastlayer, "fragment_for_contrast");
        List<Bitmap> previews = presets(activity, R.id.Level1, R.id.Level2, R.id.Level3, R.id.Level4,
                R.id.Level5, R.id.Level6, R.id.Level7, R.id.Level8, R.id.Level9, R.id.Levelfinal);
        Bitmap image = activity.mainimage;
        // Along the top row red runs from 60 at the left to about 186 at the right, a spread near
        // 126 that the first preset must widen.
        int spread = channel(image, image.getWidth() - 1, 0, 16) - channel(image, 0, 0, 16);
        Bitmap first = previews.get(0);
        assertTrue(channel(first, first.getWidth() - 1, 0, 16) - channel(first, 0, 0, 16) > spread);
    }

    @Test
    public void saturationStrengthensColour() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Saturation, R.id.saturationlayer, "fragment_for_saturate");
        List<Bitmap> previews = presets(activity, R.id.slevel1, R.id.slevel2, R.id.slevel3, R.id.slevel4,
                R.id.slevel5, R.id.slevel6, R.id.slevel7, R.id.slevel8, R.id.slevel9, R.id.slevel10);
        // At the left edge blue leads red; saturating widens the gap.
        Bitmap image = activity.mainimage;
        Bitmap first = previews.get(0);
        // At (0, 0) the source has blue 180 and red 60. The gap of 120 must grow under the first
        // preset.
        assertTrue(channel(first, 0, 0, 0) - channel(first, 0, 0, 16) > channel(image, 0, 0, 0) - channel(image, 0, 0, 16));
    }

    @Test
    public void vignetteDarkensCorners() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Vignette, R.id.vignettelayer, "fragment_for_vignette");
        List<Bitmap> previews = presets(activity, R.id.vlevel1, R.id.vlevel2, R.id.vlevel3, R.id.vlevel4,
                R.id.vlevel5, R.id.vlevel6, R.id.vlevel7, R.id.vlevel8, R.id.vlevel9, R.id.vlevel10);
        Bitmap last = previews.get(9);
        // The centre red may move by at most 2 under the tenth vignette, while the corner red must
        // fall below a quarter of its value.
        assertEquals(centreRed(activity.mainimage), centreRed(last), 2);
        assertTrue(channel(last, 0, 0, 16) < channel(activity.mainimage, 0, 0, 16) / 4);
    }

    @Test
    public void colourOverlayTintsRedBlueGreen() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Coloroverlay, R.id.coloroverly, "fragment_for_coloroverlay");
        List<Bitmap> previews = presets(activity, R.id.clevel1, R.id.clevel2, R.id.clevel3, R.id.clevel4,
                R.id.clevel5, R.id.clevel6, R.id.clevel7, R.id.clevel8, R.id.clevel9, R.id.clevel10);
        Bitmap image = activity.mainimage;
        int x = image.getWidth() / 2;
        int y = image.getHeight() / 2;
        // Shifts 16, 0 and 8 pick red, blue and green. The first, fourth and eighth presets must
        // each add exactly 50 to one channel. The centre values of about 124, 148 and 132 stay
        // below 205, so nothing clips at 255.
        assertEquals(channel(image, x, y, 16) + 50, channel(previews.get(0), x, y, 16));
        assertEquals(channel(image, x, y, 0) + 50, channel(previews.get(3), x, y, 0));
        assertEquals(channel(image, x, y, 8) + 50, channel(previews.get(7), x, y, 8));
    }

    @Test
    public void colourLooksRecolour() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Color, R.id.color, "fragment_for_color");
        List<Bitmap> previews = presets(activity, R.id.colorlevel1, R.id.colorlevel2, R.id.colorlevel3,
                R.id.colorlevel4, R.id.colorlevel5, R.id.colorlevel6, R.id.colorlevel7, R.id.colorlevel8,
                R.id.colorlevel9, R.id.colorlevel10);
        // The third button selects look 3, which sets saturation to 0, so each pixel should come
        // out grey with red equal to blue.
        int grey = previews.get(2).getPixel(5, 5);
        assertEquals(Color.red(grey), Color.blue(grey));
    }

    @Test
    public void blurShowsBlurryPreviews() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Blur, R.id.blurview, "fragment_for_blur");
        // Blur has no pixel rule beyond those in presets: each preview differs from the image and
        // from every other preview.
        presets(activity, R.id.blur1, R.id.blur2, R.id.blur3, R.id.blur4, R.id.blur5, R.id.blur6,
                R.id.blur7, R.id.blur8, R.id.blur9, R.id.blur10);
    }

    @Test
    public void cropCutsFromTheLastCropAtMostFiveTimes() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Crop, R.id.crop, "fragment_for_crop");
        CropImageView crop = activity.findViewById(R.id.cropImageView);
        assertEquals(View.VISIBLE, crop.getVisibility());
        assertEquals(View.GONE, activity.imgviewmain.getVisibility());
        // The width is checked after each press. The first press keeps 1048, each later one halves
        // the last crop to 524, 262, 131 and then 66 (65.5 rounded up), and the next press leaves
        // 66 unchanged.
        int[] widths = {1048, 524, 262, 131, 66, 66};
        for (int width : widths) {
            activity.findViewById(R.id.Croptheimage).performClick();
            assertEquals(width, ((BitmapDrawable) crop.getDrawable()).getBitmap().getWidth());
        }
        Bitmap last = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        shadowOf(activity).clickMenuItem(R.id.apply);
        // Apply while cropping adopts the crop view's bitmap itself, the very same object.
        assertEquals(last, activity.mainimage);
    }

    @Test
    public void applyKeepsThePreviewOnlyWhenOneIsPending() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Color, R.id.color, "fragment_for_color");
        // With no preset pressed, apply refuses. After a preset it adopts that exact preview
        // object.
        shadowOf(activity).clickMenuItem(R.id.apply);
        assertEquals("Please perform operations on image to apply", ShadowToast.getTextOfLatestToast());

        Bitmap preview = preset(activity, R.id.colorlevel1);
        shadowOf(activity).clickMenuItem(R.id.apply);
        assertEquals("Modifications applied to the image", ShadowToast.getTextOfLatestToast());
        assertEquals(preview, activity.mainimage);
    }

    @Test
    public void withoutAnImageMenuActionsSayThereIsNone() {
        // mainimage is never set because the file is missing, so every menu action reports that
        // there is no image and starts nothing.
        MainActivity activity = start(Uri.fromFile(new File("/nonexistent.png")).toString());
        shadowOf(activity).clickMenuItem(R.id.done);
        assertEquals("No Image to Save", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals("No Image to Share", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.apply);
        assertEquals("No Image to apply operations", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doneSavesTheImageAsJpegInDcim() throws Exception {
        MainActivity activity = editor();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // A plain file named DCIM takes up the folder's path, so the first save must fail. Once it
        // is deleted, the second save should create the folder and write one JPEG of the full 1048
        // by 786 image.
        assertTrue(dcim.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.done);
        waitFor(() -> "Image not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dcim.delete());

        shadowOf(activity).clickMenuItem(R.id.done);
        waitFor(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        File saved = onlyFile(new File(Environment.getExternalStorageDirectory(), "DCIM"));
        assertTrue(saved.getName().endsWith("_profile.jpg"));
        Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1048, decoded.getWidth());
        assertEquals(786, decoded.getHeight());
    }

    @Test
    public void shareOffersTheSavedJpeg() throws Exception {
        MainActivity activity = editor();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The same blocked path makes the share fail and start nothing. After the file is removed,
        // the chooser wraps an ACTION_SEND whose stream is the saved file.
        assertTrue(dcim.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        waitFor(() -> "Image not shared".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dcim.delete());

        shadowOf(activity).clickMenuItem(R.id.share);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File saved = onlyFile(new File(Environment.getExternalStorageDirectory(), "DCIM"));
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateOpensTheStoreAndFallsBackToTheWebPage() throws Exception {
        MainActivity activity = editor();
        // Activity checks are off by default, so Robolectric records the store intent even though
        // nothing handles it.
        shadowOf(activity).clickMenuItem(R.id.ratethisapp);
        assertEquals("market://details?id=com.beltetor.play_video",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The store intent then fails, and only the web page opens,
        // because a browser is registered for it here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.beltetor.play_video"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity).clickMenuItem(R.id.ratethisapp);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void licencesShowTheLicencePage() throws Exception {
        MainActivity activity = editor();
        // The licence item opens a dialog whose view is a WebView showing the bundled asset page.
        shadowOf(activity).clickMenuItem(R.id.notice);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.action_licenses), shadowOf(dialog).getTitle().toString());
        WebView page = (WebView) shadowOf(dialog).getView();
        assertEquals("file:///android_asset/opensourcelicenses.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void exitFinishes() throws Exception {
        MainActivity activity = editor();
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDropsThePreviewThenLeavesTheToolThenFinishes() throws Exception {
        MainActivity activity = editor();
        openTool(activity, R.id.Saturation, R.id.saturationlayer, "fragment_for_saturate");
        preset(activity, R.id.slevel4);

        // The first back drops the preview: operate is cleared and mainimage is shown again, while
        // the saturation panel and fragment stay. The second back closes the tool, and only the
        // third finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.operate);
        assertEquals(activity.mainimage, shown(activity));
        assertEquals(View.VISIBLE, activity.saturateview.getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_for_saturate"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.mainview.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_for_saturate"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
