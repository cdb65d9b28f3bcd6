/*
 * Shows a push notification's text as a single incoming message in the chat layout, with the app's
 * logo, name and an online status in the header. The PushNotification arrives as the parcelable
 * extra "pushN"; without extras the list gets no adapter and stays empty.
 */
package com.evmetia.whatsfakechat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.adapter.ChatPageAdapter;
import com.evmetia.whatsfakechat.model.MsgResult;
import com.evmetia.whatsfakechat.model.PushNotification;
import com.evmetia.whatsfakechat.utils.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationShow extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//Inheritance
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_notification_show);
		//Profile picture
		CircleImageView profilePicture = findViewById(R.id.userPicture);
		profilePicture.setImageResource(R.drawable.logo);
		//Adapter
		ListView conversationListView = findViewById(R.id.chatPage_listView);
		TextView status = findViewById(R.id.lastSeenTextView);
		TextView userNameTW = findViewById(R.id.userNameTextView);
		userNameTW.setText(getString(R.string.app_name));
		status.setText(R.string.online);
		List<MsgResult> messageResultList = new ArrayList<>();
		MsgResult messageResult = new MsgResult();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			PushNotification pushNotification = bundle.getParcelable("pushN");
			// ChatPageAdapter always draws row 0 as an invisible placeholder, so the first list
			// entry only fills that slot; from 1 puts the message on the friend side.
			messageResult.setMessage("");
			messageResult.setFrom(1);
			messageResultList.add(messageResult);
			// The same MsgResult object is added twice, so both entries end up holding the
			// notification text; only row 1 is visible.
			messageResult.setMessage(pushNotification.getMessage());
			messageResult.setFrom(1);
			messageResultList.add(messageResult);
			conversationListView.setAdapter(new ChatPageAdapter(
				PushNotificationShow.this, messageResultList, null));
			// Selecting the count scrolls the list to its end, where the message is.
			conversationListView.setSelection(conversationListView.getCount());
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
