/*
 * Drives a screen for creating, editing or viewing a scene made of a name, an icon, a list of
 * devices with chosen actions, and a common flag. initData reads the intent extras into the view
 * model and wires every click listener, and observeData subscribes the UI methods to the view
 * model's LiveData fields. The device list is held both in metaDataLiveData and in deviceAdapter:
 * edits post to metaDataLiveData, whose observer copies the list into the adapter. Saving,
 * updating and executing all send a QuecSceneInfoModel built from the current views. Their results
 * come back through resultState, saveSuccess and refreshEvent, which show toasts, post EventBus
 * refresh events and finish the activity.
 */
package com.galrenex.business.scene.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import ui.toast.ToastUtils2;
import com.galrenex.basic.ui.popup.EditTextPopup;
import com.galrenex.business.family.api.event.FamilyNoPermissionEvent;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.adapter.SceneDeviceAdapter;
import com.galrenex.business.scene.api.event.SceneCommonRefreshEvent;
import com.galrenex.business.scene.bean.QuecSceneRefreshEvent;
import com.galrenex.business.scene.databinding.QuecSceneCreateSceneBinding;
import com.galrenex.business.scene.device.list.api.SceneResultContract;
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel;
import com.galrenex.business.scene.dialog.IconPickerDialog;
import com.galrenex.business.scene.dialog.SetActionDialog;
import com.galrenex.business.automate.editauto.widget.WarnDialog;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;
import com.galrenex.sdk.scene.bean.QuecMetaDataModel;
import com.galrenex.sdk.scene.bean.QuecSceneActionModel;
import com.galrenex.sdk.scene.bean.QuecSceneInfoModel;
import com.galrenex.sdk.scene.bean.QuecSceneModel;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import color.ColorUtils;
import dialog.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import listener.ViewClickListener;
import logging.Logger;
import utils.DensityUtil;
import utils.SceneListUtil;

/**
 * The sceneType value 3 switches the screen to a view-only mode, and viewModel.loaded records
 * whether the user has touched anything, which onBackPressed uses to decide whether to ask before
 * leaving.
 */
public class CreateSceneActivity extends QuecBaseVMActivity<QuecSceneCreateSceneBinding, CreateSceneViewModel> {

    /**
     * Created anew for each tapped device row in showActionDialog, so it stays null until the
     * first tap; onActionsResult fills and shows whichever dialog was created last.
     */
    private SetActionDialog actionDialog;
    private IconPickerDialog iconDialog;
    /**
     * Shared by the exit confirmation and the delete confirmation; each show replaces it, and
     * confirmDeleteScene and the dismiss helpers act on whichever one was created last.
     */
    private ConfirmDialog exitDialog = null;
    private SceneDeviceAdapter deviceAdapter;
    /**
     * Built once with the arguments of the first showWarnDialog call and reused afterwards;
     * onFamilyCheckResult sets it back to null after dismissing it, so the next warning builds a
     * new one.
     */
    private WarnDialog warnDialog = null;
    private EditTextPopup nameEditPopup;
    private final long delayMillis = 2000L;

    /**
     * Recreated on each showDeviceAttrDialog call.
     */
    private ConfirmDialog deviceAttrDialog;

    /**
     * Renders the device list posted to metaDataLiveData. A null or empty list only hides the
     * header and returns before setList, so the adapter keeps the rows it already holds.
     */
    private void showDeviceList(List<QuecMetaDataModel> list) {
        if (list == null || list.size() == 0) {
            binding.deviceHeader.setVisibility(View.GONE);
            return;
        }
        // Mode 3 is the view-only mode set up by applyViewMode, which keeps the header hidden even
        // when devices exist.
        if (viewModel.sceneType.getValue() == 3) {
            binding.deviceHeader.setVisibility(View.GONE);
        } else {
            binding.deviceHeader.setVisibility(View.VISIBLE);
        }
        deviceAdapter.setList(list);
    }

