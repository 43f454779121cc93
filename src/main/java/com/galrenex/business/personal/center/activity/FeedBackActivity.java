/*
 * Collects a feedback text and an optional single image, and hands them to the view model for
 * submission. Typing updates a character counter against 200 and turns on the submit button once
 * the trimmed text reaches 20 characters. The picker callback turns the returned Uri into a File
 * and shows it as a thumbnail, and the delete icon clears it again. Submit sends a fixed title,
 * the trimmed text and imageFile, which is null when no image is chosen. observeData watches
 * submitResult, and a code of 1 shows a success toast and closes the screen.
 */
package com.galrenex.business.personal.center.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.personal.center.R;
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterFeedbackBinding;
import com.galrenex.business.personal.center.util.PicResultContract;
import com.galrenex.business.personal.center.viewModel.FeedBackViewModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;
import ui.toast.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.AppVersionUtil;
import utils.UriFileResolver;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends QuecBaseVMActivity<QuecPersonalCenterFeedbackBinding, FeedBackViewModel> {
    /**
     * Request code for the gallery intent; openGallery sends it and onActivityResult accepts only
     * results that carry it back.
     */
    private final int requestCode = 274;
    private ActivityResultLauncher<String[]> permissionLauncher;
    //要上传的图片的File
    File imageFile;
    //是否有图片
    boolean hasImage = false;
    /**
     * Registered as a field initializer, so registration happens before the activity starts, which
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Void> pickImageLauncher = registerForActivityResult(
            new PicResultContract.PickImage(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri result) {
                    // A null Uri means nothing was picked, so any earlier image, thumbnail and
                    // flag stay as they were.
                    if (result != null) {
                        // 转换为 File
                        imageFile = UriFileResolver.uriToFile(FeedBackActivity.this, result);
                        // 显示缩略图
                        binding.ivAddPic.setImageURI(result);
                        binding.ivDeletePic.setVisibility(View.VISIBLE);
                        // Only this flag lets the delete icon act.
                        hasImage = true;
                    }
                }
            }
    );


    @Override
    public void initView(@Nullable Bundle bundle) {
        super.initView(bundle);
        binding.titleBar.setBackListener(this::onBackClick).updateViews();
        //文字输入监听
        binding.etContent.addTextChangedListener(new TextWatcher() {
            // Holds the untrimmed length from the last onTextChanged, so the counter shows raw
            // input, including spaces.
            int textLength =0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                binding.tvCount.setText(textLength+"/200");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入内容改变
                textLength = binding.etContent.getText().length();
                // The button checks the trimmed length, the same text that submit sends.
                updateSubmitButton(binding.etContent.getText().toString().trim().length());

            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.tvCount.setText(textLength+"/200");

            }
        });
        // Sets the add and delete icons to their light or dark variants before any image is
        // picked.
        updateImageIcons();
        binding.ivAddPic.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                pickImage();
            }
        });

        binding.ivDeletePic.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Once cleared, further taps do nothing until a new image sets the flag again.
                if (hasImage) {
                    hasImage = false;
                    imageFile = null;
                    binding.ivDeletePic.setVisibility(View.GONE);
                    // Replaces the thumbnail in ivAddPic with the plain add icon again.
                    updateImageIcons();
                }
            }
        });

        //提交按钮
        binding.btnSubmit.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // imageFile is null when no image is attached or after delete.
                viewModel.submitFeedback("意见反馈",binding.etContent.getText().toString().trim(), imageFile);
            }
        });
        // AppVersionUtil.isFeatureEnabled alone decides whether featureLayout is shown.
        if (AppVersionUtil.isFeatureEnabled()) {
            binding.featureLayout.setVisibility(View.VISIBLE);
        } else {
            binding.featureLayout.setVisibility(View.GONE);
        }
    }

    private void pickImage() {
        // PickImage takes Void input, so null is the only argument.
        pickImageLauncher.launch(null);
    }

    @NonNull
    @Override
    public QuecPersonalCenterFeedbackBinding inflateBinding() {
        return QuecPersonalCenterFeedbackBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<FeedBackViewModel> getViewModelClass() {
        return FeedBackViewModel.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the success code and the matching request code are needed; for example, a cancelled
        // pick leaves imageFile unchanged.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // Only the first selected item is used, and an empty list leaves imageFile as it was.
            List<LocalMedia> selectedImageList = new ArrayList<>(PictureSelector.obtainSelectorList(data));
            if (!selectedImageList.isEmpty()) {
                LocalMedia localMedia = selectedImageList.get(0);
                //选择的图片路径
                imageFile = new File(localMedia.getRealPath());
            }
        }

    }



    @Override
    public void observeData() {
        // Bound to this activity's lifecycle, so results arrive only while the screen is active.
        viewModel.submitResult.observe(this, this::onSubmitResult);
    }

    //监听提交事件
    private void onSubmitResult(Integer code) {
        // Any code other than 1 leaves the screen open with its input kept.
        if (code == 1) {
            ToastUtils2.showVerticalIcon(getString(R.string.quec_submit_success),
                    com.galrenex.basic.ui.R.mipmap.quec_basic_ui_toast_success, QuecDarkModeUtil.INSTANCE.isDarkMode(this));
            finish();
        }
    }

    //初始化数据
    @Override
    public void initData() {
        // 注册权限请求回调
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> isGranted) {
                        // Only a granted READ_EXTERNAL_STORAGE opens the gallery; a missing or
                        // denied entry does nothing.
                        if (Boolean.TRUE.equals(isGranted.get(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                            openGallery();
                        }
                    }
                });
    }


    //打开相册
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image comes back through onActivityResult under request code 274.
        startActivityForResult(intent, requestCode);
    }

    //更新提交按钮状态
    private void updateSubmitButton(int length) {
        // With 20 trimmed characters the button is enabled at full opacity; with 19 it is disabled
        // and dimmed to 0.45.
        if (length >= 20) {
            binding.btnSubmit.setAlpha(1f);
            binding.btnSubmit.setEnabled(true);
        } else {
            binding.btnSubmit.setAlpha(0.45f);
            binding.btnSubmit.setEnabled(false);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    //更新图标
    private void updateImageIcons() {
        // Checks dark mode through the application instance, not this activity.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.ivAddPic.setImageResource(R.mipmap.quec_personal_center_add_pic_dark);
            binding.ivDeletePic.setImageResource(R.mipmap.quec_personal_center_delete_pic_dark);
        } else {
            binding.ivAddPic.setImageResource(R.mipmap.quec_personal_center_add_pic);
            binding.ivDeletePic.setImageResource(R.mipmap.quec_personal_center_delete_pic);
        }
    }
}
