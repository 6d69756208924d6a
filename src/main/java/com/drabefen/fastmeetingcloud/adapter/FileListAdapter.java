/*
 * Renders whiteboard file list entries as rows with an icon, a name and an arrow. Rows are
 * recycled through the view's tag, which holds the ViewHolder created when the row was first
 * inflated. Directories (file type 0) get a folder icon and a visible arrow. Other files get an
 * icon chosen by their extension, with the arrow hidden.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

public class FileListAdapter extends CustomAdapter<WbFileListItem> {

    private Context context;

    public FileListAdapter(Context context, List<WbFileListItem> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets its holder stored as the tag, and a recycled view returns the holder
        // stored earlier, so the child views are looked up only once per row view.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.item_file_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int icoRes;
        WbFileListItem item = getDataList().get(position);
        holder.tvName.setText(item.wszFileDisplayName);
        // file type 0 is a directory
        if (item.fileType == 0L) {
            icoRes = AppResources.drawable.ic_file_folder;
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            // Compared against names without a leading dot, so "docx" matches but ".docx" falls to
            // the unknown icon; a null extension skips the switch and also shows the unknown icon.
            String ext = item.wszFileExName;
            if (ext == null) {
                icoRes = AppResources.drawable.ic_file_unknown;
            } else {
                // Matching is exact and case-sensitive: "pdf" gives the PDF icon, while "PDF" or
                // "Pdf" falls to default and shows the unknown-file icon.
                switch (ext) {
                    case "ppt":
                    case "pptx":
                        icoRes = AppResources.drawable.ic_file_ppt;
                        break;
                    case "doc":
                    case "docx":
                        icoRes = AppResources.drawable.ic_file_word;
                        break;
                    case "pdf":
                        icoRes = AppResources.drawable.ic_file_pdf;
                        break;
                    case "txt":
                        icoRes = AppResources.drawable.ic_file_txt;
                        break;
                    case "xls":
                    case "xlsx":
                        icoRes = AppResources.drawable.ic_file_excel;
                        break;
                    case "jpg":
                    case "png":
                    case "bmp":
                    case "gif":
                    case "ico":
                    case "emf":
                    case "jpeg":
                        icoRes = AppResources.drawable.ic_file_image;
                        break;
                    default:
                        icoRes = AppResources.drawable.ic_file_unknown;
                        break;
                }
                holder.ivArrow.setVisibility(View.INVISIBLE);
            }
        }
        // icoRes is assigned on every branch above, so each reused row's icon is reset here.
        holder.ivIco.setImageResource(icoRes);
        return convertView;
    }

    /**
     * Holds the three row views, filled in by ButterKnife from the given row view.
     */
    class ViewHolder {
        @BindView(AppResources.id.iv_ico)
        ImageView ivIco;
        @BindView(AppResources.id.iv_arrow)
        ImageView ivArrow;
        @BindView(AppResources.id.tv_name)
        TextView tvName;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }
}
