/*
 * Turns a list of MsgResult into chat rows for a ListView. getView picks one of six layouts by
 * chat type (0 text, 1 picture, anything else voice) and by sender (from 0 the user, otherwise the
 * friend), and row 0 is always an invisible placeholder. Each call inflates a fresh view, and the
 * view lookups are kept in shared fields that each call overwrites before using them, so isRead
 * relies on readStatus having just been set for the same row. Text size and the user's own picture
 * come from the default SharedPreferences; the friend's picture comes from the constructor.
 */
package com.evmetia.whatsfakechat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.activity.EvmetiaAutoChangeProfilePhoto;
import com.evmetia.whatsfakechat.model.MsgResult;
import com.evmetia.whatsfakechat.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatPageAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	
	/**
	 * Scratch references to the views of the row being built; every getView call reassigns the
	 * ones it uses, so after it returns they belong to no row in particular.
	 */
	private ImageView corner_user, corner_friend, msgPicture, corner_record, readStatus;
	private TextView timeTW, recordVoice, messageTW;
	private View topView;
	
	private List<MsgResult> messageList;
	
	/**
	 * Image path shown on the friend's voice rows; null shows the avatar drawable instead.
	 */
	private String profilePhoto;
	
	private SharedPreferences sharedPreferences;
	
	public ChatPageAdapter(Activity activity, List<MsgResult> messageList, String profilePhoto)
	{
		this.activity = activity;
		this.messageList = messageList;
		this.profilePhoto = profilePhoto;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	@Override
	public int getCount() {return messageList.size();}
	
	@Override
	public Object getItem(int position) {return messageList.get(position);}
	
	@Override
	public long getItemId(int position) {return position;}
	
	/**
	 * Status 0 shows the v_2_blues drawable, 1 shows v_2_gray and any other value v_1_gray; it
	 * writes to the readStatus field, so callers set that field from the current row first, and
	 * only user rows call it.
	 */
	private void isRead(int position)
	{
		if (messageList.get(position).getStatus() == 0)
			readStatus.setImageResource(R.drawable.v_2_blues);
		else if (messageList.get(position).getStatus() == 1)
			readStatus.setImageResource(R.drawable.v_2_gray);
		else
			readStatus.setImageResource(R.drawable.v_1_gray);
	}
	
	//Adaptation
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The inflater is fetched on the first call and kept for later ones.
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		//Invisible placeholder row at the top of the ListView
		if (position == 0)
		{
			// Row 0 inflates the user text layout but hides its root, so the first list entry is
			// never seen; its timeTW still gets the time set at the end, so that entry's time must
			// parse as a number too.
			convertView = inflater.inflate(R.layout.conversation_user, null);
			LinearLayout rootRL = convertView.findViewById(R.id.rootRL);
			rootRL.setVisibility(View.INVISIBLE);
			topView = convertView.findViewById(R.id.topView);
			topView.setVisibility(View.GONE);
			timeTW = convertView.findViewById(R.id.timeTextView);
		}
		else if (messageList.get(position).getChatType() == 0)
		{
			if (messageList.get(position).getFrom() == 0)
			{
				convertView = inflater.inflate(R.layout.conversation_user, null);
				messageTW = convertView.findViewById(R.id.msgTextView);
				timeTW = convertView.findViewById(R.id.timeTextView);
				corner_user = convertView.findViewById(R.id.corner_user);
				readStatus = convertView.findViewById(R.id.readStatus);
				topView = convertView.findViewById(R.id.topView);
				// Consecutive messages from one sender are grouped: the corner and top spacing are
				// hidden when the row above has the same from value. The check starts at position
				// 2 because row 1 follows the placeholder and always shows them; e.g. from 0 at
				// rows 1 and 2 shows the corner on row 1 only.
				if (position > 1 && messageList.get(position - 1).getFrom() ==
					messageList.get(position).getFrom())
				{
					corner_user.setVisibility(View.INVISIBLE);
					topView.setVisibility(View.GONE);
				}
				else
				{
					corner_user.setVisibility(View.VISIBLE);
					topView.setVisibility(View.VISIBLE);
				}
				isRead(position);
			}
			else
			{
				convertView = inflater.inflate(R.layout.conversation_friend, null);
				messageTW = convertView.findViewById(R.id.msgTextView);
				timeTW = convertView.findViewById(R.id.timeTextView);
				corner_friend = convertView.findViewById(R.id.corner_friend);
				topView = convertView.findViewById(R.id.topView);
				if (position > 1 && messageList.get(position - 1)
					.getFrom() == messageList.get(position)
					.getFrom())
				{
					corner_friend.setVisibility(View.INVISIBLE);
					topView.setVisibility(View.GONE);
				}
				else
				{
					corner_friend.setVisibility(View.VISIBLE);
					topView.setVisibility(View.VISIBLE);
				}
			}
			//Text size
			if (Utils.getData(sharedPreferences, "textSize").isEmpty())
				messageTW.setTextSize(16);
			else messageTW.setTextSize(Float.valueOf(Utils.getData(sharedPreferences, "textSize")));
			// The size set just before comes from the textSize preference written by the settings
			// screen, 16 when unset; the string is parsed as a float, so "18" gives 18 scaled
			// pixels, the default unit of setTextSize.
			messageTW.setText(messageList.get(position).getMessage());
		}
		else if (messageList.get(position).getChatType() == 1)
		{
			// After this sender split, both picture branches decode the message's photo path at a
			// 500 by 500 target into msgPicture.
			if (messageList.get(position).getFrom() == 0)
			{
				convertView = inflater.inflate(R.layout.conversation_user_picture, null);
				msgPicture = convertView.findViewById(R.id.msgPicture);
				timeTW = convertView.findViewById(R.id.timeTextView);
				corner_user = convertView.findViewById(R.id.corner_user_photo);
				readStatus = convertView.findViewById(R.id.readStatus);
				topView = convertView.findViewById(R.id.topView);
				if (position > 1 && messageList.get(position - 1).getFrom() ==
					messageList.get(position).getFrom())
				{
					corner_user.setVisibility(View.INVISIBLE);
					topView.setVisibility(View.GONE);
				}
				else
				{
					corner_user.setVisibility(View.VISIBLE);
					topView.setVisibility(View.VISIBLE);
				}
				isRead(position);
			}
			else
			{
				convertView = inflater.inflate(R.layout.conversation_friend_picture, null);
				msgPicture = convertView.findViewById(R.id.msgPicture);
				timeTW = convertView.findViewById(R.id.timeTextView);
				corner_friend = convertView.findViewById(R.id.corner_friend_photo);
				topView = convertView.findViewById(R.id.topView);
				if (position > 1 && messageList.get(position - 1)
					.getFrom() == messageList.get(position)
					.getFrom())
				{
					corner_friend.setVisibility(View.INVISIBLE);
					topView.setVisibility(View.GONE);
				}
				else
				{
					corner_friend.setVisibility(View.VISIBLE);
					topView.setVisibility(View.VISIBLE);
				}
			}
			//Picture
			msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(messageList.get(position).getPhoto(), 500, 500));
		}
		else //Record
		{
			// Every chat type other than 0 and 1 reaches this voice branch.
			if (messageList.get(position).getFrom() == 0)
			{
				convertView = inflater.inflate(R.layout.conversation_user_voice, null);
				msgPicture = convertView.findViewById(R.id.msgPicture);
				timeTW = convertView.findViewById(R.id.timeTextView);
				recordVoice = convertView.findViewById(R.id.voice_record_time);
				corner_record = convertView.findViewById(R.id.corner_user_voice);
				readStatus = convertView.findViewById(R.id.readStatus);
				topView = convertView.findViewById(R.id.topView);
				if (position > 1 && messageList.get(position - 1).getFrom() ==
					messageList.get(position).getFrom())
				{
					corner_record.setVisibility(View.INVISIBLE);
					topView.setVisibility(View.GONE);
				}
				else
				{
					corner_record.setVisibility(View.VISIBLE);
					topView.setVisibility(View.VISIBLE);
				}
				isRead(position);
				// The user's own voice rows show the picture stored under Utils.getMyPP, or the
				// avatar drawable when that value is empty.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				String myPP = Utils.getMyPP(preferences);
				if (myPP.equals("")) msgPicture.setImageResource(R.drawable.avatar);
				else msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(myPP, 500, 500));
				RelativeLayout rell = convertView.findViewById(R.id.voice_my_profile_photo);
				// Tapping the user's own avatar on a voice row opens EvmetiaAutoChangeProfilePhoto.
				rell.setOnClickListener(new OpenProfileListener());
			}
			else
			{
				convertView = inflater.inflate(R.layout.conversation_friend_voice, null);
				msgPicture = convertView.findViewById(R.id.msgPicture);
				timeTW = convertView.findViewById(R.id.timeTextView);
				recordVoice = convertView.findViewById(R.id.voice_record_time);
				corner_record = convertView.findViewById(R.id.corner_user_voice);
				topView = convertView.findViewById(R.id.topView);
				if (position > 1 && messageList.get(position - 1)
					.getFrom() == messageList.get(position)
					.getFrom())
				{
					corner_record.setVisibility(View.INVISIBLE);
					topView.setVisibility(View.GONE);
				}
				else
				{
					corner_record.setVisibility(View.VISIBLE);
					topView.setVisibility(View.VISIBLE);
				}
				// The friend's voice rows use the profilePhoto given to the constructor.
				if (profilePhoto != null)
					msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(
						profilePhoto, 500, 500));
				else
					msgPicture.setImageResource(R.drawable.avatar);
			}
			// Both voice branches set recordVoice, so the record text is filled once after the
			// sender split.
			recordVoice.setText(messageList.get(position).getRecord());
		}
		// getTime is parsed as epoch milliseconds and shown as hours and minutes in the device's
		// default time zone, e.g. "3600000" shows 01:00 when that zone is UTC; a non-numeric time
		// throws NumberFormatException.
		timeTW.setText(new SimpleDateFormat("HH:mm")
			.format(new Date(Long.valueOf(messageList
				.get(position).getTime()))));
		return convertView;
	}
	
	/**
	 * Starts the screen from the activity passed to the constructor, with no extras or flags
	 * added.
	 */
	class OpenProfileListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			ChatPageAdapter.this.activity.startActivity(
				new Intent(ChatPageAdapter.this.activity, EvmetiaAutoChangeProfilePhoto.class));
		}
	}
}
