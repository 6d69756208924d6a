/*
 * Builds the content of the meeting sign-in popup: it inflates its layout, passes sign-in and
 * close clicks to a listener, and counts down seconds until it closes itself. The constructor
 * builds a one-thread scheduled executor. startCountdown schedules a CountdownTask on it, which
 * posts each tick to the UI thread, where CountdownTick updates timeText. The executor is shut
 * down when the count ends, on a successful sign-in, on close and on recycle. After
 * showSignInSucceed, the sign-in button only dismisses the popup.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravodex.meetingui.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MeetingSignInView extends BasePopupWindowContentView implements View.OnClickListener {

    private ImageView bgImage;
    TextView timeText;
    private TextView describeText;
    private Button signInButton;
    private boolean signedIn;
    /**
     * Package-private, like timeText, so CountdownTick can stop it and update the label.
     */
    ScheduledExecutorService executor;
    private MeetingSignInViewListener listener;
    private Context context;

    public MeetingSignInView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews(context);
        createExecutor();
    }

    private void createExecutor() {
        // One core thread runs the periodic task, and each thread is named from its own id.
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("thread-keep-time-" + thread.getId());
                return thread;
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.popu_sign_in_layout, this);
        signInButton = findViewById(R.id.bnt_sign_in);
        //找到ImageView控件
        ImageView closeImage = findViewById(R.id.im_close);
        bgImage = findViewById(R.id.im_bg);
        signInButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        timeText = findViewById(R.id.tv_time);
        describeText = findViewById(R.id.tv_describe);
    }

    public void startCountdown(long signInTime){
        // An initial delay of 0 shows the full value at once, then it repeats once per second;
        // after any shutdown, this call throws RejectedExecutionException.
        executor.scheduleAtFixedRate(new CountdownTask(this, signInTime), 0,1, TimeUnit.SECONDS);
    }

    public void showSignInSucceed(){
        if(executor != null){
            executor.shutdown();
        }
        timeText.setVisibility(INVISIBLE);
        describeText.setText(R.string.meetingui_sign_succeed);
        signInButton.setText(R.string.meetingui_i_see);
        describeText.setTextColor(context.getResources().getColor(R.color.color_17C8A5));
        ((ConstraintLayout.LayoutParams)describeText.getLayoutParams()).verticalBias = 0.88f;
        bgImage.setImageResource(R.mipmap.meeting_sign_ok_bg);
        // Switches onClick so the sign-in button dismisses the popup instead of calling the
        // listener.
        signedIn = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.bnt_sign_in){
            if(signedIn){
                dismiss();
            }else{
                if(listener != null){
                    listener.onClickSignInListener();
                }
            }
        }else if(id == R.id.im_close){
            // Stops the countdown before notifying the listener and dismissing.
            if(executor != null){
                executor.shutdown();
            }
            if(listener != null){
                listener.onClickCloseListener();
            }
            dismiss();
        }
    }

    @Override
    public void recycle() {
        // executor is never null here, because the constructor creates it.
        executor.shutdown();
        dismiss();
    }

    public void setMeetingSignInViewListener(MeetingSignInViewListener listener) {
        this.listener = listener;
    }

    public interface MeetingSignInViewListener{
        void onClickSignInListener();
        void onClickCloseListener();
    }
}
