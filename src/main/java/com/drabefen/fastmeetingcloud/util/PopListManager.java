package com.drabefen.fastmeetingcloud.util;

import android.view.View;

import com.drabefen.fastmeetingcloud.view.BasePopWindow;

import java.util.ArrayList;

/**
 * @ClassName: PopListManager
 * @Description:用来管理PopWindow
 */
public class PopListManager {
	private ArrayList<BasePopWindow> dataList = new ArrayList<>();

	/**
	 * @Title: addPop
	 * @Description: 将Pop添加到管理中，为了及时关闭PopWindow
	 * @param popWindow
	 * @return void 返回类型
	 */
	public void addPop(BasePopWindow popWindow) {
		// Duplicates are ignored, so a pop is held once and removePop takes it out completely.
		if (dataList != null && popWindow != null) {
			if (!dataList.contains(popWindow)) {
				dataList.add(popWindow);
			}
		}
	}

	public void removePop(BasePopWindow popWindow) {
		if (dataList != null && popWindow != null) {
			if (dataList.contains(popWindow)) {
				dataList.remove(popWindow);
			}
		}
	}

	/**
	 * @Title: contorlPop
	 * @Description: 切换传入Pop的显示状态，并关闭管理中的其他Pop
	 * @param popWindow
	 * @param view
	 * @return void 返回类型
	 */
	public void contorlPop(BasePopWindow popWindow, View view) {
		// The pop passed in is toggled only if it is in the list. Every other managed pop is
		// dismissed, so at most one stays open.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).equals(popWindow)) {
				if (popWindow.isShow()) {
					popWindow.dismissPop();
				} else {
					popWindow.showPopView(view);
				}
			} else {
				dataList.get(i).dismissPop();
			}
		}
	}

	/**
	 * @Title: dismiss
	 * @Description: 关闭弹出框
	 * @param popWindow
	 * @return void 返回类型
	 */
	public void dismissAndSetNull(BasePopWindow popWindow) {
		dismissPop(popWindow);
	}

	/**
	 * @Title: dismiss
	 * @Description: 只是关闭弹出框 ，
	 * @param popWindow
	 * @return void 返回类型
	 */
	public void dismissPop(BasePopWindow popWindow) {
		if (popWindow != null) {
			popWindow.dismissPop();
		}
	}

	/**
	 * @Title: dissmissAll
	 * @Description: 关闭所有 的弹出框
	 * @return void 返回类型
	 */
	public void dissmissAll() {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isShow()) {
				dataList.get(i).dismissPop();
			}
		}
	}

	/**
	 * @Title: hasShow
	 * @Description: 当前PopWindow中是否有显示的
	 * @return boolean 返回类型
	 */
	public boolean hasShow() {
		boolean flag=false;
		if(dataList==null||dataList.isEmpty()){
			return flag;
		}
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isShow()) {
				flag=true;
				break;
			}
		}
		return flag;
	}

}
