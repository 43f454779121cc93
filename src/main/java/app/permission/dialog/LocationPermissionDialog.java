/*
 * Bottom-sheet dialog that shows whether system location is on and whether the app holds location
 * permission, with a button for each and a quit button. onCreate prepares the window and view
 * binding, and setupViews picks light or dark images and routes the three buttons to private
 * handlers that forward to optional listeners. onCreate then reads the two states once and paints
 * them through updateStatus. The dialog also defines QuitLocationListener, which the Bluetooth
 * dialog reuses for its own quit button.
 */
package app.permission.dialog;

import app.ble.setup.BleConnectHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.wifiSwitch.module.R;
import com.galrenex.business.wifiSwitch.module.databinding.QuecWifiSwitchLocationPermissionDialogBinding;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

/**
 * 开启系统定位权限引导弹窗
 */
public class LocationPermissionDialog extends Dialog {
    private QuecWifiSwitchLocationPermissionDialogBinding binding;
    private QuitLocationListener quitListener;
    private GoAppLocationListener goAppLocationListener;
    private GoSystemLocationListener goSystemLocationListener;

    public LocationPermissionDialog(@NonNull Context context) {
        this(context, R.style.quec_smart_config_BottomDialog);
    }

    public LocationPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, or Android throws, so this
        // order must stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.quec_smart_config_BottomAnim);
        // The binding exists only from here on; updateStatus called earlier returns without
        // effect.
        binding = QuecWifiSwitchLocationPermissionDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //touching outside does not cancel
        setCanceledOnTouchOutside(false);
        setFullWidth();
        // setupViews and the state reads below both depend on binding, so they must stay after its
        // inflation.
        setupViews();
        // The states are read only at creation; later changes appear only if the caller calls
        // updateStatus again.
        boolean openFlag = BleConnectHelper.isLocationEnabled(getContext());
        boolean setFlag = BleConnectHelper.hasLocationPermission(getContext());
        // updateStatus needs API 23 for Resources.getColor(int, Theme); on older systems the
        // status rows keep what the layout defines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateStatus(openFlag, setFlag);
        }
    }

    private void setupViews() {
        // The dark-mode choice uses the app-wide QuecBaseApp context and is made once per
        // creation, so switching modes while the dialog is shown keeps the old images.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.ivLocationBackground.setImageResource(R.mipmap.quec_smart_config_location_background_dark);
            binding.ivSystemLocation.setImageResource(R.mipmap.quec_smart_config_system_location_dark);
        } else {
            binding.ivLocationBackground.setImageResource(R.mipmap.quec_smart_config_location_background);
            binding.ivSystemLocation.setImageResource(R.mipmap.quec_smart_config_system_location);
        }
        binding.btnQuit.setOnClickListener(this::onQuitClick);
        binding.btnGoSystemLocation.setOnClickListener(this::onGoSystemLocationClick);
        binding.btnGoAppLocation.setOnClickListener(this::onGoAppLocationClick);
    }

    private void onGoAppLocationClick(View view) {
        // Like the other handlers, this one does nothing when no listener is set.
        if (goAppLocationListener != null) {
            goAppLocationListener.onClick();
        }
    }

    private void setFullWidth() {
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = getWindow().getAttributes();  // get settings of native dialog
        Display d = m.getDefaultDisplay(); // get width of screen
        // The display width in pixels becomes the window width, so the sheet spans the screen
        // while the theme keeps control of its height.
        p.width = d.getWidth();
        getWindow().setAttributes(p);// set new settings
    }

    private void onQuitClick(View view) {
        if (quitListener != null) {
            quitListener.onClick();
        }
    }

    private void onGoSystemLocationClick(View view) {
        if (goSystemLocationListener != null) {
            goSystemLocationListener.onClick();
        }

    }

    /**
     * Set the listener to be called when close position button is clicked.
     *
     * @param quitListener The listener
     */
    public void setOnQuitClickListener(QuitLocationListener quitListener) {
        // A null argument is ignored, so none of these setters can clear a listener that is
        // already set.
        if (quitListener != null) {
            this.quitListener = quitListener;
        }
    }

    /**
     * Set the listener to be called when the system location button is clicked.
     *
     * @param goSystemLocationListener The listener.
     */
    public void setOnGoSystemLocationClickListener(GoSystemLocationListener goSystemLocationListener) {
        if (goSystemLocationListener != null) {
            this.goSystemLocationListener = goSystemLocationListener;
        }
    }

    /**
     * Set the listener to be called when the app location permission button is clicked.
     *
     * @param goAppLocationListener The listener.
     */
    public void setOnGoAppLocationClickListener(GoAppLocationListener goAppLocationListener) {
        if (goAppLocationListener != null) {
            this.goAppLocationListener = goAppLocationListener;
        }
    }

    /**
     * Both permission dialogs use this type for their quit callback, so changing its signature
     * also affects BluetoothPermissionDialog.
     */
    public interface QuitLocationListener {
        void onClick();
    }

    public interface GoSystemLocationListener {
        void onClick();
    }

    public interface GoAppLocationListener {
        void onClick();
    }

    /**
     * Callers on older systems must skip this method, because the getColor overload it uses was
     * added in API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void updateStatus(boolean openFlag, boolean setFlag) {
        // Returns early when onCreate has not run yet, since the binding would still be null.
        if (binding == null) {
            return;
        }
        // When openFlag is true, the system row shows the already-open text in W2 and its button
        // is disabled. When false, it shows the go-open text in M0 and the button is enabled
        // again.
        if (openFlag) {
            binding.tvSystemLocationStatus.setText(getContext().getString(R.string.quec_smart_config_already_open));
            binding.tvSystemLocationStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W2, null));
            binding.btnGoSystemLocation.setEnabled(false);
        } else {
            binding.tvSystemLocationStatus.setText(getContext().getString(R.string.quec_smart_config_go_open));
            binding.tvSystemLocationStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0, null));
            binding.btnGoSystemLocation.setEnabled(true);
        }

        // setFlag drives the app permission row the same way: already-set text, W2 and a disabled
        // button when true, and go-setting text, M0 and an enabled button when false.
        if (setFlag) {
            binding.tvAppLocationStatus.setText(getContext().getString(R.string.quec_smart_config_already_set));
            binding.tvAppLocationStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W2, null));
            binding.btnGoAppLocation.setEnabled(false);
        } else {
            binding.tvAppLocationStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0, null));
            binding.tvAppLocationStatus.setText(getContext().getString(R.string.quec_smart_config_go_setting));
            binding.btnGoAppLocation.setEnabled(true);
        }
    }
}
