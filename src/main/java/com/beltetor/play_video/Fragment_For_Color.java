/*
 * Gives a colour-filter screen with no view of its own: it takes ten buttons and a preview image
 * from the activity's layout. Each button press runs a background task that filters a copy of the
 * activity's mainimage with one of ten looks and shows the result. The menu's apply item makes
 * whatever bitmap imgviewmain holds the new mainimage, while done and share hand over to the
 * activity. The click, the background work and its completion pass state through the fields
 * pressedbutton, filterforcolor and outputImage. The buttons must be found in onCreateView before
 * onStart attaches their listeners.
 */
package com.beltetor.play_video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;


/**
 * Colour screen. Ten buttons in the activity's layout each pick a colour look. Every press filters
 * a fresh copy of mainimage and previews it, and apply adopts the preview.
 */
public class Fragment_For_Color extends Fragment {

    /**
     * These are found in the activity's layout, not in a fragment view, so they are set only after
     * onCreateView has run.
     */
    Button colorbtn1,colorbtn2,colorbtn3,colorbtn4,colorbtn5,colorbtn6,colorbtn7,colorbtn8,colorbtn9,colorbtn10;
    Filter filterforcolor;
    /**
     * After a run both refer to the same bitmap, because processFilter filters its input in place
     * and returns it.
     */
    Bitmap fragmentcolorstartup,outputImage;
    /**
     * Written on the UI thread by a click and read by doInBackground; once a button has been
     * pressed it holds a value from 1 to 10.
     */
    int pressedbutton;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false reports the item as not consumed; only apply falls through to return
        // true.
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
                // finish closes the activity and moveTaskToBack(true) then moves its task behind
                // the others; any exception is printed, and false is still returned.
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
        // getBitmap can return null, which the else branch reports. A drawable that is not a
        // BitmapDrawable throws ClassCastException, which is caught here with mainimage already
        // set to null.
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
     * Saves mainimage as it stands, through the activity's own save, so a preview that was never
     * applied is not in the file.
     */
    void performdone() {
        ((MainActivity) getActivity()).performdone();
    }

    void performrate() {

    }

