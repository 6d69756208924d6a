/*
 * Marks strings that must form a Java identifier, as the meta-annotated pattern requires.
 */
package com.drabefen.fastmeetingcloud;

import org.intellij.lang.annotations.Pattern;

@Pattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifierPattern {

}
