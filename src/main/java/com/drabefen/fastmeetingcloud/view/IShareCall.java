/*
 * Callbacks SharePopWindow calls, one for each share entry tapped in its menu.
 */
package com.drabefen.fastmeetingcloud.view;

public interface IShareCall {
    public void shareBroad();

    public void shareDocument();

    public void sharePictures();

    public void sharePhoto();
}
