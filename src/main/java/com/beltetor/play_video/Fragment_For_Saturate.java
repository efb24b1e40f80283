/*
 * Previews a saturation boost of the activity's mainimage at one of ten fixed levels and lets the
 * user commit, save or share it. Each level button stores a factor in saturationlevel and starts a
 * background task that copies mainimage, runs it through a photofilters Filter holding one
 * SaturationSubfilter, and shows the output in the activity's R.id.imageView. The preview only
 * becomes mainimage when apply reads the bitmap back from imgviewmain's drawable. Done and share
 * write mainimage as a JPEG into DCIM on external storage, and share then offers the file through
 * a chooser, so changes that were never applied are not in the file.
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
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.io.File;
import java.io.FileOutputStream;

public class Fragment_For_Saturate extends Fragment {

    /**
     * Ten buttons from the activity's layout, each bound in onStart to one saturation factor.
     */
    Button saturatebtn1,saturatebtn2,saturatebtn3,saturatebtn4,saturatebtn5,saturatebtn6,saturatebtn7,saturatebtn8,saturatebtn9,saturatebtn10;
    /**
     * Rebuilt on every filter run; outputImage keeps the last result for the UI thread to display.
     */
    Filter filterforsaturation;
    Bitmap fragmentsaturatestartup,outputImage;
    float saturationlevel;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done, rate, share and exit return false, reporting the item as not consumed; only apply
        // falls through to return true, and other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.done: {
                performdone();
                return false;
            }
            case R.id.apply: {
                performapply();
                break;
            }
            case R.id.ratethisapp: {
                performrate();
                return false;
            }
            case R.id.share: {
                performshare();
                return false;
            }
            case R.id.exit: {
                try {
                    getActivity().finish();
                    getActivity().moveTaskToBack(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return false;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    void performapply() {
        // Makes whatever bitmap imgviewmain currently shows the new mainimage, so later filter
        // runs, saves and shares start from it.
        try {
            ((MainActivity) getActivity()).mainimage = null;
            ((MainActivity) getActivity()).mainimage = ((BitmapDrawable)((MainActivity) getActivity()).imgviewmain.getDrawable()).getBitmap();
            if (((MainActivity) getActivity()).mainimage != null)
            {
                Toast.makeText(getContext(), "Modifications applied to the image", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getContext(), "Image not modified", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves mainimage, not the on-screen preview, so only applied changes reach the file.
     */
    void performdone() {
        try {
            new MyAsynTaskforsaveimage().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void performrate() {

    }

    /**
     * Shares mainimage through the background task, so only applied changes are sent.
     */
    void performshare() {
        try
        {
            new MyAsynTaskforshareimage().execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Buttons are looked up in the activity's layout instead of being inflated, and the
        // fragment returns no view of its own.
        saturatebtn1=(Button)getActivity().findViewById(R.id.slevel1);
        saturatebtn2=(Button)getActivity().findViewById(R.id.slevel2);
        saturatebtn3=(Button)getActivity().findViewById(R.id.slevel3);
        saturatebtn4=(Button)getActivity().findViewById(R.id.slevel4);
        saturatebtn5=(Button)getActivity().findViewById(R.id.slevel5);
        saturatebtn6=(Button)getActivity().findViewById(R.id.slevel6);
        saturatebtn7=(Button)getActivity().findViewById(R.id.slevel7);
        saturatebtn8=(Button)getActivity().findViewById(R.id.slevel8);
        saturatebtn9=(Button)getActivity().findViewById(R.id.slevel9);
        saturatebtn10=(Button)getActivity().findViewById(R.id.slevel10);

        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables this fragment's menu callbacks and keeps its fields across an activity
        // recreation.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The copy made here is replaced by the first filter run, which copies mainimage again.
        fragmentsaturatestartup=Bitmap.createBitmap(((MainActivity)getActivity()).mainimage);
        // The level stays 0 until a button is pressed, and every button sets it before starting a
        // task.
        saturationlevel=0;

        saturatebtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Button 1 uses 1.3; buttons 2 to 10 use a factor equal to their number.
                saturationlevel=1.3f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=2.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=3.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=4.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=5.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=6.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=7.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=8.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=9.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });

        saturatebtn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationlevel=10.0f;
                new MyAsynTaskforsaturate().execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyAsynTaskforsaturate extends AsyncTask<String, String, String> {

        /**
         * This initializer runs when a button press constructs the task, on the UI thread, so the
         * view lookup happens before the background work starts.
         */
        ImageView imgviewfragmentsaturate=(ImageView)getActivity().findViewById(R.id.imageView);
        @Override
        protected String doInBackground(String... strings) {
            try
            {
                ((MainActivity)getActivity()).operate=true;
                // A fresh Filter per run holds exactly one saturation subfilter; reusing one would
                // add each new level to the earlier ones.
                filterforsaturation=new Filter();
                filterforsaturation.addSubFilter(new SaturationSubfilter(saturationlevel));
                // Each run starts from mainimage, not from the last preview, so pressing level 2
                // and then level 5 shows mainimage at 5, not 2 followed by 5. The mutable
                // ARGB_8888 copy leaves mainimage itself unchanged.
                fragmentsaturatestartup=((MainActivity)getActivity()).mainimage.copy(Bitmap.Config.ARGB_8888, true);
                outputImage=filterforsaturation.processFilter(fragmentsaturatestartup);
            }
            catch (Exception e)
            {
            }
            // The result travels through outputImage rather than the return value, which is always
            // null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try
            {
                // Runs on the UI thread. If the filter threw, outputImage still holds the previous
                // result, or null before the first success, and that is what gets shown.
                imgviewfragmentsaturate.setImageBitmap(outputImage);
            }
            catch (Exception e)
            {

            }
        }
    }

    class MyAsynTaskforshareimage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {

                File sdCard = Environment.getExternalStorageDirectory();
                File folder = new File(sdCard.getAbsolutePath() + "/DCIM");
                folder.mkdirs();

                // The name is the current time in milliseconds plus "_profile.jpg", so two saves
                // in the same millisecond target one file.
                long timestamp = System.currentTimeMillis();
                String fname = timestamp + "_profile.jpg";

                File file = new File(folder, fname);

                // The stream writes mainimage at JPEG quality 100, then the file Uri goes into a
                // send intent as EXTRA_STREAM.
                FileOutputStream fOut = new FileOutputStream(file);
                ((MainActivity) getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                Uri uri = Uri.fromFile(file);


                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            } catch (Exception e) {
                e.printStackTrace();
                return "Image not shared";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // getContext is checked because the fragment may be detached when the task ends; on
            // success null is returned and no toast appears.
            if (s != null && getContext() != null) {
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }
    class MyAsynTaskforsaveimage extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File folder = new File(sdCard.getAbsolutePath() + "/DCIM");
                folder.mkdirs();

                long timestamp = System.currentTimeMillis();
                String fname = timestamp + "_profile.jpg";

                File file = new File(folder, fname);

                // The same naming and JPEG write as the share task, without sending the file
                // anywhere.
                FileOutputStream fOut = new FileOutputStream(file);
                ((MainActivity) getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();

            } catch (Exception e) {
                e.printStackTrace();
                return "Image not saved";
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // A failure to show the toast, for example after detaching, is ignored.
            try {
                // doInBackground returns null on success and the failure message otherwise.
                Toast.makeText(getContext(), s == null ? "Image Saved" : s, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

}
