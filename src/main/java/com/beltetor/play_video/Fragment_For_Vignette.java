/*
 * A retained support fragment that adds a vignette to the activity's main image at one of ten
 * strengths, and saves, shares or commits the result from the options menu. onCreateView binds ten
 * buttons found in the activity's own layout, and onStart gives each a strength and a click that
 * starts a background task. That task filters a copy of MainActivity.mainimage and shows the
 * result in the activity's image view. Apply copies the shown bitmap back into mainimage, which
 * later vignettes, saving and sharing all read, so vignettes do not stack until applied.
 */
package com.beltetor.play_video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Button fields are filled in onCreateView and wired in onStart, so onCreateView must have found
 * them first; the bitmaps are shared with the background tasks.
 */
public class Fragment_For_Vignette extends Fragment {
    Button vignettebtn1,vignettebtn2,vignettebtn3,vignettebtn4,vignettebtn5,vignettebtn6,vignettebtn7,vignettebtn8,vignettebtn9,vignettebtn10;
    int vignettestrength;
    Bitmap fragmentvignettestartup;
    Bitmap outputImage;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Apply leaves true, marking the item handled; done, rate, share and exit return false,
        // and unknown items go to the superclass.
        boolean result=true;
        switch (item.getItemId()) {
            case R.id.done:
                performdone();
                result=false;
                break;
            case R.id.apply:
                performapply();
                break;
            case R.id.ratethisapp:
                performrate();
                result=false;
                break;
            case R.id.share:
                performshare();
                result=false;
                break;
            case R.id.exit:
                try {
                    // If the fragment is detached, getActivity() is null and the resulting
                    // exception is only printed.
                    getActivity().finish();
                    getActivity().moveTaskToBack(true);
                }
                catch (Exception err){
                    err.printStackTrace();
                }
                result=false;
                break;
            default:
                result=super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    void performapply(){
        // The bitmap of the drawable now shown in imgviewmain becomes the new mainimage; a
        // drawable that is not a BitmapDrawable makes the cast throw, and that exception is only
        // printed.
        try{
            ((MainActivity)getActivity()).mainimage=null;
            ((MainActivity)getActivity()).mainimage=((BitmapDrawable)((MainActivity) getActivity()).imgviewmain.getDrawable()).getBitmap();
            if(((MainActivity)getActivity()).mainimage!=null){
                Toast.makeText(getContext(),"Modifications applied to the image",Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(getContext(),"Image not modified",Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception err){
            err.printStackTrace();
        }
    }
    /**
     * Saves mainimage, the last applied image, not a vignette that is only displayed.
     */
    void performdone(){
        try{
            new MyAsynTaskforsaveimage().execute();
        }
        catch (Exception err){
            err.printStackTrace();
        }
    }
    void performrate(){

    }
    /**
     * Shares mainimage, so an unapplied vignette is not included.
     */
    void performshare(){
        try{
            new MyAsynTaskforshareimage().execute();
        }
        catch (Exception err){
            err.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vignettebtn1=(Button) getActivity().findViewById(R.id.vlevel1);
        vignettebtn2=(Button) getActivity().findViewById(R.id.vlevel2);
        vignettebtn3=(Button) getActivity().findViewById(R.id.vlevel3);
        vignettebtn4=(Button) getActivity().findViewById(R.id.vlevel4);
        vignettebtn5=(Button) getActivity().findViewById(R.id.vlevel5);
        vignettebtn6=(Button) getActivity().findViewById(R.id.vlevel6);
        vignettebtn7=(Button) getActivity().findViewById(R.id.vlevel7);
        vignettebtn8=(Button) getActivity().findViewById(R.id.vlevel8);
        vignettebtn9=(Button) getActivity().findViewById(R.id.vlevel9);
        vignettebtn10=(Button) getActivity().findViewById(R.id.vlevel10);
        return  null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks above would not be delivered to the fragment.
        setHasOptionsMenu(true);
        // Keeps this instance across configuration changes, so the bitmaps and vignettestrength
        // survive.
        setRetainInstance(true);
    }

    /**
     * Runs on every start, so the copy of mainimage and strength 0 are reset and all ten listeners
     * are set again, replacing the previous ones.
     */
    @Override
    public void onStart() {
        super.onStart();
        fragmentvignettestartup=Bitmap.createBitmap(((MainActivity)getActivity()).mainimage);
        vignettestrength=0;
        // Strengths rise by 20 from 100 (button 5 gives 180, button 8 gives 240), then the last
        // two buttons give 250 and 255.
        vignettebtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=100;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=120;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=140;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=160;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=180;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=200;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=220;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=240;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=250;
                new MyAsynTaskforvignette().execute();
            }
        });
        vignettebtn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vignettestrength=255;
                new MyAsynTaskforvignette().execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyAsynTaskforshareimage extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            try{
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
                dir.mkdirs();
                // The name is the current millisecond count followed by _profile.jpg, so each
                // share writes a new file.
                String fileName = System.currentTimeMillis() +"_profile.jpg";
                File outFile = new File(dir, fileName);
                FileOutputStream outStream = new FileOutputStream(outFile);
                ((MainActivity)getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                Uri uri = Uri.fromFile(outFile);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                String shareBody="";
                String shareSub="";
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));
            }
            catch (Exception err){
                err.printStackTrace();
                return "Image not shared";
            }
            // Null means success, so nothing is shown; the failure message is toasted only if the
            // fragment still has a context.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null && getContext() != null) {
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Same file naming as sharing. Write errors are caught in doInBackground, which then returns
     * the failure message for onPostExecute to show instead of "Image Saved".
     */
    class MyAsynTaskforsaveimage extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            try{
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
                dir.mkdirs();
                String fileName = System.currentTimeMillis() +"_profile.jpg";
                File outFile = new File(dir, fileName);
                FileOutputStream outStream = new FileOutputStream(outFile);
                ((MainActivity)getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            }
            catch (Exception err){
                err.printStackTrace();
                return "Image not saved";
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // Any exception from showing the toast is ignored.
            try{
                Toast.makeText(getContext(), s == null ? "Image Saved" : s,Toast.LENGTH_SHORT).show();
            }
            catch(Exception err){

            }
        }
    }
    /**
     * Each run starts again from mainimage, so clicking 140 then 200 shows only the 200 vignette,
     * not both.
     */
    class MyAsynTaskforvignette extends AsyncTask<String,String,String>{
        /**
         * Initialised when the task is constructed, which happens on the main thread inside a
         * click handler.
         */
        ImageView imgviewfragmentvignette=(ImageView) getActivity().findViewById(R.id.imageView);
        @Override
        protected String doInBackground(String... params) {
            try{
                ((MainActivity)getActivity()).operate=true;
                Filter filterforvignette=new Filter();
                // A mutable ARGB_8888 copy is filtered, so mainimage itself is never passed to the
                // filter.
                fragmentvignettestartup=((MainActivity) getActivity()).mainimage.copy(Bitmap.Config.ARGB_8888, true);
                filterforvignette.addSubFilter(new VignetteSubfilter(getContext(),vignettestrength));
                // outputImage is a shared field; if the filter throws, it keeps the previous
                // result, and onPostExecute shows that.
                outputImage=filterforvignette.processFilter(fragmentvignettestartup);
            }
            catch (Exception err){

            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            try{
                imgviewfragmentvignette.setImageBitmap(outputImage);
            }
            catch(Exception err){
            }
        }

    }
}
