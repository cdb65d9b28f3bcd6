/*
 * Edits a chat profile whose values arrive as separate extras: PID, Name, ProfilePhoto, isOnline,
 * isTyping and Status. The two toggles keep isOnline and isTyping as 1 or 0. A gallery pick
 * replaces selectedImagePath. saveButton writes all values only when the name is non-empty,
 * passing back the date the database already holds for this profile. deleteButton removes the
 * profile.
 */
package com.evmetia.whatsfakechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.utils.CircleImageView;
import com.evmetia.whatsfakechat.utils.Utils;

public class EvmetiaEditProfile extends AppCompatActivity {

    private Database db;

    private EditText name_et = null;
    private CircleImageView profile_photo_iw = null;
    /**
     * Starts as the incoming photo path, which may be null, and is replaced by a gallery pick; it
     * is saved as is.
     */
    private String selectedImagePath = null;
    private EditText status_et = null;

    private CoordinatorLayout coordinatorLayout;

    private int profileID;
    private String name;
    /**
     * Both flags hold 1 or 0, written by the toggle listeners and seeded from the extras.
     */
    private int isOnline;
    private int isTyping;
    private String profilePhoto;
    private String status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_edit_chat_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.new_chat));

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        name_et = findViewById(R.id.name_editText);
        profile_photo_iw = findViewById(R.id.profile_photo_imageview);

        ToggleButton onlineSwitch = findViewById(R.id.online_switch);
        onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isOnline = b ? 1:0;
            }
        });

        ToggleButton typingSwitch = findViewById(R.id.typing_switch);
        typingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isTyping = b ? 1:0;
            }
        });

        status_et = findViewById(R.id.status_editText);

        db = Database.getInstance(this);

        // Without extras, profileID stays 0 and the string fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            profileID = extras.getInt("PID");
            name = extras.getString("Name");
            profilePhoto = extras.getString("ProfilePhoto");
            isOnline = extras.getInt("isOnline");
            isTyping = extras.getInt("isTyping");
            status = extras.getString("Status");
        }

        name_et.setText(name);
        // Places the cursor after the prefilled name.
        name_et.setSelection(name_et.getText().length());
        selectedImagePath = profilePhoto;
        // Only a value of 1 checks a toggle; the listener then writes the same 1 back.
        if (isOnline == 1) {
            onlineSwitch.setChecked(true);
        }
        if (isTyping == 1) {
            typingSwitch.setChecked(true);
        }
        status_et.setText(status);
        // A null path shows the bundled avatar drawable; otherwise the file is decoded with 100,
        // 100 as the size arguments.
        if (profilePhoto != null) {
            profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        }else {
            profile_photo_iw.setImageResource(R.drawable.avatar);
        }
    }

    public void saveButton(View v) {
        String name = name_et.getText().toString();
        String status = status_et.getText().toString();
        // Reads the stored date before updating and passes it back, so the update writes the value
        // it just read.
        String consvDate = db.getConsvDate(profileID);

        // An empty name writes nothing and keeps the screen open with a warning. The status may be
        // empty.
        if (name.length() > 0) {
            db.profileUpdate(profileID, name, selectedImagePath, isOnline, isTyping, status, consvDate);
            db.close();
            finish();
        }else {
            Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
        }
    }

    public void SelectProfilePhoto(View v) {
        openGallery();
    }

    public void deleteButton(View v) {
        // Deletes by the profile id from the extras, closes the shared database and leaves.
        db.deleteProfile(profileID);
        db.close();
        finish();
    }

    public void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)),
                1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Only a successful pick replaces the path; a cancelled pick keeps the previous
                // photo.
                selectedImagePath = Utils.getPath(getBaseContext(), data.getData());
                profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));
            }
        }
    }
}
