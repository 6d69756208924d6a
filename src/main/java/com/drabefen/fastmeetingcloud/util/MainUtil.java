package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomSetting;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.domain.MeetingDocNode;
import com.drabefen.fastmeetingcloud.domain.MeetingDocResource;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.model.MeetingModel;
import com.drabefen.fastmeetingcloud.ui.MeetInfoActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainUtil {

	public static Bitmap compressImage(String url, int quality, int maxw,
			int maxh) {
		Bitmap bitmap = null;
		if (url.isEmpty()) {
			return bitmap;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(url, opt);
		int w = opt.outWidth;
		int h = opt.outHeight;
		int scale = 1;
		// An image smaller than both limits is decoded directly and skips the size-based JPEG pass
		// below.
		if (w < maxw && h < maxh) {
			opt.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(url, opt);
		} else {
			// When w equals h, the width branch runs, so a large square image is subsampled by its
			// width. Example: 4000x4000 with a 1000 limit gives scale 4.
			if (w >= h && w > maxw) {
				// The float division is truncated, so a 2500-wide image with maxw 1000 gives scale
				// 2, not 3.
				scale = (int) (opt.outWidth / (float) maxw);
			} else if (w < h && h > maxh) {
				scale = (int) (opt.outHeight / (float) maxh);
			}
			if (scale <= 0) {
				scale = 1;
			}
			opt.inSampleSize = scale;
			opt.inJustDecodeBounds = false;
			Bitmap sampledBitmap = BitmapFactory.decodeFile(url, opt);
			bitmap = compressImageSize(sampledBitmap, quality);
		}
		return bitmap;
	}

	private static Bitmap compressImageSize(Bitmap bitmap, int size) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
				byteArrayOutputStream);
		// The loop runs until the JPEG is at most size KB, lowering quality by 10 each pass. The
		// first pass inside repeats quality 100, so quality goes 100, 100, 90, and so on. If the
		// target is never reached, the loop stops once quality 0 has been tried.
		while (byteArrayOutputStream.toByteArray().length / 1024 > size && quality >= 0) {
			byteArrayOutputStream.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
					byteArrayOutputStream);
			quality -= 10;
		}
		ByteArrayInputStream isw = new ByteArrayInputStream(
				byteArrayOutputStream.toByteArray());
		return BitmapFactory.decodeStream(isw, null, null);
	}

	/**
	 * Every descendant id is added depth first, each parent before its children. Leaf and non-leaf
	 * ids are both added, and recursion happens only for non-leaves.
	 */
	public static void delChild(MeetingDocNode nodeTem, List<String> delList) {
		for (MeetingDocNode tem : nodeTem.getChildrens()) {
			if (tem.isLeaf()) {
				delList.add(tem.getCurId());
			} else {
				delList.add(tem.getCurId());
				delChild(tem, delList);
			}
		}
	}

	/**
	 * Get the value of the data column for this Uri. This is useful for
	 * MediaStore Uris, and other file-based ContentProviders.
	 *
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	public static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {

		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}

			final int column_index = cursor.getColumnIndexOrThrow(column);
			return cursor.getString(column_index);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * @Title: initMeetModel
	 * @Description: 初始化会议模型
	 */
	public static void initMeetModel(Context activity, RoomUserInfo userInfo,
			RoomSetting roomSetting, int users) {
		String topic = roomSetting.strRoomName;
		String role = null;
		switch (userInfo.bUserRight) {
		case 3:
			role = activity.getString(R.string.metting_roletype3);
			break;
		case 2:
			role = activity.getString(R.string.metting_roletype2);
			break;
		default:
			role = activity.getString(R.string.metting_roletype1);
			break;
		}
		MeetingModel model = new MeetingModel();
		model.setMeetId(roomSetting.nRoomID);
		model.setMeetName(topic);
		model.setMeetOnlineNum(users);
		model.setUserName(userInfo.strUserName);
		model.setUserRole(role);
		HstInstance.getInstace().setMeetingModel(model);
	}

	/**
	 * @Title: initNodMap
	 * @Description: 由资源列表建立以curId为键的节点表
	 */
	public static HashMap<String, MeetingDocNode> initNodMap(
			List<MeetingDocResource> fileList) {
		HashMap<String, MeetingDocNode> nodeMap = new HashMap<String, MeetingDocNode>();
		for (int i = 0; i < fileList.size(); i++) {
			MeetingDocResource file = fileList.get(i);
			MeetingDocNode node = new MeetingDocNode(file.title,
					file.parentId, file.curId, file.iconId);
			nodeMap.put(node.getCurId(), node);
		}
		return nodeMap;
	}

	/**
	 * @Title: initnodRoot
	 * @Description:建立父子关系，返回根节点列表
	 */
	public static List<MeetingDocNode> initNodRoot(
			Map<String, MeetingDocNode> nodeMap, HashMap<String, FileListItem> fileMap) {
		List<MeetingDocNode> listRootsNode = new ArrayList<MeetingDocNode>();
		List<MeetingDocNode> listNodeOri = new ArrayList<MeetingDocNode>();
		Set<String> keyIds = nodeMap.keySet();
		Collection<MeetingDocNode> collection = nodeMap.values();
		for (MeetingDocNode node : collection) {
			// A node whose parentId is not a key in the map becomes a root, so orphans and the
			// "-1" parent both count as roots.
			if (!keyIds.contains(node.getParentId())) {
				listRootsNode.add(node);
			}
			listNodeOri.add(node);
		}
		for (MeetingDocNode node : listNodeOri) {
			// Every node must have a matching FileListItem; a missing entry makes fileTem null and
			// throws.
			FileListItem fileTem = fileMap.get(node.getCurId());
			if (fileTem.nFileType != 0) {//不是目录
				node.setDir(false);
			}
			node.getCurId();
			// Children are cleared first so that calling this again does not link the same child
			// twice.
			node.getChildrens().clear();
		}
		
		// Each unordered pair is visited once, so both directions of the parent link are checked
		// in that one pass.
		for (int i = 0; i < listNodeOri.size(); i++) {
			MeetingDocNode node = listNodeOri.get(i);
			for (int j = i + 1; j < listNodeOri.size(); j++) {
				MeetingDocNode otherNode = listNodeOri.get(j);
				if (otherNode.getParentId().equals(node.getCurId())) {
					node.addNode(otherNode);
					otherNode.setParent(node);
				} else if (otherNode.getCurId().equals(node.getParentId())) {
					otherNode.addNode(node);
					node.setParent(otherNode);
				}
			}
		}
		return listRootsNode;
	}

	/**
	 * @Title: initNodeTree
	 * @Description: 将一个文件项加入资源列表或节点表
	 * @return void 返回类型
	 */
	public static void initNodeTree(FileListItem fileItem, Context context,
			boolean byId, List<MeetingDocResource> fileList,
			Map<String, MeetingDocNode> nodeMap) {
		String parentId = fileItem.strGuidParent;
		String title = null;
		String curId = fileItem.strGuidFile;
		int iconType = -1;
		// The all-zero GUID marks the top-level entry. It is given parentId "-1" and the
		// whiteboard-share title, so initNodRoot treats it as a root.
		if (parentId.equals("{00000000-0000-0000-0000-000000000000}")) {
			parentId = "-1";
			title = context.getString(R.string.wb_wbshare);
		} else {
			parentId = fileItem.strGuidParent;
			title = fileItem.strFileDispalyName;
		}
		// 文件类型0和4用目录图标，其余用文件图标
		if (fileItem.nFileType == 0 || fileItem.nFileType == 4) {
			iconType = R.drawable.folder;
		} else {
			iconType = R.drawable.file;
		}
		MeetingDocResource file = new MeetingDocResource(parentId, curId,
				title, iconType);
		// byId picks where the entry goes: true adds a resource to fileList, false puts a node
		// straight into nodeMap.
		if (byId) {
			fileList.add(file);
		} else {
			MeetingDocNode node = new MeetingDocNode(file.title,
					file.parentId, file.curId, file.iconId);
			nodeMap.put(node.getCurId(), node);
		}
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri
				.getAuthority());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri
				.getAuthority());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is Google Photos.
	 */
	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri
				.getAuthority());
	}

	/**
	 * @Title: updateOnlineNum
	 * @param onlineNum
	 * @return void 返回类型
	 */
	public static void updateOnlineNum(int onlineNum) {
		MeetInfoActivity info = MeetInfoActivity.instance;
		// The shared model is updated even when no MeetInfoActivity is open, so a later screen can
		// still read the count.
		HstInstance.getInstace().updateOnlieNum(onlineNum);
		if (info != null) {
			info.refreshOnline(onlineNum);
		}
	}
}
