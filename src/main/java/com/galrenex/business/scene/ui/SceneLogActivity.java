/*
 * Shows the run logs from SceneLogViewModel in a refreshable RecyclerView. initData wires up the
 * list and toolbar, hands the Intent extras to the view model and starts the first load.
 * observeData sends logsLiveData to the list and empty view, and loadingLiveData to the outcome of
 * clearing. Pull-to-refresh and a true clear result both empty viewModel.logs before calling
 * loadLogs, while load-more calls loadLogs with the list intact. A confirm dialog comes before
 * every clear.
 */
package com.galrenex.business.scene.ui;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galrenex.business.scene.R;
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration;
import com.galrenex.business.scene.adapter.SceneLogAdapter;
import com.galrenex.business.scene.bean.SceneLogData;
import com.galrenex.business.scene.databinding.QuecSceneLogBinding;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import listener.ViewClickListener;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import loading.LoadingUtil;
import dialog.ConfirmDialog;

public class SceneLogActivity extends QuecBaseVMActivity<QuecSceneLogBinding, SceneLogViewModel> {
    private SceneLogAdapter adapter;
    /**
     * Created anew by each showClearDialog; onClearResult cancels it if it is still showing.
     */
    private ConfirmDialog dialog = null;

    private void dismissDialog() {
        dialog.dismiss();
    }

    private void setupRecyclerView() {
        adapter = new SceneLogAdapter();
        // Tapping a row flips its open flag and redraws only that row, so the expanded state lives
        // in the SceneLogData items themselves.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                SceneLogData data = SceneLogActivity.this.adapter.getData().get(position);
                data.setOpen(!data.isOpen());
                SceneLogActivity.this.adapter.notifyItemChanged(position);
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SmartItemDecoration itemDecoration = new SmartItemDecoration(context, 12, context.getResources().getColor(com.galrenex.ui.config.R.color.B1));
        binding.recyclerView.addItemDecoration(itemDecoration);
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh clears the list and reloads from the newest run.
                viewModel.logs.clear();
                viewModel.loadLogs();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more goes on after the last run shown.
                viewModel.loadLogs();
            }
        });
    }

    /**
     * A null list only hides the loading indicator. An empty list shows the empty layout and hides
     * both the list and the clear button. Otherwise the list is shown, and the clear button
     * appears unless viewModel.type is 3.
     */
    private void onLogsChanged(List list) {
        LoadingUtil.hide(binding.refreshLayout);
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
            binding.refreshLayout.setVisibility(View.GONE);
            binding.clearButton.setVisibility(View.GONE);
        } else {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
            if (viewModel.type != 3) {
                binding.clearButton.setVisibility(View.VISIBLE);
            } else {
                binding.clearButton.setVisibility(View.GONE);
            }
            binding.refreshLayout.setVisibility(View.VISIBLE);
            adapter.setList(list);
        }
    }

    /**
     * The confirm button calls clearLogs and the cancel button dismisses the dialog. The outcome
     * of the deletion comes back through loadingLiveData to onClearResult.
     */
    private void showClearDialog() {
        dialog = new ConfirmDialog(context);
        dialog.setTitle(getString(R.string.quec_scene_clean_log_title) + "?", 16, context.getResources().getColor(com.galrenex.ui.config.R.color.W1), true);
        dialog.setConfirmButton(getString(R.string.quec_scene_clear_action), context.getResources().getColor(com.galrenex.ui.config.R.color.M4), () -> clearLogs());
        dialog.setCancelButton(null, () -> dismissDialog());
        dialog.show();
        dialog.setStyle(1);
    }

    /**
     * The dialog is closed first whatever the outcome. Only true restarts the list from the
     * beginning; false and null leave it as it is.
     */
    private void onClearResult(Boolean event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (event == null) {
            return;
        }
        if (event) {
            viewModel.logs.clear();
            viewModel.loadLogs();
        }
    }

    private void onNavigationClick(View it) {
        onBackPressed();
    }

    private void clearLogs() {
        viewModel.deleteLog();
    }

    @NonNull
    @Override
    public QuecSceneLogBinding inflateBinding() {
        return QuecSceneLogBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<SceneLogViewModel> getViewModelClass() {
        return SceneLogViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.logsLiveData.observe(this, list -> onLogsChanged(list));
        // Values on loadingLiveData are handled as the result of deleteLog, not as a loading
        // state.
        viewModel.loadingLiveData.observe(this, event -> onClearResult(event));
    }

    @Override
    public void initData() {
        setupRecyclerView();
        Bundle extras = getIntent().getExtras();
        viewModel.readArguments(extras);
        viewModel.loadLogs();
        binding.toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        binding.clearButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                showClearDialog();
            }
        });
    }
}
