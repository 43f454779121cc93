/*
 * Collects a dialog's texts, styles, button actions and flags in fields, builds the AlertDialog on
 * the first show() and reuses it after that. Each content setter stores its value and calls
 * apply(), which copies all fields onto the dialog only while it is showing, so setters work
 * before or after show(). Many public setters are aliases that lead into setTitle, setMessage,
 * right() and left(). Button clicks read the action fields at click time, so actions set after the
 * dialog was built still take effect.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app's confirm dialog over an AlertDialog: a title, a message and up to two buttons, the
 * left (cancel, negative) one and the right (confirm, positive) one. Setters return the dialog for
 * chaining and also apply to a dialog already showing.
 */
public class ConfirmDialog {

    /** Action of a confirm button. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /** Action of a button. */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Color 0 means keep the theme's color, so fully transparent black cannot be requested as a
     * color.
     */
    private static final int NO_COLOR = 0;

    private final Context context;
    private final int themeResId;
    /**
     * Null until the first show(); later calls show this same AlertDialog again.
     */
    private AlertDialog dialog;

    private CharSequence title;
    /**
     * A size of 0 or less keeps the theme's text size.
     */
    private int titleSize;
    private int titleColor = NO_COLOR;
    private boolean titleBold;
    /**
     * apply() hides the title when this is not VISIBLE or when the title is null or empty.
     */
    private int titleVisibility = View.VISIBLE;

    private CharSequence message;
    private int messageSize;
    private int messageColor = NO_COLOR;
    private boolean messageBold;
    private MovementMethod movementMethod;

    private CharSequence leftText;
    private int leftColor = NO_COLOR;
    /**
     * Read when the button is clicked; null means the click only closes the dialog, as AlertDialog
     * buttons do.
     */
    private Runnable leftAction;
    /**
     * The left button shows only if this is VISIBLE and it has a text or an action; the same rule
     * holds for the right one.
     */
    private int leftVisibility = View.VISIBLE;

    private CharSequence rightText;
    private int rightColor = NO_COLOR;
    private Runnable rightAction;
    private int rightVisibility = View.VISIBLE;

    private boolean cancelable = true;
    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnDismissListener dismissListener;
    private int type;
    private int mode;
    private int buttonGravity;

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    /** The theme of the AlertDialog; 0 for the default. */
    public ConfirmDialog(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    // ---- title and message ----

    public ConfirmDialog setTitle(CharSequence title) {
        this.title = title;
        apply();
        return this;
    }

    /**
     * The style is stored before setTitle runs, so its apply() already uses the new size, color
     * and bold.
     */
    public ConfirmDialog setTitle(CharSequence title, int sizeSp, int color, boolean bold) {
        this.titleSize = sizeSp;
        this.titleColor = color;
        this.titleBold = bold;
        return setTitle(title);
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        return setTitle(title);
    }

    public ConfirmDialog setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
        apply();
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        apply();
        return this;
    }

    /**
     * As with the title, the style fields are set first so the one apply() in setMessage picks
     * them up; a later plain setMessage keeps this style.
     */
    public ConfirmDialog setMessage(CharSequence message, int sizeSp, int color, boolean bold) {
        this.messageSize = sizeSp;
        this.messageColor = color;
        this.messageBold = bold;
        return setMessage(message);
    }

    public ConfirmDialog setMessageText(CharSequence message) {
        return setMessage(message);
    }

    public ConfirmDialog setStyledMessage(CharSequence message, int sizeSp, int color, boolean bold) {
        return setMessage(message, sizeSp, color, bold);
    }

    public ConfirmDialog setMessageStyled(CharSequence message, int sizeSp, int color, boolean bold) {
        return setMessage(message, sizeSp, color, bold);
    }

    public ConfirmDialog setContent(CharSequence message) {
        return setMessage(message);
    }

    public ConfirmDialog setContent(CharSequence message, int sizeSp, int color, boolean bold) {
        return setMessage(message, sizeSp, color, bold);
    }

    /** A message with links, handled by the movement method. */
    public ConfirmDialog setContent(CharSequence message, MovementMethod movementMethod) {
        // apply() puts the movement method on the message view; passing null later leaves the one
        // set before.
        this.movementMethod = movementMethod;
        return setMessage(message);
    }

