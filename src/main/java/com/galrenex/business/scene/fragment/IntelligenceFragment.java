/*
 * Hosts a tabbed pager of scene, automation and (only outside family mode) group lists, plus a log
 * shortcut and an add button whose popup opens the matching creation screen. Bus events rebuild
 * the tabs when the family mode changes, or push a new member role into the view model. The view
 * model's familyRole LiveData drives the add button's visibility, and its deleteResult LiveData
 * opens or closes a warning dialog. Confirming the dialog posts FamilyDeleteConfirmEvent, which
 * the view model answers by resetting deleteResult to 0, so the dialog closes and is discarded.
 */
package com.galrenex.business.scene.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.ScreenUtils;
import com.galrenex.business.family.api.event.SwitchCurrentFamilyEvent;
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.adapter.IntelligenceListFragmentAdapter;
import com.galrenex.business.scene.bean.IntelligenceModel;
import com.galrenex.business.scene.databinding.QuecSceneFragmentIntelligenceBinding;
import com.galrenex.business.automate.editauto.widget.WarnDialog;
import com.galrenex.business.scene.popup.SelectedPopup;
import com.galrenex.business.scene.ui.CreateSceneActivity;
import com.galrenex.business.scene.ui.SceneLogActivity;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment;

import java.util.ArrayList;
import java.util.List;

import event.LocationUtils;

import config.ErrorCodeHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

import router.FragmentRouter;

import color.ColorUtils;

import automation.FamilyDeleteConfirmEvent;
import automation.SceneNavigator;

import listener.ViewClickListener;

/**
 * 智能场景页面
 */
public class IntelligenceFragment extends QuecBaseVMFragment<QuecSceneFragmentIntelligenceBinding, IntelligenceViewModel> {

