/*
 * Flattens a tree of MeetingDocNode objects into rows for a list, with indentation and expand or
 * collapse icons. cache holds every node in parent-before-children order, and all holds the rows
 * currently visible. Positions from the list always index all. Tapping a branch toggles it and
 * rebuilds all from cache. Tapping a leaf that is not a directory returns its FileListItem to the
 * caller with result code 3, unless five documents are already in MainActivity's list map.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.MeetingDocNode;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MeetingDocAdapter extends BaseAdapter {
	private LayoutInflater lif;
	/**
	 * Visible rows; getCount, getItem and getView all index this list.
	 */
	private List<MeetingDocNode> all = new ArrayList<MeetingDocNode>();
	/**
	 * Every node added, in insertion order; filtering and level changes never remove from it.
	 */
	private List<MeetingDocNode> cache = new ArrayList<MeetingDocNode>();
	private Activity activity;
	private int expandIcon = -1;
	private int collapseIcon = -1;

	public MeetingDocAdapter(Activity activity, List<MeetingDocNode> list) {
		this.activity = activity;
		this.lif = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		// Until filterNode or setExpandLevel runs, all equals cache, so every node is shown.
		for (int i = 0; i < list.size(); i++) {
			addNode(list.get(i));
		}
	}

	/**
	 * 展开或者折叠
	 */
	public void ExpandOrCollapse(int position) {
		MeetingDocNode n = all.get(position);
		if (n != null && !n.isLeaf()) {
			n.setExplaned(!n.isExplaned());
			filterNode();
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加节点
	 */
	public void addNode(MeetingDocNode n) {
		// Recursive pre-order: a node is followed by all its descendants. Adding the same node
		// twice shows it twice.
		all.add(n);
		cache.add(n);
		if (!n.isLeaf()) {
			for (int i = 0; i < n.getChildrens().size(); i++) {
				addNode(n.getChildrens().get(i));
			}
		}
	}

	/**
	 * Rebuilds the visible rows in cache order, keeping roots plus nodes whose parent is not
	 * collapsed. Callers must call notifyDataSetChanged afterwards.
	 */
	public void filterNode() {
		all.clear();
		for (int i = 0; i < cache.size(); i++) {
			MeetingDocNode n = cache.get(i);
			if (!n.isParentCollapsed()) {
				all.add(n);
			} else {
				if (n.isRoot()) {
					all.add(n);
				}
			}
		}
	}

	public int getCount() {
		return all.size();
	}

	public Object getItem(int position) {
		return all.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int location, View convertView, ViewGroup parent) {
		ViewItem item;
		// A recycled row reuses the ViewItem stored in its tag instead of repeating findViewById.
		if (convertView == null) {
			convertView = this.lif.inflate(R.layout.list_file, null);
			item = new ViewItem();
			item.flagIcon = (ImageView) convertView.findViewById(R.id.ivec);
			item.tv = (TextView) convertView.findViewById(R.id.itemvalue);
			item.icon = (ImageView) convertView.findViewById(R.id.ivicon);
			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
			if (item == null) {
				System.out.println();
			}
		}
		RelativeLayout rl = (RelativeLayout) convertView
				.findViewById(R.id.itemView);
		MeetingDocNode n = all.get(location);
		if (n != null) {
			if (item == null) {
				System.out.println();
			}
			if (n.isLeaf()) {
				item.flagIcon.setVisibility(View.GONE);
			} else {
				item.flagIcon.setVisibility(View.VISIBLE);
				if (n.isExplaned()) {
					if (expandIcon != -1) {
						item.flagIcon.setImageResource(expandIcon);
					}
				} else {
					if (collapseIcon != -1) {
						item.flagIcon.setImageResource(collapseIcon);
					}
				}
			}

			if (n.getIcon() != -1) {
				item.icon.setImageResource(n.getIcon());
				item.icon.setVisibility(View.VISIBLE);
			} else {
				item.icon.setVisibility(View.GONE);
			}
			item.tv.setText(n.getTitle());
			// Indents 65 pixels per level; a level 2 node starts 130 pixels in.
			convertView.setPadding(n.getLevel() * 65, 3, 3, 3);
		}

		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A leaf that is a directory falls through to ExpandOrCollapse, which ignores
				// leaves.
				if (all.get(location).isLeaf() && !all.get(location).isDir()) {
					if (MainActivity.instance.getListMap().size() >= 5) {
						Toast.makeText(activity,
								R.string.wb_wbnotmorethanfive,
								Toast.LENGTH_SHORT).show();
					} else {
						String guidNameKyey = all.get(location).getCurId();
						FileListItem uiItem = MainActivity.instance.guidNameMap
								.get(guidNameKyey);
						Intent intent = new Intent();
						intent.putExtra("fileItem", uiItem);
						// Result code 3 carries the chosen FileListItem back to the calling
						// activity.
						activity.setResult(3, intent);
						activity.finish();
					}
				} else {
					ExpandOrCollapse(location);
				}
			}
		});
		return convertView;
	}

	/**
	 * A value of -1 leaves whatever image the row layout already shows.
	 */
	public void setCollapseAndExpandIcon(int expandIcon, int collapseIcon) {
		this.collapseIcon = collapseIcon;
		this.expandIcon = expandIcon;
	}

	/**
	 * Level 要展开的层次
	 */
	public void setExpandLevel(int level) {
		// Nodes above the given level are expanded, nodes at it are collapsed, and deeper nodes
		// are hidden. With level 1, roots are expanded and first-level children are shown
		// collapsed.
		all.clear();
		for (int i = 0; i < cache.size(); i++) {
			MeetingDocNode n = cache.get(i);
			if (n.getLevel() <= level) {
				if (n.getLevel() < level) {
					n.setExplaned(true);
				} else {
					n.setExplaned(false);
				}
				all.add(n);
			}
		}
	}

	public class ViewItem {
		private TextView tv;
		private ImageView flagIcon;
		private ImageView icon;
	}
}
