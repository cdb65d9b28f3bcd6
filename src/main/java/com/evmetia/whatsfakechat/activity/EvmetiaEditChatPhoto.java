/*
 * Edits one stored photo message, which arrives as the parcelable "editMessage" extra. The screen
 * is filled from that message, and the user can change the picture through a gallery chooser, flip
 * the sender toggle, cycle a three-state status icon and pick a time of day. Until saving, edits
 * exist only in the fields selectedImagePath, whoSent, forwardStatus and setTime.
 * saveSQListeMessage then writes them with a database update and closes the screen, while
 * deleteButton removes the message instead.
 */
package com.evmetia.whatsfakechat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.MsgResult;
import com.evmetia.whatsfakechat.utils.Utils;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the picker's OnTimeSetListener so that postedAt can pass this activity as the
 * callback that receives the chosen time.
 */
public class EvmetiaEditChatPhoto extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    private Database db;

    private TextView timeTW;
    private ImageView messageIW;
    private ToggleButton whoSentButton;
    private ImageView forwardStatusIW;

    /**
     * Starts as the message's stored photo path and is replaced by a gallery pick; a save writes
     * the picture only when this is non-null.
     */
    private String selectedImagePath = null;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Index of the status icon, seeded from the message's status; taps cycle it through 0, 1 and
     * 2.
     */
    private int statusCount;
    /**
     * Time as epoch milliseconds in a decimal string, the same form setData parses with
     * Long.valueOf.
     */
    private String setTime;

    private MsgResult editMessage;
    /**
     * Mirrors statusCount once setMessageStatus has run; this is the value written on save.
     */
    private int forwardStatus;
    /**
     * True maps to a stored from value of 0, and false maps to 1.
     */
    private boolean whoSent;

    private AdView adView;

    private LinearLayout nativeAdContainer;
    private LinearLayout mAllContainer;

    private TextView mTitle;
    private ImageView mIcon;
    private ImageView mRating;
    private Button mInstall;
    private ViewGroup mAdDisclosure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        db = Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }

        // Seeds the selection with the stored picture, so saving without a new pick keeps the
        // current photo.
        selectedImagePath = editMessage.getPhoto();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        timeTW = findViewById(R.id.timeTextView);
        messageIW = findViewById(R.id.messageImageView_edit);
        messageIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                whoSent = b;
            }
        });

        // Read before setData runs, so that setMessageStatus shows the stored state first.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps after 2. For example, with 2 stored, a tap gives 3, which resets to 0, so
                // taps go 0, 1, 2, 0.
                statusCount++;
                if (statusCount == 3) {
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });

       // Runs last because it uses every view found above.
       setData();
    }

    private void setData() {
        setTime = editMessage.getTime();
        // Passes 500, 500 as the size arguments, the same call used after a gallery pick.
        messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
        // A from value of 0 checks the toggle and any other value clears it; whoSent is set
        // directly as well as through the listener.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        }else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        setMessageStatus();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The stored millisecond string is shown as device-local hours and minutes, for example
        // "14:05".
        Date resultdate = new Date(Long.valueOf(editMessage.getTime()));
        timeTW.setText(sdf.format(resultdate));
    }

    /**
     * Maps 0, 1 and 2 to the three drawables. Any other value leaves both the icon and
     * forwardStatus unchanged.
     */
    private void setMessageStatus() {
        if (statusCount == 0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        }else if (statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        }else if (statusCount == 2) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }

    public void saveButton(View v) {
        // The database write runs on a background thread inside saveSQListeMessage.
        new saveSQListeMessage().execute();
    }

    public void deleteButton(View v) {
        // Deletes by the message's chat id, closes the shared database instance and leaves without
        // saving.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    public void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent,getString(R.string.select_picture)),
                1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the previous picture and path in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Turns the returned Uri into the path string that a save stores, then redraws the
                // preview from it.
                selectedImagePath = Utils.getPath(getBaseContext(), data.getData());
                messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
            }
        }
    }

    /**
     * onPreExecute shows a wait notice on the UI thread, doInBackground performs the update, and
     * onPostExecute closes the screen or prompts for a picture.
     */
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }
        @Override
        protected Integer doInBackground(String... args) {
            int messageID = editMessage.getChatID();

            // The inverse of setData's mapping: toggle on gives 0 and toggle off gives 1.
            int from = 0;
            if (whoSent) {
                from = 0;
            }else {
                from = 1;
            }

            int compleated = 0;
            // With no path, nothing is written and 0 is returned.
            if (selectedImagePath != null) {
                // Passes the message id, 1, the photo path and the sender, time and status. The
                // text and duration slots are null here, while the voice screen passes 2 and a
                // duration instead.
                compleated = db.messageUpdate(messageID, 1, null, selectedImagePath, null, from, setTime, forwardStatus);
                // A zero result triggers one more identical call, and the result of that second
                // call is returned.
                if (compleated == 0) {
                    compleated = db.messageUpdate(messageID, 1, null, selectedImagePath, null, from, setTime, forwardStatus);
                }
            }

            return compleated;
        }

        @Override
        protected void onPostExecute(Integer compleated) {
            super.onPostExecute(compleated);
            // This branch depends on selectedImagePath, not on the returned count. A null path
            // keeps the screen open and shows the select-picture prompt.
            if (selectedImagePath != null) {
                db.close();
                finish();
            }else {
                Snackbar.make(coordinatorLayout, getString(R.string.select_picture), Snackbar.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int s) {
        // the picker reports its result here; reuse the handler below
        onTimeSet((RadialPickerLayout) null, hourOfDay, minute, s);
    }

    /**
     * Zero-pads each part for display. For example, 9 and 5 become "09:05". It also stores the
     * chosen time on today's date.
     */
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int s) {
        String hours;
        if (hourOfDay < 10) {
            hours = "0" + hourOfDay;
        }else {
            hours = "" + hourOfDay;
        }

        String minuteS;
        if (minute < 10) {
            minuteS = "0" + minute;
        }else {
            minuteS = "" + minute;
        }

        Calendar calendar = Calendar.getInstance();
        Calendar defcal = Calendar.getInstance();
        // Takes year, month and day from now, so a picked time always lands on the current date.
        // The milliseconds field keeps the value from getInstance.
        calendar.set(defcal.get(Calendar.YEAR), defcal.get(Calendar.MONTH), defcal.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, s);

        setTime = String.valueOf(calendar.getTimeInMillis());

        timeTW.setText(hours + ":" + minuteS);
    }

    public void postedAt(View v) {
        Calendar now = Calendar.getInstance();
        // Opens preset to the current hour and minute; the final true requests 24-hour mode.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        // The chosen time returns through onTimeSet.
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Notifies the StartAppAd helper before the default back handling, which leaves without
        // saving.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
