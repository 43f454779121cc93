/*
 * Shows custom toasts from inflated layouts, always using the application instance as context.
 * Public helpers funnel into showStyled with a type code: 1 success, 2 warning, 3 error, 4 info,
 * and 0 plain. The static longDuration flag is the default for helpers without their own flag;
 * despite its name it picks the dark background and white text, while every toast uses the short
 * duration. The two vertical variants skip this styling and are centred instead of placed at the
 * top.
 */
package ui.toast;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.ui.R;

public class ToastUtils2 {

    /**
     * 是否使用深色样式
     */
    public static boolean longDuration = false;

    /**
     * 显示 Success Toast
     */
    public static void showSuccess(CharSequence text) {
        showStyled(text, 0, 1, longDuration);
    }

    /**
     * 显示 Error Toast
     */
    public static void showError(CharSequence text) {
        showStyled(text, 0, 3, longDuration);
    }

    /**
     * 显示 Warning Toast
     */
    public static void showWarningRes(int text, boolean longDuration) {
        showStyled(null, text, 2, longDuration);
    }

    /**
     * 显示 Info Toast
     */
    public static void showInfoRes(int text, boolean longDuration) {
        showStyled(null, text, 4, longDuration);
    }






    /**
     * Text comes from msg when it is non-null, otherwise from the resource id msgId, so a non-null
     * msg wins if both are given.
     */
    private static void showStyled(CharSequence msg, int msgId, int type, boolean longDuration) {
        Toast toast;
        if (msg != null) {
            toast = Toast.makeText(QuecBaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(QuecBaseApp.getInstance(), msgId, Toast.LENGTH_SHORT);
        }
        View view = LayoutInflater.from(QuecBaseApp.getInstance()).inflate(R.layout.quec_basic_ui_toast, null);
        TextView message = view.findViewById(R.id.message);
        LinearLayout layoutParent = (LinearLayout) view.findViewById(R.id.layoutParent);
        if (msg != null) {
            message.setText(msg);
        } else if (msgId != 0) {
            message.setText(QuecBaseApp.getInstance().getResources().getText(msgId));
        }
        if (longDuration) {
            layoutParent.setBackgroundResource(R.drawable.quec_basic_ui_bg_toast_dark);
            message.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            layoutParent.setBackgroundResource(R.drawable.quec_basic_ui_bg_toast);
            message.setTextColor(Color.parseColor("#080F19"));

        }
        // Type 0 or any unknown code leaves icon at 0, so no icon resource is set on the image
        // view.
        int icon = 0;
        switch (type) {
            case 1:
                icon = R.drawable.quec_basic_ui_cb_on;
                break;
            case 2:
                icon = R.mipmap.quec_basic_ui_toast_warn_dark;
                break;
            case 3:
                icon = R.mipmap.quec_basic_ui_toast_error;
                break;
            case 4:
                // Only the info icon changes with the dark flag; each other type uses a single
                // icon.
                icon = longDuration ? R.mipmap.quec_basic_ui_error_other_dark : R.mipmap.quec_basic_ui_error_other;
                break;
        }
        ImageView iv = view.findViewById(R.id.ivIcon);
        iv.setImageResource(icon);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }


    //下面两个竖着的

    public static void showVerticalIcon(CharSequence msg, int icon, boolean longDuration) {
        Toast toast;
        if (msg != null) {
            toast = Toast.makeText(QuecBaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            // Without text a bare Toast is created; the inflated view is set on it below before it
            // is shown.
            toast = new Toast(QuecBaseApp.getInstance());
        }
        View view = LayoutInflater.from(QuecBaseApp.getInstance()).inflate(R.layout.quec_basic_ui_toast_vertical, null);
        TextView message = view.findViewById(R.id.message);
        LinearLayout layoutParent = (LinearLayout) view.findViewById(R.id.layoutParent);
        if (msg != null) {
            message.setText(msg);
        }

        // Icon 0 leaves whatever the layout defines for ivIcon.
        if (icon != 0) {
            ImageView iv = view.findViewById(R.id.ivIcon);
            iv.setImageResource(icon);
        }
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showVertical(CharSequence msg, int icon) {
        Toast toast2 = new Toast(QuecBaseApp.getInstance());
        if (msg != null) {
            // A non-null msg replaces the bare toast above with a makeText one; either way the
            // inflated layout is set as its view next, so getView below returns that layout.
            toast2 = Toast.makeText(QuecBaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
        }
        toast2.setDuration(Toast.LENGTH_SHORT);
        View layout = LayoutInflater.from(QuecBaseApp.getInstance()).inflate(R.layout.quec_basic_ui_toast_vertical, null);
        toast2.setView(layout);
        if (msg != null) {
            ((TextView) toast2.getView().findViewById(R.id.message)).setText(msg);
        }
        if (icon != 0) {
            ((ImageView) toast2.getView().findViewById(R.id.ivIcon)).setImageResource(icon);
        }
        toast2.setGravity(Gravity.CENTER, 0, 0);
        toast2.show();
    }
    public static void showSuccessRes(int text, boolean longDuration) {
        showStyled(null, text, 1, longDuration);
    }

    /**
     * 显示 Error Toast
     */
    public static void showErrorRes(int text, boolean longDuration) {
        showStyled(null, text, 3, longDuration);
    }

    public static void showErrorText(CharSequence text, boolean longDuration) {
        showStyled(text, 0, 3, longDuration);
    }


    public static void showToast(CharSequence text) {
        showStyled(text, 0, 0, longDuration);
    }

    public static void showToast(int text) {
        showStyled(null, text, 0, longDuration);
    }

    /**
     * The context argument is ignored; the application instance is used instead.
     */
    public static void showToast(Context context, CharSequence text) {
        showToast(text);
    }

    public static void showToast(Context context, int text) {
        showToast(text);
    }

    public static void showWarning(CharSequence text) {
        showStyled(text, 0, 2, longDuration);
    }

    /**
     * Takes its style from the shared longDuration flag.
     */
    public static void showWarningRes(int text) {
        showWarningRes(text, longDuration);
    }
}
