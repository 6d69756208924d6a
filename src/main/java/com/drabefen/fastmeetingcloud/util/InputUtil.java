package com.drabefen.fastmeetingcloud.util;

import android.util.Patterns;

import com.drabefen.fastmeetingcloud.InputValidator2;

/**
 * Checks of what the older sign-in and sign-up screens are typed: names (InputValidator2's rule:
 * letters, digits, spaces, '_' and '-'), passwords (visible ASCII, no spaces) and e-mail
 * addresses.
 */
public class InputUtil {

	public static boolean isLegalStr(String text) {
		return !InputValidator2.isInvalid(text) && !InputValidator2.containsIllegalChars(text)
				&& !InputValidator2.containsIllegalWords(text);
	}

	public static boolean isLegalPwdStr(String text) {
		// The range \x21-\x7E runs from '!' to '~': visible ASCII without the space. An empty
		// string fails the '+'.
		return text != null && text.matches("[\\x21-\\x7E]+");
	}

	public static boolean isLegalEmailStr(String text) {
		// Null is refused before it reaches the matcher.
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}
}
