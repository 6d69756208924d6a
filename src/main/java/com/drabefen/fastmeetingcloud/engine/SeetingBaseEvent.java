/*
 * Receives the audio/video mix setting and a close notification.
 */
package com.drabefen.fastmeetingcloud.engine;

import com.drabefen.fastmeetingcloud.AVMixSetting;

public interface SeetingBaseEvent {
	public void onGetAVMixSetting(AVMixSetting param);
	public void onClose();
}
