/*
 * Runs a single-image editing screen: it loads the image whose URI string arrives in the launching
 * intent, shows it, and offers tool buttons that each swap in one panel and attach a matching
 * fragment. The bitmap kept in mainimage is the shared baseline. Inside a panel, the back key
 * either redraws that baseline when operate is set or returns to the main layout; on the main
 * layout it closes the screen. Which tool is open is recorded only in view visibility, and after
 * any enable method runs exactly one of the nine layouts is visible. The options menu saves or
 * shares mainimage as a JPEG in DCIM on background tasks, shows bundled license text, opens the
 * store listing or exits.
 */
package com.beltetor.play_video;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps all editor state in fields: panel layouts and their buttons, the displayed ImageView, the
 * source URI, the baseline bitmap and the operate flag. Every handler reads the panels' visibility
 * to decide where the screen is, so a change to one enable method must keep the rule the others
 * follow: one layout visible, the rest gone.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * mainview is the start layout and the other eight are one panel per tool; their visibility is
     * the screen's only record of which tool is open.
     */
    LinearLayout mainview,brightnessview,colorview,coloroverlayview,
            saturateview,blurview,contrastview,vignetteview,cropview;
    Button brightness,coloring,contrast,saturating,bluring,vignetting,coloroverlaying,cropping;
    ImageView imgviewmain;
    Uri fileUri;

    /**
     * Bitmap delivered by Glide, no larger than 1048 pixels on either side, and null until loading
     * succeeds. Menu actions check it before saving or sharing, and back handling redraws it in
     * the ImageView.
     */
    Bitmap mainimage;
    /**
     * Read by the apply menu item and by onBackPressed to tell whether the open panel has a
     * pending change. onCreate sets it false, and so does every back press made in a panel while
     * it is set.
     */
    boolean operate;


    static {
        // Runs once when the class is initialized, so the native image-processing library is
        // loaded before any instance exists; if it cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError here.
        System.loadLibrary("NativeImageProcessor");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionmenu, menu);
        // Returning true makes the inflated menu display; returning false would keep it hidden.
        return true;
    }

    /**
     * The return value tells the framework whether the item was consumed. When this method returns
     * false, the activity framework passes the item on to the onOptionsItemSelected of fragments
     * that have been added.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action starts true, so every handled item is consumed unless a branch changes it. Apart
        // from the superclass fallback, only the apply branch sets it to false.
        boolean action=true;

        if (id == R.id.done) {
            // mainimage stays null until Glide finishes, so this check keeps the save task from
            // compressing a missing bitmap.
            if(mainimage!=null) {
                performdone();
            }
            else{
                Toast.makeText(getApplicationContext(),"No Image to Save",Toast.LENGTH_SHORT).show();
            }
        }

        else if (id == R.id.apply) {
            // Apply is consumed here, with a toast, only when an image exists and operate is
            // false. With a pending change, or with no image at all, action becomes false so the
            // item reaches the fragments. For example, with an image loaded and operate true, the
            // method returns false and shows no toast.
            if(mainimage!=null) {
                if (!operate) {
                    Toast.makeText(getApplicationContext(), "Please perform operations on image to apply", Toast.LENGTH_SHORT).show();
                }
                else {
                    action = false;
                }
            }
            else{
                action=false;
                Toast.makeText(getApplicationContext(),"No Image to apply operations",Toast.LENGTH_SHORT).show();
            }
        }

        else if (id == R.id.ratethisapp) {
            performrate();
        }

        else if (id == R.id.share) {
            // Same guard as save, since the share task also compresses mainimage.
            if(mainimage!=null) {
                performshare();
            }
            else{
                Toast.makeText(getApplicationContext(),"No Image to Share",Toast.LENGTH_SHORT).show();
            }
        }

        else if (id == R.id.notice) {
            performnotice();
        }

        else if (id == R.id.exit) {
            // finish() closes this screen, and moveTaskToBack(true) then moves its task to the
            // background whether or not this activity is the task's root.
            try {
                finish();
                moveTaskToBack(true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            action = super.onOptionsItemSelected(item);
        }
        return action;
    }

    /**
     * Shows the license page bundled in the app's assets, in a WebView inflated from a dialog
     * layout. The layout's root must be a WebView, or the cast throws ClassCastException. The OK
     * button has no listener, so tapping it only dismisses the dialog.
     */
    void performnotice(){

        WebView view = (WebView) LayoutInflater.from(this).inflate(R.layout.dialoglicense, null);
        view.loadUrl("file:///android_asset/opensourcelicenses.html");
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(getString(R.string.action_licenses))
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show();

    }

    /**
     * Starts the save task, so the JPEG write happens off the UI thread and the result toast is
     * shown back on it. The catch sees only errors thrown while starting the task; write failures
     * become the task's result message instead.
     */
    void performdone(){
        try {
            new MyAsynTaskforsaveimage().execute();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tries the store app first, through a market: URI built from this app's package name.
     * NO_HISTORY keeps the store page out of the back stack once the user leaves it, and
     * NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task. If no activity handles market:
     * URIs, startActivity throws ActivityNotFoundException and the same listing opens as a web
     * page instead.
     */
    void performrate(){
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    /**
     * Same pattern as performdone: the share task writes the file, starts the chooser and reports
     * its own failures by toast.
     */
    void performshare() {
        try {
            new MyAsynTaskforshareimage().execute();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. Views are looked up first, then the start layout is shown and the
     * listeners are wired. Only after that are the tool buttons disabled and the bitmap load
     * started, so no tool can open a panel before mainimage exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View decorView = getWindow().getDecorView();
        int uiOptions;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            // Hide the navigation bar in sticky immersive mode.
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        else{
            // Older versions get only HIDE_NAVIGATION, which the system clears at the user's next
            // touch, so after that the bar stays visible.
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Each panel and button is looked up by id in activity_main, and the casts require those
        // ids to belong to LinearLayout and Button views there.
        mainview=(LinearLayout)findViewById(R.id.main);
        brightnessview=(LinearLayout)findViewById(R.id.brightnesslayer);
        colorview=(LinearLayout)findViewById(R.id.color);
        coloroverlayview=(LinearLayout)findViewById(R.id.coloroverly);
        saturateview=(LinearLayout)findViewById(R.id.saturationlayer);
        blurview=(LinearLayout)findViewById(R.id.blurview);
        contrastview=(LinearLayout)findViewById(R.id.contrastlayer);
        vignetteview=(LinearLayout)findViewById(R.id.vignettelayer);
        cropview=(LinearLayout)findViewById(R.id.crop);

        brightness=(Button)findViewById(R.id.Brightnesslevel);
        coloring=(Button)findViewById(R.id.Color);
        contrast=(Button)findViewById(R.id.Contrastlevel);
        saturating=(Button)findViewById(R.id.Saturation);
        bluring=(Button)findViewById(R.id.Blur);
        vignetting=(Button)findViewById(R.id.Vignette);
        coloroverlaying=(Button)findViewById(R.id.Coloroverlay);
        cropping=(Button)findViewById(R.id.Crop);
        imgviewmain=(ImageView)findViewById(R.id.imageView);
        // The caller must supply the image location as a URI string under the Imagepath extra. It
        // is parsed once here and handed to Glide below.
        Intent intent = getIntent();
        String image_path = intent.getStringExtra("Imagepath");
        fileUri=Uri.parse(image_path);

        // Shows the start layout before any image exists. mainimage is still null at this point,
        // so the ImageView gets no bitmap, and operate starts false so that apply and back act as
        // if no change is pending.
        enablemainlayout();
        operate=false;
        // Every tool button follows the same two steps: make its panel the only visible layout,
        // then attach a new fragment with no container view under a fixed tag. onBackPressed looks
        // the fragment up by that tag to remove or replace it, so the tags used here and there
        // must match.
        cropping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlycroplayout();
            if(mainview.getVisibility()==View.GONE&& cropview.getVisibility()==View.VISIBLE) {
                    Fragment myfragment = new Fragment_For_Crop();
                    getSupportFragmentManager().beginTransaction().add(myfragment, "fragment_for_crop").commit();
                }
            }
        });
        brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlybrightnesslayout();
                if(mainview.getVisibility()==View.GONE&& brightnessview.getVisibility()==View.VISIBLE) {
                    Fragment myfragment = new Fragment_For_Brightness();
                    getSupportFragmentManager().beginTransaction().add(myfragment, "fragment_for_brightness").commit();
                }
            }
        });

        bluring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlyblurlayout();
                if(mainview.getVisibility()==View.GONE&& blurview.getVisibility()==View.VISIBLE) {
                    Fragment myfragmentforblur = new Fragment_For_Blur();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforblur, "fragment_for_blur").commit();
                }
            }
        });

        coloring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlycolorlayout();
                if(mainview.getVisibility()==View.GONE&& colorview.getVisibility()==View.VISIBLE) {
                    Fragment myfragmentforcolor = new Fragment_For_Color();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforcolor, "fragment_for_color").commit();
                }
            }
        });

        contrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlycontrastlayout();
                if (mainview.getVisibility() == View.GONE && contrastview.getVisibility() == View.VISIBLE) {
                    Fragment myfragmentforcontrast = new Fragment_For_Contrast();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforcontrast, "fragment_for_contrast").commit();
                }
            }
        });
        saturating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlysaturatelayout();
                if(mainview.getVisibility()==View.GONE&& saturateview.getVisibility()==View.VISIBLE) {
                    Fragment myfragmentforsaturate = new Fragment_For_Saturate();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforsaturate, "fragment_for_saturate").commit();
                }
            }
        });
        vignetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlyvignettelayout();
                if(mainview.getVisibility()==View.GONE&& vignetteview.getVisibility()==View.VISIBLE) {
                    Fragment myfragmentforvignette = new Fragment_For_Vignette();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforvignette, "fragment_for_vignette").commit();
                }
            }
        });

        coloroverlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableonlycoloroverlaylayout();
                if(mainview.getVisibility()==View.GONE&& coloroverlayview.getVisibility()==View.VISIBLE) {
                    Fragment myfragmentforcoloroverlay = new Fragment_For_Coloroverlay();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforcoloroverlay, "fragment_for_coloroverlay").commit();
                }
            }
        });

        // The buttons stay disabled and mainimage stays null until Glide delivers a bitmap, so
        // saving, sharing and every tool see no image while loading runs.
        try {
            mainimage=null;
            Glide.clear(imgviewmain);
            bluring.setEnabled(false);
            cropping.setEnabled(false);
            saturating.setEnabled(false);
            contrast.setEnabled(false);
            vignetting.setEnabled(false);
            brightness.setEnabled(false);
            coloring.setEnabled(false);
            coloroverlaying.setEnabled(false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    MainActivity.this);
            alertDialogBuilder.setTitle("Progress");
            alertDialogBuilder
                    .setMessage("Loading Image....")
                    .setCancelable(false);
            // The dialog is not cancelable. The success and failure callbacks below dismiss it.
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // The bitmap is decoded as ARGB_8888, and fitCenter scales it to fit a 1048 by 1048
            // target while keeping its aspect ratio. For example, a 4000 by 3000 photo is scaled
            // by 1048/4000 = 0.262 to 1048 by 786. Glide calls these callbacks on the main thread,
            // so they can touch views directly.
            Glide.with(this).load(fileUri).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                    .fitCenter().into(new SimpleTarget<Bitmap>(1048,1048) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The delivered bitmap becomes the baseline. Only when it is non-null are the
                    // image shown, the dialog closed and the eight tool buttons enabled.
                    mainimage=resource;
                    if(mainimage!=null){
                        imgviewmain.setImageBitmap(mainimage);
                        alertDialog.dismiss();
                        bluring.setEnabled(true);
                        cropping.setEnabled(true);
                        saturating.setEnabled(true);
                        contrast.setEnabled(true);
                        vignetting.setEnabled(true);
                        brightness.setEnabled(true);
                        coloring.setEnabled(true);
                        coloroverlaying.setEnabled(true);

                    }
                    }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // The tools stay disabled, since there is no image to work on.
                    alertDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building the dialog or starting the request; load
            // failures arrive in onLoadFailed instead.
            e.printStackTrace();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Chooses a branch by which panel is visible, checked in a fixed order; since the enable
     * methods leave at most one panel visible, at most one branch matches. In a panel with operate
     * set, the ImageView is reset to mainimage, the fragment is swapped for a fresh one and the
     * panel stays open. With operate clear, the start layout returns and the fragment is removed.
     * For example, with a blur pending, one back press discards it and a second one leaves the
     * blur panel.
     */
    @Override
    public void onBackPressed() {
        try{
            if(mainview.getVisibility()==View.GONE&& coloroverlayview.getVisibility()==View.VISIBLE) {
                // The remove and the re-add use the same tag, so the next back press finds this
                // fresh fragment by tag.
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    // Redrawing mainimage puts the stored bitmap back in the ImageView in place of
                    // any preview shown there, and the same happens in every branch below.
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_coloroverlay")).commit();
                    Fragment myfragmentforcoloroverlay = new Fragment_For_Coloroverlay();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforcoloroverlay, "fragment_for_coloroverlay").commit();
                    enableonlycoloroverlaylayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    // With no pending change, the start layout comes back showing mainimage, and
                    // the panel's fragment is detached.
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_coloroverlay")).commit();
                }
                else{
                    finish(); }
            }
            else if(mainview.getVisibility()==View.GONE&&blurview.getVisibility()==View.VISIBLE) {
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_blur")).commit();
                    Fragment myfragmentforblur = new Fragment_For_Blur();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforblur, "fragment_for_blur").commit();
                    enableonlyblurlayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_blur")).commit();
                }
                else{
                finish(); }
            }
            else if(mainview.getVisibility()==View.GONE&&colorview.getVisibility()==View.VISIBLE) {
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_color")).commit();
                    Fragment myfragmentforcolor = new Fragment_For_Color();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforcolor, "fragment_for_color").commit();
                    enableonlycolorlayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_color")).commit();
                }
                else{
                finish(); }
            }
            else if(mainview.getVisibility()==View.GONE&& contrastview.getVisibility()==View.VISIBLE) {
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_contrast")).commit();
                    Fragment myfragmentforcontrast = new Fragment_For_Contrast();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforcontrast, "fragment_for_contrast").commit();
                    enableonlycontrastlayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_contrast")).commit();
                }
                else {
                    finish();
                }
            }
            else if(mainview.getVisibility()==View.GONE&& saturateview.getVisibility()==View.VISIBLE) {
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_saturate")).commit();
                    Fragment myfragmentforsaturate = new Fragment_For_Saturate();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforsaturate, "fragment_for_saturate").commit();
                    enableonlysaturatelayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_saturate")).commit();
                }
                else{
                    finish();
                }
            }
            else if(mainview.getVisibility()==View.GONE&& vignetteview.getVisibility()==View.VISIBLE) {
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_vignette")).commit();
                    Fragment myfragmentforvignette= new Fragment_For_Vignette();
                    getSupportFragmentManager().beginTransaction().add(myfragmentforvignette, "fragment_for_vignette").commit();
                    enableonlyvignettelayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_vignette")).commit();
                }
                else{
                    finish();
                }
            }

            else if(mainview.getVisibility()==View.GONE&& brightnessview.getVisibility()==View.VISIBLE) {
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_brightness")).commit();
                    Fragment myfragment = new Fragment_For_Brightness();
                    getSupportFragmentManager().beginTransaction().add(myfragment, "fragment_for_brightness").commit();
                    enableonlybrightnesslayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_brightness")).commit();
                }
                else{
                finish();
                }
            }
            else if(mainview.getVisibility()==View.GONE&& cropview.getVisibility()==View.VISIBLE) {
                if(mainview.getVisibility()==View.GONE&&operate) {
                    operate=false;
                    imgviewmain.setImageBitmap(mainimage);
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_crop")).commit();
                    Fragment myfragment = new Fragment_For_Crop();
                    getSupportFragmentManager().beginTransaction().add(myfragment, "fragment_for_crop").commit();
                    enableonlycroplayout();
                }
                else if(mainview.getVisibility()==View.GONE&&!operate) {
                    enablemainlayout();
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("fragment_for_crop")).commit();
                }
                else{
                finish();
                }
            }
            else{
                // No tool panel is visible, which means the start layout is showing, so back
                // closes the screen.
                finish();
            super.onBackPressed();
            }}
        catch (Exception e){
            // Any exception, for example one raised by a transaction step, is printed and the
            // press goes no further; steps that already ran stay applied.
            e.printStackTrace();
        }
    }

    /**
     * Returns to the start layout: hides the crop widget, puts mainimage back in the main
     * ImageView and hides all eight tool panels. When mainimage is null, as on the first call from
     * onCreate, the ImageView is simply cleared.
     */
    void enablemainlayout(){
        CropImageView cropImg = (CropImageView) findViewById(R.id.cropImageView);
        cropImg.setVisibility(View.GONE);
        imgviewmain.setImageBitmap(mainimage);
        imgviewmain.setVisibility(View.VISIBLE);
        mainview.setVisibility(View.VISIBLE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.GONE);
    }
    /**
     * Each enableonly method shows just its own panel and hides the start layout along with the
     * other seven panels. They are called by the tool buttons and again by onBackPressed when a
     * pending change is discarded.
     */
    public void enableonlybrightnesslayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.VISIBLE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.GONE);
    }
    /**
     * Leaves the crop widget's visibility unchanged; enablemainlayout is what hides it again.
     */
    public void enableonlycroplayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.VISIBLE);
    }
    public void enableonlycolorlayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.VISIBLE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.GONE);
    }
    public void enableonlycontrastlayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.VISIBLE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.GONE);
    }

    public void enableonlyblurlayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.VISIBLE);
        cropview.setVisibility(View.GONE);
    }

    public void enableonlyvignettelayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.VISIBLE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.GONE);
    }
    public void enableonlycoloroverlaylayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.GONE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.VISIBLE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.GONE);
    }
    public void enableonlysaturatelayout(){
        mainview.setVisibility(View.GONE);
        colorview.setVisibility(View.GONE);
        brightnessview.setVisibility(View.GONE);
        contrastview.setVisibility(View.GONE);
        saturateview.setVisibility(View.VISIBLE);
        vignetteview.setVisibility(View.GONE);
        coloroverlayview.setVisibility(View.GONE);
        blurview.setVisibility(View.GONE);
        cropview.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Writes mainimage to DCIM as a new <millis>_profile.jpg, then opens the system share chooser
     * with a file URI to it. Each share leaves a new file behind. On any failure no chooser
     * appears and a toast says the image was not shared.
     */
    class MyAsynTaskforshareimage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // The file goes in the DCIM folder at the root of primary external storage. mkdirs
                // creates it if it is absent, and returns false without error if it already
                // exists.
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd.getAbsolutePath() + "/DCIM");

                dest.mkdirs();
                String mLastPhotoPath = System.currentTimeMillis() + "_profile.jpg";
                File file = new File(dest, mLastPhotoPath);
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. mainimage must be non-null here, which
                // the menu handler checks before starting the task.
                mainimage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                Uri imageUri = Uri.fromFile(file);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // createChooser wraps the send intent, so the user picks a target app each time
                // instead of a default app being used.
                startActivity(Intent.createChooser(sendIntent, "Share Image"));

            } catch (Exception e) {
                e.printStackTrace();
                return "Image not shared";
            }

            // null means the chooser was started; otherwise the result is the failure message.
            return null;
        }


        @Override
        protected void onPostExecute(String res) {
            // onPostExecute runs on the main thread, so the failure toast can be shown here; on
            // success the chooser is the only feedback.
            if (res != null) {
                Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes mainimage as a new timestamped JPEG in DCIM and asks the media scanner to index it,
     * so gallery apps list it. doInBackground returns null on success or a failure message
     * otherwise, and onPostExecute turns either one into a toast on the main thread. Each save
     * creates another file instead of replacing an earlier one.
     */
    class MyAsynTaskforsaveimage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd.getAbsolutePath() + "/DCIM");

                dest.mkdirs();
                // The name is the current time in milliseconds followed by _profile.jpg, the same
                // scheme the share task uses.
                String mLastPhotoPath = System.currentTimeMillis() + "_profile.jpg";
                File file = new File(dest, mLastPhotoPath);
                FileOutputStream out = new FileOutputStream(file);
                mainimage.compress(Bitmap.CompressFormat.JPEG, 100, out);

                // scanFile takes parallel arrays of paths and MIME types, one entry each here. The
                // listener is null, so nothing reports when the scan completes.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{file.getPath()},
                        new String[]{"image/jpeg"}, null);

                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as storage being unavailable or not writable, becomes the
                // message that onPostExecute shows.
                return "Image not saved";
            }

            return null;
        }


        @Override
        protected void onPostExecute(String res) {
            try

            {
                // A null result shows the success toast, and any other value is shown as the
                // failure text; an exception thrown while showing it is swallowed.
                Toast.makeText(getApplicationContext(), res == null ? "Image Saved" : res, Toast.LENGTH_SHORT).show();
            } catch (Exception e)

            {
            }
        }
    }
}
