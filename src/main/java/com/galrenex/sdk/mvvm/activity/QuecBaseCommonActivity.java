/*
 * Base of the app's activities. onCreate stores the activity as context and calls initStatusBar,
 * which subclasses may override. One loading dialog is created on first use and then reused;
 * showLoading, hideLoading, setLoading and isLoading all work on it. The ViewModelObserver
 * callbacks turn the view model's loading, message and close state into that dialog, a toast and
 * finish. onDestroy dismisses the dialog and leaves the EventBus if registered.
 */
package com.galrenex.sdk.mvvm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.mvvm.R$id;
import com.galrenex.sdk.mvvm.R$layout;
import com.galrenex.sdk.mvvm.ViewModelObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's activities: the context, a loading dialog, and the view model's LiveData
 * bound to the screen (messages as toasts, loading as the dialog, close as finish).
 */
public abstract class QuecBaseCommonActivity extends AppCompatActivity implements ViewModelObserver {

    protected Context context;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the field is already filled for any code that
        // super.onCreate reaches.
        context = this;
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    /** False finishes the activity before its content is set. */
    protected boolean beforeSetContentView() {
        return true;
    }

    /** True registers the activity on the EventBus: by default when it has @Subscribe methods. */
    protected boolean registerEventBus() {
        // getMethods returns only public methods, inherited ones included, so a @Subscribe method
        // that is not public does not count here.
        for (java.lang.reflect.Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    protected void initStatusBar() {
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Passes this activity to the binding helper as the ViewModelObserver for the view model,
     * under owner's lifecycle.
     */
    public void bindLifeCycle(QuecBaseViewModel viewModel, LifecycleOwner owner) {
        ViewModelObserver.ViewModelBindingHelper.bind(this, viewModel, owner);
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the loading dialog with the text (none when empty). */
    public void showLoading(String text) {
        // Showing a dialog on an activity that is finishing or destroyed can throw a window error,
        // so the call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built once on first use and kept, so later calls only update the text and show the
        // dialog again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R$layout.quec_custom_loading_dialog);
            loadingDialog.setCancelable(false);
        }
        // Looked up on each call; if the layout has no tvTip, the dialog is still shown, just
        // without text.
        TextView tip = loadingDialog.findViewById(R$id.tvTip);
        if (tip != null) {
            tip.setText(text);
            tip.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        // Skips show while the dialog is already up, so repeated calls with new text only change
        // the text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Hides the loading dialog; true finishes the activity too. */
    public void hideLoading(boolean finish) {
        hideLoading();
        if (finish) {
            finish();
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // A true value shows the dialog with no text, since it goes through showLoading(null).
        setLoading(loading);
    }

    @Override
    public void onCloseChanged(boolean close) {
        if (close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the window it is attached to.
        hideLoading();
        // Checked first because not every activity registers with the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
