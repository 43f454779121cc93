/*
 * Shows one scene execution log. It hands the launch extras to
 * SceneLogViewModel.loadFromArguments, then fills in the icon, name, time, result and step list
 * each time detailLiveData delivers. A null detail switches to the empty layout in place of the
 * detail layout. A state of 7 on stateLiveData swaps the content for the error view, and its retry
 * passes the same extras again, so the same execution is requested.
 */
package com.galrenex.business.scene.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.galrenex.business.scene.R;
import com.galrenex.basic.ui.views.QuecErrorView;
import com.galrenex.business.scene.adapter.SceneLogListAdapter;
import com.galrenex.business.scene.bean.SceneLogData;
import com.galrenex.business.scene.databinding.QuecSceneLogDetailBinding;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

public class SceneLogDetailActivity extends QuecBaseVMActivity<QuecSceneLogDetailBinding, SceneLogViewModel> {

    /**
     * Created in initRecyclerView, which initData runs before it asks for the load; bindDetail
     * hands each detail's list to it.
     */
    private SceneLogListAdapter adapter;

    @Override
    protected @NonNull Class<SceneLogViewModel> getViewModelClass() {
        return SceneLogViewModel.class;
    }

    @Override
    public @NonNull QuecSceneLogDetailBinding inflateBinding() {
        return QuecSceneLogDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    public void observeData() {
        viewModel.detailLiveData.observe(this, this::bindDetail);
        viewModel.stateLiveData.observe(this, this::handleErrorState);
    }

    /**
     * The view model posts null when the detail call succeeds without data or finally fails. In
     * that case the empty layout is shown with the quec_scene_smart_log_detail_delete tip, and
     * nothing below runs.
     */
    private void bindDetail(SceneLogData data) {
        if (data == null) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
            binding.emptyLayout.tipText.setText(getString(R.string.quec_scene_smart_log_detail_delete));
            binding.detailLayout.setVisibility(View.GONE);
            return;
        } else {
            binding.detailLayout.setVisibility(View.VISIBLE);
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
        }
        // The same mipmap is the placeholder while the heading image loads and the fallback if it
        // fails.
        Glide.with(context).load(data.getHeading()).placeholder(R.mipmap.quec_scene_home).error(R.mipmap.quec_scene_home).centerCrop().dontAnimate().into(binding.sceneIcon);
        binding.sceneNameText.setText(data.getSceneName());
        binding.timeText.setText(data.getTime());
        // Result types 1 and 3 both use color W3, and 2 uses M4. Any other value leaves the text
        // and color from the previous bind unchanged.
        if (data.getResultType() == 1) {
            binding.resultText.setText(getString(R.string.quec_scene_execute_success));
            binding.resultText.setTextColor(context.getResources().getColor(com.galrenex.ui.config.R.color.W3));
        } else if (data.getResultType() == 3) {
            binding.resultText.setText(getString(R.string.quec_scene_execute_part_success));
            binding.resultText.setTextColor(context.getResources().getColor(com.galrenex.ui.config.R.color.W3));
        } else if (data.getResultType() == 2) {
            binding.resultText.setText(getString(R.string.quec_scene_execute_fail));
            binding.resultText.setTextColor(context.getResources().getColor(com.galrenex.ui.config.R.color.M4));
        }
        adapter.setList(data.getList());
    }

    private void handleErrorState(Integer state) {
        // Only state 7 is acted on; null and every other value leave the views as they are.
        if (state == null) return;
        // state 7 switches to the error view
        if (state == 7) {
            binding.errorView.setVisibility(View.VISIBLE);
            binding.contentView.setVisibility(View.GONE);
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        initRecyclerView();
        Bundle arguments = getIntent().getExtras();
        viewModel.loadFromArguments(arguments);
        binding.titleBar.setBackListener(view -> onBackClicked(view)).updateViews();
        binding.errorView.setOnErrorViewListener(new QuecErrorView.ErrorViewListener() {
            @Override
            public void onRetryClick() {
                viewModel.loadFromArguments(arguments);
            }
        });
    }

    private void initRecyclerView() {
        adapter = new SceneLogListAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);
    }

    private void onBackClicked(View view) {
        finish();
    }
}
