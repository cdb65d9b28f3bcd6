/*
 * Edits one stored voice message from the parcelable "editMessage" extra: sender, a three-state
 * status icon, the time of day and a duration text. One OnTimeSetListener serves two pickers.
 * postedAt and recordTime set selectPicker before showing a dialog, and onTimeSet uses that value
 * to send the result either to the message time or to the duration. saveSQListeMessage writes all
 * current fields with a database update and always closes the screen. deleteButton removes the
 * message instead.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.MsgResult;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EvmetiaEditChatVoice extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    private Database db;

    private TextView timeTW;
    private ToggleButton whoSentButton;
    private ImageView forwardStatusIW;

    private CoordinatorLayout coordinatorLayout;

    private MsgResult editMessage;

    private boolean whoSent;
    /**
     * Epoch milliseconds as a string, taken from the message and replaced when a posted time is
     * picked.
     */
    private String setTime;
    private int forwardStatus;
    /**
     * Cycles 0, 1, 2; each value picks one drawable and a matching forwardStatus.
     */
    private int statusCount;

    private TextView recordTimeTW;
    /**
     * Duration text shown and saved, seeded from getRecord and overwritten by the duration picker.
     */
    private String setRecordTime;

    /**
     * 0 routes the picker result to the posted time and 1 routes it to the duration; it must be
     * set before the dialog is shown.
     */
    private int selectPicker = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_voice);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        db = Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        recordTimeTW = findViewById(R.id.recordTimeTextView);
        timeTW = findViewById(R.id.timeTextView);

        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                whoSent = b;
            }
        });

        // Seeded before setData so that the stored status is shown first.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps after 2, so with 2 stored a tap gives 3, which resets to 0.
                statusCount++;
                if (statusCount == 3) {
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });

       // Called last because it fills views found above.
       setData();
    }

    private void setData() {
        setTime = editMessage.getTime();

        recordTimeTW.setText(editMessage.getRecord());
        // Kept as a field, so a save with no new pick writes the stored duration back unchanged.
        setRecordTime = editMessage.getRecord();

        // A from value of 0 checks the toggle; any other value clears it.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        }else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        setMessageStatus();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The stored millisecond string is shown as device-local "HH:mm".
        Date resultdate = new Date(Long.valueOf(editMessage.getTime()));
        timeTW.setText(sdf.format(resultdate));
    }

    /**
     * Values outside 0 to 2 leave the icon and forwardStatus as they were.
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
        new saveSQListeMessage().execute();
    }

    /**
     * Deletes by chat id, closes the shared database and leaves without saving.
     */
    public void deleteButton(View v) {
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }
        @Override
        protected Integer doInBackground(String... args) {
            int messageID = editMessage.getChatID();
            // The toggle maps back to the stored value: on gives 0 and off gives 1.
            int from = 0;
            if (whoSent) {
                from = 0;
            }else {
                from = 1;
            }
            // Passes the message id, 2, null text and photo, the duration string, then sender,
            // time and status.
            int compleated = db.messageUpdate(messageID, 2, null, null, setRecordTime, from, setTime, forwardStatus);
            // A zero result leads to one more identical call, and that call's result is returned.
            if (compleated == 0) {
                compleated = db.messageUpdate(messageID, 2, null, null, setRecordTime, from, setTime, forwardStatus);
            }
            return compleated;
        }

        @Override
        protected void onPostExecute(Integer compleated) {
            super.onPostExecute(compleated);
            // Closes the database and the screen whatever count the update returned.
            db.close();
            finish();
        }
    }

    /**
     * Zero-pads hour and minute, so 0 and 14 become "00:14". selectPicker then decides which field
     * receives the result.
     */
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int s) {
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

        if (selectPicker == 0) {
            Calendar calendar = Calendar.getInstance();
            Calendar defcal = Calendar.getInstance();
            // Uses the picked hour, minute and second on the current date; the milliseconds field
            // keeps the value from getInstance.
            calendar.set(defcal.get(Calendar.YEAR), defcal.get(Calendar.MONTH), defcal.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, s);

            setTime = String.valueOf(calendar.getTimeInMillis());

            timeTW.setText(hours + ":" + minuteS);
        }else if (selectPicker == 1) {
            // The duration is stored as the padded text only, with no date conversion.
            setRecordTime = hours + ":" + minuteS;
            recordTimeTW.setText(setRecordTime);
        }

    }

    public void postedAt(View v) {
        selectPicker = 0;
        Calendar now = Calendar.getInstance();
        // Preset to the current hour and minute; the final true requests 24-hour mode.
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
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Routes the next picker result to the duration.
     */
    public void recordTime(View v) {
        selectPicker = 1;
        // Opens with 0 and 14 as its initial hour and minute fields, not the current time.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                0,
                14,
                true
        );
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.audio_duration));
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
        // Lets the StartAppAd helper handle back first, then leaves without saving.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
