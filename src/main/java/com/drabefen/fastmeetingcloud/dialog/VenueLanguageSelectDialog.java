/*
 * Lets the user pick a venue language from a VenueLanguageSelectView and reports the choice. The
 * caller supplies the languages and default through setLanguages and a Handler.Callback through
 * setSelectCallback. Pressing OK dismisses the dialog, shows a toast with the chosen name, and
 * passes the TranslateLanguage to the callback in a Message's obj. setCancelable(false) keeps back
 * from closing it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.view.VenueLanguageSelectView;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;

import java.util.Arrays;
import java.util.List;

public class VenueLanguageSelectDialog extends BaseDialog implements View.OnClickListener {

    @BindView(6279)
    VenueLanguageSelectView selectView;

    @BindView(5284)
    Button btnOk;

    /**
     * Optional. When null, a selection still closes the dialog and shows the toast, but the choice
     * is reported nowhere.
     */
    private Handler.Callback selectCallback;

    public VenueLanguageSelectDialog(Context context) {
        super(context);

        setContentView(AppResource.LayoutRes.dialog_venue_language_select);
        initViews();
        initData();
        bindEvents();
    }

    @Override
    protected void initViews() {
        setCancelable(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvents() {
        btnOk.setOnClickListener(this);
    }

    public void setSelectCallback(Handler.Callback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setLanguages(TranslateLanguage[] languages, String defaultLanguage) {
        // A null array is passed on as a null list rather than an empty one, leaving that case to
        // VenueLanguageSelectView. Arrays.asList wraps the array without copying, so writes to the
        // array show through the list.
        List<TranslateLanguage> languageList = null;
        if (languages != null) {
            languageList = Arrays.asList(languages);
        }
        selectView.setDataWithSelection(languageList, defaultLanguage);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        TranslateLanguage data = selectView.getSelectedItem();
        // With nothing selected, the dialog still closes, but neither the toast nor the callback
        // follows.
        if (data == null) {
            return;
        }
        ToastUtil.showMessage(context.getString(AppResource.StringRes.select_venue_text_desc, data.name));
        if (selectCallback != null) {
            // Only obj is filled on the obtained message, so the callback has to read the language
            // from obj.
            Message message = Message.obtain();
            message.obj = data;
            selectCallback.handleMessage(message);
        }
    }
}
