/*
 * Fixed string-tagged case modes: two shared constants, UPPERCASE and LOWERCASE, with subclasses
 * able to define more through the protected constructor.
 */
package com.drabefen.fastmeetingcloud;

public class CaseMode {

    public static final CaseMode UPPERCASE = new CaseMode("UPPERCASE");
    public static final CaseMode LOWERCASE = new CaseMode("LOWERCASE");

    protected String mode;


    protected CaseMode(String mode) {
        setMode(mode);
    }


    public String getMode() {
        return mode;
    }

    protected void setMode(String mode) {
        this.mode = mode;
    }
}
