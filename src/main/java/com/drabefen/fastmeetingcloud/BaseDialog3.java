package com.drabefen.fastmeetingcloud;

import androidx.fragment.app.DialogFragment;

/** Base of the meeting UI's dialog fragments (tips, warnings). */
public class BaseDialog3 extends DialogFragment {
}
