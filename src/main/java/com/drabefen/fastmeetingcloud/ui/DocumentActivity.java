/*
 * Shows the meeting's shared documents as a tree in a ListView, using nodes from
 * MainActivity.instance.initNodRoot() drawn by MeetingDocAdapter.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.MeetingDocAdapter;
import com.drabefen.fastmeetingcloud.domain.MeetingDocNode;

import java.util.List;

public class DocumentActivity extends BaseActivity {
	
	private ListView fileList;
	private MeetingDocAdapter docAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meetingdoc);
		
		initUI();
	}
	
	public void initUI() {
		
		getTopNavigation().setTitle(R.string.share_documents);

		fileList = (ListView) findViewById(R.id.file_list);
		// fileList must be found first, since initNode sets the adapter on it; level 1 is passed
		// as the expand level.
		initNode(-1, -1, 1);
	}
	
	public void initNode(int expanded, int collapsed, int expandedlevel) {
		
		// Each call fetches the nodes again and installs a new adapter in place of any previous
		// one.
		List<MeetingDocNode> nodes = MainActivity.instance.initNodRoot();
		
		docAdapter = new MeetingDocAdapter(this, nodes);
		// -1 表示使用默认图标
		if (expanded == -1) {
			expanded = R.drawable.tree_ex;
		}
		
		if (collapsed == -1) {
			collapsed = R.drawable.tree_ec;
		}
		
		docAdapter.setCollapseAndExpandIcon(expanded, collapsed);
		
		docAdapter.setExpandLevel(expandedlevel);
		
		fileList.setAdapter(docAdapter);
		
		
	}
	
}
