/*
 * Lets the user crop the image held in MainActivity.mainimage with a CropImageView taken from the
 * activity's layout, then apply, save or share the result. onStart swaps imgviewmain for the crop
 * view, loads bitmaps derived from mainimage and wires the crop button, whose presses replace
 * bitmapcrop with the cropped region. The menu handlers copy bitmapcrop back into mainimage. Done
 * and share then run background tasks that write it as a JPEG into the DCIM folder of external
 * storage, and share also sends the file through a chooser. The views are looked up in
 * onCreateView, which the lifecycle runs before onStart uses them.
 */
package com.beltetor.play_video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class Fragment_For_Crop extends Fragment {

    Button cropimage,flipv,fliph,left,right,zoomin,zoomout;
    ImageView imageforshowing,imagefordrawing;
    /**
     * bitmapcrop holds the latest crop result and is what apply, done and share publish as
     * mainimage; bitmaptempory is the bitmap currently shown in the crop view.
     */
    Bitmap bitmapcrop,bitmapdrawing,bitmapmshowing,bitmapfordrawing,bitmaptempory;
    Canvas canvasshowing,canvasdrawing;
    CropImageView cropImageView;
    int  rotatehorizontal;
    int totalangle;
    int rotatevertical;
    /**
     * Counts crops made since the last onStart and caps them at five.
     */
    int countnumofcrop;
    float scalefactorup;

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
                    // Exit finishes the host activity and moves its task to the background; a
                    // failure is only printed.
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

    /**
     * Publishes the crop without saving it: bitmapcrop is the last crop result, or the bitmap
     * derived from mainimage in onStart if no crop was made.
     */
    void performapply() {
        try {
            ((MainActivity) getActivity()).mainimage = null;

            ((MainActivity) getActivity()).mainimage = bitmapcrop;
            if (((MainActivity) getActivity()).mainimage != null) {
                Log.d("Tag","working");
            } else {
                Log.d("Tag","not working");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
   }

    /**
     * Publishes the crop as performapply does, and starts the save task only when the result is
     * non-null.
     */
    void performdone() {
        try {
            ((MainActivity) getActivity()).mainimage = null;
            ((MainActivity) getActivity()).mainimage = bitmapcrop;

            if (((MainActivity) getActivity()).mainimage != null) {
                Log.d("Tag", "working");
                new MyAsynTaskforsaveimage().execute();
            } else {
                Log.d("Tag", "not working");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void performrate() {

    }

    /**
     * Same publish step as performdone, but the background task also sends the saved file through
     * a share chooser.
     */
    void performshare() {
        try {
            ((MainActivity) getActivity()).mainimage = null;
            ((MainActivity) getActivity()).mainimage = bitmapcrop;
            if (((MainActivity) getActivity()).mainimage != null) {
                Log.d("Tag", "working");
                new MyAsynTaskforshareimage().execute();
            } else {
                Log.d("Tag", "not working");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both views come from the activity's layout rather than being inflated here, and
        // returning null means the fragment adds no view of its own.
        cropimage=(Button)getActivity().findViewById(R.id.Croptheimage);
        cropImageView=(CropImageView)getActivity().findViewById(R.id.cropImageView);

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
        // The crop view replaces the main image view for as long as the fragment is alive;
        // onDestroy hides the crop view again.
        cropImageView.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).imgviewmain.setVisibility(View.GONE);
         try {
             // The count restarts on every start, so the five-crop limit applies per start rather
             // than per fragment lifetime.
             countnumofcrop=0;
             // If mainimage is null, createBitmap throws and the catch skips everything below, so
             // the crop button gets no listener.
             bitmapcrop=Bitmap.createBitmap(((MainActivity)getActivity()).mainimage);
             bitmaptempory=Bitmap.createBitmap(((MainActivity)getActivity()).mainimage);
             bitmapfordrawing=Bitmap.createBitmap(((MainActivity)getActivity()).mainimage);
             cropImageView.setGuidelines(CropImageView.Guidelines.ON);
             cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
             cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
             cropImageView.setImageBitmap(bitmaptempory);
             // With auto zoom off, the view keeps the whole image fitted instead of zooming into
             // the crop window.
             cropImageView.setAutoZoomEnabled(false);


             cropImageView.setOnGetCroppedImageCompleteListener(new CropImageView.OnGetCroppedImageCompleteListener() {
                 @Override
                 public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {

                 }
             });

             // At most five successive crops; after each one the crop box is reset to the middle half
             cropimage.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // The activity's operate flag is set before each crop.
                     if((countnumofcrop)<5) {
                         ((MainActivity)getActivity()).operate=true;
                         // Each crop works on the previous result, so successive crops narrow the
                         // same image further.
                         bitmaptempory = cropImageView.getCroppedImage();
                         cropImageView.setImageBitmap(bitmaptempory);
                         bitmapcrop = bitmaptempory;
                         // For an 800x600 result the new box is Rect(200,150,600,450); integer
                         // division rounds down, so an 801-pixel width still gives left 200 and
                         // right 600.
                         Rect rectanglecrop = new Rect((bitmaptempory.getWidth()/4), (bitmaptempory.getHeight()/4), ((3*bitmaptempory.getWidth())/4), ((3*bitmaptempory.getHeight())/4));
                         cropImageView.setCropRect(rectanglecrop);
                         countnumofcrop++;
                     }
                 }
             });



         }catch (Exception e)
         {
                e.printStackTrace();
         }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the activity's shared crop view so it does not stay on screen after this fragment
        // is gone.
        cropImageView.setVisibility(View.GONE);
        Log.d("Tag","destroyed");
    }


    class MyAsynTaskforshareimage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {

                File sdCard = Environment.getExternalStorageDirectory();
                File folder = new File(sdCard.getAbsolutePath() + "/DCIM");
                folder.mkdirs();

                // The name is the current time in milliseconds plus "_profile.jpg"; two saves in
                // the same millisecond target one file, and FileOutputStream replaces an existing
                // file.
                long timestamp = System.currentTimeMillis();
                String fname = timestamp + "_profile.jpg";

                File file = new File(folder, fname);

                // The stream writes mainimage at JPEG quality 100; the caller has already copied
                // the crop into it.
                FileOutputStream fOut = new FileOutputStream(file);
                ((MainActivity) getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                // The file Uri is passed as EXTRA_STREAM so the receiving app can read the saved
                // JPEG.
                Uri uri = Uri.fromFile(file);


                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                // On success null is returned, so no toast follows the chooser.
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            } catch (Exception e) {
                e.printStackTrace();
                return "Image not shared";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // getContext is checked because the fragment may be detached by the time the task
            // ends; only a failure message is ever shown.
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
