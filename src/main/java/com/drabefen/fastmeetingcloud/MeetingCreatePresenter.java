/*
 * Asks the server for an instant meeting and pages through scheduled meetings, handing each answer
 * to the view on the main thread. The constructor binds the view and registers this presenter with
 * it. Both requests parse the JSON body on the callback thread, then post to MainThreadPoster,
 * where every block checks the view first; onStop clears it, so answers that come later are
 * dropped. Loaded pages build up in scheduleMeetings, and currentPage holds the next page to ask
 * for: showPage advances it and refresh resets it. getSubTitle and transform only work on the list
 * they are given.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingParam;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.bean.ScheduleMeetingInfo;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingEntity;
import com.drabefen.sdk.PlatformConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Creates an instant meeting and pages through the scheduled meetings for the meeting tabs.
 * Answers are read as {"resCode":1,"result":{...}}; a schedule page carries "items".
 */
public class MeetingCreatePresenter implements IMeetingScheduleContract.IMeetingSchedulePresenter {
    /**
     * Items asked for per schedule request; the end of the list is found only by an empty page,
     * never by a short one.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Not final because onStop nulls it; it is read inside the posted blocks on the main thread.
     */
    private IMeetingScheduleContract.IMeetingScheduleView view;
    /**
     * Every item shown since the last first-page answer, in arrival order; getScheduleMeetings
     * hands out this same list, so callers see later pages added to it.
     */
    private final List<ScheduleMeetingInfo> scheduleMeetings = new ArrayList<>();
    /**
     * One-based number of the next page to request; it moves only when a page is shown, so a
     * failed request asks for the same page again.
     */
    private int currentPage = 1;

    public MeetingCreatePresenter(IMeetingScheduleContract.IMeetingScheduleView view) {
        this.view = view;
        // Registers with the view before any request can run, so the view can call back into this
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public void createMeeting() {
        // The current user's display name and an empty list are passed to
        // InstantMeetingParam.getDefault to build the request.
        String name = PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName();
        new HttpRequest().createInstantMeeting(InstantMeetingParam.getDefault(name, new ArrayList<>()), new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                JSONObject answer = new JSONObject(response.body().string());
                JSONObject result = answer.optJSONObject("result");
                // Success needs both resCode 1 and a result object: {"resCode":1} with no result
                // counts as failure, with roomId 0.
                boolean ok = answer.optInt("resCode") == 1 && result != null;
                // optInt also gives 0 when result has no roomId, so the ok flag, not the id, tells
                // the view whether creation worked.
                int roomId = ok ? result.optInt("roomId") : 0;
                MainThreadPoster.post(() -> {
                    if (view != null) {
                        view.onCreateMeetingResult(ok, roomId);
                    }
                });
            }

            @Override
            public void fail(Call call, int errorStatus) {
                MainThreadPoster.post(() -> {
                    if (view != null) {
                        // A transport failure reaches the view in the same shape as a refusal by
                        // the server, false and 0, and errorStatus is dropped.
                        view.onCreateMeetingResult(false, 0);
                    }
                });
            }
        });
    }

    @Override
    public boolean scheduleMeeting(int recentDays) {
        // The page is captured when the request is made, so the answer is handled as the page that
        // was asked for.
        final int page = currentPage;
        // The boolean from HttpRequest.meetingSchedule is returned unchanged.
        return new HttpRequest().meetingSchedule(null, recentDays, page, PAGE_SIZE, new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                JSONObject answer = new JSONObject(response.body().string());
                JSONObject result = answer.optJSONObject("result");
                if (answer.optInt("resCode") != 1 || result == null) {
                    // optString gives "" when resMessage is absent, so the view gets an empty
                    // message rather than null.
                    String message = answer.optString("resMessage");
                    MainThreadPoster.post(() -> {
                        if (view != null) {
                            view.onScheduleMeetingFailed(answer.optInt("resCode"), message);
                        }
                    });
                    return;
                }
                // If "items" is missing, optJSONArray gives null, String.valueOf turns it into
                // "null", and Gson returns null for that text, which is replaced by an empty list
                // below.
                List<ScheduleMeetingInfo> items = new Gson().fromJson(String.valueOf(result.optJSONArray("items")),
                        new TypeToken<List<ScheduleMeetingInfo>>() {
                        }.getType());
                MainThreadPoster.post(() -> showPage(page, items == null ? new ArrayList<>() : items));
            }

            @Override
            public void fail(Call call, int errorStatus) {
                MainThreadPoster.post(() -> {
                    if (view != null) {
                        // Transport failures pass a null message, unlike refusals, which pass
                        // resMessage.
                        view.onScheduleMeetingFailed(errorStatus, null);
                    }
                });
            }
        });
    }

    private void showPage(int page, List<ScheduleMeetingInfo> items) {
        if (view == null) {
            return;
        }
        // An empty first page is not treated as the end: it falls through, clears the stored list
        // and is reported as an empty first page.
        if (items.isEmpty() && page > 1) {
            view.onNoMoeScheduleMeeting();
            return;
        }
        // A first page replaces the stored list; any later page is appended to it.
        if (page == 1) {
            scheduleMeetings.clear();
        }
        scheduleMeetings.addAll(items);
        // For example, showing page 2 sets currentPage to 3 for the next scheduleMeeting call.
        currentPage = page + 1;
        // Only the new items are passed; the second argument is 1 for a first page and 2 for any
        // later one.
        view.onScheduleMeetingResult(items, page == 1 ? 1 : 2);
    }

    @Override
    public void refresh() {
        // Resets only the counter; the stored items stay until the answer for page 1 clears them.
        currentPage = 1;
    }

    @Override
    public void onStop() {
        // No other method sets the view again, so once stopped the presenter delivers nothing
        // more.
        view = null;
    }

    /**
     * Section titles of the list: the day (first ten characters of the start time) above the first
     * meeting of that day.
     */
    @Override
    public Map<Integer, String> getSubTitle(Context context, List<ScheduleMeetingInfo> meetings) {
        // Insertion order is ascending list index, so the sections come out top to bottom.
        Map<Integer, String> sections = new LinkedHashMap<>();
        String lastDay = null;
        for (int i = 0; i < meetings.size(); i++) {
            String time = meetings.get(i).getStartTime();
            // A null start time, or one shorter than ten characters, is grouped under "".
            String day = time == null || time.length() < 10 ? "" : time.substring(0, 10);
            // lastDay starts as null, so index 0 always opens a section; only neighbouring items
            // with the same day merge, so days A, A, B give {0:A, 2:B}, and a day that comes back
            // later gets a second heading.
            if (!day.equals(lastDay)) {
                sections.put(i, day);
                lastDay = day;
            }
        }
        return sections;
    }

    @Override
    public List<ScheduleMeetingInfo> getScheduleMeetings() {
        return scheduleMeetings;
    }

    @Override
    public List<MeetingEntity> transform(List<ScheduleMeetingInfo> meetings) {
        List<MeetingEntity> entities = new ArrayList<>();
        for (ScheduleMeetingInfo info : meetings) {
            // The room id is used twice: as the id and, as text, in the fourth argument.
            entities.add(new MeetingEntity(info.getRoomId(), info.getRoomName(), info.getStartTime(),
                    String.valueOf(info.getRoomId()), info.getMeetingType()));
        }
        return entities;
    }
}