    // ---- the right (confirm) button ----

    private ConfirmDialog right(CharSequence text, int color, Runnable action) {
        // All three values are replaced together, so a null action here clears an earlier one.
        rightText = text;
        rightColor = color;
        rightAction = action;
        apply();
        return this;
    }

    public ConfirmDialog setPositiveButton(CharSequence text, OnConfirmListener listener) {
        // A null listener stores a null action instead of a method reference on null, which would
        // throw at once.
        return right(text, NO_COLOR, listener == null ? null : listener::onConfirm);
    }

    public ConfirmDialog setPositiveButton(CharSequence text, int color, OnConfirmListener listener) {
        return right(text, color, listener == null ? null : listener::onConfirm);
    }

    public ConfirmDialog setConfirmButton(CharSequence text, Runnable action) {
        return right(text, NO_COLOR, action);
    }

    public ConfirmDialog setConfirmButton(CharSequence text, int color, Runnable action) {
        return right(text, color, action);
    }

    public ConfirmDialog setConfirmButtonWithColor(CharSequence text, int color, Runnable action) {
        return right(text, color, action);
    }

    public ConfirmDialog setColoredConfirmButton(CharSequence text, int color, Runnable action) {
        return right(text, color, action);
    }

    public ConfirmDialog setRight(CharSequence text, int color, Runnable action) {
        return right(text, color, action);
    }

    public ConfirmDialog setRightButton(CharSequence text, int color, OnClickListener listener) {
        return right(text, color, listener == null ? null : listener::onClick);
    }

    // ---- the left (cancel) button ----

    private ConfirmDialog left(CharSequence text, int color, Runnable action) {
        leftText = text;
        leftColor = color;
        leftAction = action;
        apply();
        return this;
    }

    public ConfirmDialog setNegativeButton(CharSequence text, Runnable action) {
        return left(text, NO_COLOR, action);
    }

    public ConfirmDialog setNegativeButton(CharSequence text, int color, Runnable action) {
        return left(text, color, action);
    }

    public ConfirmDialog setCancelButton(CharSequence text, Runnable action) {
        return left(text, NO_COLOR, action);
    }

    public ConfirmDialog setCancelButtonWithColor(CharSequence text, int color, Runnable action) {
        return left(text, color, action);
    }

    public ConfirmDialog setLeft(CharSequence text, int color, Runnable action) {
        return left(text, color, action);
    }

    public ConfirmDialog setLeftButton(CharSequence text, int color, Runnable action) {
        return left(text, color, action);
    }

    /**
     * Changes only the text, keeping the left button's color and action.
     */
    public ConfirmDialog setLeftText(CharSequence text) {
        leftText = text;
        apply();
        return this;
    }

    /** Listeners of the right and left buttons; a null one leaves that button's action as it is. */
    public ConfirmDialog setOnButtonClickListener(OnClickListener right, OnClickListener left) {
        // Only assigns actions, without apply(); on a dialog already showing, button visibility is
        // refreshed by the next setter that applies or by show().
        if (left != null) {
            leftAction = left::onClick;
        }
        if (right != null) {
            rightAction = right::onClick;
        }
        return this;
    }

    /** One button only, on the right. */
    public ConfirmDialog setSingleButton(CharSequence text, OnClickListener listener) {
        // The left button is hidden first, so the apply() inside right() already hides it on a
        // showing dialog.
        leftVisibility = View.GONE;
        return right(text, NO_COLOR, listener == null ? null : listener::onClick);
    }

    // ---- visibility and layout ----

    public ConfirmDialog setCancelVisibility(int visibility) {
        leftVisibility = visibility;
        apply();
        return this;
    }

    public ConfirmDialog setNegativeVisibility(int visibility) {
        return setCancelVisibility(visibility);
    }

    /** Shows or hides both buttons. */
    public ConfirmDialog setButtonVisibility(int visibility) {
        // When set to VISIBLE, each button still needs a text or an action to appear.
        leftVisibility = visibility;
        rightVisibility = visibility;
        apply();
        return this;
    }

    public ConfirmDialog setType(int type) {
        this.type = type;
        return this;
    }

