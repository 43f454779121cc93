/*
 * Holds a message and a confirm action; each show() builds a new ConfirmDialog with a reminder
 * title, a cancel button with an empty action and an agree button that runs the action if one is
 * set.
 */
package dialoghelper;

import android.content.Context;

import com.galrenex.business.login.R;

import dialog.ConfirmDialog;

/** Asks the user to accept the user agreement and privacy policy before going on. */
public class Builder {
    private final Context context;
    private Runnable confirmListener;
    private String message;

    public Builder(Context context) {
        this.context = context;
        // The agree-and-continue text is the message until setMessage replaces it.
        this.message = context.getString(R.string.quec_login_agree_goon);
    }

    public Builder setConfirmListener(Runnable listener) {
        this.confirmListener = listener;
        return this;
    }

    public Builder setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(context.getString(R.string.quec_reminder))
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.quec_cancel), () -> { })
                .setPositiveButton(context.getString(R.string.quec_login_agree), () -> {
                    // The listener is read at tap time, so one set after show() still works for
                    // that dialog.
                    if (confirmListener != null) confirmListener.run();
                });
        dialog.show();
    }
}
