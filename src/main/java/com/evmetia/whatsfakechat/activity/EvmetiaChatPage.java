/*
 * Shows one profile's conversation and lets the user add to it. onCreate fills the header from the
 * intent extras and wires the list. onResume loads the wallpaper and calls refresh, which reads
 * the profile's messages from Database, puts a blank entry first and rebuilds the adapter. Every
 * add goes through addMessage, which writes one row and refreshes, so the list mirrors the
 * database. messageList is shared by refresh and the click listener, and the listener's positions
 * index it directly.
 */
package com.evmetia.whatsfakechat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.adapter.ChatPageAdapter;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.model.MsgResult;
import com.evmetia.whatsfakechat.utils.CircleImageView;
import com.evmetia.whatsfakechat.utils.Utils;

import java.util.List;

/**
 * One conversation, for the profile given by the "PID", "Name", "ProfilePhoto", "isOnline",
 * "isTyping" and "Status" extras. The user adds text, photo and voice messages here, and a tap on
 * a message opens its editor.
 */
public class EvmetiaChatPage extends AppCompatActivity {

    private Database db;
    private int profileID;
    /**
     * Null when the profile has no photo, which shows the default avatar; it is also handed to
     * ChatPageAdapter.
     */
    private String profilePhoto;
    private ListView conversationListView;
    private EditText messageET;
    private List<MsgResult> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        db = Database.getInstance(this);
        Bundle extras = getIntent().getExtras();
        profileID = extras.getInt("PID");
        profilePhoto = extras.getString("ProfilePhoto");

        CircleImageView profilePicture = findViewById(R.id.userPicture);
        if (profilePhoto != null) {
            profilePicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        } else {
            profilePicture.setImageResource(R.drawable.avatar);
        }
        TextView userNameTW = findViewById(R.id.userNameTextView);
        userNameTW.setText(extras.getString("Name"));
        TextView status = findViewById(R.id.lastSeenTextView);
        // Typing wins over online, and the Status text shows only when neither flag is 1; for
        // example, isTyping 1 with isOnline 1 shows typing.
        if (extras.getInt("isTyping") == 1) {
            status.setText(R.string.typing);
        } else if (extras.getInt("isOnline") == 1) {
            status.setText(R.string.online);
        } else {
            status.setText(extras.getString("Status"));
        }

        messageET = findViewById(R.id.messageEditText);
        conversationListView = findViewById(R.id.chatPage_listView);
        conversationListView.setOnItemClickListener(new OpenEditorListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so changes from the settings and the editors show.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView backgroundIW = findViewById(R.id.chatBackground);
        // An empty stored path means no wallpaper was chosen, so the bundled one is used.
        if (Utils.getBackground(sharedPreferences).equals("")) {
            backgroundIW.setImageResource(R.drawable.bg);
        } else {
            backgroundIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(Utils.getBackground(sharedPreferences), 500, 500));
        }
        refresh();
    }

    private void refresh() {
        messageList = db.getAllMessage(profileID);
        // ChatPageAdapter hides position 0, so a leading entry comes first.
        messageList.add(0, new MsgResult());
        conversationListView.setAdapter(new ChatPageAdapter(this, messageList, profilePhoto));
        // Selecting past the last row scrolls the list to the newest message.
        conversationListView.setSelection(conversationListView.getCount());
    }

    private void addMessage(int chatType, String message, String photo, String record, int from) {
        // Time is the current epoch milliseconds as a string, which getAllMessage sorts as a
        // number; status starts at 0.
        db.createMessage(profileID, chatType, message, photo, record, from, String.valueOf(System.currentTimeMillis()), 0);
        refresh();
    }

    private void sendText(int from) {
        String message = messageET.getText().toString();
        // Only spaces are removed for this check: "   " is not sent and stays in the box, while "a
        // b" is sent exactly as typed.
        if (message.replace(" ", "").length() != 0) {
            addMessage(0, message, null, null, from);
            messageET.setText("");
        }
    }

    /**
     * Click handlers from the layout: sendUser stores the text with from 0, the user, and
     * sendFriend with from 1, the friend.
     */
    public void sendUser(View v) {
        sendText(0);
    }

    public void sendFriend(View v) {
        sendText(1);
    }

    public void sendVoice(View v) {
        // Adds a voice row from the user with a fixed record value; nothing is recorded.
        addMessage(2, null, null, "00:14", 0);
    }

    public void sendPhoto(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Stores the file path that getPath resolves from the returned Uri, as a photo message
            // (chatType 1) from the user.
            addMessage(1, null, Utils.getPath(getBaseContext(), data.getData()), null, 0);
        }
    }

    class OpenEditorListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hidden leading entry.
            if (position == 0) return;
            MsgResult message = messageList.get(position);
            // chatType 0 opens the text editor, 1 opens the photo editor and any other value opens
            // the voice editor.
            Class<?> editor = message.getChatType() == 0 ? EvmetiaEditChatMessage.class
                    : message.getChatType() == 1 ? EvmetiaEditChatPhoto.class : EvmetiaEditChatVoice.class;
            // The message goes as a Parcelable extra under "editMessage"; onResume reloads the
            // list when this screen comes back.
            startActivity(new Intent(EvmetiaChatPage.this, editor).putExtra("editMessage", message));
        }
    }
}
