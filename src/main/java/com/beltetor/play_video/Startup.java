/*
 * Start screen that hides the navigation bar, loads five banner ads and offers a dialog to take a
 * photo or choose one from the library. Utility.checkPermissions is consulted on each choice; if
 * it reports granted, the camera or gallery opens at once, otherwise onRequestPermissionsResult
 * resumes the remembered choice. A camera photo is written to a temporary file whose uri, kept in
 * mImageUri and saved across recreation, is later read in onActivityResult. Either result's uri is
 * passed as a string extra "Imagepath" to MainActivity.
 */
package com.beltetor.play_video;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Startup extends AppCompatActivity {
    private AdView bottom;
    private AdView middleone;
    private AdView middletwo;
    private AdView middlethree;
    private AdView top;
    Button loadimage;
    /**
     * The two request codes tell the camera and gallery results apart in onActivityResult.
     */
    private int REQUEST_CAMERA = 0;
    private int RESULT_LOAD_IMAGE = 1;
    Bitmap image;
    /**
     * Remembers the dialog choice so the permission callback can open the camera or gallery after
     * a grant.
     */
    private String userChoosenTask;
    Uri mImageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }
        setContentView(R.layout.activity_startup);
        //hide the softkeys
        View decorView = getWindow().getDecorView();
        int uiOptions=0;
        // From KitKat, immersive sticky keeps the bar hidden again after a swipe reveals it;
        // earlier versions only hide the navigation bar, which the system shows again on the first
        // touch.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        else{
            uiOptions=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        //declare loadimage button
        loadimage=(Button) findViewById(R.id.loadimage);
        //top advert
        top=(AdView)findViewById(R.id.top);
        AdRequest toprequest=new AdRequest.Builder().build();
        top.loadAd(toprequest);
        //advert at middle one
        middleone=(AdView)findViewById(R.id.middleone);
        AdRequest middleonerequest=new AdRequest.Builder().build();
        middleone.loadAd(middleonerequest);
        //advert at middle two
        middletwo=(AdView)findViewById(R.id.middletwo);
        AdRequest middletworequest=new AdRequest.Builder().build();
        middletwo.loadAd(middletworequest);
        //advert at middle three
        middlethree=(AdView)findViewById(R.id.middlethree);
        AdRequest middlethreerequest=new AdRequest.Builder().build();
        middlethree.loadAd(middlethreerequest);
        //advert at bottom
        bottom=(AdView)findViewById(R.id.bottomad);
        AdRequest bottomrequest=new AdRequest.Builder().build();
        bottom.loadAd(bottomrequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The labels double as identifiers: the click handler and permission callback compare them
        // by text, so renaming one needs matching changes there.
        final CharSequence[] items = { "Take Photo", "Choose from Library","Cancel" };
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        image = null;
        try{
            //Onclick on the load image button
            loadimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same builder is reused, so each button click sets the items again and
                    // shows a new dialog.
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            Utility utilityforimage=new Utility();
                            // Permissions are checked for every choice, including Cancel.
                            boolean result = utilityforimage.checkPermissions(Startup.this);
                            if (items[item].equals("Take Photo")) {
                                userChoosenTask ="Take Photo";
                                if(result)
                                    cameraIntent();
                            } else if (items[item].equals("Choose from Library")) {
                                userChoosenTask ="Choose from Library";
                                if(result)
                                    galleryIntent();
                            } else if (items[item].equals("Cancel")) {
                                userChoosenTask ="Cancel";
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
        catch(Exception err){

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a camera result still finds the photo if this activity is recreated meanwhile.
        outState.putParcelable("mImageUri", mImageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only Utility's request is handled, and only its first grant result is checked.
            case Utility.MY_PERMISSIONS_REQUEST:
                // A denied or empty result does nothing; the user must choose again from the
                // dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if(userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                }
                break;
        }
    }

    /**
     * File.createTempFile inserts a unique number between prefix and suffix, e.g.
     * tempory12345.jpg, inside a .temp folder created on external storage when missing.
     */
    private File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir= Environment.getExternalStorageDirectory();
        tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
        {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }
    private void cameraIntent()
    {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo=null;
            try
            {
                // place where to store camera taken picture
                photo = this.createTemporaryFile("tempory", ".jpg");
                // Only the unique path is kept; the camera app writes the photo to it through
                // EXTRA_OUTPUT.
                photo.delete();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Without a file the camera has nowhere to write, so it is not opened.
                Toast.makeText(this, "Could not create a file for the photo", Toast.LENGTH_SHORT).show();
                return;
            }
        mImageUri=Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        // The chooser titled "Select File" lets the user pick which app supplies the image.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select File"), RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; the camera returns no uri in data, so the saved
        // mImageUri is used instead.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            try {
                if(mImageUri!=null) {
                    Intent myintent=new Intent(this, MainActivity.class);
                    myintent.putExtra("Imagepath",mImageUri.toString());
                    startActivity(myintent);
                }
            }
            catch (Exception err){
                err.printStackTrace();
            }
        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    Uri imageUrigallery = data.getData();
                    Intent myintent=new Intent(this, MainActivity.class);
                    // A missing uri makes toString throw; that exception is only printed and
                    // MainActivity is not started.
                    myintent.putExtra("Imagepath",imageUrigallery.toString());
                    startActivity(myintent);
                }
                catch (Exception err){
                    err.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of the default handling.
        finish();
    }
}
