/*
 * Builds the personal-center screen from the OEM user-center configuration, shows the signed-in
 * user's avatar and nickname, and sends each menu tap to an activity, a device panel, the device
 * manager, the message center or an external URL. initView shows or hides the service, function
 * and other sections and their rows according to which config entries are non-null, then attaches
 * click handlers and picks light or dark icons. observeData subscribes showUserInfo to the view
 * model's user LiveData, and initData asks the view model to refresh, so user info reaches the
 * views through that observer. Returning from the profile screen with request code 100 and
 * RESULT_OK triggers another refresh through the same path.
 */
package com.galrenex.business.personal.center.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galrenex.app.usersdk.bean.QuecUserModel;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo;
import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.activity.AboutUsActivity;
import com.galrenex.business.personal.center.activity.FeedBackActivity;
import com.galrenex.business.personal.center.activity.HelpDocActivity;
import com.galrenex.business.personal.center.activity.PersonInfoActivity;
import com.galrenex.business.personal.center.activity.SystemSettingActivity;
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterFragmentMyBinding;
import com.galrenex.business.personal.center.viewModel.PersonInfoViewModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.common.QuecUserCenterMainModel;
import com.galrenex.oem.config.common.QuecUserCenterSubModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.oem.config.utils.QuecUserCenterConfigUtil;
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment;

import launcher.DevicePanelLauncher;
import listener.ViewClickListener;
import app.messagecenter.MessageCenterManager;

/**
 * Fragment whose binding type and view model type are fixed by the base class generics; the
 * binding and viewModel fields used throughout come from QuecBaseVMFragment.
 */
public class MyFragment extends QuecBaseVMFragment<QuecPersonalCenterFragmentMyBinding, PersonInfoViewModel> {



    /**
     * Does nothing when feedback is not configured. A panel id above zero opens that device panel,
     * converted through JsonUtils.toPanelId. Zero or a negative id falls back to the built-in
     * FeedBackActivity, so a panelId of 0 means the native feedback form.
     */
    private void openFeedback(){
        QuecUserCenterSubModel feedback = QuecOemAppConfig.userCenter.getFeedback();
        if(feedback == null){return;}
        if(feedback.getPanelId()>0){
            QuecDevicePanelInfo info=new QuecDevicePanelInfo();
            info.setPanelId(JsonUtils.INSTANCE.toPanelId(feedback.getPanelId()));
            DevicePanelLauncher.getInstance().openPanel(requireActivity(),info);
        }else {
            startActivity(new Intent(getActivity(), FeedBackActivity.class));
        }
    }

    /**
     * A null model hides the row with GONE so it takes no space. Otherwise the row is set VISIBLE
     * explicitly, whatever the layout default is, and its label is resolved from the configured
     * title through getServiceTitle.
     */
    private void bindMenuItem(ViewGroup container, TextView textView, QuecUserCenterSubModel model) {
        if (model == null) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        textView.setText(QuecUserCenterConfigUtil.INSTANCE.getServiceTitle(getContext(), model.getTitle()));
    }

