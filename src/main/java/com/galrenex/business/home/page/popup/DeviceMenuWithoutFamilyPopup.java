/*
 * Decides which of the rename, share and delete entries of a bottom popup are usable for a device
 * selection, then shows that state and forwards taps to a DeviceMenuListener. setSelectedDevices
 * copies the selection and calls computeMenuModel. That method scans every device into flags,
 * builds one permission model per set flag, and ANDs the models together, so an entry stays
 * enabled only if every model allows it. applyMenuModel then writes clickability, icon alpha and
 * text color from the result. The click handlers read the copied list.
 */
package com.galrenex.business.home.page.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.home.page.R;
import com.galrenex.business.home.page.databinding.QuecHomePageLayoutDeviceWithoutFamilyMenuBinding;
import com.galrenex.business.home.page.model.EnableDeviceMenuModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

import devicemenu.DeviceMenuListener;
import devicemenu.DeviceMenuPopupContract;

/**
 * 无家庭设备菜单弹窗：根据所选设备计算重命名、分享、删除入口的可用状态，并绑定点击回调。
 */
public class DeviceMenuWithoutFamilyPopup extends BasePopupWindow implements DeviceMenuPopupContract {

	/**
	 * The popup's own list. setSelectedDevices refills it instead of keeping the caller's list,
	 * and the click handlers read from it.
	 */
	private List<DeviceModel> deviceList = new ArrayList<>();
	/**
	 * Assigned in onViewCreated. applyMenuModel and the click listeners dereference it, so they
	 * need that callback to have run first.
	 */
	private QuecHomePageLayoutDeviceWithoutFamilyMenuBinding binding;
	private DeviceMenuListener listener;


	public DeviceMenuWithoutFamilyPopup(Context context, List<DeviceModel> modelList) {
		super(context);
		// The content view is set before setSelectedDevices, because applyMenuModel uses binding,
		// which onViewCreated assigns for this content view.
		setContentView(R.layout.quec_home_page_layout_device_without_family_menu);
		initPopupSettings();
		setSelectedDevices(modelList);
	}

	@NonNull
	private EnableDeviceMenuModel buildBleMenuModel() {
		EnableDeviceMenuModel enableDeviceMenuModel = new EnableDeviceMenuModel();
		enableDeviceMenuModel.setEnableRenameDevice(true);
		enableDeviceMenuModel.setEnableDeleteDevice(true);
		return enableDeviceMenuModel;
	}

	@NonNull
	private EnableDeviceMenuModel buildDeleteOnlyMenuModel(int deviceListSize) {
		EnableDeviceMenuModel enableDeviceMenuModel = new EnableDeviceMenuModel();
		enableDeviceMenuModel.setEnableDeleteDevice(true);
		return enableDeviceMenuModel;
	}

	@NonNull
	private EnableDeviceMenuModel buildAllActionsMenuModel() {
		EnableDeviceMenuModel enableDeviceMenuModel = new EnableDeviceMenuModel();
		enableDeviceMenuModel.setEnableShareDevice(true);
		enableDeviceMenuModel.setEnableRenameDevice(true);
		enableDeviceMenuModel.setEnableDeleteDevice(true);
		return enableDeviceMenuModel;
	}

	@NonNull
	private EnableDeviceMenuModel intersectMenuModels(List<EnableDeviceMenuModel> models) {
		if (models == null || models.isEmpty()) {
			return new EnableDeviceMenuModel();
		}
		EnableDeviceMenuModel result = models.get(0);
		for (EnableDeviceMenuModel current : models) {
			result.setEnableAddCommonUsed(result.isEnableAddCommonUsed() && current.isEnableAddCommonUsed());
			result.setEnableRemoveCommonUsed(result.isEnableRemoveCommonUsed() && current.isEnableRemoveCommonUsed());
			result.setEnableMoveDevice(result.isEnableMoveDevice() && current.isEnableMoveDevice());
			result.setEnableShareDevice(result.isEnableShareDevice() && current.isEnableShareDevice());
			result.setEnableDeleteDevice(result.isEnableDeleteDevice() && current.isEnableDeleteDevice());
			result.setEnableRenameDevice(result.isEnableRenameDevice() && current.isEnableRenameDevice());
		}
		return result;
	}

	/**
	 * A device counts as direct-bind only when its bind mode is 1; null counts as not direct-bind.
	 */
	private boolean isDirectBind(DeviceModel deviceModel) {
		if (deviceModel == null) {
			return false;
		}
        return deviceModel.getBindMode() == 1;
	}

