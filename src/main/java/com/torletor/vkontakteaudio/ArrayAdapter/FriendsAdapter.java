/*
 * Shows friends as rows inflated from item_listfriends, each showing "first_name last_name", and a
 * click on a row passes that Friend to onFriendClick of the listener given at construction. Rows
 * are recycled through a private ViewHolder kept in the row's tag, so the name view is looked up
 * only when a row is first inflated.
 */
package com.torletor.vkontakteaudio.ArrayAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torletor.vkontakteaudio.Model.Friend;
import com.torletor.vkontakteaudio.OnRequestCompleteListener;
import com.torletor.vkontakteaudio.R;
import com.torletor.vkontakteaudio.VKApplication;

import java.util.List;

public class FriendsAdapter extends ArrayAdapter<Friend> {
	private Context ctx;
	List<Friend> listItems;
	private OnRequestCompleteListener onClickRow;

	public FriendsAdapter(Context c, List<Friend> theFriends, OnRequestCompleteListener clickRow) {
		super(c, R.layout.item_listsaved, theFriends);
		listItems = theFriends;
		ctx = c;
		onClickRow = clickRow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ViewHolder holder;
		// The item is fetched before the row check because both branches store it in the holder.
		final Friend friend = getItem(position);
		Log.d(VKApplication.TAG,
				" position=" + position + " title=" + friend.first_name + " " + friend.last_name);
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_listfriends, parent, false);

			holder = new ViewHolder();

			holder.nickNameView = row.findViewById(R.id.nickName);
			holder.friend = friend;

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
			// A reused row's holder gets the new friend, because it still refers to the item it
			// showed before.
			holder.friend = friend;

		}

		holder.nickNameView.setText(friend.first_name + " " + friend.last_name);

		final OnRequestCompleteListener mClickRow = onClickRow;

		// A new listener is set on each bind and captures this call's friend, replacing the one
		// left over from the row's earlier use.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(VKApplication.TAG, " buttonGet friend =" + friend.first_name + " " + friend.last_name + " id ="
						+ friend.id);
				mClickRow.onFriendClick(friend);
			}
		});

		return row;
	}

	/**
	 * Held in the row's tag. It caches the name view and the friend the row currently shows.
	 */
	private static class ViewHolder {
		TextView nickNameView;

		Friend friend;

	}
}
