package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.widget.TitleDataContainer;

/** A vote tab: it shows the vote's title, kept up to date from the share bean. */
public class VoteDataContainer extends TitleDataContainer {
}
