/*
 * Shows a bottom-anchored dialog holding a non-cyclic wheel of items, with cancel, confirm, clear
 * and delete controls. The wheel's adapter reads the dialog's own item list directly, so setItems
 * and the remove methods only change that list and request a redraw. Button taps go to an Onclick
 * listener with the wheel's current index and item. The dialog neither dismisses itself nor
 * removes items on those taps, leaving that to the listener. Items must be SelectBean instances,
 * because the adapter casts each one to SelectBean to get its title.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.AppResource.IdRes;
import com.drabefen.fastmeetingcloud.AppResource.LayoutRes2;
import com.drabefen.fastmeetingcloud.AppResource.StyleRes;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.model.SelectBean;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectDialog<T> extends Dialog implements View.OnClickListener {

    /**
     * Callback for the four controls; onConfirm and onDelete receive the wheel's current index and
     * the item at that index.
     */
    public interface Onclick<T> {
        void onCancel();
        void onClear();
        void onConfirm(int position, T t);
        void onDelete(int position, T t);
    }
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView clearButton;
    private ImageView deleteButton;
    private WheelView wheelView;
    private WheelAdapter adapter;
    /**
     * Owned copy of the caller's list, which the adapter reads on each draw.
     */
    private List<T> items = new ArrayList<>();
    private Onclick<T> listener;
    private Context context;

    public BottomSelectDialog(@NonNull Context context) {
        super(context, StyleRes.bottom_dialog);
        init(context);
    }

    public BottomSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected BottomSelectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        View view = View.inflate(context, LayoutRes2.bottom_select_dialog, null);
        cancelButton = view.findViewById(IdRes.cancel_text);
        confirmButton = view.findViewById(IdRes.confirm_text);
        clearButton = view.findViewById(IdRes.clear_text);
        deleteButton = view.findViewById(IdRes.delete_image);
        wheelView = view.findViewById(IdRes.wheel_view);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        //获得window对象
        Window window = this.getWindow();

        // A transparent background, full width and zero decor padding let the inflated layout span
        // the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Falls back to portrait when no context is available; in landscape the dialog sits at the
        // bottom right.
        boolean portrait = null != this.getContext() ? AppUtils2.isPortrait(this.getContext()) : true;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(portrait ? Gravity.BOTTOM : Gravity.BOTTOM | Gravity.RIGHT);
        window.setWindowAnimations(R.style.bottom_dialog);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view);

        initWheel();
    }

    private void initWheel() {
        wheelView.setCyclic(false);
        wheelView.setAdapter(adapter = new WheelAdapter() {
            @Override
            public Object getItem(int index) {
                // Casts to SelectBean, so a list of any other type fails here when the wheel draws
                // it.
                return ((SelectBean) items.get(index)).getTitleString();
            }

            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public int indexOf(Object o) {
                // Matches stored items with equals; an item not in the list gives -1.
                return items.indexOf(o);
            }
        });
    }

    /**
     * Removing the last item moves the current index to the new last one: with 3 items, removing
     * index 2 makes the wheel select 1. Removing any earlier item leaves the current index
     * unchanged.
     */
    public void removeItemAt(int index) {
        if (index == items.size() - 1) {
            items.remove(index);
            wheelView.setCurrentItem(items.size() - 1);
        } else {
            items.remove(index);
        }
        wheelView.postInvalidate();
    }

    /**
     * Same index handling as removeItemAt, with the item located by equals.
     */
    public void removeItem(T t) {
        if (items.indexOf(t) == items.size() - 1) {
            items.remove(t);
            wheelView.setCurrentItem(items.size() - 1);
        } else {
            items.remove(t);
        }
        wheelView.postInvalidate();
    }

    /**
     * The list must not be empty, since the current index then has no item to return.
     */
    public T getSelectedItem() {
        int index = wheelView.getCurrentItem();
        return items.get(index);
    }

    public int getItemCount(){
        return items.size();
    }

    public void selectItem(T item) {
        int index = adapter.indexOf(item);
        wheelView.setCurrentItem(index);
    }

    /**
     * Copies the given list's elements, so later changes to the caller's list do not reach the
     * wheel. The current index is not reset.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        wheelView.postInvalidate();
    }

    public void setClickListener(Onclick<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel and clear only notify the listener; they do not dismiss the dialog.
        if (id == IdRes.cancel_text) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == IdRes.confirm_text) {
            int idx = wheelView.getCurrentItem();
            // Confirm and delete do nothing on an empty list, so the listener never receives an
            // index without an item.
            if (items.size() > 0 && listener != null) {
                T item = items.get(idx);
                listener.onConfirm(idx, item);
            }
        } else if (id == IdRes.clear_text) {
            if (listener != null) {
                listener.onClear();
            }
        }else if (id == IdRes.delete_image) {
            int idx = wheelView.getCurrentItem();
            if (items.size() > 0) {
                T item = items.get(idx);
                if (listener != null) {
                    listener.onDelete(idx, item);
                }
            }
        }
    }
}