	@NonNull
	private EnableDeviceMenuModel buildRenameDeleteMenuModel() {
		EnableDeviceMenuModel createDeviceMenu5 = new EnableDeviceMenuModel();
		createDeviceMenu5.setEnableDeleteDevice(true);
		createDeviceMenu5.setEnableRenameDevice(true);
		return createDeviceMenu5;
	}

	/**
	 * Anchors the popup at the bottom with no background drawable. Touches outside are allowed but
	 * do not dismiss it.
	 */
	private void initPopupSettings() {
		setPopupGravity(Gravity.BOTTOM);
		setBackground((android.graphics.drawable.Drawable) null);
		setOutSideTouchable(true);
		setOutSideDismiss(false);
	}

	@NonNull
	private EnableDeviceMenuModel buildRenameShareMenuModel() {
		EnableDeviceMenuModel createDeviceMenu4 = new EnableDeviceMenuModel();
		createDeviceMenu4.setEnableRenameDevice(true);
		createDeviceMenu4.setEnableShareDevice(true);
		return createDeviceMenu4;
	}

	/**
	 * 根据模型控制各入口可点击性与图标透明度（暗色切换图标）。
	 */
	private void applyMenuModel(EnableDeviceMenuModel model) {

		// This runs after bindClickListeners, and View.setOnClickListener makes a view clickable.
		// The order lets a disabled entry stay non-clickable.
		binding.renameLayout.setClickable(model.isEnableRenameDevice());
		binding.shareLayout.setClickable(model.isEnableShareDevice());
		binding.deleteLayout.setClickable(model.isEnableDeleteDevice());
		// The icon set follows the app's current dark mode; enabled state is shown only through
		// alpha and text color below.
		if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
			binding.renameIcon.setImageResource(R.mipmap.quec_home_page_rename_device_dark);
			binding.shareIcon.setImageResource(R.mipmap.quec_home_share_device_dark);
			binding.deleteIcon.setImageResource(R.mipmap.quec_home_page_delete_device_dark);
		} else {
			binding.renameIcon.setImageResource(R.mipmap.quec_home_page_rename_device);
			binding.shareIcon.setImageResource(R.mipmap.quec_home_share_device);
			binding.deleteIcon.setImageResource(R.mipmap.quec_home_page_delete_device);
		}

