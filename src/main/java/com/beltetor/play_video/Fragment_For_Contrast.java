/*
 * Previews the shared image at one of ten fixed contrast factors and lets the user commit, save or
 * share it. A button click stores its factor in contrastlevel and starts a background task. The
 * task runs a ContrastSubfilter over a mutable copy of MainActivity.mainimage and shows the result
 * in the activity's R.id.imageView. Apply reads that view back into mainimage, and save and share
 * write mainimage as a JPEG into DCIM. onCreateView must run before onStart, which attaches
 * listeners to the buttons onCreateView finds.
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
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;

import java.io.File;
import java.io.FileOutputStream;

public class Fragment_For_Contrast extends Fragment
{
	/**
	 * The buttons live in the activity layout under ids Level1 to Level9 and Levelfinal; each one
	 * sets a larger contrast factor than the one before it.
	 */
	Button contrastbtn1;


	Button contrastbtn2;
	Button contrastbtn3;
	Button contrastbtn4;
	Button contrastbtn5;
	Button contrastbtn6;
	Button contrastbtn7;
	Button contrastbtn8;
	Button contrastbtn9;
	Button contrastbtn10;

	Bitmap outputImage;
	/**
	 * Holds the contrast factor of the last pressed button.
	 */
	float contrastlevel;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Apply returns true and the other handled items return false; each handled id runs its
		// action first.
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
					// Finishes the activity and moves its task to the back; any exception is
					// printed, and false is still returned.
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
		// Copies the bitmap shown in imgviewmain into mainimage, so the next contrast run starts
		// from this preview. A drawable that is not a BitmapDrawable throws ClassCastException,
		// which is only printed.
		try {
			((MainActivity) getActivity()).mainimage = null;
			((MainActivity) getActivity()).mainimage = ( (BitmapDrawable)((MainActivity) getActivity()).imgviewmain.getDrawable()).getBitmap();
			if(((MainActivity) getActivity()).mainimage!=null){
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


			// The save writes mainimage, not the preview, so apply must come first for the
			// contrast change to be stored.
			new MyAsynTaskforsaveimage().execute();




		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	void performshare(){
		try {
			// Saves the same JPEG as performdone, then offers it through a share chooser.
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
		// These are looked up through the activity, so every id must be present in its layout; a
		// missing one leaves a null field, and onStart throws when it sets a listener.
		contrastbtn1 = (Button)getActivity().findViewById(R.id.Level1);

		contrastbtn2 = (Button)getActivity().findViewById(R.id.Level2);
		contrastbtn3 = (Button)getActivity().findViewById(R.id.Level3);
		contrastbtn4 = (Button)getActivity().findViewById(R.id.Level4);
		contrastbtn5 = (Button)getActivity().findViewById(R.id.Level5);
		contrastbtn6 = (Button)getActivity().findViewById(R.id.Level6);
		contrastbtn7 = (Button)getActivity().findViewById(R.id.Level7);
		contrastbtn8 = (Button)getActivity().findViewById(R.id.Level8);
		contrastbtn9 = (Button)getActivity().findViewById(R.id.Level9);
		contrastbtn10 = (Button)getActivity().findViewById(R.id.Levelfinal);



		// No view of the fragment's own is returned; it works only on the activity's existing
		// widgets.
		return null;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}
	/**
	 * A new Filter is built on every contrast run, so sub-filters from earlier runs do not pile
	 * up.
	 */
	Filter filterforcontrast;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The retained instance keeps contrastlevel and outputImage across configuration changes.
		// The options menu flag makes menu clicks reach this fragment.
		setRetainInstance(true);

	}
	/**
	 * Mutable ARGB_8888 copy of mainimage that the contrast filter processes.
	 */
	Bitmap fragmentcontraststartup;


	@Override
	public void onStart()
	{
		super.onStart();
		// contrastlevel is reset to 0 on each start, and every click then sets a factor between
		// 1.3 and 15 before launching the task.
		contrastlevel = 0;
		contrastbtn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The factors grow 1.3, 2, 3, 4, 6, 8, 9, 11, 13 and 15 from the first button to
				// the last.
				contrastlevel = 1.3f;
				new MyAsynTaskforcontrast().execute();
			}
		});
		contrastbtn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				contrastlevel = 2f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});
		contrastbtn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 3f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});
		contrastbtn4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 4f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});

		contrastbtn5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 6f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});
		contrastbtn6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 8f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});
		contrastbtn7.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 9f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});
		contrastbtn8.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 11f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});
		contrastbtn9.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 13f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});
		contrastbtn10.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				contrastlevel = 15f;
				(new MyAsynTaskforcontrast()).execute();
			}
		});

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	/**
	 * Each run starts from the committed mainimage, so contrast levels pressed one after another
	 * replace each other rather than compounding.
	 */
	class MyAsynTaskforcontrast extends AsyncTask<String, String, String>
	{
		/**
		 * This initialiser runs on the UI thread when onClick constructs the task.
		 */
		ImageView imgviewfragmentcontrast = (ImageView)getActivity().findViewById(R.id.imageView);

		@Override
		protected String doInBackground(String... params)
		{

			try
			{
				((MainActivity)getActivity()).operate = true;
				filterforcontrast = new Filter();
				// copy() gives a separate mutable bitmap, so filtering leaves mainimage unchanged.
				fragmentcontraststartup = ((MainActivity)getActivity()).mainimage.copy(Bitmap.Config.ARGB_8888, true);
				// For example, the fifth button yields ContrastSubfilter(6f).
				filterforcontrast.addSubFilter(new ContrastSubfilter(contrastlevel))   ;
				outputImage = filterforcontrast.processFilter(fragmentcontraststartup);

			}
			catch (Exception e)
			{
				
			}
			// Failures are dropped silently, and outputImage keeps its last value, which is null
			// if no run has succeeded yet.
			return null;
		}

		@Override
		protected void onPostExecute(String s)
		{
			try
			{
				// This runs on the UI thread, after doInBackground has set outputImage.
				imgviewfragmentcontrast.setImageBitmap(outputImage);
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


				// The DCIM folder on external storage is created if needed; the mkdirs result is
				// ignored, so problems appear when the stream opens.
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath() + "/DCIM");
				dir.mkdirs();
				// The current millisecond count keeps file names from repeating across saves.
				String fileName = System.currentTimeMillis() + "_profile.jpg";
				File outFile = new File(dir, fileName);


				// mainimage is compressed to JPEG at quality 100 straight into this stream.
				FileOutputStream out = new FileOutputStream(outFile);
				((MainActivity) getActivity()).mainimage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();


			} catch (Exception e) {
				e.printStackTrace();
				return "Image not saved";
			}


			// null means success, and onPostExecute maps it to "Image Saved".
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


				// The JPEG is written exactly as in a save, so each share also leaves a new file
				// in DCIM.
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
				startActivity(Intent.createChooser(share, "Share Image"));


			} catch (Exception e) {
				e.printStackTrace();
				return "Image not shared";
			}


			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// The toast appears only on failure and only while the fragment still has a context.
			if (s != null && getContext() != null) {
				Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
