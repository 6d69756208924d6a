/*
 * Shows the in-meeting settings as a dialog: onCreateView makes an empty frame with a fresh id,
 * then onViewCreated puts a MeetingSettingsFragment into that frame. The child fragment gets this
 * dialog's own arguments.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bravodex.meetingui.settings.MeetingSettingsFragment;

/**
 * The in-meeting settings as a dialog: it shows MeetingSettingsFragment and hands it its own
 * arguments (the NEUTRAL and IXRODOR flags).
 */
public class SettingsDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The child transaction replaces into this id, so the frame needs one; without an id,
        // replace() has no container to target.
        root.setId(View.generateViewId());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MeetingSettingsFragment fragment = new MeetingSettingsFragment();
        // The same Bundle is passed on as it is, so a dialog shown without arguments gives the
        // settings fragment none either.
        fragment.setArguments(getArguments());
        // The child fragment manager ties the settings fragment to this dialog's lifecycle, and
        // commit() runs the transaction later, not at once.
        getChildFragmentManager().beginTransaction().replace(view.getId(), fragment).commit();
    }
}
