/*
 * An empty final class: no fields, methods or behavior here.
 */
package com.drabefen.fastmeetingcloud;

public final class ConstantsHolder {
}
