/*
 * Lets the user pick a chat wallpaper and a message text size, both kept in the default
 * SharedPreferences through Utils. onCreate shows the stored wallpaper, or the bundled bg drawable
 * when none is stored, and preselects the spinner from the stored "textSize" value. The spinner
 * listener writes a new size at once, while a picked wallpaper is held in selectedImagePath and
 * only stored when saveButton runs. Choosing an image first passes a READ_EXTERNAL_STORAGE
 * runtime-permission flow that records, per permission name, whether it was already asked, then
 * opens the system picker and receives the result in onActivityResult.
 */
package com.evmetia.whatsfakechat.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.utils.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

public class EvmetiaSettings extends AppCompatActivity
{
	private CoordinatorLayout coordinatorLayout;
	
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the
	 * gallery picker uses the separate code 1.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
	
	int resultCode = 0;//request code of the permission request
	private ArrayList<String> permissionsRejected = new ArrayList<>();//Holds the rejected permissions
	private SharedPreferences sharedPreferences;
	private ImageView backgroundIW;

	/**
	 * Path of the image picked in the gallery; it stays null until onActivityResult gets one, and
	 * it is what saveButton stores.
	 */
	private String selectedImagePath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//Inheritance
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		//Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// getSupportActionBar is non-null here because the toolbar was set as the action bar just
		// before.
		getSupportActionBar().setTitle(getString(R.string.wallpaper));
		//SharedPreference
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		//View
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		backgroundIW = findViewById(R.id.backgroundImageView_edit);
		//Wallpaper
		if (Utils.getBackground(sharedPreferences).equals(""))
		{
			// An empty stored background means none was saved, so the bundled bg drawable is
			// shown.
			backgroundIW.setImageResource(R.drawable.bg);
		}
		else
		{
			// Otherwise the stored value is an image path, decoded with a 500 by 500 target size.
			backgroundIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(Utils.getBackground(sharedPreferences), 500, 500));
		}
		//Spinner
		String[] textSizes = new String[]
		{
			getString(R.string.small),
			getString(R.string.middle),
			getString(R.string.large)
		};
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
			this, android.R.layout.simple_spinner_item, textSizes);
		MaterialSpinner spinner = findViewById(R.id.settings_spinner);
		spinner.setAdapter(dataAdapter);
		// Stored values 16, 18 and 20 map to spinner positions 0, 1 and 2, the same values
		// TextSizeSelectedListener writes; any other non-empty value selects the middle size, and
		// with nothing stored no selection is set here.
		if (!Utils.getData(sharedPreferences, "textSize").isEmpty())
		{
			switch (Utils.getData(sharedPreferences, "textSize"))
			{
				case "16":
					spinner.setSelection(0);
					break;
				case "18":
					spinner.setSelection(1);
					break;
				case "20":
					spinner.setSelection(2);
					break;
				default:
					spinner.setSelection(1);
					break;
			}
		}
		spinner.setOnItemSelectedListener(new TextSizeSelectedListener());
	}
	
	//Save wallpaper
	public void saveButton(View view)
	{
		// Stores selectedImagePath as the wallpaper, which is still null if no image was picked
		// since this screen opened, then closes the screen.
		Utils.setBackground(sharedPreferences, selectedImagePath);
		finish();
	}
	
	//Clear wallpaper
	public void defaultButton(View view)
	{
		Utils.clearBackground(sharedPreferences);
		finish();
	}
	
	//Choose new wallpaper
	@TargetApi(Build.VERSION_CODES.M)
	public void selectBackgroundImage(View view)
	{
		// Below API 23, or with the permission already held, the picker opens directly; otherwise
		// the permission is sorted by its stored ask flag into unAskedPermissions (not asked yet)
		// or permissionsRejected (asked before and still missing).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
			&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
			!= PackageManager.PERMISSION_GRANTED)
		{
			ArrayList<String> permissions = new ArrayList<>();
			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			resultCode = REQUEST_CODE_ASK_PERMISSIONS;
			ArrayList<String> unAskedPermissions =
				findUnAskedPermissions(permissions);
			permissionsRejected = findRejectedPermissions(permissions);
			// Asking is asynchronous: the request is sent, the flag is set to asked so the next
			// tap takes the rejected path, and the method returns; onRequestPermissionsResult
			// continues from there.
			if (unAskedPermissions.size() > 0)
			{
				requestPermissions(unAskedPermissions.toArray(new String[unAskedPermissions.size()]), resultCode);
				for (String perm : unAskedPermissions) markAsAsked(perm);
				return;
			}
			// With the single permission here, reaching this point means it was asked before and
			// is still missing, so rejected size 1 equals wanted size 1, the picker stays closed
			// and only the snackbar shows.
			if (permissionsRejected.size() < permissions.size())
				openGallery();
			if (permissionsRejected.size() > 0)
				Snackbar.make(coordinatorLayout, permissionsRejected.size() + " " +
					getString(R.string.permission_rejected),
					Snackbar.LENGTH_LONG)
					.setAction(getString(R.string.allow_to_ask),
						new ClearAndOpenSettingsListener()).show();
		}
		else openGallery();
	}
	
	public void openGallery()
	{
		Intent in = new Intent();
		in.setType("image/*");
		in.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
			Intent.createChooser(in, getString(R.string.select_picture)),
			1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick leaves selectedImagePath and the preview unchanged; a picked content
		// Uri is turned into a file path by Utils.getPath and previewed right away, before
		// anything is saved.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 1)
			{
				selectedImagePath =
					Utils.getPath(getBaseContext(), data.getData());
				backgroundIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
			}
		}
	}
	
	//Permission request result
	@Override
	public void onRequestPermissionsResult(int requestCode,
																				 @NonNull String[] permissions,
																				 @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_CODE_ASK_PERMISSIONS:
				// The live permission state is checked instead of reading grantResults.
				if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
					openGallery();
				else
				{
					// permissionsRejected was filled in selectBackgroundImage before the request, or
					// is empty on a recreated screen. The count in the snackbar grows by one per denial.
					permissionsRejected.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					makePostRequestSnack();
				}
				break;
		}
	}
	
	//Permission was rejected; offer to ask again
	private void makePostRequestSnack()
	{
		// The text is the rejected count followed by a string; the action only resets the ask
		// flags, so the next tap on the choose button sends the request again.
		Snackbar.make(coordinatorLayout, permissionsRejected.size() + " " +
			getString(R.string.permission_rejected), Snackbar.LENGTH_LONG)
			.setAction(getString(R.string.allow_to_ask),
				new ClearAskedListener()).show();
	}
	
	class ClearAskedListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Setting each rejected permission's flag back to true moves it from the rejected list
			// to the unasked list on the next selectBackgroundImage call.
			for (String perm : permissionsRejected)
				clearMarkAsAsked(perm);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private boolean hasPermission(String permission)
	{
		// usesRuntimePermissions is true from API 23 on; before that every permission counts as held.
		return !usesRuntimePermissions()
			|| (checkSelfPermission(permission)
			== PackageManager.PERMISSION_GRANTED);
	}
	
	//Permission check
	private boolean shouldWeAsk(String permission)
	{
		// The preference key is the permission name itself; an absent key reads as true, so a
		// permission never requested counts as one to ask.
		return (sharedPreferences.getBoolean(permission, true));
	}
	
	private void markAsAsked(String permission)
	{
		sharedPreferences.edit().putBoolean(permission, false).apply();
	}
	
	private void clearMarkAsAsked(String permission)
	{
		sharedPreferences.edit().putBoolean(permission, true).apply();
	}
	
	/**
	 * Collects permissions that are missing and still flagged to ask; findRejectedPermissions
	 * takes the missing ones flagged false, so each missing permission lands in exactly one of the
	 * two lists.
	 */
	private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted)
	{
		ArrayList<String> result = new ArrayList<>();
		for (String perm : wanted)
			if (!hasPermission(perm) && shouldWeAsk(perm))
				result.add(perm);
		return result;
	}
	
	private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted)
	{
		ArrayList<String> result = new ArrayList<>();
		for (String perm : wanted)
			if (!hasPermission(perm) && !shouldWeAsk(perm))
				result.add(perm);
		return result;
	}
	
	private boolean usesRuntimePermissions() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}
	
	/**
	 * Unlike ClearAskedListener, after resetting the flags it also calls
	 * Utils.startInstalledAppDetailsActivity with this activity.
	 */
	class ClearAndOpenSettingsListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			for (String perm : permissionsRejected)
				clearMarkAsAsked(perm);
			Utils.startInstalledAppDetailsActivity(EvmetiaSettings.this);
		}
	}
	
	@Override
	public void onStart() {super.onStart();}
	@Override
	public void onStop() {super.onStop();}
	
	/**
	 * Maps spinner positions 0, 1 and 2 to the stored textSize values 16, 18 and 20, which
	 * ChatPageAdapter reads as message font sizes; the value is saved on every selection, with no
	 * save button involved.
	 */
	class TextSizeSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			if (position == 0)
				Utils.setData(EvmetiaSettings.this.sharedPreferences, "textSize", "16");
			if (position == 1)
				Utils.setData(EvmetiaSettings.this.sharedPreferences, "textSize", "18");
			if (position == 2)
				Utils.setData(EvmetiaSettings.this.sharedPreferences, "textSize", "20");
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}
}
