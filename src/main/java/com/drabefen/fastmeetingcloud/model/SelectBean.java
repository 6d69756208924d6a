package com.drabefen.fastmeetingcloud.model;

/** An item of BottomSelectDialog's wheel: the text that the wheel shows for it. */
public interface SelectBean {
    String getTitleString();
}
