/*
 * Logging and string helpers: DebugOutput always logs at verbose level, and ShowLog logs only when
 * enabled, printing null text as "(null)".
 */
package com.drabefen.fastmeetingcloud.util;

import android.util.Log;

public class JPayTools
{

	public static void DebugOutput ( String tag , String comment )
	{
		ShowLog ( tag , comment , true );
	}

	// 输出调试、记录日志
	public static void ShowLog ( String tag , String comment , boolean enable )
	{
		if ( enable )
		{
			Log.v ( tag , comment == null ? "(null)" : comment );
		}
	}

	// 字符串合并
	public static String StrCat ( String s1 , String s2 )
	{
		// Returns s1+s2 when both are set, otherwise whichever one is non-null, or null when both
		// are null.
		if ( s2 != null )
		{
			if ( s1 != null )
			{
				s2 = s1 + s2;
			}
		}
		else
		{
			s2 = s1;
		}
		return s2;
	}

	// 判断字符串是否为空
	public static boolean isEmptyString ( String s )
	{
		return s == null || s.length () == 0;
	}

	private static final boolean DEBUG = true;
}
