/*
 * Declares nothing; the final modifier blocks subclassing of this empty type.
 */
package com.drabefen.fastmeetingcloud;

public final class AppConfig2 {}