    /**
     * Shares mainimage through the activity's own share, so an unapplied preview is not what gets
     * shared.
     */
    void performshare() {
        ((MainActivity) getActivity()).performshare();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // findViewById searches the activity's current view tree, so these buttons must already be
        // in the activity's layout when the fragment builds its view.
        colorbtn1=(Button)getActivity().findViewById(R.id.colorlevel1);
        colorbtn2=(Button)getActivity().findViewById(R.id.colorlevel2);
        colorbtn3=(Button)getActivity().findViewById(R.id.colorlevel3);
        colorbtn4=(Button)getActivity().findViewById(R.id.colorlevel4);
        colorbtn5=(Button)getActivity().findViewById(R.id.colorlevel5);
        colorbtn6=(Button)getActivity().findViewById(R.id.colorlevel6);
        colorbtn7=(Button)getActivity().findViewById(R.id.colorlevel7);
        colorbtn8=(Button)getActivity().findViewById(R.id.colorlevel8);
        colorbtn9=(Button)getActivity().findViewById(R.id.colorlevel9);
        colorbtn10=(Button)getActivity().findViewById(R.id.colorlevel10);

        // Null means the fragment adds no view; it acts only on views the activity already shows.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance and its fields across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Look 0 until a button is pressed; no filter runs before that.
        pressedbutton=0;

        // Button n picks look n.
        Button[] colorbuttons={colorbtn1,colorbtn2,colorbtn3,colorbtn4,colorbtn5,colorbtn6,colorbtn7,colorbtn8,colorbtn9,colorbtn10};
        // Because i starts at 0, look = i + 1 maps button 1 to look 1 through button 10 to look
        // 10, and each listener keeps its own final copy.
        for (int i=0;i<colorbuttons.length;i++) {
            final int look=i+1;
            colorbuttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressedbutton=look;
                    // A new task is made on each press, since an AsyncTask can be executed only
                    // once.
                    new MyAsynTaskforcolor().execute();
                }
            });
        }
    }

    /**
     * The ten looks, built from the colour overlay, saturation, contrast and brightness steps.
     * Overlay weights are given as red, blue, green.
     */
    static void addcolorlook(Filter filter, int look) {
        // For example, look 1 has depth 40 and weights red 1, blue 0, green 0.5, so it adds 40 to
        // red, 0 to blue and 20 to green in every pixel. Look 10 and any number outside 1 to 9
        // fall to default.
        switch (look) {
            case 1: // warm
                filter.addSubFilter(new ColorOverlaySubfilter(40, 1f, 0f, 0.5f));
                break;
            case 2: // cool
                filter.addSubFilter(new ColorOverlaySubfilter(40, 0f, 1f, 0.5f));
                break;
            case 3: // black and white
                filter.addSubFilter(new SaturationSubfilter(0f));
                break;
            // Saturation 0 runs first so that the overlay tints a grey image; in the reverse order
            // the tint would be greyed out as well.
            case 4: // sepia
                filter.addSubFilter(new SaturationSubfilter(0f));
                filter.addSubFilter(new ColorOverlaySubfilter(40, 1f, 0f, 0.6f));
                break;
            case 5: // vivid
                filter.addSubFilter(new SaturationSubfilter(2f));
                filter.addSubFilter(new ContrastSubfilter(1.3f));
                break;
            case 6: // faded
                filter.addSubFilter(new SaturationSubfilter(0.5f));
                filter.addSubFilter(new BrightnessSubfilter(30));
                break;
            case 7: // magenta
                filter.addSubFilter(new ColorOverlaySubfilter(50, 1f, 1f, 0f));
                break;
            case 8: // lime
                filter.addSubFilter(new ColorOverlaySubfilter(50, 0.5f, 0f, 1f));
                break;
            case 9: // teal
                filter.addSubFilter(new SaturationSubfilter(0.5f));
                filter.addSubFilter(new ColorOverlaySubfilter(50, 0f, 0.8f, 0.8f));
                break;
            default: // noir
                filter.addSubFilter(new SaturationSubfilter(0f));
                filter.addSubFilter(new ContrastSubfilter(2f));
                break;
        }
    }

    class MyAsynTaskforcolor extends AsyncTask<String, String, String> {

        /**
         * Looked up when the task is built, which happens on the UI thread inside onClick.
         */
        ImageView imgviewfragmentcolor=(ImageView)getActivity().findViewById(R.id.imageView);
        @Override
        protected String doInBackground(String... strings) {
            try
            {
                ((MainActivity)getActivity()).operate=true;
                // A fresh Filter is made per run because addSubFilter appends, so a reused Filter
                // would pile up sub-filters from earlier presses.
                filterforcolor=new Filter();
                addcolorlook(filterforcolor, pressedbutton);
                // Always starts from mainimage, not the last preview, so looks don't stack.
                // Pressing 2 then 3 gives look 3 applied once.
                fragmentcolorstartup=((MainActivity)getActivity()).mainimage.copy(Bitmap.Config.ARGB_8888, true);
                // processFilter changes the mutable copy and returns it; an immutable bitmap would
                // throw IllegalStateException here, and mainimage itself stays unfiltered.
                outputImage=filterforcolor.processFilter(fragmentcolorstartup);
            }
            catch (Exception e)
            {
            }
            // The result is unused. If anything above threw, for example on a null mainimage,
            // outputImage keeps its previous value, and onPostExecute shows that.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try
            {
                // Runs on the UI thread after doInBackground has finished, so this is the only
                // place the view is touched.
                imgviewfragmentcolor.setImageBitmap(outputImage);
            }
            catch (Exception e)
            {

            }
        }
    }
}
