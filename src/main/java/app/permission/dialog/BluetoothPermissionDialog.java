/*
 * Bottom-sheet dialog that shows whether system Bluetooth is on and whether the app holds its
 * Bluetooth permissions, with a button for each plus a quit button. onCreate prepares the window
 * and view binding. setupViews then picks light or dark artwork, routes the three buttons to
 * private handlers that forward to optional listeners, and reads both states once to paint the
 * status rows through updateStatus. Callers can call updateStatus again to repaint the rows after
 * either state changes.
 */
package app.permission.dialog;

import app.ble.setup.BleConnectHelper;
import app.ble.setup.LocationUtils;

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
import com.galrenex.business.wifiSwitch.module.databinding.QuecWifiSwitchBluetoothPermissionDialogBinding;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

public class BluetoothPermissionDialog extends Dialog  {
    private QuecWifiSwitchBluetoothPermissionDialogBinding binding;
    /**
     * The quit callback reuses LocationPermissionDialog's QuitLocationListener type, so one
     * implementation can serve both dialogs.
     */
    private LocationPermissionDialog.QuitLocationListener quitListener;
    private GoAppBluetoothListener goAppBluetoothListener;
    private GoSystemBluetoothListener goSystemBluetoothListener;

    public BluetoothPermissionDialog(@NonNull Context context) {
        this(context, R.style.quec_smart_config_BottomDialog);
    }

    public BluetoothPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, or Android throws, so
        // this call has to stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.quec_smart_config_BottomAnim);
        // The binding is created here, not in the constructor, so updateStatus called before
        // onCreate finds it null and does nothing.
        binding = QuecWifiSwitchBluetoothPermissionDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //touch other part to cancel dialog，the default is true
        setCanceledOnTouchOutside(false);
        setFullWidth();
        // setupViews dereferences binding, so it must stay after the inflation above.
        setupViews();
    }

    private void setupViews() {
        // Dark mode is checked against the app-wide QuecBaseApp context, and only when the dialog
        // is created, so a mode switch while it is showing keeps the old images.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.ivBluetoothBackground.setImageResource(R.mipmap.quec_smart_config_bluetooth_background_dark);
            binding.ivSystemBluetooth.setImageResource(R.mipmap.quec_smart_config_system_bluetooth_dark);
        } else {
            binding.ivBluetoothBackground.setImageResource(R.mipmap.quec_smart_config_bluetooth_background);
            binding.ivSystemBluetooth.setImageResource(R.mipmap.quec_smart_config_system_bluetooth);
        }
        binding.btnQuit.setOnClickListener(this::onQuitClick);
        binding.btnGoSystemBluetooth.setOnClickListener(this::onGoSystemBluetoothClick);
        binding.btnGoAppBluetooth.setOnClickListener(this::onGoAppBluetoothClick);
        // Both states are read once here; the dialog does not watch for changes, so the rows stay
        // as painted until updateStatus is called again.
        boolean openFlag = LocationUtils.isBluetoothEnabled();
        boolean setFlag = BleConnectHelper.hasBlePermissions(getContext());
        // updateStatus uses Resources.getColor(int, Theme), which exists only from API 23, so
        // below that the rows keep whatever the layout sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateStatus(openFlag, setFlag);
        }
    }

    private void setFullWidth() {
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        // Copies the display width in pixels into the window's layout params and reapplies them so
        // the sheet spans the screen; the height is left as the theme sets it.
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    private void onQuitClick(View view) {
        // Each click handler does nothing when no listener has been set.
        if (quitListener != null) {
            quitListener.onClick();
        }
    }

    private void onGoSystemBluetoothClick(View view) {
        if (goSystemBluetoothListener != null) {
            goSystemBluetoothListener.onClick();
        }

    }

    private void onGoAppBluetoothClick(View view) {
        if (goAppBluetoothListener != null) {
            goAppBluetoothListener.onClick();
        }
    }

    /**
     * Set the listener to be called when close position button is clicked.
     *
     * @param quitListener The listener
     */
    public void setOnQuitClickListener(LocationPermissionDialog.QuitLocationListener quitListener) {
        // A null argument is ignored rather than clearing the field, so this setter cannot remove
        // a listener once one is set.
        if (quitListener != null) {
            this.quitListener = quitListener;
        }
    }

    /**
     * @param goSystemBluetoothListener The listener
     */
    public void setOnGoSystemBlueToothClickListener(GoSystemBluetoothListener goSystemBluetoothListener) {
        if (goSystemBluetoothListener != null) {
            this.goSystemBluetoothListener = goSystemBluetoothListener;
        }
    }

    /**
     * @param goAppBluetoothListener The listener
     */
    public void setOnGoAppBlueToothClickListener(GoAppBluetoothListener goAppBluetoothListener) {
        if (goAppBluetoothListener != null) {
            this.goAppBluetoothListener = goAppBluetoothListener;
        }
    }

    /**
     * The callbacks carry no view or state; a listener must query anything it needs itself.
     */
    public interface GoAppBluetoothListener {
        void onClick();
    }

    public interface GoSystemBluetoothListener {
        void onClick();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void updateStatus(boolean openFlag, boolean setFlag) {
        // Guards calls made before onCreate has inflated the binding.
        if (binding == null) {
            return;
        }
        // When openFlag is true, the system row shows the already-open text in W2 and disables its
        // button. When false, it shows the go-open text in M0 and enables the button.
        if (openFlag) {
            binding.tvSystemBluetoothStatus.setText(getContext().getString(R.string.quec_smart_config_already_open));
            binding.tvSystemBluetoothStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W2, null));
            binding.btnGoSystemBluetooth.setEnabled(false);
        } else {
            binding.tvSystemBluetoothStatus.setText(getContext().getString(R.string.quec_smart_config_go_open));
            binding.tvSystemBluetoothStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0, null));
            binding.btnGoSystemBluetooth.setEnabled(true);
        }

        // setFlag drives the app row the same way: already-set text, W2 and a disabled button when
        // true, and go-setting text, M0 and an enabled button when false.
        if (setFlag) {
            binding.tvAppBluetoothStatus.setText(getContext().getString(R.string.quec_smart_config_already_set));
            binding.tvAppBluetoothStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W2, null));
            binding.btnGoAppBluetooth.setEnabled(false);
        } else {
            binding.tvAppBluetoothStatus.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0, null));
            binding.tvAppBluetoothStatus.setText(getContext().getString(R.string.quec_smart_config_go_setting));
            binding.btnGoAppBluetooth.setEnabled(true);
        }
    }
}
