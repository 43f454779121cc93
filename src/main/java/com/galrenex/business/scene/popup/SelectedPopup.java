/*
 * Builds the creation menu popup from its layout and sends each of its three entries to a Runnable
 * that the caller hands in through the setters. The click handlers read the listener fields only
 * when an entry is tapped, so listeners may be set before or after the popup is shown, and an
 * entry with no listener does nothing. E4PIhH7Msf looks up the group entry in the content view, so
 * it needs the view set in the constructor and is meant to be called before each show.
 */
package com.galrenex.business.scene.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.business.scene.R;

import config.ErrorCodeHandler;
import razerdp.basepopup.BasePopupWindow;

/**
 * The "+" menu of the intelligence page: create a scene, an automation or (outside family mode)
 * a group.
 */
public class SelectedPopup extends BasePopupWindow {
    /**
     * Each listener may stay null; run turns a tap on an entry with no listener into a no-op
     * instead of a crash.
     */
    private Runnable createGroupListener;
    private Runnable createSceneListener;
    private Runnable createAutoListener;

    public SelectedPopup(Context context) {
        super(context);
        setContentView(R.layout.quec_scene_popup_selected);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // The lambdas capture the fields, not their values at this moment, so a setter called
        // after the view is created still takes effect.
        contentView.findViewById(R.id.tvCreateScene).setOnClickListener(v -> run(createSceneListener));
        contentView.findViewById(R.id.tvCreateAuto).setOnClickListener(v -> run(createAutoListener));
        contentView.findViewById(R.id.tvCreateGroup).setOnClickListener(v -> run(createGroupListener));
    }

    /**
     * Shows the group entry only outside family mode, where the group page exists.
     */
    public void E4PIhH7Msf() {
        // The family-mode flag is read on each call, so calling this again after the mode changes
        // refreshes the entry's visibility.
        getContentView().findViewById(R.id.tvCreateGroup)
                .setVisibility(ErrorCodeHandler.isFamilyMode() ? View.GONE : View.VISIBLE);
    }

    public void setOnCreateGroupListener(Runnable listener) {
        this.createGroupListener = listener;
    }

    public void setOnCreateSceneListener(Runnable listener) {
        this.createSceneListener = listener;
    }

    public void setOnCreateAutoListener(Runnable listener) {
        this.createAutoListener = listener;
    }

    /**
     * The null check lets any entry be tapped whether or not its setter was ever called.
     */
    private static void run(Runnable listener) {
        if (listener != null) {
            listener.run();
        }
    }
}