    public ConfirmDialog setDialogType(int type) {
        return setType(type);
    }

    public ConfirmDialog setStyle(int type) {
        return setType(type);
    }

    public ConfirmDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ConfirmDialog setButtonMode(int mode) {
        return setMode(mode);
    }

    public ConfirmDialog setButtonStyle(int mode) {
        return setMode(mode);
    }

    public ConfirmDialog setButtonGravity(int gravity) {
        this.buttonGravity = gravity;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    // ---- the dialog ----

    public ConfirmDialog setCancelable(boolean cancelable) {
        // Stored for a dialog built later and applied at once to one already built, whether or not
        // it is showing.
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * Same store-and-apply pattern as setCancelable, so the listener carries into the dialog that
     * show() builds.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void show() {
        if (dialog == null) {
            // Theme id 0 selects the builder without a theme argument.
            AlertDialog.Builder builder = themeResId != 0
                    ? new AlertDialog.Builder(context, themeResId) : new AlertDialog.Builder(context);
            // The texts are set again in apply(); giving them here makes the views exist.
            builder.setTitle(title == null ? "" : title);
            builder.setMessage(message == null ? "" : message);
            // Default cancel and OK texts make sure both buttons are created; apply() later hides
            // any that has neither a text nor an action.
            builder.setNegativeButton(leftText == null ? context.getText(android.R.string.cancel) : leftText,
                    (d, w) -> run(leftAction));
            // The click lambdas go through run(), which skips a null action, and read the field at
            // click time, not at build time.
            builder.setPositiveButton(rightText == null ? context.getText(android.R.string.ok) : rightText,
                    (d, w) -> run(rightAction));
            dialog = builder.create();
            dialog.setCancelable(cancelable);
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
        // apply() must follow show(): before it the dialog is not showing, so apply() would return
        // without touching the views.
        dialog.show();
        apply();
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Dismisses only a showing dialog, while cancel() below acts on any dialog already built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /** The AlertDialog after the first show(), else null. */
    public AlertDialog getDialog() {
        return dialog;
    }

    /** Puts the current texts, styles and visibilities on the dialog that is showing. */
    private void apply() {
        // Nothing to update before the first show() or after a dismissal; the fields keep the
        // values for the next show().
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.setTitle(title == null ? "" : title);
        // The title view is looked up by the platform's alertTitle id name; if the layout has
        // none, title styling and the empty-title hiding are skipped.
        TextView titleView = dialog.findViewById(context.getResources()
                .getIdentifier("alertTitle", "id", "android"));
        if (titleView != null) {
            style(titleView, titleSize, titleColor, titleBold);
            // Example: a title of "" with titleVisibility VISIBLE still gives GONE, so no empty
            // header is left.
            boolean show = titleVisibility == View.VISIBLE && title != null && title.length() > 0;
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        dialog.setMessage(message == null ? "" : message);
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            style(messageView, messageSize, messageColor, messageBold);
            if (movementMethod != null) {
                messageView.setMovementMethod(movementMethod);
            }
        }
        // Example: after setSingleButton the left visibility is GONE, so the negative button is
        // hidden although the builder gave it the default cancel text.
        button(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), leftText, leftColor,
                leftVisibility == View.VISIBLE && (leftText != null || leftAction != null) ? View.VISIBLE : View.GONE);
        button(dialog.getButton(DialogInterface.BUTTON_POSITIVE), rightText, rightColor,
                rightVisibility == View.VISIBLE && (rightText != null || rightAction != null) ? View.VISIBLE : View.GONE);
    }

    /**
     * Styling only adds: a size of 0, color NO_COLOR or bold false leaves that aspect as it is, so
     * a title made bold stays bold when bold is later passed as false.
     */
    private static void style(TextView view, int sizeSp, int color, boolean bold) {
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        if (color != NO_COLOR) {
            view.setTextColor(color);
        }
        if (bold) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * A null text keeps the button's current text, which on the first apply is the builder's
     * default.
     */
    private static void button(Button button, CharSequence text, int color, int visibility) {
        if (button == null) {
            return;
        }
        if (text != null) {
            button.setText(text);
        }
        if (color != NO_COLOR) {
            button.setTextColor(color);
        }
        button.setVisibility(visibility);
    }
}
