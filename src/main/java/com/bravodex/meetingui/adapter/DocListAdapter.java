/*
 * Lists document entries from WbFileListItem objects. Each row shows the display name, an icon
 * chosen from the file type or extension, and an arrow for folders. onCreateViewHolder wires every
 * row's click to handleItemClick, which looks up the item at the holder's current position and
 * passes it to the DocListSelectListener.
 */
package com.bravodex.meetingui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.BaseRecyclerHolder;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

public class DocListAdapter extends BaseRecyclerAdapter<WbFileListItem> {

    public interface DocListSelectListener {
        // 打开文档
        void openFile(WbFileListItem item);
    }

    // 文档选择监听器
    private DocListSelectListener selectListener;

    /**
     * Uses the holder's position at click time, not at creation, so a click still maps to the
     * right item after rows move. Without a listener the click is ignored.
     */
    private void handleItemClick(DocViewHolder holder, View view) {
        if (selectListener != null) {
            int position = holder.getLayoutPosition();
            if (position == RecyclerView.NO_POSITION) {
                // 不在现有条目有效范围内
                return;
            }

            selectListener.openFile(getItem(position));
        }
    }

    @NonNull
    @Override
    public BaseRecyclerHolder<WbFileListItem> onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_item_doc_list, parent, false);
        DocViewHolder holder = new DocViewHolder(view);

        // The lambda captures this holder, so each recycled view reports its own current position.
        holder.itemView.setOnClickListener(vv -> handleItemClick(holder, vv));
        return holder;
    }

    public void setSelectListener(DocListSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public static class DocViewHolder extends BaseRecyclerHolder<WbFileListItem> {
        protected ImageView icon;
        protected TextView fileName;
        protected ImageView arrow;

        public DocViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.doc_list_icon);
            fileName = itemView.findViewById(R.id.doc_list_text_view);
            arrow = itemView.findViewById(R.id.doc_list_right_arrow);
        }

        @Override
        protected void bindData(int position, WbFileListItem item) {
            // 设置文件名
            fileName.setText(item.wszFileDisplayName);

            int iconId;
            // A fileType of 0 gets the folder icon and a visible arrow. Every other value is
            // treated as a file and looked up by extension.
            if (item.fileType == 0) {
                // 文件夹
                iconId = R.mipmap.more_share_doc_folder;
                arrow.setVisibility(View.VISIBLE);
            }
            else {
                // 文件
                String fileExName = item.wszFileExName;
                if (fileExName == null) {
                    iconId = R.mipmap.more_share_doc_txt_unknown;
                }
                else {
                    // Matching is exact and case-sensitive, so for example "PDF" or "Docx" fall
                    // through to the default unknown icon.
                    switch (fileExName) {
                        case "doc":
                        case "docx":
                            iconId = R.mipmap.more_share_doc_doc;
                            break;

                        case "jpg":
                        case "gif":
                        case "png":
                        case "ico":
                        case "emf":
                        case "bmp":
                        case "jpeg":
                            iconId = R.mipmap.more_share_pic;
                            break;

                        case "txt":
                            iconId = R.mipmap.more_share_doc_txt;
                            break;

                        case "xls":
                        case "xlsx":
                            iconId = R.mipmap.more_share_doc_xlsx;
                            break;

                        case "pdf":
                            iconId = R.mipmap.more_share_doc_pdf;
                            break;

                        case "ppt":
                        case "pptx":
                            iconId = R.mipmap.more_share_doc_ppt;
                            break;

                        default:
                            iconId = R.mipmap.more_share_doc_txt_unknown;
                            break;
                    }
                    arrow.setVisibility(View.INVISIBLE);
                }
            }

            icon.setImageResource(iconId);
        }
    }
}
