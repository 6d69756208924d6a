/*
 * Declares a final class that has no members or constants.
 */
package com.drabefen.fastmeetingcloud;

public final class Constants2 {

}
