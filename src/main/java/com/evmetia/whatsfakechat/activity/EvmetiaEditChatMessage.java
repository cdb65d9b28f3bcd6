/*
 * Edits one stored message handed in through the launch intent as a parcelable under
 * "editMessage": its text, which side it counts as from, its delivery state and its time of day.
 * onCreate fills the form via setData, and the toggle, the status icon and the time picker each
 * update fields that the save task later reads. Saving runs saveSQListeMessage, which updates the
 * row off the main thread and finishes on success; delete removes by the message's chat ID and
 * finishes. A banner ad is added in onCreate and destroyed in onDestroy, and back presses go to
 * StartAppAd before the normal handling.
 */
package com.evmetia.whatsfakechat.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.StartAdActivity;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.MsgResult;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EvmetiaEditChatMessage extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {


    /**
     * Mirrors the toggle; true is saved as a from value of 0 and false as 1, the same mapping
     * setData reads.
     */
    private boolean whoSent;
    private ImageView forwardStatusIW;
    private TextView timeTW;
    private EditText messageET;
    /**
     * Message time as a string of epoch milliseconds, loaded from the message and replaced by
     * onTimeSet.
     */
    private String setTime;
    private ToggleButton whoSentButton;
    /**
     * statusCount drives the icon cycle over 0 to 2; forwardStatus is the value saved, kept equal
     * to it by setMessageStatus.
     */
    private int forwardStatus, statusCount;
    private Database db;
    private CoordinatorLayout coordinatorLayout;
    private MsgResult editMessage;
    private ImageView mIcon;
    private Button mInstall;
    private AdView adView;
    private ImageView mRating;
    private TextView mTitle;
    private LinearLayout mAllContainer;
    private LinearLayout nativeAdContainer;
    private ViewGroup mAdDisclosure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_chat_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        db = Database.getInstance(this);
        Bundle b = getIntent().getExtras();
        // The reads of editMessage later in onCreate and in setData depend on this extra being
        // present.
        if (b != null)
            editMessage = b.getParcelable("editMessage");

        fbBannerAdShow();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        messageET = findViewById(R.id.messageEditText_edit);


        timeTW = findViewById(R.id.timeTextView);
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });
        // Seeds the tap cycle with the stored state, so the first tap moves on from it.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);

        // Each tap cycles through the three delivery states
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 2 a tap gives 3, which wraps to 0; from 0 it gives 1.
                statusCount = statusCount + 1;
                if (statusCount == 3) {
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });

        setData();


    }

    public void fbBannerAdShow() {
        // Falls back to the fbBanner string resource when the ID in StartAdActivity is null or
        // empty; either way the view uses the RECTANGLE_HEIGHT_250 size.
        if (StartAdActivity.AD_IDS_CONSTANT.FB_NATIVE_PUB_ID_1 == null || StartAdActivity.AD_IDS_CONSTANT.FB_NATIVE_PUB_ID_1.length() == 0) {
            adView = new AdView(this, getString(R.string.fbBanner), AdSize.RECTANGLE_HEIGHT_250);
        } else {
            adView = new AdView(this, StartAdActivity.AD_IDS_CONSTANT.FB_NATIVE_PUB_ID_1, AdSize.RECTANGLE_HEIGHT_250);
        }
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void setData() {
        setTime = editMessage.getTime();
        messageET.setText(editMessage.getMessage());
        // Puts the cursor after the loaded text.
        messageET.setSelection(messageET.getText().length());
        // A from value of 0 checks the toggle and any other value unchecks it; setChecked fires
        // the listener only when the state changes, so whoSent is also set directly.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        setMessageStatus();
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
        // getTime must hold a numeric millisecond string, or Long.valueOf throws; it is shown as
        // 24-hour HH:mm in the default time zone.
        String realTime = simpleTimeFormat.format(new Date(Long.valueOf(editMessage.getTime())));
        timeTW.setText(realTime);
    }

    private void setMessageStatus() {
        // Values outside 0 to 2 leave both the icon and forwardStatus unchanged.
        if (statusCount == 0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        } else if (statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        } else if (statusCount == 2) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }

    public void saveButton(View v) {
        // The text is read on the main thread and handed to the task as its only argument.
        new saveSQListeMessage().execute(messageET.getText().toString());
    }

    public void deleteButton(View v) {
        // Deletes by the value of getChatID, then closes the database and leaves.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Forwards the picker callback to the RadialPickerLayout overload, which ignores its first
        // argument.
        onTimeSet((RadialPickerLayout) null, hourOfDay, minute, second);
    }

    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        String hour;
        String minutes;
        // Pads each part to two digits, so 9 and 5 display as 09:05.
        if (hourOfDay < 10) {
            hour = "0" + hourOfDay;
        } else {
            hour = "" + hourOfDay;
        }
        if (minute < 10) {
            minutes = "0" + minute;
        } else {
            minutes = "" + minute;
        }
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // Uses today's date with the picked time, so the stored date moves to today; the
        // milliseconds keep the current moment's value because this set call leaves that field
        // alone.
        cal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);

        setTime = String.valueOf(cal.getTimeInMillis());
        String time = hour + ":" + minutes;
        timeTW.setText(time);
    }

    public void postedAt(View v) {
        Calendar now = Calendar.getInstance();
        // The 24-hour picker opens at the current time, not at the message's stored time, and
        // reports back through onTimeSet.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true);
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * An inner class, so doInBackground reads whoSent, setTime and forwardStatus as they stand
     * when it runs.
     */
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... arg) {
            // 0 means nothing saved, and onPostExecute treats any nonzero result as success.
            int result = 0;
            int chatID = editMessage.getChatID();
            String message = arg[0];
            int who_message = 1;
            if (whoSent) who_message = 0;
            // A message of only spaces skips the update and leaves 0, which brings up the
            // type-a-message snackbar.
            if (message.replace(" ", "").length() != 0) {
                // When the first call returns 0, the same update runs exactly once more with
                // identical arguments.
                result = db.messageUpdate(chatID, 0, message, null, null, who_message, setTime, forwardStatus);
                if (result == 0) {
                    result = db.messageUpdate(chatID, 0, message, null, null, who_message, setTime, forwardStatus);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
            // The database is closed before finishing.
            if (i != 0) {
                db.close();
                finish();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.type_a_message), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
