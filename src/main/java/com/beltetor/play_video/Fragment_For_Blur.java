/*
 * Shows blurred previews of the shared image held by MainActivity. Ten buttons from the activity
 * layout each set a blur sampling value with a fixed radius of 5. Each press starts a background
 * task that copies mainimage and hands the copy to Blurry, which draws into the activity's
 * R.id.imageView. The options menu routes to apply, which replaces mainimage with the bitmap held
 * by imgviewmain, and to save and share, which write mainimage as a JPEG under DCIM. The blur
 * tasks never change mainimage, so only apply changes what save and share write. onCreateView must
 * run before onStart, because onStart attaches listeners to the buttons it looks up.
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

import java.io.File;
import java.io.FileOutputStream;

import jp.wasabeef.blurry.Blurry;

public class Fragment_For_Blur extends Fragment {

    /**
     * Each button handler sets radius and sampling together. The blur task reads them only in
     * onPostExecute, and onStart resets both to 0.
     */
    int radius,sampling;
    /**
     * fragmentblurstartup is written on the background thread by the blur task and read on the UI
     * thread in its onPostExecute.
     */
    Bitmap fragmentblurstartup,ionew;
    Button blurbtn1,blurbtn2,blurbtn3,blurbtn4,blurbtn5,blurbtn6,blurbtn7,blurbtn8,blurbtn9,blurbtn10;

    /**
     * Only apply returns true. Done, rate, share and exit return false after being handled, so the
     * framework may still offer those items to other menu handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnvalue=false;
        switch (item.getItemId()){
            case R.id.done:
                performdone();
                break;
            case R.id.apply:
                performapply();
                returnvalue=true;
                break;
            case R.id.ratethisapp:
                performrate();
                break;
            case R.id.share:
                performshare();
                break;
            case R.id.exit:
                // finish() ends the activity and moveTaskToBack(true) sends its task behind
                // others; any exception here is printed and otherwise ignored.
                try {
                    getActivity().finish();
                    getActivity().moveTaskToBack(true);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                returnvalue=super.onOptionsItemSelected(item);
                break;
        }
        return returnvalue;
    }
    void performapply(){
        // Exceptions from the cast or the lookup are printed and swallowed, so no toast appears
        // when the image view has no BitmapDrawable.
        try {
            ((MainActivity)getActivity()).mainimage=null;
            ((MainActivity)getActivity()).mainimage=  ((BitmapDrawable)((MainActivity)getActivity()).imgviewmain.getDrawable()).getBitmap();
            // The "not modified" toast appears only when the drawable exists but getBitmap()
            // returned null.
            if (((MainActivity)getActivity()).mainimage!=null){
                Toast.makeText(getContext(), "Modifications applied to the image", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getContext(), "Image not modified", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    void performrate(){
    }
    void performdone(){
        try {
            // A new task is built on every call, because an AsyncTask instance can execute only
            // once.
            new MyAsynTaskforsaveimage().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    void performshare(){
        try {
            // Same pattern as performdone: one fresh share task per menu selection.
            new MyAsynTaskforshareimage().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Makes the fragment headless: it borrows buttons from the activity's own layout and returns
     * no view. findViewById returns null for an id that the current layout lacks, and the first
     * setOnClickListener call in onStart would then throw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The buttons belong to the activity layout; this fragment has no view of its own.
        blurbtn1=(Button)getActivity().findViewById(R.id.blur1);
        blurbtn2=(Button)getActivity().findViewById(R.id.blur2);
        blurbtn3=(Button)getActivity().findViewById(R.id.blur3);
        blurbtn4=(Button)getActivity().findViewById(R.id.blur4);
        blurbtn5=(Button)getActivity().findViewById(R.id.blur5);
        blurbtn6=(Button)getActivity().findViewById(R.id.blur6);
        blurbtn7=(Button)getActivity().findViewById(R.id.blur7);
        blurbtn8=(Button)getActivity().findViewById(R.id.blur8);
        blurbtn9=(Button)getActivity().findViewById(R.id.blur9);
        blurbtn10=(Button)getActivity().findViewById(R.id.blur10);
        // Returning null gives the fragment no view hierarchy of its own.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required before onCreateOptionsMenu and onOptionsItemSelected will be called for this
        // fragment.
        setHasOptionsMenu(true);
        // The instance and its fields survive configuration changes. onCreateView still runs
        // again, so the buttons are looked up in the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts. The listeners below replace the ones set on any
        // earlier start.
        radius=0;sampling=0;

        blurbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Radius stays 5 on every button; only sampling grows, through 2, 4, 6, 10, 14,
                // 18, 22, 26, 30 and 34. Blurry shrinks the bitmap by the sampling factor before
                // blurring, so a 800x600 image blurred at sampling 4 is processed at 200x150 and
                // scaled back up, giving a coarser result.
                radius=5;sampling=2;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=4;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=6;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=10;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=14;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=18;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=22;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=26;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=30;
                new MyAsynTaskforblur().execute();
            }
        });
        blurbtn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius=5;sampling=34;
                new MyAsynTaskforblur().execute();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The constructor runs on the UI thread at creation time, so the view lookup happens before
     * any background work.
     */
    class MyAsynTaskforblur extends AsyncTask<String,String,String>{
        ImageView imgviewfragmentblur;
        public MyAsynTaskforblur() {
            imgviewfragmentblur=(ImageView)getActivity().findViewById(R.id.imageView);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ((MainActivity)getActivity()).operate=true;
                // If mainimage is null or the activity is gone, the exception is swallowed and
                // fragmentblurstartup keeps its previous value, which is null on the first run.
                fragmentblurstartup=Bitmap.createBitmap(((MainActivity)getActivity()).mainimage);
            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Uses radius and sampling as they are when this runs, so a press before this
                // point changes the values applied. async() makes Blurry do the blur off the UI
                // thread as well, and any exception while setting it up is swallowed.
                Blurry.with(getContext()).async().sampling(sampling).radius(radius).from(fragmentblurstartup).into(imgviewfragmentblur);
            }catch (Exception e){
            }
        }
    }

    class MyAsynTaskforsaveimage extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            try {
                // The saved file is mainimage, not the blurred preview, unless apply has copied
                // the preview into it.
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
                dir.mkdirs();
                // The file name is the current time in milliseconds plus "_profile.jpg", so saves
                // made in different milliseconds never overwrite each other.
                String fileName = System.currentTimeMillis() + "_profile.jpg";
                File outFile = new File(dir, fileName);
                FileOutputStream outStream = new FileOutputStream(outFile);
                ((MainActivity)getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            }catch (Exception e){
                e.printStackTrace();
                // Any failure, including a failed directory creation that leaves the stream
                // unopenable, is reported through this message instead of null.
                return "Image not saved";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // getContext() returns null once the fragment is detached; the resulting exception is
            // swallowed, so no toast appears.
            try{
                // doInBackground returns null on success and the failure message otherwise.
                Toast.makeText(getContext(),s == null ? "Image Saved" : s,Toast.LENGTH_SHORT).show();
            }catch (Exception e){

            }
        }
    }

    class MyAsynTaskforshareimage extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
                dir.mkdirs();
                String fileName = System.currentTimeMillis() + "_profile.jpg";
                File outFile = new File(dir, fileName);
                FileOutputStream outStream = new FileOutputStream(outFile);
                ((MainActivity)getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                // Uses the same file-writing steps as the save task, then shares the file it just
                // wrote through a file URI.
                Uri imageuriforsharing=Uri.fromFile(outFile);
                Intent shareimagewithothers = new Intent();
                shareimagewithothers.setAction(Intent.ACTION_SEND);
                shareimagewithothers.setType("image/*");
                shareimagewithothers.putExtra(Intent.EXTRA_SUBJECT,"");
                shareimagewithothers.putExtra(Intent.EXTRA_TEXT,"");
                shareimagewithothers.putExtra(Intent.EXTRA_STREAM,imageuriforsharing);
                // The chooser lets the user pick the receiving app; the empty subject and text
                // extras carry no content.
                startActivity(Intent.createChooser(shareimagewithothers,"Share Image"));
            }catch (Exception e){
                e.printStackTrace();
                return "Image not shared";
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            // Only failures are announced. On success the chooser itself is the feedback, and a
            // detached fragment shows nothing.
            if (s != null && getContext() != null) {
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
