/*
 * Builds one page of a guide screen from a portrait or landscape layout chosen at construction.
 * The layout is inflated in the constructor, so init can fill it at once with a background, a
 * title and an optional enter button. The inflated page is exposed through the public view field.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

public class PageView {
    public View view;
    private boolean isPort;
    private Activity activity;
    private ImageView bgImageView;
    private TextView titleTextView;
    private Button enterButton;

    public PageView(Activity activity,boolean isPort) {
        this.activity = activity;
        this.isPort=isPort;
        initView();
    }

    /**
     * Page without an enter button.
     */
    public void init(int resId, int titleId) {
        init(resId, titleId, null);
    }

    /**
     * A non-null launcher shows the button; tapping it starts that activity and finishes the
     * current one. A null launcher hides the button with GONE and attaches no listener.
     */
    public void init(int resId, int titleId, final Class laucher) {
        bgImageView.setBackgroundResource(resId);
        titleTextView.setText(titleId);
        int btnVis = (laucher != null) ? View.VISIBLE : View.GONE;
        enterButton.setVisibility(btnVis);
        if (laucher != null) {
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, laucher);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
    }

    /**
     * Chooses the layout from isPort, which the constructor sets before calling this method.
     */
    public void initView() {
        if(isPort){
            view = this.activity.getLayoutInflater()
                    .inflate(R.layout.guide_page_port, null);
        }else{
            view = this.activity.getLayoutInflater()
                    .inflate(R.layout.guide_page_land, null);
        }

        bgImageView = (ImageView) view.findViewById(R.id.iv_bg);
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        enterButton = (Button) view.findViewById(R.id.btn_enter);
    }
}
