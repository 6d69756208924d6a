package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

public class HstLinkParser {
	private HashMap<String, String> dataHashMap = null;

	public HstLinkParser() {
		dataHashMap = new HashMap<String, String>();
	}
	
	/**
	 * 简单 Base64 解码
	 * @param value
	 * @return
	 */
	private String getDecodeBase64(String value) {
		if(TextUtils.isEmpty(value))
		{
			return null;
		}
		// Returns null for empty input and "" when decoding or charset conversion throws.
		String resultValue = "";
		try {
			byte[] resultBytes = Base64.decode(value.getBytes(), Base64.DEFAULT);
			resultValue = new String(resultBytes, "UTF-8");
		} catch (Exception e) {
		}
		
		return resultValue;
	}

	/**
	 * 解码含有特殊字符的值
	 * @param value
	 * @return
	 */
	private String getURLDecoder(String value) {
		if(TextUtils.isEmpty(value))
		{
			return null;
		}
		// Returns null for empty input and "" when decoding throws.
		String resultValue = "";
		try {
			resultValue = URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
		}
		
		return resultValue;
	}
	
	public void display() {
		Set<String> keySet = dataHashMap.keySet();
		for (String key : keySet) {
			LogUtil.systemUtil( key + "; " + dataHashMap.get(key));
		}
	}

	public String getLink() {
		return dataHashMap.get(Constant.KEY_LINK);
	}

	/**
	 * 取出链接 //之后的字符串
	 * 
	 * @param paramStr
	 * @return
	 */
	public String getRealValue(String paramStr) {
		String resultStr = null;
		if (!TextUtils.isEmpty(paramStr)
				&& paramStr.contains("//")) {
			String[] valPair = paramStr.split("//");
			if (null != valPair && valPair.length >= 2) {
				// 得到真正有用的值
				resultStr = valPair[1];
			}
		}

		return resultStr;
	}

	public int getRid() {
		String ridValue = dataHashMap.get(Constant.KEY_RID);
		return StringUtil.getStringValue(ridValue);
	}

	public String getRpwd() {
		return dataHashMap.get(Constant.KEY_RPWD);
	}

	public String getUname() {
		return dataHashMap.get(Constant.KEY_UNAME);
	}

	public String getUpwd() {
		return dataHashMap.get(Constant.KEY_UPWD);
	}

	public int getUtype() {
		String ridValue = dataHashMap.get(Constant.KEY_UTYPE);
		return StringUtil.getStringValue(ridValue);
	}

	public void parser(String paramStr) {
		if (null == paramStr || "".equalsIgnoreCase(paramStr))
			return;
		// 得到真正有用的值
		String tempStrValue = getRealValue(paramStr);

		if (!TextUtils.isEmpty(tempStrValue) && tempStrValue.contains("/")) {
			String[] tempStrData = tempStrValue.split("/");
			for (int i = 0; i < tempStrData.length; i++) {
				String splitString = tempStrData[i];
				if (!TextUtils.isEmpty(splitString)
						&& splitString.contains("=")) {
					String[] splitArr = splitString.split("=");
					// A segment must split into exactly two parts. "k=" (split drops the trailing
					// empty part) and "k=a=b" are skipped, while "=v" is stored under an empty
					// key.
					if (null != splitArr && splitArr.length == 2) {
						String strKey = splitArr[0];
						String strValue = splitArr[1];
						// Turns "%20" or "+" into spaces; a value that fails to decode is stored
						// as "".
						strValue = getURLDecoder(strValue);
						dataHashMap.put(strKey, strValue);
					}
				}
			}
		}
	}

	public void parserLocal(String paramStr) {
		// No "//" prefix is removed and values are not decoded; a string without "/" is ignored.
		if (TextUtils.isEmpty(paramStr) || !paramStr.contains("/"))
			return;

		String[] tempStrData = paramStr.split("/");
		for (int i = 0; i < tempStrData.length; i++) {
			String splitString = tempStrData[i];
			if (splitString.contains("=")) {
				String[] splitArr = splitString.split("=");
				if (null != splitArr && splitArr.length == 2) {
					String strKey = splitArr[0];
					String strValue = splitArr[1];
					dataHashMap.put(strKey, strValue);
				}
			}
		}
	}
}