		// An enabled entry gets full icon alpha and text color W1; a disabled one fades to 0.3
		// alpha with color W3.
		if (model.isEnableRenameDevice()) {
			binding.renameIcon.setAlpha(1f);
			binding.renameText.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W1));
		} else {
			binding.renameIcon.setAlpha(0.3f);
			binding.renameText.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
		}
		if (model.isEnableShareDevice()) {
			binding.shareIcon.setAlpha(1f);
			binding.shareText.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W1));
		} else {
			binding.shareIcon.setAlpha(0.3f);
			binding.shareText.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
		}
		if (model.isEnableDeleteDevice()) {
			binding.deleteIcon.setAlpha(1f);
			binding.deleteText.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W1));
		} else {
			binding.deleteIcon.setAlpha(0.3f);
			binding.deleteText.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
		}
	}

	/**
	 * 按传入开关设置删除，仅单设备时允许重命名/分享。
	 */
	@NonNull
	private EnableDeviceMenuModel buildDeviceMenuModel(List<DeviceModel> deviceList, boolean enableDeleteDevice) {
		// Delete follows the argument. Share and rename are set true only for a single-device
		// selection; for larger selections they keep the model's defaults.
		EnableDeviceMenuModel enableDeviceMenuModel = new EnableDeviceMenuModel();
		enableDeviceMenuModel.setEnableDeleteDevice(enableDeleteDevice);
		if (deviceList.size() == 1) {
			enableDeviceMenuModel.setEnableShareDevice(true);
			enableDeviceMenuModel.setEnableRenameDevice(true);
		}
		return enableDeviceMenuModel;
	}

	@Override
	protected Animation onCreateDismissAnimation(int width, int height) {
		// Both animations are plain fades, out on dismiss and in on show.
		return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss();
	}

	@Override
	protected Animation onCreateShowAnimation(int width, int height) {
		return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow();
	}

	@Override
	public void show() {
		showPopupWindow();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void setOnDeviceMenuPopListener(DeviceMenuListener listener) {
		this.listener = listener;

	}

	@Override
	public void onViewCreated(@NonNull View contentView) {
		// The binding is created here from the library-supplied content view, and the listeners
		// are wired right after it.
		super.onViewCreated(contentView);
		binding = QuecHomePageLayoutDeviceWithoutFamilyMenuBinding.bind(contentView);
		bindClickListeners();
	}

	private void bindClickListeners() {
		binding.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Share and rename act on the first device only, while delete passes the whole
				// list. Each handler does nothing without a listener or with an empty selection.
				if (listener != null && deviceList != null && (deviceList.size() > 0)) {
					listener.onShare(deviceList.get(0));
				}
			}
		});
		binding.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null && deviceList != null && (deviceList.size() > 0)) {
					listener.onUnbind(deviceList);
				}
			}
		});
		binding.renameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null && deviceList != null && (deviceList.size() > 0)) {
					listener.onRename(deviceList.get(0));
				}
			}
		});
	}

	@Override
	public void setSelectedDevices(List<DeviceModel> deviceModelList) {
		// Copying into the field keeps later changes to the caller's list out of what the click
		// handlers use. The model is computed from the argument, which has the same contents at
		// this point.
		deviceList.clear();
		deviceList.addAll(deviceModelList);
		EnableDeviceMenuModel computeMenuModel = computeMenuModel(deviceModelList);
		applyMenuModel(computeMenuModel);
	}

	@Override
	public boolean onBackPressed() {
		// Returns true without calling super, so the library's default back-press handling does
		// not run for this popup.
		return true;
	}


	public EnableDeviceMenuModel computeMenuModel(List<DeviceModel> deviceList) {
		// A null or empty selection skips the scan and gets a fresh default model, which is then
		// applied as is.
		if (deviceList == null || deviceList.isEmpty()) {
			return new EnableDeviceMenuModel();
		}

		// Each flag only records whether at least one device has that property. The models depend
		// on which kinds are present, not on how many of each.
		boolean hasC = false;
		boolean hasOther = false;
		boolean hasNonOther = false;
		boolean hasDirectBind = false;
		boolean hasNonDirectBind = false;
		boolean hasOnlyBleFlag = false;
		boolean hasUpgradeDevice = false;
		int deviceListSize = deviceList.size();
		for (DeviceModel device : deviceList) {
			// The delete-only model already turns off rename and share, so the remaining checks
			// are skipped for this device. Later devices are still scanned.
			if (deviceutil.DeviceChecker.isDeleteOnly(device)) {
				hasC = true;
				continue;
			}
			if (deviceutil.DeviceChecker.isShareDisabled(device)) {
				hasOther = true;
			} else {
				hasNonOther = true;
			}
			if (isDirectBind(device)) {
				hasDirectBind = true;
			} else {
				hasNonDirectBind = true;
			}
			if (device.isOnlyBle()) {
				hasOnlyBleFlag = true;
			}
			// A device counts as upgrading when either its upgrade status or its user-confirm
			// status equals 1.
			if (device.getUpgradeStatus() == 1 || device.getUserConfirmStatus() == 1) {
				hasUpgradeDevice = true;
			}
		}

		List<EnableDeviceMenuModel> models = new ArrayList<>();
		if (hasC) {
			// 包含仅可删除的设备：只允许删除
			models.add(buildDeleteOnlyMenuModel(deviceListSize));
		}
		if (hasOther) {
			// 包含其他类型设备：只允许重命名和删除
			models.add(buildRenameDeleteMenuModel());
		}
		// A direct-bind device adds a model that allows share, rename and delete, so on its own it
		// restricts nothing.
		if (hasDirectBind) {
			models.add(buildAllActionsMenuModel());
		}
		if (hasNonDirectBind) {//包含非直连设备
			models.add(buildFullMenuModel());
		}
		if (hasOnlyBleFlag) {
			models.add(buildBleMenuModel());
		}
		if (hasUpgradeDevice) {
			// 升级中或待用户确认的设备：只允许重命名和分享
			models.add(buildRenameShareMenuModel());
		}
		// 两类设备混选时不允许删除
		models.add(buildDeviceMenuModel(deviceList, !hasNonOther || !hasOther));
		return intersectMenuModels(models);

	}

	@NonNull
	private EnableDeviceMenuModel buildFullMenuModel() {
		EnableDeviceMenuModel enableDeviceMenuModel = new EnableDeviceMenuModel();
		enableDeviceMenuModel.setEnableShareDevice(true);
		enableDeviceMenuModel.setEnableRenameDevice(true);
		enableDeviceMenuModel.setEnableDeleteDevice(true);
		return enableDeviceMenuModel;
	}

}
