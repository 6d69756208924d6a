/*
 * Holds configuration values read from an XML document through a pull parser, shared through one
 * eagerly created instance. initor walks the parser's events and looks at each "entry" start tag.
 * The entry's first attribute picks a group, and the group's child elements are read by position
 * into the matching fields or lists. The getters return null or empty lists until initor has run.
 * The setters can overwrite any value afterwards.
 */
package com.drabefen.fastmeetingcloud.util;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 注释：系统配置文件解析
 */
public class SystemInitor {

	// 集中处理类单例
	private static final SystemInitor content = new SystemInitor();
	// 服务器地址
	private String serverAddr;
	// 内部版本
	private String insideVersion;
	/**
	 * Like the other string fields, stays null until initor reads an entry whose first attribute
	 * selects it, or a setter assigns it.
	 */
	private String productId;
	/**
	 * Unique values in first-seen order, and this list is never cleared, so calling initor twice
	 * adds to it rather than replacing it.
	 */
	private List<String> videosizeStandard = new ArrayList<String>();
	private List<String> videosizeComposite = new ArrayList<String>();
	private String frameRateMinStandard;
	private String frameRateMaxStandard;
	private String frameRateMinComposite;
	private String frameRateMaxComposite;
	private String bitRateMinStandard;
	private String bitRateMaxStandard;
	private String bitRateMinComposite;
	private String bitRateMaxComposite;
	private String aecValue;
	private String outhId;
	private String outhValue;
	private String outhUrlAuth; // 第三方认证 地址
	private String outhUrlSource; // 第三方资料链接

	/**
	 * Protected rather than private, so subclasses or same-package code can still create separate
	 * instances beside the shared one.
	 */
	protected SystemInitor() {
	}

	/**
	 * Returns the instance built when the class loaded, so every caller sees the same parsed
	 * values.
	 */
	public static SystemInitor getInstance() {
		return content;
	}

