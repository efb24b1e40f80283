/*
 * Previews brightness changes on the shared image held by MainActivity. Ten buttons from the
 * activity layout each set a brightness level, from -10 up to 40, and start a background task. The
 * task copies mainimage, runs it through a photofilters Filter with one BrightnessSubfilter, and
 * shows the result in R.id.imageView. The options menu offers apply, which replaces mainimage with
 * the bitmap held by imgviewmain, plus save and share, which write mainimage as a JPEG under DCIM.
 * The previews never alter mainimage, so save and share include a brightness change only after
 * apply. onCreateView must have found the buttons before onStart attaches their listeners.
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
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;

import java.io.File;
import java.io.FileOutputStream;

public class Fragment_For_Brightness extends Fragment {

    /**
     * These buttons belong to the activity layout; onCreateView fills them and onStart wires them.
     */
    Button brightnessl1, brightnessl2, brightnessl3, brightnessl4, brightnessl5, brightnessl6, brightnessl7, brightnessl8, brightnessl9, brightnessl10;
    /**
     * fragmentstartup is the input bitmap for the filter and outputImage is the filtered result.
     * Both are written on the background thread and outputImage is read on the UI thread.
     */
    Bitmap fragmentstartup,outputImage;
    /**
     * Set by each button handler just before a task starts, and read inside that task's
     * doInBackground.
     */
    int brightnesslevel;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Only apply returns true. The other handled items return false, so the framework may still
     * pass them on to other menu handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnvalue = false;
        switch (item.getItemId()) {
            case R.id.done:
                performdone();
                break;
            case R.id.apply:
                performapply();
                returnvalue = true;
                break;
            case R.id.ratethisapp:
                performrate();
                break;
            case R.id.share:
                performshare();
                break;
            case R.id.exit:
                // finish() ends the activity and moveTaskToBack(true) sends its task behind
                // others; exceptions are only printed.
                try {
                    getActivity().finish();
                    getActivity().moveTaskToBack(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                returnvalue = super.onOptionsItemSelected(item);
                break;
        }
        return returnvalue;
    }

    void performapply() {
        // Copies whatever bitmap imgviewmain currently shows into mainimage, so later previews,
        // saves and shares start from it. A missing or non-bitmap drawable throws, and the
        // exception is printed with no toast.
        try {
            ((MainActivity) getActivity()).mainimage = null;
            ((MainActivity) getActivity()).mainimage = ((BitmapDrawable) ((MainActivity) getActivity()).imgviewmain.getDrawable()).getBitmap();
            // The "not modified" toast shows only when getBitmap() returned null.
            if (((MainActivity) getActivity()).mainimage != null) {
                Toast.makeText(getContext(), "Modifications applied to the image", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Image not modified", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void performrate() {
    }

    void performdone() {
        try {
            // An AsyncTask can run once, so each selection builds a new one.
            new MyAsynTaskforsaveimage().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void performshare() {
        try {
            // Each selection builds and runs a new share task.
            new MyAsynTaskforshareimage().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment has no layout; it reuses the activity's buttons, and findViewById gives null
     * for any id missing from the current activity layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The buttons belong to the activity layout; this fragment has no view of its own.
        brightnessl1 = (Button) getActivity().findViewById(R.id.brlevel1);
        brightnessl2 = (Button) getActivity().findViewById(R.id.brlevel2);
        brightnessl3 = (Button) getActivity().findViewById(R.id.brlevel3);
        brightnessl4 = (Button) getActivity().findViewById(R.id.brlevel4);
        brightnessl5 = (Button) getActivity().findViewById(R.id.brlevel5);
        brightnessl6 = (Button) getActivity().findViewById(R.id.brlevel6);
        brightnessl7 = (Button) getActivity().findViewById(R.id.brlevel7);
        brightnessl8 = (Button) getActivity().findViewById(R.id.brlevel8);
        brightnessl9 = (Button) getActivity().findViewById(R.id.brlevel9);
        brightnessl10 = (Button) getActivity().findViewById(R.id.brlevel10);
        // Returning null leaves the fragment without a view hierarchy.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would get no options menu callbacks.
        setHasOptionsMenu(true);
        // Fields survive configuration changes, but onCreateView runs again and rebinds the
        // buttons to the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This copy is only a starting value; every brightness task replaces fragmentstartup with
        // a fresh copy of mainimage.
        fragmentstartup = Bitmap.createBitmap(((MainActivity) getActivity()).mainimage);
        brightnesslevel = 0;
        // Levels run -10, -8, -6, -4, -2 through buttons 1 to 5 and 2, 10, 20, 30, 40 through
        // buttons 6 to 10. Negative values darken and positive ones brighten, and each press
        // starts again from mainimage instead of adding to the last preview.
        brightnessl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = -10;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = -8;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = -6;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = -4;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = -2;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = 2;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = 10;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = 20;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = 30;
                new brightnesschangeAsync().execute();
            }
        });
        brightnessl10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnesslevel = 40;
                new brightnesschangeAsync().execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    class brightnesschangeAsync extends AsyncTask<String, String, String> {
        ImageView imgviewfragmentbrightness;

        /**
         * Runs on the UI thread when the task is created, so the image view is found before
         * doInBackground starts.
         */
        public brightnesschangeAsync() {
            imgviewfragmentbrightness = (ImageView) getActivity().findViewById(R.id.imageView);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ((MainActivity) getActivity()).operate = true;
                Filter filterforbrightness = new Filter();
                // The filter gets a mutable ARGB_8888 copy, so mainimage itself is never handed to
                // the filter.
                fragmentstartup = ((MainActivity) getActivity()).mainimage.copy(Bitmap.Config.ARGB_8888, true);
                // brightnesslevel is read when this runs, so a press made before it starts changes
                // the level used.
                filterforbrightness.addSubFilter(new BrightnessSubfilter(brightnesslevel));
                // Any exception, such as a null mainimage, is swallowed and outputImage keeps its
                // last value.
                outputImage = filterforbrightness.processFilter(fragmentstartup);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // After a failed run this shows the previous preview again, or null on the first
                // run, which clears the view.
                imgviewfragmentbrightness.setImageBitmap(outputImage);
            } catch (Exception e) {
            }
        }
    }

    class MyAsynTaskforsaveimage extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Writes mainimage, so a previewed brightness is saved only after apply.
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
                dir.mkdirs();
                // The file name is the current time in milliseconds followed by "_profile.jpg", so
                // separate saves get distinct names unless they fall in the same millisecond.
                String fileName = System.currentTimeMillis() + "_profile.jpg";
                File outFile = new File(dir, fileName);
                FileOutputStream outStream = new FileOutputStream(outFile);
                ((MainActivity)getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            }catch (Exception e){
                e.printStackTrace();
                // Returning the message instead of null makes onPostExecute show the failure text.
                return "Image not saved";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A detached fragment has a null context; the exception this causes is swallowed.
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
                // Writes the file the same way as the save task before building the share intent.
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
                dir.mkdirs();
                String fileName = System.currentTimeMillis() + "_profile.jpg";
                File outFile = new File(dir, fileName);
                FileOutputStream outStream = new FileOutputStream(outFile);
                ((MainActivity)getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                // The intent carries the written file as EXTRA_STREAM through a file URI, with
                // empty subject and text.
                Uri imageuriforsharing=Uri.fromFile(outFile);
                Intent shareimagewithothers = new Intent();
                shareimagewithothers.setAction(Intent.ACTION_SEND);
                shareimagewithothers.setType("image/*");
                shareimagewithothers.putExtra(Intent.EXTRA_SUBJECT,"");
                shareimagewithothers.putExtra(Intent.EXTRA_TEXT,"");
                shareimagewithothers.putExtra(Intent.EXTRA_STREAM,imageuriforsharing);
                // Wrapping the intent in a chooser asks the user which app should receive the
                // image.
                startActivity(Intent.createChooser(shareimagewithothers,"Share Image"));
            }catch (Exception e){
                e.printStackTrace();
                return "Image not shared";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Only the failure message is shown, and only while the fragment still has a context.
            if (s != null && getContext() != null) {
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
