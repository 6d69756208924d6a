/*
 * Shows the user's saved quick chat messages from the meeting's ChatModel. The user can pick one
 * to send, delete one with its delete button, or ask to write a custom one. Every load replaces
 * the adapter's items wholesale, toggles the empty label and hides the custom entry once the count
 * reaches the model's limit. Deletion goes to ChatModel through a callback; on result code 0 the
 * item is removed locally and the list reloaded. QuickMessageListener receives the chosen text and
 * custom requests.
 */
package com.bravodex.meetingui.widget.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.meeting.model.ChatModel;
import com.drabefen.fastmeetingcloud.view.SlideRecyclerView;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.GridItemDecoration;
import com.drabefen.fastmeetingcloud.QuickMessage;
import com.drabefen.fastmeetingcloud.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName QuickMessageView
 * @Description 快捷消息列表
 */
public class QuickMessageView extends LinearLayout {
    private QuickMessageAdapter adapter;
    private TextView emptyView;
    private TextView customMessageView;
    private SlideRecyclerView recyclerView;
    private QuickMessageListener listener;

    /**
     * Adapter rows report here; selection forwards only the message text, and deletion goes
     * through ChatModel.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(QuickMessage quickMessage, int position) {
            if (listener != null) {
                listener.onSelectQuickMessage(quickMessage.getMessage());
            }
        }

        @Override
        public void onDeleteClick(QuickMessage quickMessage, int position) {
            // Rejects a null item or a bound position outside the current list.
            if (quickMessage == null || position < 0 || position >= adapter.getItemCount()) {
                return;
            }

            // The index is looked up again when the result arrives, not taken from the bound
            // position. The list may have shifted or been reloaded meanwhile, and indexOf then
            // yields -1 for an item that is gone.
            AppComponent.getInstance().getMeetingComponent().getChatModel()
                    .deleteQuickMessage(quickMessage, (result, resultCode, msg) -> onDeleteResult(adapter.items.indexOf(quickMessage), result, resultCode, msg));
        }

        private void onDeleteResult(int position, Integer result, int resultCode, String msg) {
            // Only result code 0 changes the list; any other code leaves it as it was.
            if (resultCode == 0) {
                if (position >= 0) {
                    adapter.items.remove(position);
                    adapter.notifyItemRemoved(position);
                }

                // notifyItemRemoved does not rebind the remaining rows, so their numbers and
                // captured positions go stale. Reloading ends in notifyDataSetChanged, which
                // rebinds them all and also refreshes the empty label and limit.
                loadQuickMessages();
            }
        }
    };

    /**
     * Computed in every constructor before initView.
     */
    private final float swipeThreshold;
    private ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            final int position = viewHolder.getAdapterPosition();
            QuickMessage quickMessage = adapter.items.get(position);
            if (quickMessage == null) {
                return;
            }
            AppComponent.getInstance().getMeetingComponent().getChatModel().deleteQuickMessage(quickMessage, (result, resultCode, msg) ->
                    onDeleteResult(position, result, resultCode, msg));
        }

        private void onDeleteResult(int position, Integer result, int resultCode, String msg) {
            if (resultCode == 0) {
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);

                loadQuickMessages();
            }
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            return swipeThreshold;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                                float dY, int actionState, boolean isCurrentlyActive) {
            if (ItemTouchHelper.ACTION_STATE_SWIPE == actionState) {
                float alpha = 1 - (Math.abs(dX) / (float) viewHolder.itemView.getWidth());
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        }
    };

    public QuickMessageView(Context context) {
        super(context);
        swipeThreshold = calculateSwipeThreshold(context);
        initView(context);
    }

    private float calculateSwipeThreshold(Context context) {
        // Fraction of the screen width that 70 dp covers; e.g. 210 px at density 3 on a 1080 px
        // screen gives about 0.194.
        int screenWidth = ThemeUtils.getScreenWidth(getContext());
        float maxSwipeWidth = 70;
        return com.drabefen.fastmeetingcloud.DensityUtils.dpToPx(context, maxSwipeWidth) * 1.0f / screenWidth;
    }

    public QuickMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        swipeThreshold = calculateSwipeThreshold(context);
        initView(context);
    }

    public QuickMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeThreshold = calculateSwipeThreshold(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_quick_message, this);

        emptyView = findViewById(R.id.tvEmptyQuickMsg);
        recyclerView = findViewById(R.id.recyclerView);
        customMessageView = findViewById(R.id.tvCustomMsg);
        customMessageView.setOnClickListener(this::onCustomMessageClick);

        // The adapter must exist before loadQuickMessages, whose callback writes into
        // adapter.items.
        adapter = new QuickMessageAdapter(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Draws 1 dp separators in the given colour between rows.
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(context)
                .setDrawTop(true)
                .setDrawTop(true)
                .setSpacing(AppUtils2.dpToPx(getContext(), 1))
                .setColor(getContext().getResources().getColor(R.color.color_55383C4B))
                .build();

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // First load happens at construction; refresh() repeats it later.
        loadQuickMessages();
    }

    private void onCustomMessageClick(View view) {
        // With more than 9 items the tap is ignored, e.g. 10 items; this is separate from the
        // limit check that hides the view.
        if (adapter.items.size() > 9) {
            return;
        }
        if (listener != null) {
            listener.onCustomQuickMessage();
        }
    }

    private void onQuickMessagesLoaded(ChatModel chatModel, List<QuickMessage> quickMessages,
                                       int resultCode, String msg) {
        // A null list is ignored and the view keeps its old state; resultCode and msg are not
        // checked.
        if (quickMessages == null) {
            return;
        }
        // Closes any open slide menu before the rows are replaced.
        recyclerView.closeMenu();
        emptyView.setVisibility(quickMessages.isEmpty() ? View.VISIBLE : View.GONE);
        // E.g. a limit of 10 with 10 messages hides the custom entry; with 9 it stays visible.
        boolean reachMax = quickMessages.size() >= chatModel.getLimit();
        customMessageView.setVisibility(reachMax ? View.GONE : View.VISIBLE);
        adapter.items.clear();
        adapter.items.addAll(quickMessages);
        adapter.notifyDataSetChanged();
    }

    private void loadQuickMessages() {
        // The model is fetched from AppComponent on every load.
        ChatModel chatModel = AppComponent.getInstance().getMeetingComponent().getChatModel();
        chatModel.loadQuickMessages((quickMessages, resultCode, msg) -> {
            onQuickMessagesLoaded(chatModel, quickMessages, resultCode, msg);
        });
    }


    public void refresh() {
        // Public reload, e.g. after a custom message has been added elsewhere.
        loadQuickMessages();
    }

    public void setQuickMessageListener(QuickMessageListener listener) {
        this.listener = listener;
    }

    private static class QuickMessageHolder extends RecyclerView.ViewHolder {
        private final TextView messageView;
        private final TextView deleteView;

        public QuickMessageHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvQuickMessage);
            deleteView = itemView.findViewById(R.id.tvDelete);
        }

        public void bind(int position, QuickMessage quickMessage, View.OnClickListener itemClickListener,
                         View.OnClickListener deleteClickListener) {
            // Numbers are 1-based from the bind position; position 0 shows "1", two spaces, then
            // the text.
            messageView.setText((position + 1) + "  " + quickMessage.getMessage());
            itemView.setOnClickListener(itemClickListener);
            deleteView.setOnClickListener(deleteClickListener);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(QuickMessage quickMessage, int position);
        void onDeleteClick(QuickMessage quickMessage, int position);
    }

    private static class QuickMessageAdapter extends RecyclerView.Adapter<QuickMessageHolder> {
        /**
         * Package-visible and final; the outer view clears, fills and removes from this one list
         * directly.
         */
        final List<QuickMessage> items = new ArrayList<>();
        private OnItemClickListener listener;

        public QuickMessageAdapter(OnItemClickListener itemListener) {
            this.listener = itemListener;
        }

        @NonNull
        @Override
        public QuickMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_quick_message, parent, false
            );
            return new QuickMessageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuickMessageHolder holder, int position) {
            QuickMessage quickMessage = items.get(position);
            // The lambdas capture position at bind time, which goes stale after removals until the
            // next full rebind.
            holder.bind(position, quickMessage, v -> onItemClick(quickMessage, position, v),
                    v -> onDeleteClick(quickMessage, position, v));
        }

        private void onItemClick(QuickMessage quickMessage, int position, View v) {
            // Never null here, since initView always passes itemClickListener.
            listener.onItemClick(quickMessage, position);
        }

        private void onDeleteClick(QuickMessage quickMessage, int position, View v) {
            listener.onDeleteClick(quickMessage, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * onCustomQuickMessage fires only while 9 or fewer items are shown; onSelectQuickMessage gets
     * the message text.
     */
    public interface QuickMessageListener {
        void onCustomQuickMessage();
        void onSelectQuickMessage(String content);
    }
}