    /**
     * Tab titles in pager order; the adapter and tab layout both read this list, so it is refilled
     * in place on every rebuild.
     */
    private final List<IntelligenceModel> models = new ArrayList<>();
    /**
     * Created on first use and reused; each creation handler dismisses it.
     */
    private SelectedPopup selectedPopup;
    /**
     * Kept non-null while an error is pending, so repeated errors reuse the same dialog instead of
     * stacking new ones.
     */
    private WarnDialog warnDialog = null;
    /**
     * Held so a rebuild can unregister the previous callback before adding a new one.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Rebuilds the tabs from scratch; it runs from initView and again on every
     * FamilyModeChangeEvent.
     */
    private void setupViewPager() {
        models.clear();
        IntelligenceModel sceneModel = new IntelligenceModel(getString(R.string.quec_scene_menu_title));
        models.add(sceneModel);
        IntelligenceModel autoModel = new IntelligenceModel(getString(R.string.quec_automate));
        models.add(autoModel);
        // Outside family mode a third tab is added, so the pager has 3 pages instead of 2.
        if(!ErrorCodeHandler.isFamilyMode()) {
            IntelligenceModel groupModel = new IntelligenceModel(getString(R.string.quec_group_menu_title));
            models.add(groupModel);
        }
        binding.viewPager.setAdapter(new IntelligenceListFragmentAdapter(this,models));
        // 页面切换监听
        if (pageChangeCallback != null) {
            // Without this, each rebuild would leave one more callback attached, and all of them
            // would fire on every page change.
            binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 2 exists only outside family mode (the group tab), which has no log
                // screen, so the icon is hidden there.
                if(!ErrorCodeHandler.isFamilyMode() && position == 2){
                    binding.logIcon.setVisibility(View.GONE);
                }else{
                    binding.logIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        binding.tabLayout.bindTabs(models,binding.viewPager);
    }

    @Override
    @NonNull
    public Class<IntelligenceViewModel> getViewModelClass() {
        return IntelligenceViewModel.class;
    }

    @Override
    public void observeData() {
        // A null role is ignored by updateFabVisibility, so the button keeps its layout state
        // until a role is posted.
        viewModel.familyRole.observe(this, this::updateFabVisibility);
        // 观察删除结果
        viewModel.deleteResult.observe(this, this::onDeleteResult);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Dark mode uses image resources for both views; light mode takes the toolbar background
        // from a drawable built by ColorUtils.
        if(QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())){
            binding.logIcon.setImageResource(R.mipmap.quec_scene_log_dark);
            binding.toolbarBg.setImageResource(R.mipmap.home_toolbar_background_dark);
        }else{
            binding.logIcon.setImageResource(R.mipmap.quec_scene_log);
            Drawable drawable = ColorUtils.getToolbarDrawable();
            binding.toolbarBg.setBackground(drawable);
        }
        // Error handling is registered before the role load and the tab setup.
        requestInitialData();
        viewModel.loadFamilyRole();
        setupViewPager();
        binding.fabAdd.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showCreatePopup();
            }
        });
        binding.logIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Tab 0 opens the scene log, passing the current role as "type" (0 if no role has
                // been posted yet). Tab 1 opens the automation log. Any other tab does nothing.
                if(binding.viewPager.getCurrentItem() == 0){
                    Integer role = viewModel.familyRole.getValue();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",role == null ? 0 : role);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(),SceneLogActivity.class);
                    startActivity(intent);
                }else if(binding.viewPager.getCurrentItem() == 1){
                    //跳转运行日志
                    SceneNavigator.getInstance().openAutomationLog(getActivity());
                }
            }
        });
    }

    private void openAutomation(){
        // The popup is dismissed before navigating; this handler runs only from a popup listener,
        // so selectedPopup is non-null here.
        selectedPopup.dismiss();
        //跳转自动化界面
        SceneNavigator.getInstance().openCreateAutomation(getContext());
    }

    private void createGroup(){
        //创建组
        FragmentRouter.getInstance().navigate(getActivity(),"QUEC_DEVICE_GROUP_DEVICE_ADD_GROUP",new Bundle());
        selectedPopup.dismiss();
    }

    private void showCreatePopup() {
        if(selectedPopup == null){
            selectedPopup = new SelectedPopup(requireContext());
        }
        // The listeners are reassigned on every show, so they always point at this fragment's
        // handlers.
        selectedPopup.E4PIhH7Msf();
        selectedPopup.setOnCreateGroupListener(this::createGroup);
        selectedPopup.setOnCreateSceneListener(this::createScene);
        selectedPopup.setOnCreateAutoListener(this::openAutomation);
        // Anchored to the add button, aligned to its top-right side and shifted down by 35 dp.
        selectedPopup.setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,  Gravity.TOP | Gravity.RIGHT);
        selectedPopup.setOffsetY(ScreenUtils.dp(35.0F));
        selectedPopup.showPopupWindow(binding.fabAdd);

    }

    /**
     * Sticky delivery means the last mode change posted before registration also triggers a
     * rebuild.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFamilyModeChangeEvent(FamilyModeChangeEvent event) {
        setupViewPager();
    }

    private void requestInitialData() {
        viewModel.registerErrorEvent(100008, new LocationUtils(100008));
    }

    @NonNull
    @Override
    public QuecSceneFragmentIntelligenceBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return QuecSceneFragmentIntelligenceBinding.inflate(getLayoutInflater());
    }

    private void updateFabVisibility(Integer memberRole) {
        if (memberRole == null) return;

        if (ErrorCodeHandler.isFamilyMode()) {
            // Only in family mode: role 3 hides the add button and any other role shows it.
            // Outside family mode the button is left untouched.
            if (memberRole == 3) {
                binding.fabAdd.setVisibility(View.GONE);
            } else {
                binding.fabAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 触发响应事件 - 切换家庭成员
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFamilyModeChangeEvent(SwitchCurrentFamilyEvent event) {
        // Posted, so updateFabVisibility runs later on the main thread through the familyRole
        // observer.
        viewModel.familyRole.postValue(event.getMemberRole());
    }

    private void showWarnDialog(String title, String message, String confirmText, View.OnClickListener listener) {
        // Title, message and listener take effect only when the dialog is created; later calls
        // just re-show the existing dialog.
        if(warnDialog == null){
            warnDialog = new WarnDialog(requireContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setConfirmText(confirmText)
                    .setOnConfirmListener(listener);
        }
        if(!warnDialog.isShowing())
        warnDialog.showPopupWindow();
    }

    // 处理删除结果
    private void onDeleteResult(Integer code) {
        // A non-zero code shows the error dialog, whose confirm button forwards that code. Code 0,
        // sent after confirmation, closes the dialog.
        if (code != 0) {
            showWarnDialog("", getString(R.string.quec_auto_family_delete_error), getString(R.string.quec_good), v -> confirmFamilyDelete(code,v));
        } else {
            if(warnDialog != null && warnDialog.isShowing()){
                try{
                    // Any exception from dismiss is ignored so the reference below is still
                    // cleared.
                    warnDialog.dismiss();
                }catch(Exception e){

                }
                // Cleared so the next error builds a fresh dialog with current arguments.
                warnDialog = null;
            }
        }
    }

    private static void confirmFamilyDelete(Integer code,View v) {
        // Received by IntelligenceViewModel.onFamilyErrorConfirmEvent, which resets deleteResult
        // to 0.
        EventBus.getDefault().post(new FamilyDeleteConfirmEvent(code));
    }

    private void createScene(){
        selectedPopup.dismiss();
        startActivity(new Intent().setClass(getActivity(),CreateSceneActivity.class));
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