    /**
     * Builds a new popup on each call, limited to 15 characters and prefilled with the current
     * name. The name is kept only in sceneNameText, which the save paths and buildSceneInfo read
     * back later.
     */
    private void showNameEditPopup(String currentName) {
        nameEditPopup =  new EditTextPopup(context)
                .setTitle(getString(R.string.quec_scene_name_pop_title))
                .setContent(currentName).setHint(getString(R.string.quec_scene_name_edit_placehold))
                .setMaxLength(15);

        nameEditPopup.setEditTextListener(new EditTextPopup.EditTextListener() {
                @Override
                public void onConfirm(String content) {
                    // The popup closes before validation, so rejected input is not kept for
                    // editing. Empty text and text failing DensityUtil.isValidName each show their
                    // own warning and leave the old name in place.
                    nameEditPopup.dismiss();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils2.showWarning(getString(R.string.quec_scene_name_edit_placehold));
                    } else if (!DensityUtil.isValidName(content)) {
                        ToastUtils2.showWarning(getString(R.string.quec_scene_nickname_tip));
                    } else {
                        binding.sceneNameText.setText(content);
                    }
                }
            });

        if (!nameEditPopup.isShowing()) {
            nameEditPopup.showPopupWindow();
        }
    }

    /**
     * Toolbar navigation goes through onBackPressed so it gets the same confirm-before-leave rules
     * as the system back key.
     */
    private void onNavigationClick(View v) {
        this.onBackPressed();
    }

    /**
     * Observer for basicModels. A null or empty list is ignored, and the dialog is shown only if a
     * device row has been tapped, since that is where actionDialog is created.
     */
    private void onActionsResult(List basicModels) {
        if (basicModels != null && basicModels.size() != 0) {
            if (actionDialog != null) {
                actionDialog.setActions(basicModels);
                actionDialog.showPopupWindow();
            }
        }
    }

    private void exitPage() {
        finish();
    }

    /**
     * Adds a single delete item to the right-side menu of each row, sized 240 wide and matching
     * the row's height, showing only an image. The left menu and the view type are not used.
     * Because it is the only right item, it has menu position 0, which is what
     * menuItemClickListener checks for.
     */
    private void buildSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(context).setBackground(R.drawable.quec_scene_selector_delete)
                .setImage(R.mipmap.quec_scene_delete).setText("")
                .setTextColor(Color.WHITE).setWidth(240).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * Applies the same delete menu to every row, whatever its view type.
     */
    private final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> CreateSceneActivity.this.buildSwipeMenu(leftMenu, rightMenu, viewType);

    /**
     * Deletes the scene by viewModel.sceneId after closing the confirmation; the outcome arrives
     * through saveSuccess in onDeleteResult.
     */
    private void confirmDeleteScene() {
        exitDialog.dismiss();
        viewModel.deleteScene(viewModel.sceneId);
    }

    /**
     * Uses two indices: pendingIndex follows taps while the dialog is open, and lastIndex changes
     * only on confirm. For example, with lastIndex 2, tapping icon 5 and then closing without
     * confirming keeps icon 2, while confirming sets lastIndex to 5 and loads that image into
     * sceneIcon.
     */
    private void showIconPicker() {
        iconDialog = new IconPickerDialog(this);
        iconDialog.setIcons(viewModel.sceneImages);
        iconDialog.setOnIconSelectListener(new IconPickerDialog.OnIconSelectListener() {
            @Override
            public void onIconSelect(View view, int index) {
                viewModel.pendingIndex = index;
                iconDialog.setSelectedIndex(index);
            }
        });
        iconDialog.setOnConfirmListener(new IconPickerDialog.OnIconConfirmListener() {
            @Override
            public void onConfirm() {
                int picked = viewModel.pendingIndex;
                // pendingIndex is -1 when nothing valid was ever picked, for example for a new
                // scene or when bindSceneModel could not find the scene's icon in sceneImages;
                // confirming then changes nothing.
                if (picked >= 0) {
                    viewModel.lastIndex = picked;
                    String icon = viewModel.sceneImages.get(picked);
                    ImageLoadUtil.load(context, binding.sceneIcon, icon, R.mipmap.quec_scene_home);
                }
                iconDialog.cancel();
            }
        });

        iconDialog.show();
        // Resetting pendingIndex to the committed choice on every open makes sure a tap from an
        // earlier, cancelled session cannot be confirmed now.
        viewModel.pendingIndex = viewModel.lastIndex;
        iconDialog.setSelectedIndex(viewModel.lastIndex);

    }

    private void dismissExitDialog() {
        exitDialog.dismiss();
    }

    /**
     * Handles the swipe delete item. Direction -1 with position 0 selects that item.
     */
    private final OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();

            // the delete item removes the device from the list
            if (direction == -1 && menuPosition == 0) {
                // Marks the scene as touched so that leaving afterwards asks for confirmation.
                viewModel.loaded = true;
                deviceAdapter.removeAt(adapterPosition);

                // Removes the row from the adapter first, then posts the adapter's data so that
                // the view model list matches what is displayed.
                viewModel.metaDataLiveData.postValue(deviceAdapter.getData());
            }
        }

    };

    /**
     * Creates the action dialog for the tapped row without showing it; onActionsResult shows it
     * once a non-empty basicModels list arrives. On confirm, the chosen actions are written into
     * the adapter row at the index the dialog reports, and only that row is redrawn.
     */
    private void showActionDialog(QuecMetaDataModel item, int position) {
        actionDialog = new SetActionDialog(context, item, position);
        actionDialog.setOnActionConfirmListener(new SetActionDialog.OnActionConfirmListener() {
            @Override
            public void onActionsConfirm(int index, List<QuecSceneActionModel> selectedActions) {
                QuecMetaDataModel model = deviceAdapter.getData().get(index);
                model.setActionList(selectedActions);
                deviceAdapter.notifyItemChanged(index);
                actionDialog.dismiss();
            }
        });
    }


    /**
     * Merges the devices returned from the picker with the current list through SceneListUtil and
     * posts the merged list. An empty result leaves the list unchanged and only writes a log line.
     */
    private void onDeviceSelected(List<QuecSelecteDeviceModel> result) {
        int selectedSize = result.size();
        if (selectedSize > 0) {
            List<QuecMetaDataModel> mergedList = SceneListUtil.mergeDeviceMetaList(result, viewModel.metaDataLiveData.getValue());
            viewModel.metaDataLiveData.postValue(mergedList);
        }
        Logger.d("ttttgahm", "result" + selectedSize);
    }

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started. The list passed to launch seeds the picker, and its result
     * goes to onDeviceSelected.
     */
    public ActivityResultLauncher<List<? extends QuecSelecteDeviceModel>> deviceSelectLauncher = registerForActivityResult(
                new SceneResultContract(),
                new ActivityResultCallback<List<QuecSelecteDeviceModel>>() {
                    @Override
                    public void onActivityResult(List<QuecSelecteDeviceModel> result) {
                        CreateSceneActivity.this.onDeviceSelected(result);
                    }
                }
        );

    /**
     * Only the first call's title, message, button text and listener take effect while warnDialog
     * is kept. Later calls only show the existing dialog again if it is hidden.
     */
    private void showWarnDialog(String title, String message, String buttonText, View.OnClickListener listener) {
        if (warnDialog == null) {
            warnDialog = new WarnDialog(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setConfirmText(buttonText)
                    .setOnConfirmListener(listener);
        }

        if (!warnDialog.isShowing()) {
            warnDialog.showPopupWindow();
        }
    }

    /**
     * Observer for sceneType. Null is ignored. Mode 3 locks the screen: the name and icon rows
     * stop reacting to clicks, the add and delete controls and the header are hidden, swipe delete
     * is turned off, and the adapter hides its right icon. Any other mode changes nothing here and
     * keeps the state set up in initData.
     */
    private void applyViewMode(Integer mode) {
        if (mode == null) {
            return;
        }
        if (mode == 3) {
            binding.nameLayout.setClickable(false);
            binding.iconLayout.setClickable(false);
            binding.deviceHeader.setVisibility(View.GONE);
            binding.addDeviceLayout.setVisibility(View.GONE);
            binding.deleteButton.setVisibility(View.GONE);
            binding.toolbar.setTitle(getString(R.string.quec_scene_edit_title));
            binding.deviceRecyclerView.setSwipeItemMenuEnabled(false);
            deviceAdapter.setHideRightIcon(true);
        }
    }

    /**
     * Observer for commonScene. It switches the switch's background drawable between the on and
     * off states, and null is ignored.
     */
    private void updateCommonSwitch(Boolean b) {
        if (b == null) {
            return;
        }
        if (b) {
            binding.commonSwitch.setBackgroundResource(com.galrenex.basic.ui.R.drawable.quec_basic_ui_custom_switch_on);
        } else {
            binding.commonSwitch.setBackgroundResource(com.galrenex.basic.ui.R.drawable.quec_basic_ui_custom_switch_off);
        }
    }

    /**
     * Observer for sceneLiveData that fills the form from a loaded scene. The icon loads with the
     * default image as placeholder and fallback. indexOf yields -1 when the scene's icon is not in
     * sceneImages; buildSceneInfo then falls back to index 0.
     */
    private void bindSceneModel(QuecSceneModel model) {
        if (model == null) return;
        binding.sceneNameText.setText(model.getSceneInfo().getName());
        viewModel.commonScene.postValue(model.isIsCommon());
        Glide.with(context).load(model.getSceneInfo().getIcon()).placeholder(R.mipmap.quec_scene_home)
                .error(R.mipmap.quec_scene_home)
                .centerCrop().dontAnimate()
                .into(binding.sceneIcon);
        viewModel.lastIndex = viewModel.sceneImages.indexOf(model.getSceneInfo().getIcon());
        // Posting the device list sends it through showDeviceList into the adapter.
        viewModel.metaDataLiveData.postValue(model.getSceneInfo().getMetaDataList());
    }

    /**
     * Confirmation shown when leaving with changes. The message differs between editing an
     * existing scene (hasSceneArgs) and making a new one, while the left text is the same in both
     * cases. The right button finishes the activity, and the second listener given to
     * setOnButtonClickListener only closes the dialog.
     */
    private void showExitConfirm() {
        exitDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        if (viewModel.hasSceneArgs) {
            exitDialog.setMessage(getString(R.string.quec_scene_cancel_edit_save_message), 14, context.getResources().getColor(com.galrenex.ui.config.R.color.W2), true);
            exitDialog.setLeftText(getString(R.string.quec_scene_cancel_edit));
        } else {
            exitDialog.setMessage(getString(R.string.quec_scene_cancel_edit_make_message), 14, context.getResources().getColor(com.galrenex.ui.config.R.color.W2), true);
            exitDialog.setLeftText(getString(R.string.quec_scene_cancel_edit));
        }


        exitDialog.setRightButton(getString(R.string.quec_exit), context.getResources().getColor(com.galrenex.ui.config.R.color.M4), new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick() {
                exitPage();
            }
        });

        exitDialog.setOnButtonClickListener(null, new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick() {
                dismissExitDialog();
            }
        });
        exitDialog.show();
    }

    /**
     * Reuses the exitDialog field for the delete confirmation, so onDeleteResult can close it
     * whichever of the two dialogs is open. The right button starts the deletion.
     */
    private void showDeleteDialog() {
        exitDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        exitDialog.setMessage(getString(R.string.quec_scene_cancel_edit_message), 14, context.getResources().getColor(com.galrenex.ui.config.R.color.W2), true);

        exitDialog.setLeftText(getString(R.string.quec_scene_cancel_delete));

        exitDialog.setRightButton(getString(R.string.quec_group_delete), context.getResources().getColor(com.galrenex.ui.config.R.color.M4), new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick() {
                confirmDeleteScene();
            }
        });

        exitDialog.setOnButtonClickListener(null, new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick() {
                dismissDeleteDialog();
            }
        });
        exitDialog.show();
    }

    private void dismissDeleteDialog() {
        exitDialog.dismiss();
    }

    /**
     * Observer for refreshEvent. It waits 1000 ms on the root view, then posts
     * SceneCommonRefreshEvent only when the scene is marked common, then posts the given event and
     * finishes. The flag is read when the delay ends, not when the event arrives.
     */
    private void finishWithRefresh(final QuecSceneRefreshEvent event) {
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Boolean.TRUE.equals(viewModel.commonScene.getValue())) {
                    SceneCommonRefreshEvent refreshEvent = new SceneCommonRefreshEvent();
                    EventBus.getDefault().post(refreshEvent);
                }
                EventBus.getDefault().post(event);
                finish();
            }
        }, 1000L);
    }

    /**
     * Observer for saveSuccess, which here reports the delete outcome. It first closes any open
     * exitDialog. On true it shows a success toast styled for the current dark-mode state, posts
     * QuecSceneRefreshEvent and finishes; on false the user stays on the screen.
     */
    private void onDeleteResult(Boolean result) {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
        }
        if (result) {
            QuecBaseApp app = QuecBaseApp.getInstance();
            boolean isNightMode = QuecDarkModeUtil.INSTANCE.isDarkMode(app);
            ToastUtils2.showSuccessRes(R.string.quec_device_succeed_delete, isNightMode);
            QuecSceneRefreshEvent event = new QuecSceneRefreshEvent();
            EventBus.getDefault().post(event);
            finish();
        }
    }

    /**
     * Shown when SceneListUtil.hasAllDeviceAttrs rejects the device list, which blocks both save
     * and execute. The single button only closes the dialog, and setButtonVisibility is applied
     * after show.
     */
    private void showDeviceAttrDialog() {
        deviceAttrDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        deviceAttrDialog.setMessage(getString(R.string.quec_scene_device_attr_message), 14, context.getResources().getColor(com.galrenex.ui.config.R.color.W2), false);
        deviceAttrDialog.setLeftText(getString(R.string.quec_scene_device_attr_alert));


        deviceAttrDialog.setSingleButton(getString(R.string.quec_scene_device_attr_alert_cancel), new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick() {
                dismissAttrDialog();
            }
        });

        deviceAttrDialog.show();
        deviceAttrDialog.setButtonVisibility(View.GONE);

    }

    private void dismissAttrDialog() {
        deviceAttrDialog.dismiss();
    }

    /**
     * Observer for propertyLoaded. A negative index is ignored. Otherwise it marks that adapter
     * row as having no TSL data and redraws it, so the index must fall within the adapter's
     * current data.
     */
    private void onNoTslDataChanged(Integer index) {
        if (index < 0) {
            return;
        }
        QuecMetaDataModel model = deviceAdapter.getData().get(index);
        model.setNoTSLData(true);
        deviceAdapter.setData(index, model);
        deviceAdapter.notifyItemChanged(index);
    }

    /**
     * Observer for resultState. Status 3 shows an edit or add success toast chosen by
     * hasSceneArgs, posts both refresh events and finishes. Statuses 4, 5 and 6 show the execute
     * success, partial success and failure toasts and keep the screen open. Null and any other
     * value do nothing.
     */
    private void onSaveResult(Integer status) {
        if (status == null) {
            return;
        }
        QuecBaseApp app = QuecBaseApp.getInstance();
        boolean isNightMode = QuecDarkModeUtil.INSTANCE.isDarkMode(app);
        if (status == 3) {
            if (viewModel.hasSceneArgs) {
                ToastUtils2.showSuccessRes(R.string.quec_scene_editing_success, isNightMode);
            } else {
                ToastUtils2.showSuccessRes(R.string.quec_scene_add_success, isNightMode);
            }
            QuecSceneRefreshEvent event = new QuecSceneRefreshEvent();
            EventBus.getDefault().post(event);

            SceneCommonRefreshEvent commonEvent = new SceneCommonRefreshEvent();
            EventBus.getDefault().post(commonEvent);
            finish();
        } else if (status == 4) {
            ToastUtils2.showSuccessRes(R.string.quec_scene_execute_success, isNightMode);
        } else if (status == 5) {
            ToastUtils2.showWarningRes(R.string.quec_scene_execute_part_success, isNightMode);
        } else if (status == 6) {
            ToastUtils2.showInfoRes(R.string.quec_scene_execute_fail, isNightMode);
        }
    }

    /**
     * Observer for errorCode. Any nonzero code shows the family warning, whose button leads to
     * onPermissionConfirm. Zero closes a visible warning and drops it; a warning that exists but
     * is hidden is kept for reuse.
     */
    private void onFamilyCheckResult(Integer errorCode) {
        if (errorCode != 0) {
            this.showWarnDialog("", this.getString(R.string.quec_auto_family_delete_error), this.getString(R.string.quec_good), view -> onPermissionConfirm(view));
        } else {
            if ((warnDialog != null) && (warnDialog.isShowing())) {
                try {
                    warnDialog.dismiss();
                } catch (Exception e) {
                    // failures while dismissing are ignored
                }
                warnDialog = null;

            }
        }
    }

    /**
     * Closes the warning, then posts FamilyNoPermissionEvent for other parts of the app to react
     * to.
     */
    private void onPermissionConfirm(View view) {
        warnDialog.dismiss();
        FamilyNoPermissionEvent event = new FamilyNoPermissionEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Bound to executeButton. It applies a fast-click guard keyed on that button's id and requires
     * a non-empty name and complete device attributes, then asks the view model to execute the
     * scene built from the current views. The outcome comes back as status 4, 5 or 6 in
     * onSaveResult.
     */
    private void onSaveClick(View view) {
        if (ClickUtils.isFastClick(binding.executeButton.getId())) {
            return;
        }
        if (TextUtils.isEmpty(binding.sceneNameText.getText())) {
            ToastUtils2.showWarningRes(R.string.quec_scene_name_edit_placehold);
            return;
        }
        if (SceneListUtil.hasAllDeviceAttrs(deviceAdapter.getData())) {
            QuecSceneInfoModel model = buildSceneInfo();
            viewModel.executeScene(model);
        } else {
            showDeviceAttrDialog();
        }
    }

    /**
     * Bound to saveButton and applies the same guards as onSaveClick. An existing scene
     * (hasSceneArgs) is updated and a new one is created; success arrives as status 3 in
     * onSaveResult.
     */
    private void onConfirmClick(View v) {
        if (ClickUtils.isFastClick(binding.saveButton.getId())) {
            return;
        }
        if (TextUtils.isEmpty(binding.sceneNameText.getText())) {
            ToastUtils2.showWarningRes(R.string.quec_scene_name_edit_placehold);
            return;
        }
        if (!SceneListUtil.hasAllDeviceAttrs(deviceAdapter.getData())) {
            showDeviceAttrDialog();
            return;
        }
        if (viewModel.hasSceneArgs) {
            viewModel.updateScene(buildSceneInfo());
        } else {
            viewModel.createScene(buildSceneInfo());
        }

    }

    /**
     * Builds the scene from the current views rather than from stored state. The id is set only
     * when sceneId is non-empty. The icon index is clamped with Math.max, so lastIndex -1 picks
     * sceneImages entry 0. Devices come from the adapter and the name from sceneNameText.
     */
    private QuecSceneInfoModel buildSceneInfo() {
        QuecSceneInfoModel sceneInfoModel = new QuecSceneInfoModel();
        if (!viewModel.sceneId.isEmpty()) {
            sceneInfoModel.setSceneId(viewModel.sceneId);
        }

        sceneInfoModel.setIcon(viewModel.sceneImages.get(Math.max(viewModel.lastIndex, 0)));
        sceneInfoModel.setMetaDataList(deviceAdapter.getData());
        sceneInfoModel.setName(binding.sceneNameText.getText().toString());
        return sceneInfoModel;
    }

    @NonNull
    @Override
    public QuecSceneCreateSceneBinding inflateBinding() {
        return QuecSceneCreateSceneBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<CreateSceneViewModel> getViewModelClass() {
        return CreateSceneViewModel.class;
    }

    /**
     * Links each LiveData field to its handler; every UI reaction to view model results starts
     * from one of these subscriptions.
     */
    @Override
    public void observeData() {
        viewModel.basicModels.observe(this, this::onActionsResult);
        viewModel.metaDataLiveData.observe(this, this::showDeviceList);
        viewModel.propertyLoaded.observe(this, this::onNoTslDataChanged);
        viewModel.resultState.observe(this, this::onSaveResult);
        viewModel.refreshEvent.observe(this, this::finishWithRefresh);
        viewModel.sceneLiveData.observe(this, this::bindSceneModel);
        viewModel.saveSuccess.observe(this, this::onDeleteResult);
        viewModel.sceneType.observe(this, this::applyViewMode);
        viewModel.commonScene.observe(this, this::updateCommonSwitch);
        viewModel.errorCode.observe(this, this::onFamilyCheckResult);
    }

    /**
     * When editing an existing scene, the view-only mode and an untouched screen both leave at
     * once, and anything else asks first. When creating a new one, only an empty device list
     * leaves at once. Creation ignores loaded, so a renamed new scene with no devices exits
     * without a prompt.
     */
    @Override
    public void onBackPressed() {
        if (viewModel.hasSceneArgs) {
            if (viewModel.sceneType.getValue() == 3) {
                super.onBackPressed();
                return;
            }

            if (!viewModel.loaded) {
                super.onBackPressed();
                return;
            }

            showExitConfirm();
        } else {
            if (viewModel.metaDataLiveData.getValue().size() == 0) {
                super.onBackPressed();
            } else {
                showExitConfirm();
            }
        }

    }

    /**
     * Loads the intent extras into the view model first, because hasSceneArgs, sceneType and
     * familyMode, which are read below, come from that step.
     */
    @Override
    public void initData() {
        Bundle args = this.getIntent().getExtras();
        viewModel.initFromBundle(args);
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.addDeviceIcon.setImageResource(com.galrenex.basic.ui.R.drawable.quec_basic_ui_ic_add);
        } else {
            binding.addDeviceIcon.setImageResource(R.drawable.quec_scene_add_device);
        }



        // Tints the execute button with the M1 color at 8% alpha.
        int faddedColor = ColorUtils.applyAlpha(0.08f, context.getResources().getColor(com.galrenex.ui.config.R.color.M1));


        ColorStateList foldBg = ColorStateList.valueOf(faddedColor);
        binding.executeButton.setBackgroundTintList(foldBg);

        deviceAdapter = new SceneDeviceAdapter();
        // A row tap first passes a fast-click guard and marks the scene touched, even in view-only
        // mode, before that mode returns. It then reads the device from metaDataLiveData at the
        // tapped position, prepares the action dialog and asks the view model for that product's
        // properties, passing the same row index.
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                viewModel.loaded = true;
                if (viewModel.hasSceneArgs && viewModel.sceneType.getValue() == 3) {
                    return;
                }
                List<QuecMetaDataModel> devices = viewModel.metaDataLiveData.getValue();
                QuecMetaDataModel item = devices.get(i);
                CreateSceneActivity.this.showActionDialog(item, i);

                viewModel.fetchProperties(item.getProductKey(), i);
            }
        });

        // Both branches install the same layout manager, swipe menu and menu listener. They differ
        // only in the title and in whether the delete button is visible; applyViewMode can still
        // turn swipe deletion off later.
        if (viewModel.hasSceneArgs) {
            binding.toolbar.setTitle(getString(R.string.quec_scene_edit_title_with_permission));
            binding.deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            binding.deviceRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            binding.deviceRecyclerView.setOnItemMenuClickListener(menuItemClickListener);
            binding.deleteButton.setVisibility(View.VISIBLE);
        } else {
            binding.toolbar.setTitle(getString(R.string.quec_scene_pop_add_title));
            binding.deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            binding.deviceRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            binding.deviceRecyclerView.setOnItemMenuClickListener(menuItemClickListener);
            binding.deleteButton.setVisibility(View.GONE);
        }
        binding.deviceRecyclerView.setAdapter(deviceAdapter);

        binding.nameLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                viewModel.loaded = true;
                CreateSceneActivity.this.showNameEditPopup(binding.sceneNameText.getText().toString());
            }
        });

        binding.iconLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                viewModel.loaded = true;
                showIconPicker();
            }
        });


        binding.toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));


        // Opens the device picker seeded with the devices already chosen. Each adapter row is
        // copied into a QuecSelecteDeviceModel with its type, key, name, logo and product key, so
        // the picker can show the current selection; the result is merged by onDeviceSelected.
        binding.addDeviceLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                QuecSceneInfoModel scene = buildSceneInfo();
                List<QuecMetaDataModel> metaList = scene.getMetaDataList();

                List<QuecSelecteDeviceModel> selectedList = new ArrayList<>();
                Iterator selectedIterator = metaList.iterator();
                while (selectedIterator.hasNext()) {
                    QuecMetaDataModel meta = (QuecMetaDataModel) selectedIterator.next();
                    QuecSelecteDeviceModel selected = new QuecSelecteDeviceModel();
                    selected.setDeviceType(meta.getDeviceType());
                    selected.setDk(meta.getDeviceKey());
                    selected.setName(meta.getDeviceName());
                    selected.setImageLogo(meta.getLogoImage());
                    selected.setPk(meta.getProductKey());
                    selectedList.add(selected);
                }
                viewModel.loaded = true;

                deviceSelectLauncher.launch(selectedList);
            }
        });

        binding.saveButton.setOnClickListener(v -> onConfirmClick(v));


        binding.deleteButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                CreateSceneActivity.this.showDeleteDialog();
            }
        });

        binding.executeButton.setOnClickListener(v -> onSaveClick(v));


        binding.commonSwitch.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // The state is read before any change. For an existing scene the view model is
                // asked to remove the common mark when it is set and to add it when it is not, and
                // the switch follows the answer. For a new scene the value is toggled locally.
                boolean currentState = viewModel.commonScene.getValue();
                if (viewModel.hasSceneArgs) {
                    if (currentState) {
                        viewModel.removeCommonScene(viewModel.sceneId);
                    } else {
                        viewModel.addCommonScene(viewModel.sceneId);
                    }
                } else {
                    viewModel.commonScene.postValue(!currentState);
                }
            }
        });

        // familyMode only decides which label text is shown next to the common switch.
        if (viewModel.familyMode) {
            binding.commonText.setText(getString(R.string.quec_scene_common_home));
        } else {
            binding.commonText.setText(getString(R.string.quec_scene_add_common_home));
        }
    }
}
