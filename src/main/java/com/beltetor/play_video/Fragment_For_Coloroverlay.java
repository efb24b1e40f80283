/*
 * Lets the user tint the shared image with one of ten fixed colour overlays, then commit, save or
 * share the result. Each button stores a channel mix and a depth in fields, then starts a
 * background task. The task filters a mutable copy of MainActivity.mainimage and shows the output
 * in the activity's R.id.imageView. The apply menu item copies whatever that view shows back into
 * mainimage, so later overlays, saves and shares start from the committed image rather than from
 * the preview. onCreateView must run before onStart, because onStart attaches listeners to the
 * buttons that onCreateView looks up.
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
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;

import java.io.File;
import java.io.FileOutputStream;

public class Fragment_For_Coloroverlay extends Fragment
{
	/**
	 * The buttons are found in the activity layout, not in a view this fragment inflates, and each
	 * one sets a different red/blue/green mix and depth.
	 */
	Button coloroverlaybtn1;


	Button coloroverlaybtn2;
	Button coloroverlaybtn3;
	Button coloroverlaybtn4;
	Button coloroverlaybtn5;
	Button coloroverlaybtn6;
	Button coloroverlaybtn7;
	Button coloroverlaybtn8;
	Button coloroverlaybtn9;
	Button coloroverlaybtn10;

	/**
	 * Latest filtered preview, written on the background thread and read in onPostExecute.
	 */
	Bitmap outputImage;
	int pressedbutton;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Apply returns true and the other handled items return false; each handled id runs its
		// action before returning.
		switch (item.getItemId()){
			case R.id.done:
				performdone();
				return false;
			case R.id.apply:
				performapply();
				return true;
			case R.id.ratethisapp:
				performrate();
				return false;
			case R.id.share:
				performshare();
				return false;
			case R.id.exit:
				try
				{
					// The activity is finished and its task is sent to the back; any exception is
					// only printed, and false is still returned.
					getActivity().finish();
					getActivity().moveTaskToBack(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				return false;
			default:
				return super.onOptionsItemSelected(item);

		}



	}

	void performapply() {
		// Reads the bitmap now shown in imgviewmain into mainimage, so the last preview becomes
		// the base for the next filter. A drawable that is not a BitmapDrawable throws
		// ClassCastException, which is only printed; a null bitmap gives the "Image not modified"
		// toast.
		try {
			((MainActivity) getActivity()).mainimage = null;
			((MainActivity) getActivity()).mainimage = ((BitmapDrawable) ((MainActivity) getActivity()).imgviewmain.getDrawable()).getBitmap();
			if (((MainActivity) getActivity()).mainimage != null) {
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


	void performdone(){
		try {
			// Saving runs off the UI thread and writes mainimage, so a preview that was never
			// applied is not what gets saved.
			new MyAsynTaskforsaveimage().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	void performshare(){
		try {

			// Writes the same JPEG as a save, then opens a share chooser for it.
			new MyAsynTaskforshareimage().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void performrate(){

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The lookups go through getActivity(), so all ten ids must exist in the activity's
		// current layout; a missing id leaves its field null, and onStart then throws.
		coloroverlaybtn1 = (Button)getActivity().findViewById(R.id.clevel1);

		coloroverlaybtn2 = (Button)getActivity().findViewById(R.id.clevel2);
		coloroverlaybtn3 = (Button)getActivity().findViewById(R.id.clevel3);
		coloroverlaybtn4 = (Button)getActivity().findViewById(R.id.clevel4);
		coloroverlaybtn5 = (Button)getActivity().findViewById(R.id.clevel5);
		coloroverlaybtn6 = (Button)getActivity().findViewById(R.id.clevel6);
		coloroverlaybtn7 = (Button)getActivity().findViewById(R.id.clevel7);
		coloroverlaybtn8 = (Button)getActivity().findViewById(R.id.clevel8);
		coloroverlaybtn9 = (Button)getActivity().findViewById(R.id.clevel9);
		coloroverlaybtn10 = (Button)getActivity().findViewById(R.id.clevel10);



		// Returning null means the fragment adds no view of its own and only drives widgets that
		// already exist in the activity.
		return null;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setHasOptionsMenu lets menu selections reach onOptionsItemSelected, and
		// setRetainInstance keeps these fields across configuration changes.
		setHasOptionsMenu(true);
		setRetainInstance(true);

	}

    /**
     * Parameters of the last pressed button, read by the overlay task: red, blue and green are
     * each 0 or 1, and depth is 50, 70 or 100.
     */
    int depth;
    float blue;
    float red;
    float green;
	/**
	 * Mutable ARGB_8888 copy of mainimage that the filter works on.
	 */
	Bitmap fragmentcoloroverlaystartup;
	@Override
	public void onStart()
	{
		// Listeners are reattached on every start. Each click overwrites the shared parameters
		// before starting a new task, and the task reads them only when its background step runs.
		super.onStart();

		coloroverlaybtn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

                // Buttons 1 to 3 are full red at depths 50, 70 and 100, and buttons 4 to 6 are
                // blue at the same depths. Button 7 is blue plus green at 100, and buttons 8 to 10
                // are green at the three depths.
                red=1;blue=0;green=0;
                depth=50;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});
		coloroverlaybtn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=1;blue=0;green=0;
                depth=70;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});
		coloroverlaybtn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=1;blue=0;green=0;
                depth=100;
                new MyAsynTaskforcoloroverlay().execute();

			}
		});
		coloroverlaybtn4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=0;blue=1;green=0;
                depth=50;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});

		coloroverlaybtn5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=0;blue=1;green=0;
                depth=70;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});
		coloroverlaybtn6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=0;blue=1;green=0;
                depth=100;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});
		coloroverlaybtn7.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // This is the only button that sets two channels at once.
                red=0;blue=1;green=1;
                depth=100;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});
		coloroverlaybtn8.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=0;blue=0;green=1;
                depth=50;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});
		coloroverlaybtn9.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=0;blue=0;green=1;
                depth=70;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});
		coloroverlaybtn10.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                red=0;blue=0;green=1;
                depth=100;
                new MyAsynTaskforcoloroverlay().execute();
			}
		});

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	/**
	 * Each run filters from the committed mainimage, not from the current preview. Two overlay
	 * buttons pressed in a row therefore do not stack unless apply is chosen between them.
	 */
	class MyAsynTaskforcoloroverlay extends AsyncTask<String, String, String>
	{
		/**
		 * This initialiser runs when the task is constructed, which happens on the UI thread
		 * inside onClick.
		 */
		ImageView imgviewfragmentcoloroverlay = (ImageView)getActivity().findViewById(R.id.imageView);

		@Override
		protected String doInBackground(String... params)
		{

			try
			{
				((MainActivity)getActivity()).operate = true;
                Filter filterforcoloroverlay = new Filter();
				// copy() returns a new mutable bitmap, so processFilter does not change mainimage
				// itself.
				fragmentcoloroverlaystartup = ((MainActivity)getActivity()).mainimage.copy(Bitmap.Config.ARGB_8888, true);
                // Arguments go in the order depth, red, blue, green; for example, button 5 gives
                // ColorOverlaySubfilter(70, 0, 1, 0).
                filterforcoloroverlay.addSubFilter(new ColorOverlaySubfilter(depth, red, blue, green));
	     outputImage = filterforcoloroverlay.processFilter(fragmentcoloroverlaystartup);


			}
			catch (Exception e)
			{

			}
			// Any exception is dropped and outputImage keeps its previous value, which
			// onPostExecute then shows; before the first success that value is null.
			return null;
		}

		@Override
		protected void onPostExecute(String s)
		{
			try
			{
				// onPostExecute runs on the UI thread, so the ImageView can be updated here.
				imgviewfragmentcoloroverlay.setImageBitmap(outputImage);
			}
			catch (Exception e)
			{

			}
		}
	}

	class MyAsynTaskforsaveimage extends AsyncTask<String, String, String> {


		@Override
		protected String doInBackground(String... params) {
			try {

				// The file goes in DCIM on external storage, and the folder is created if needed.
				// The result of mkdirs is not checked, so a failure only appears when the stream
				// opens.
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
				dir.mkdirs();
				// The millisecond timestamp gives each save a distinct name of the form
				// "<millis>_profile.jpg".
				String fileName = System.currentTimeMillis() + "_profile.jpg";
				File outFile = new File(dir, fileName);


				// mainimage is written as JPEG at quality 100, the highest setting.
				FileOutputStream out = new FileOutputStream(outFile);
				((MainActivity) getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();


			} catch (Exception e) {
				e.printStackTrace();
				return "Image not saved";
			}


			// A null return tells onPostExecute that the save succeeded.
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			try {

				// doInBackground returns null on success and the failure message otherwise.
				Toast.makeText(getContext(), s == null ? "Image Saved" : s, Toast.LENGTH_SHORT).show();


			} catch (Exception e) {
			}
		}
	}

	class MyAsynTaskforshareimage extends AsyncTask<String, String, String> {


		@Override
		protected String doInBackground(String... params) {
			try {


				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
				dir.mkdirs();
				String fileName = System.currentTimeMillis() + "_profile.jpg";
				File outFile = new File(dir, fileName);


				FileOutputStream out = new FileOutputStream(outFile);
				((MainActivity) getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();


				Uri uri = Uri.fromFile(outFile);
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_SUBJECT, "");
				share.putExtra(Intent.EXTRA_TEXT, "");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				// The chooser, titled "Share Image", is started from inside doInBackground.
				startActivity(Intent.createChooser(share, "Share Image"));


			} catch (Exception e) {
				e.printStackTrace();
				return "Image not shared";
			}


			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// Only a failure message is shown, and the toast is skipped when getContext() is null,
			// which is the case once the fragment is detached.
			if (s != null && getContext() != null) {
				Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
