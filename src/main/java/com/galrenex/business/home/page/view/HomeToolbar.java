/*
 * Builds the home page's title bar in code rather than from a layout: a weighted title, then the
 * add and message text buttons and a small unread dot, laid out left to right. Each tap on add
 * opens a new popup, and both of its choices dismiss it before handing off to the add-device or
 * scan navigator. The unread dot depends on the message button's visibility, so
 * setMessageBtnVisible and setHasMessageUnread must be called in the right order.
 */
package com.galrenex.business.home.page.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenex.business.home.page.R;
import com.galrenex.business.home.page.popup.HomeTitleAddDevicePopup;

import adddevice.AddDeviceNavigator;
import app.messagecenter.MessageCenterManager;
import scan.ScanNavigator;

/**
 * The home device page's title bar: the title (a family home's: the family's name), the add button with its menu (scan, or find nearby
 * devices on the manual add screen) and the message button with its unread mark.
 */
public class HomeToolbar extends LinearLayout {
    private final TextView title;
    private final TextView messageButton;
    private final View unreadMark;

    public HomeToolbar(Context context) {
        this(context, null);
    }

    public HomeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12 dp to pixels and truncates the result; for example, density 2.75 gives 33
        // pixels.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setText(R.string.quec_home_title);
        title.setTextColor(Color.rgb(34, 34, 34));
        title.setTextSize(20);
        // Width 0 with weight 1 gives the title all spare width, which pushes the buttons to the
        // right end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView addButton = new TextView(context);
        addButton.setText(R.string.quec_device_add);
        addButton.setTextColor(Color.rgb(47, 111, 235));
        addButton.setPadding(0, 0, pad, 0);
        addButton.setOnClickListener(this::showAddMenu);
        addView(addButton);
        messageButton = new TextView(context);
        messageButton.setText(R.string.quec_home_messages);
        messageButton.setTextColor(Color.rgb(47, 111, 235));
        messageButton.setOnClickListener(v -> MessageCenterManager.getInstance().setup(getContext()));
        addView(messageButton);
        unreadMark = new View(context);
        unreadMark.setBackgroundColor(Color.rgb(220, 70, 60));
        unreadMark.setVisibility(GONE);
        // An 8 dp square; at density 1.5 it is 12 pixels on each side.
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        addView(unreadMark, new LayoutParams(dot, dot));
    }

    private void showAddMenu(View anchor) {
        // A new popup and listener are made on every tap, so nothing carries over between
        // openings.
        HomeTitleAddDevicePopup popup = new HomeTitleAddDevicePopup(getContext());
        popup.setListener(new HomeTitleAddDevicePopup.AddDeviceListener() {
            @Override
            public void onNearFindSelected() {
                // Each choice dismisses the popup before navigating, so the popup does not stay
                // open behind the next screen.
                popup.dismiss();
                AddDeviceNavigator.getInstance().addDevice(getContext(), 1);
            }

            @Override
            public void onScanSelected() {
                popup.dismiss();
                ScanNavigator.getInstance().openScan(getContext(), null, null);
            }
        });
        popup.showPopupWindow(anchor);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setHasMessageUnread(boolean unread) {
        // The dot shows only if there is unread mail and the message button is visible at that
        // moment. Calling this before making the button visible leaves the dot hidden.
        unreadMark.setVisibility(unread && messageButton.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    public void setMessageBtnVisible(boolean visible) {
        messageButton.setVisibility(visible ? VISIBLE : GONE);
        // Showing the button again does not bring the dot back; setHasMessageUnread has to be
        // called afterwards.
        if (!visible) {
            unreadMark.setVisibility(GONE);
        }
    }
}
