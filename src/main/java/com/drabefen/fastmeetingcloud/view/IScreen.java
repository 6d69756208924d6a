/*
 * Two-method contract: show a screen mode chosen by int type, and control data.
 */
package com.drabefen.fastmeetingcloud.view;

public interface IScreen {
    public void showScreenModel(int type);

    public void dataControl();
}
