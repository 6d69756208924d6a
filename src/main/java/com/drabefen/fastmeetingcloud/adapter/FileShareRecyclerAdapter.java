/*
 * Lists shared files in a RecyclerView, showing each file's name and record time, and passes the
 * file id and name to a listener when a row is tapped. The list and the listener come from the
 * constructor. setItems swaps the list and redraws every row. Each bind installs a fresh click
 * handler that captures that row's item, so a recycled holder reports the item it currently shows.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;

import java.util.ArrayList;

public class FileShareRecyclerAdapter extends RecyclerView.Adapter<FileShareRecyclerAdapter.FileShareItem> {

    /**
     * Plain value for one row; fileId is never shown on screen and is only handed to the listener
     * on tap.
     */
    public static class Item {
        String fileName;
        int fileType;
        String recordTime;
        int fileId;

        public Item(int fileId, int fileType, String fileName, String recordTime) {
            this.fileType = fileType;
            this.fileName = fileName;
            this.recordTime = recordTime;
            this.fileId = fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public int getFileType() {
            return fileType;
        }

        public String getRecordTime() {
            return recordTime;
        }
    }

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    ArrayList<Item> items;
    OnItemClickListener listener;

    public FileShareRecyclerAdapter(ArrayList<Item> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int fileId, String fileName);
    }

    private void onFileClick(Item item, View v) {
        listener.onItemClick(item.fileId, item.fileName);
    }

    @Override
    public void onBindViewHolder(@NonNull FileShareItem holder, int position) {
        Item item = items.get(position);
        holder.fileName.setText(item.fileName);
        holder.recordTime.setText(item.recordTime);
        // Replaces the previous click handler on a reused holder, so a tap reports this position's
        // item rather than one bound earlier.
        holder.fileLayout.setOnClickListener(view -> onFileClick(item, view));
    }

    @NonNull
    @Override
    public FileShareItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View fileShareItem = inflater.inflate(AppResources.layout.item_file_share, parent, false);

        // Return a new holder instance
        return new FileShareItem(fileShareItem);
    }

    /**
     * Keeps the given list itself rather than a copy, so later edits to it appear only after the
     * adapter is notified again.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class FileShareItem extends RecyclerView.ViewHolder {
        @BindView(AppResources.id.preview_image)
        ImageView previewImage;
        @BindView(AppResources.id.file_name)
        TextView fileName;
        @BindView(AppResources.id.record_time)
        TextView recordTime;
        @BindView(AppResources.id.file_layout)
        RelativeLayout fileLayout;

        public FileShareItem(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
