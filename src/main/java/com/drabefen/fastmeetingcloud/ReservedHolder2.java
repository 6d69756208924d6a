/*
 * Empty final class with no fields or methods; it cannot be extended.
 */
package com.drabefen.fastmeetingcloud;

public final class ReservedHolder2 {

}
