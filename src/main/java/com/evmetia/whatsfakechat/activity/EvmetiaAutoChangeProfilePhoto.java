/*
 * Opens the gallery chooser when first created. On return it saves the picked picture's file path
 * as the user's own photo, then closes whatever the result.
 */
package com.evmetia.whatsfakechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.utils.Utils;

/**
 * Picks the user's own photo from the gallery, stores it for the user's voice rows and closes. A
 * cancelled pick changes nothing.
 */
public class EvmetiaAutoChangeProfilePhoto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only on first creation, so a recreated activity waits for the pending result
        // instead of opening a second chooser.
        if (savedInstanceState == null) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            Utils.setMyPP(PreferenceManager.getDefaultSharedPreferences(this), Utils.getPath(getBaseContext(), data.getData()));
        }
        // Runs on cancel too, so this screen never stays open.
        finish();
    }
}
