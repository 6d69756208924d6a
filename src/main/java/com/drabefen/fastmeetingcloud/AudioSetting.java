package com.drabefen.fastmeetingcloud;

/**
 * The room's audio setting (message 215, MeetingCore.setAudioSetting): the codec id.
 */
public class AudioSetting {
	/**
	 * Codec id as MeetingCore takes it; nothing here checks it.
	 */
	public int nCodec;
}
