/*
 * Shows a list of meeting rooms in a RecyclerView, each row with the room name, a formatted
 * current and maximum user count, the room id and an optional info icon. Callers fill the list
 * with replaceRooms, updateRooms or clearRooms. They may set a keyword whose first match in each
 * name is drawn in the highlight color. The keyword and the info-icon flag are read at bind time.
 * Row clicks go to the InteractionListener, while the info icon opens a web detail page and stores
 * the room, user and client settings in ActivityStackManager.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.DeviceIdUtils;
import com.drabefen.fastmeetingcloud.SafeClickListener;
import com.drabefen.fastmeetingcloud.WebMeetingDetail;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class CloudMeetingRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private String highlightKeyword;
  /**
   * Read on each bind, so a change shows only in rows bound after it.
   */
  private boolean showInfoButton = false;

  public void setShowInfoButton(boolean showInfoButton) {
	this.showInfoButton = showInfoButton;
  }

  public interface InteractionListener{
    void onRecyclerItemClick(int pos, MeetingRoomInfo info);
    void onDetailsClick(int pos, MeetingRoomInfo info);
  }
  private Context context;
  /**
   * Callers' rooms are copied in with addAll, so later changes to a caller's list do not reach
   * this one.
   */
  private List<MeetingRoomInfo> roomList = new ArrayList<>();
  private InteractionListener interactionListener;

  public void setInteractionListener(InteractionListener interactionListener) {
	this.interactionListener = interactionListener;
  }

  public void setHighlightKeyword(String keyword) {
    highlightKeyword = keyword;
  }

  public CloudMeetingRoomAdapter(Context context) {
	this.context = context;
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
	View view = LayoutInflater.from(parent.getContext())
	  .inflate(AppResources.LayoutRes2.item_cloud_meeting_room, parent, false);
	return new CloudMeetingRoomViewHolder(view);
  }

  /**
   * The view argument is not used; the context comes from the row's name view.
   */
  private void onInfoIconClick(CloudMeetingRoomViewHolder holder, MeetingRoomInfo room, View view) {
	openRoomDetail(holder.tvRoomName.getContext(), room);
  }

  class CloudMeetingRoomViewHolder extends RecyclerView.ViewHolder {

	@BindView(6830)
	TextView tvRoomName;
	@BindView(6801)
	TextView tvOnlineNumber;

	@BindView(6770)
	TextView tvMeetingNumber;

	@BindView(5793)
	ImageView ivInfo;
	CloudMeetingRoomViewHolder(View itemView) {
	  super(itemView);
	  ButterKnife.bind(this,itemView);
	}
  }


  public void replaceRooms(List<MeetingRoomInfo> rooms){
	this.roomList.clear();
	this.roomList.addAll(rooms);
	notifyDataSetChanged();
  }

  public void clearRooms(){
	this.roomList.clear();
	notifyDataSetChanged();
  }

  /**
   * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() minus one.
   */
  public MeetingRoomInfo getRoom(int pos){
	return roomList.get(pos);
  }


  public void openRoomDetail(Context context, MeetingRoomInfo room) {
	Bundle bundle = new Bundle();
	// The detail page address is looked up by key from ServerManager and handed to WebViewActivity
	// as the "url" extra.
	String detailUrl = ServerManager.getInstance().getAddress("MEETING_H5_MEETING_DETAIL_PAGE");
	bundle.putString("url", detailUrl);
	Intent intent = new Intent(context, WebViewActivity.class);
	intent.putExtras(bundle);
	context.startActivity(intent);
	// The other values go into ActivityStackManager under string keys rather than into the intent,
	// with the audio and camera settings cast to int before storing.
	ActivityStackManager.getInstance().setTargetClass(WebMeetingDetail.class);
	ActivityStackManager.getInstance().put("token", PlatformConfig.getInstance().getToken());
	ActivityStackManager.getInstance().put("roomId", room.getRoomId());
	ActivityStackManager.getInstance().put("openAudio", (int) ConfConfig.getInstance().readClientConfig().config.isEnableAudio);
	ActivityStackManager.getInstance().put("openCamera",
	  (int) ConfConfig.getInstance().readClientConfig().config.isEnableVideo);
	ActivityStackManager.getInstance().put("interfaceDomain",
	  ServerManager.getInstance().getHomePageAddr());
	ActivityStackManager.getInstance().put("oauthVerify", DeviceIdUtils.getDeviceId(context));
	ActivityStackManager.getInstance().put("userId", PlatformConfig.getInstance().getCurrentUserInfo().getUserId());
  }

  @Override
  public int getItemCount() {
	return roomList.size();
  }

  /**
   * Swaps the contents like replaceRooms but does not notify the RecyclerView, so the caller must
   * trigger a refresh for the rows to change.
   */
  public void updateRooms(List<MeetingRoomInfo> rooms) {
    roomList.clear();
    roomList.addAll(rooms);
  }

  private SpannableString buildHighlightedName(String name) {
    // Null and empty names both give null, which leaves the name view empty.
    if (TextUtils.isEmpty(name)) {
      return null;
    }
    SpannableString spannable = new SpannableString(name);
    if (TextUtils.isEmpty(highlightKeyword)) {
      return spannable;
    }
    // Only the first match, compared case-sensitively, is colored; for the name "Team Room" and
    // the keyword "Room", start is 5 and end is 9.
    int start = name.indexOf(highlightKeyword);
    if (start < 0) {
      return spannable;
    }
    int end = start + highlightKeyword.length();
    int color;
    // Context.getColor exists only from API 23, so older devices read the color through Resources.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      color = context.getResources().getColor(AppResources.ColorIds.highlightColor);
    } else {
      color = context.getColor(AppResources.ColorIds.highlightColor);
    }
    spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    return spannable;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    // A position outside the list is skipped, and the holder keeps whatever it showed before.
    if (position < 0 || position >= roomList.size()) {
      return;
    }

    final MeetingRoomInfo mMeetingRoomInfo = roomList.get(position);
    SpannableString nameSpan = buildHighlightedName(mMeetingRoomInfo.getRoomName());

    final CloudMeetingRoomViewHolder roomViewHolder = (CloudMeetingRoomViewHolder) holder;
    roomViewHolder.tvRoomName.setText(nameSpan);
    roomViewHolder.tvOnlineNumber.setText(String.format(context.getString(AppResources.StringRes2.onlineCountFormat),
	  mMeetingRoomInfo.getCurUserCount() + "", mMeetingRoomInfo.getMaxUserCount() + ""));
    roomViewHolder.tvMeetingNumber.setText(mMeetingRoomInfo.getRoomId() + "");
	if (showInfoButton) {
	  roomViewHolder.ivInfo.setVisibility(View.VISIBLE);
	} else {
	  roomViewHolder.ivInfo.setVisibility(View.GONE);
	}
    // Both listeners are set again on every bind, so a recycled holder acts on the room it now
    // shows.
    roomViewHolder.ivInfo.setOnClickListener(view -> onInfoIconClick(roomViewHolder, mMeetingRoomInfo, view));
    roomViewHolder.itemView.setOnClickListener(new SafeClickListener() {
      @Override
      protected void onSafeClick(View v) {
        if (interactionListener != null) {
          // The position passed is the one captured when this row was bound.
          interactionListener.onRecyclerItemClick(position,mMeetingRoomInfo);
        }
      }
    });

  }


  /**
   * Maps status 1 to waiting and 3 to started; 2 and every other value give the not-running text.
   */
  private String statusToText(byte status) {
    switch (status){
      case 1:
        return context.getString(AppResources.StringRes2.meetingStatusWaiting);
      case 2:
        return context.getString(AppResources.StringRes2.meetingStatusNotRunning);
      case 3:
        return context.getString(AppResources.StringRes2.meetingStatusStarted);
    }
    return context.getString(AppResources.StringRes2.meetingStatusNotRunning);
  }
}