	/**
	 * 数据类型的转换，从Object到String
	 * 
	 * @param src
	 *            源列表
	 * @return 字符串数组
	 */
	public static String[] toStringArray(List<String> src) {
		// Each element is converted with toString, so a null element in src throws
		// NullPointerException; an empty list yields an empty array.
		Object[] items = src.toArray();
		String[] strings = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			strings[i] = items[i].toString();
		}
		return strings;
	}

	public String getAecValue() {
		return aecValue;
	}

	public String getBitRateMaxComposite() {
		return bitRateMaxComposite;
	}

	public String getBitRateMaxStandard() {
		return bitRateMaxStandard;
	}

	public String getBitRateMinComposite() {
		return bitRateMinComposite;
	}

	public String getBitRateMinStandard() {
		return bitRateMinStandard;
	}

	/**
	 * 返回帧率
	 */
	public String getFrameRateMaxComposite() {
		return frameRateMaxComposite;
	}

	public String getFrameRateMaxStandard() {
		return frameRateMaxStandard;
	}

	public String getFrameRateMinComposite() {
		return frameRateMinComposite;
	}

	public String getFrameRateMinStandard() {
		return frameRateMinStandard;
	}

	public String getInsideVersion() {
		return insideVersion;
	}

	public String getOuthId() {
		return outhId;
	}

	public String getOuthUrlAuth() {
		return outhUrlAuth;
	}

	public String getOuthUrlSource() {
		return outhUrlSource;
	}

	public String getOuthValue() {
		return outhValue;
	}

	public String getProductId() {
		return productId;
	}

	public String getServerAddr() {
		return serverAddr;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up in later reads and in
	 * initor's duplicate check.
	 */
	public List<String> getVideosizeComposite() {
		return videosizeComposite;
	}

	/**
	 * 返回分辨率
	 */
	public List<String> getVideosizeStandard() {
		return videosizeStandard;
	}

	/**
	 * 配置xml文件解析方法
	 * 
	 * @param p
	 *            for pull
	 */
	public void initor(XmlPullParser p) {
		int eventType;
		try {
			// Starts from the parser's current event, so parsing begins wherever the caller has
			// left the parser.
			eventType = p.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (p.getName().equals("entry")) {
							// Only the first attribute is compared, whatever its name; an entry
							// whose selector sits in a later attribute is ignored.
							if ("config".equals(p.getAttributeValue(0))) {
								// The next() must land directly on the child's start tag, because
								// nextText requires START_TAG; any other event makes it throw, and
								// the outer catch then ends the whole parse with only earlier
								// fields set.
								p.next();
								serverAddr = p.nextText();
								p.next();
								insideVersion = p.nextText();
								p.next();
								productId = p.nextText();
							} else if ("videoCaptureSizeStandard"
									.equals(p.getAttributeValue(0))) {
								// After each nextText the parser sits on that child's end tag, so
								// next() moves to the following child; the first END_TAG reached
								// here is the entry's own closing tag. Whitespace text between
								// children is skipped because only START_TAG events are read.
								while (p.next() != XmlPullParser.END_TAG) {
									if (p.getEventType() == XmlPullParser.START_TAG) {
										String value = p.nextText();
										// A size listed twice, for example "640x480" in two
										// children, is stored once.
										if (!videosizeStandard.contains(value)) {
											videosizeStandard.add(value);
										}
									}
								}
							} else if ("videoCaptureSizeComposite"
									.equals(p.getAttributeValue(0))) {
								while (p.next() != XmlPullParser.END_TAG) {
									if (p.getEventType() == XmlPullParser.START_TAG) {
										String value = p.nextText();
										if (!videosizeComposite.contains(value)) {
											videosizeComposite.add(value);
										}
									}
								}
							} else if ("frameRateStandard"
									.equals(p.getAttributeValue(0))) {
								p.next();
								frameRateMinStandard = p.nextText();
								p.next();
								frameRateMaxStandard = p.nextText();
							} else if ("frameRateComposite"
									.equals(p.getAttributeValue(0))) {
								p.next();
								frameRateMinComposite = p.nextText();
								p.next();
								frameRateMaxComposite = p.nextText();
							} else if ("bitRateStandard"
									.equals(p.getAttributeValue(0))) {
								p.next();
								bitRateMinStandard = p.nextText();
								p.next();
								bitRateMaxStandard = p.nextText();
							} else if ("bitRateComposite"
									.equals(p.getAttributeValue(0))) {
								p.next();
								bitRateMinComposite = p.nextText();
								p.next();
								bitRateMaxComposite = p.nextText();
							} else if ("aec".equals(p.getAttributeValue(0))) {
								p.next();
								aecValue = p.nextText();
							} else if ("outhValues".equals(p
									.getAttributeValue(0))) {
								p.next();
								outhId = p.nextText();
								p.next();
								outhValue = p.nextText();
								p.next();
								outhUrlAuth = p.nextText();
								p.next();
								outhUrlSource = p.nextText();
							}
						}
						break;
					default:
						break;
				}
				// Runs after every event, including after a group was consumed, so the loop
				// resumes from the last end tag read.
				eventType = p.next();
			}
		} catch (Exception e) {

		}
	}

	public void setAecValue(String aecValue) {
		this.aecValue = aecValue;
	}

	public void setBitRateMaxComposite(String bitRateMaxComposite) {
		this.bitRateMaxComposite = bitRateMaxComposite;
	}

	public void setBitRateMaxStandard(String bitRateMaxStandard) {
		this.bitRateMaxStandard = bitRateMaxStandard;
	}

	public void setBitRateMinComposite(String bitRateMinComposite) {
		this.bitRateMinComposite = bitRateMinComposite;
	}

	public void setBitRateMinStandard(String bitRateMinStandard) {
		this.bitRateMinStandard = bitRateMinStandard;
	}

	public void setFrameRateMaxComposite(String frameRateMaxComposite) {
		this.frameRateMaxComposite = frameRateMaxComposite;
	}

	public void setFrameRateMaxStandard(String frameRateMaxStandard) {
		this.frameRateMaxStandard = frameRateMaxStandard;
	}

	public void setFrameRateMinComposite(String frameRateMinComposite) {
		this.frameRateMinComposite = frameRateMinComposite;
	}

	public void setFrameRateMinStandard(String frameRateMinStandard) {
		this.frameRateMinStandard = frameRateMinStandard;
	}

	public void setInsideVersion(String insideVersion) {
		this.insideVersion = insideVersion;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}

	/**
	 * Replaces the list object, so a list obtained earlier from the getter no longer receives
	 * values from later parsing.
	 */
	public void setVideosizeComposite(List<String> videosizeComposite) {
		this.videosizeComposite = videosizeComposite;
	}

	public void setVideosizeStandard(List<String> videosizeStandard) {
		this.videosizeStandard = videosizeStandard;
	}
}