    private void setupClickListeners() {
        binding.layoutUserInfo.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                // Request code 100 must match the check in onActivityResult, which refreshes user
                // info only for this code.
                startActivityForResult(intent, 100);
            }
        });

        binding.layoutSetting.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
                startActivity(intent);
            }
        });

        // 反馈
        binding.layoutFeedback.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                openFeedback();
            }
        });

        // 商城跳转
        binding.layoutMall.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The mall address comes from the business config and is handed to the system as
                // an ACTION_VIEW intent, so whichever installed app handles that URI opens it.
                Uri uri = Uri.parse(QuecOemAppConfig.INSTANCE.getBusiness().getMall());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // 关于我们
        binding.layoutAbout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });

        // 帮助文档
        binding.layoutHelp.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(getActivity(), HelpDocActivity.class);
                startActivity(intent);
            }
        });

        // 设备管理
        binding.layoutDevice.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                DeviceListApi.getInstance().openDeviceManager(getActivity());
            }
        });

        // 消息中心
        binding.layoutMessage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                MessageCenterManager.getInstance().setup(getActivity());
            }
        });
    }

    /**
     * Dark mode is read once from the application instance, and every icon, arrow, avatar
     * background and header background is set in both branches. Any view added to one branch must
     * also be added to the other, or it keeps the other theme's image.
     */
    private void applyThemeIcons() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.ivSetting.setImageResource(R.mipmap.quec_personal_center_setting_dark);
            binding.ivAbout.setImageResource(R.mipmap.quec_personal_center_about_dark);
            binding.ivFeedback.setImageResource(R.mipmap.quec_personal_center_feedback_dark);
            binding.ivMessageCenter.setImageResource(R.mipmap.quec_personal_center_messag_center_icon_dark);
            binding.ivDeviceManager.setImageResource(R.mipmap.quec_personal_center_device_manager_icon_dark);
            binding.ivArrow1.setImageResource(R.mipmap.quec_personal_center_right_arrow_dark);
            binding.ivArrow2.setImageResource(R.mipmap.quec_personal_center_right_arrow_dark);
            binding.ivArrow3.setImageResource(R.mipmap.quec_personal_center_right_arrow_dark);
            binding.ivArrow4.setImageResource(R.mipmap.quec_personal_center_right_arrow_dark);
            binding.ivArrow5.setImageResource(R.mipmap.quec_personal_center_right_arrow_dark);
            binding.ivArrow6.setImageResource(R.mipmap.quec_personal_center_right_arrow_dark);
            binding.ivArrow7.setImageResource(R.mipmap.quec_personal_center_right_arrow_dark);
            binding.ivHead.setBackground(getResources().getDrawable(R.drawable.quec_personal_center_head_bg_dark));
            binding.ivHead.setImageResource(R.mipmap.quec_personal_center_default_head_dark);
            binding.layoutUserInfo.setBackgroundResource(R.mipmap.quec_personal_center_top_bg_dark);
            binding.ivHelpDoc.setImageResource(R.mipmap.quec_personal_center_help_doc_dark);
        } else {
            binding.ivSetting.setImageResource(R.mipmap.quec_personal_center_setting);
            binding.ivAbout.setImageResource(R.mipmap.quec_personal_center_about);
            binding.ivFeedback.setImageResource(R.mipmap.quec_personal_center_feedback);
            binding.ivMessageCenter.setImageResource(R.mipmap.quec_personal_center_messag_center_icon);
            binding.ivDeviceManager.setImageResource(R.mipmap.quec_personal_center_device_manager_icon);
            binding.ivArrow1.setImageResource(R.mipmap.quec_personal_center_right_arrow);
            binding.ivArrow2.setImageResource(R.mipmap.quec_personal_center_right_arrow);
            binding.ivArrow3.setImageResource(R.mipmap.quec_personal_center_right_arrow);
            binding.ivArrow4.setImageResource(R.mipmap.quec_personal_center_right_arrow);
            binding.ivArrow5.setImageResource(R.mipmap.quec_personal_center_right_arrow);
            binding.ivArrow6.setImageResource(R.mipmap.quec_personal_center_right_arrow);
            binding.ivArrow7.setImageResource(R.mipmap.quec_personal_center_right_arrow);
            binding.ivHead.setBackground(getResources().getDrawable(R.drawable.quec_personal_center_head_bg_my));
            binding.ivHead.setImageResource(R.mipmap.quec_personal_center_default_head);
            binding.layoutUserInfo.setBackgroundResource(R.mipmap.quec_personal_center_top_bg);
            binding.ivHelpDoc.setImageResource(R.mipmap.quec_personal_center_help_doc);
        }
    }

    @NonNull
    @Override
    protected Class<PersonInfoViewModel> getViewModelClass() {
        return PersonInfoViewModel.class;
    }

    @Override
    public void observeData() {
        // The fragment is passed as the lifecycle owner, and every value the LiveData emits,
        // including the one that follows refreshUserInfo, is routed to showUserInfo.
        viewModel.userLiveData.observe(this, model -> showUserInfo(model));
    }

    /**
     * A null model leaves the current avatar and nickname as they are.
     */
    private void showUserInfo(QuecUserModel model) {
        if (model != null) {
            String headImage = model.getHeadimg();
            int defaultIcon;
            // Switch the avatar URL between its "_dark" and normal variant to match the theme
            if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
                defaultIcon = R.mipmap.quec_personal_center_default_head_dark;
                if (headImage != null && !headImage.contains("dark")) {
                    int imgNameIndex = headImage.lastIndexOf(".");
                    if (imgNameIndex >= 0) {
                        headImage = headImage.substring(0, imgNameIndex) + "_dark" + headImage.substring(imgNameIndex);
                    }
                }
            } else {
                defaultIcon = R.mipmap.quec_personal_center_default_head;
                // In light mode everything from the last "_dark" up to the last dot is cut out, so
                // head_dark.png becomes head.png.
                if (headImage != null && headImage.contains("_dark")) {
                    int imgNameIndex = headImage.lastIndexOf(".");
                    if (imgNameIndex >= 0) {
                        headImage = headImage.substring(0, headImage.lastIndexOf("_dark")) + headImage.substring(imgNameIndex);
                    }
                }
            }

            // With no avatar URL, Glide is skipped and ivHead keeps the default head image set by
            // applyThemeIcons. Otherwise the theme's default head is shown while loading and on
            // failure.
            if (headImage != null) {
                Glide.with(getActivity())
                        .load(headImage)
                        .placeholder(defaultIcon)
                        .error(defaultIcon)
                        .centerCrop()
                        .dontAnimate()
                        .into(binding.ivHead);
            }
            // The nickname is set even when there is no avatar URL.
            binding.tvNickname.setText(model.getNikeName());
        }
    }

    @NonNull
    @Override
    public QuecPersonalCenterFragmentMyBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup) {
        // Inflated without a parent; the container argument is not used.
        return QuecPersonalCenterFragmentMyBinding.inflate(inflater);
    }

    @Override
    public void initData() {
        // Only requests a refresh; the result reaches the views through the observer set in
        // observeData.
        viewModel.refreshUserInfo();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // When a service section is configured, it is shown with its title and a
        // PhoneSmsPushNavFragment is put into fl_phone_sms_push. replace swaps out any fragment
        // already in that container instead of stacking another one.
        QuecUserCenterMainModel service = QuecOemAppConfig.userCenter.getService();
        if (service != null) {
            binding.layoutService.setVisibility(View.VISIBLE);
            binding.tvServiceTitle.setText(QuecUserCenterConfigUtil.INSTANCE.getServiceTitle(getContext(), service.getTitle()));
            PhoneSmsPushNavFragment fragment = new PhoneSmsPushNavFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.fl_phone_sms_push, fragment).commit();
        } else {
            binding.layoutService.setVisibility(View.GONE);
        }

        // The group's visibility depends only on its main config entry, and each row's visibility
        // is set separately from its own entry, so the two are independent.
        QuecUserCenterMainModel function = QuecOemAppConfig.userCenter.getFunction();
        binding.layoutFunction.setVisibility(function == null ? View.GONE : View.VISIBLE);
        bindMenuItem(binding.layoutDevice, binding.tvDevice, QuecOemAppConfig.userCenter.getDevice());
        bindMenuItem(binding.layoutMessage, binding.tvMessage, QuecOemAppConfig.userCenter.getMessage());

        QuecUserCenterMainModel other = QuecOemAppConfig.userCenter.getOther();
        binding.layoutOther.setVisibility(other == null ? View.GONE : View.VISIBLE);
        // Feedback is bound here from the same getFeedback entry that openFeedback reads, so a
        // hidden feedback row and an inactive feedback click share one condition.
        bindMenuItem(binding.layoutSetting, binding.tvSetting, QuecOemAppConfig.userCenter.getSetting());
        bindMenuItem(binding.layoutAbout, binding.tvAbout, QuecOemAppConfig.userCenter.getAboutMe());
        bindMenuItem(binding.layoutHelp, binding.tvHelp, QuecOemAppConfig.userCenter.getHelp());
        bindMenuItem(binding.layoutFeedback, binding.tvFeedback, QuecOemAppConfig.userCenter.getFeedback());

        // Runs after visibility is set. Hidden rows still get listeners, but a GONE view cannot be
        // tapped.
        setupClickListeners();
        applyThemeIcons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled profile screen or any other request code leaves the shown info untouched.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            viewModel.refreshUserInfo();
        }
    }
}
