/*
 * Shows the execution log of an automation and lets the user clear it. initData builds the list,
 * hands the intent extras to AutoLogViewModel and requests the first page. Results come back
 * through two observed LiveData fields. logResult drives the empty, list and error states, and
 * clearSuccess reloads after a clear. Pull-to-refresh empties viewModel.logList before loading
 * again. Load-more calls loadLogs without clearing, so the view model's list keeps its earlier
 * entries.
 */
package com.galrenex.business.automate.log;

import dialog.ConfirmDialog;

import loading.LoadingUtil;

import app.mainservice.MainServiceManager;

import storage.KeyValueStore;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import listener.ViewClickListener;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galrenex.basic.common.entity.QuecResult;
import ui.toast.ToastUtils2;
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration;
import com.galrenex.business.automate.R;
import com.galrenex.business.automate.databinding.QuecAutoLogBinding;
import com.galrenex.business.automate.editauto.widget.WarnDialog;
import com.galrenex.business.automate.log.bean.AutoLogData;
import com.galrenex.business.automate.utils.AutoErrorHelper;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AutoLogActivity extends QuecBaseVMActivity<QuecAutoLogBinding, AutoLogViewModel> {

    private ConfirmDialog confirmDialog = null;
    private AutoLogAdapter logAdapter;
    private WarnDialog warnDialog;
    /**
     * Read from storage in initData. The value 3 hides the clear button in onLogResult.
     */
    private int familyRole;

    /**
     * The confirm dialog is closed first whatever the outcome. A null result stops there, and
     * false also leaves the list as it is. True empties the list and loads again from the start.
     */
    private void onClearStateChanged(Boolean success) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
        }
        if (success == null) {
            return;
        }
        if (success) {
            viewModel.logList.clear();
            viewModel.loadLogs();
        }
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    private void clearLogs() {
        viewModel.clearLogs();
    }

    private void onLogResult(QuecResult result) {
        // The refresh or load-more indicator is stopped before any other check, so it also ends
        // for a null result.
        LoadingUtil.finishRefresh(binding.smartRefresh);
        if (result == null) {
            return;
        }
        if (!result.isSuccess()) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
            binding.smartRefresh.setVisibility(View.GONE);
            binding.clearButton.setVisibility(View.GONE);
            // After a failure the empty state is always shown. The warning dialog appears only for
            // code 100008.
            if (result.getCode() != 100008) {
                return;
            }
            if (result.getCode() == -4) {
                ToastUtils2.showToast(getString(R.string.quec_automate_effective_time_select_fail_tip));
                return;
            }
            // The title, message and confirm text all come from AutoErrorHelper for this code.
            Map<String, String> errorTips = AutoErrorHelper.Companion.getErrorTips(context, result.getCode());
            showWarnDialog(errorTips.get("title"), errorTips.get("message"), errorTips.get("confirm"), new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    warnDialog.dismiss();
                    // The field is set to null so that the next showWarnDialog call builds a fresh
                    // dialog instead of reusing this dismissed one.
                    warnDialog = null;
                    MainServiceManager.getInstance().onLogin(AutoLogActivity.this);
                }
            });
            return;
        }
        // A successful result with no entries gets the same empty state as a failure.
        if (((List) result.getData()).size() == 0) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
            binding.smartRefresh.setVisibility(View.GONE);
            binding.clearButton.setVisibility(View.GONE);
            return;
        }
        binding.emptyLayout.getRoot().setVisibility(View.GONE);
        binding.smartRefresh.setVisibility(View.VISIBLE);
        if (familyRole == 3) {
            binding.clearButton.setVisibility(View.GONE);
        } else {
            binding.clearButton.setVisibility(View.VISIBLE);
        }
        binding.smartRefresh.setVisibility(View.VISIBLE);
        // This replaces the adapter's whole list with the view model's data.
        logAdapter.setList((Collection<AutoLogData>) result.getData());
    }

    /**
     * An existing dialog is reused as it is. Its title, message, confirm text and listener are
     * kept, and the new arguments are ignored.
     */
    private void showWarnDialog(String title, String msg, String confirmText, View.OnClickListener confirmListener) {
        if (warnDialog == null) {
            warnDialog = new WarnDialog(context).setConfirmText(confirmText).setMessage(msg).setTitle(title).setOnConfirmListener(confirmListener);
        }
        if (!warnDialog.isShowing()) {
            warnDialog.showPopupWindow();
        }
    }

    private void dismissClearDialog() {
        confirmDialog.dismiss();
    }

    /**
     * Each call builds a new ConfirmDialog and stores it in the field. onClearStateChanged and
     * dismissClearDialog then act on that latest instance. The confirm button only asks the view
     * model to clear. The dialog closes once clearSuccess reports back.
     */
    private void showClearDialog() {
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(getString(R.string.quec_scene_clean_log_title) + "?", 16, context.getResources().getColor(com.galrenex.ui.config.R.color.W1), true);
        confirmDialog.setConfirmButton(getString(R.string.quec_scene_clear_action), context.getResources().getColor(com.galrenex.ui.config.R.color.M1), this::clearLogs);
        confirmDialog.setCancelButton(null, this::dismissClearDialog);
        confirmDialog.show();
        confirmDialog.setStyle(1);
    }

    private void initViews() {
        logAdapter = new AutoLogAdapter();
        logAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping a row flips its open flag and redraws only that row. AutoLogAdapter
                // reads the flag to show or hide the nested list and to pick the arrow icon.
                AutoLogData item = logAdapter.getData().get(position);
                item.setOpen(!item.isOpen());
                logAdapter.notifyItemChanged(position);
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SmartItemDecoration itemDecoration = new SmartItemDecoration(context, 12, context.getResources().getColor(com.galrenex.ui.config.R.color.B1));
        binding.recyclerView.addItemDecoration(itemDecoration);
        binding.recyclerView.setAdapter(logAdapter);
        binding.smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadLogs();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout logListener) {
                viewModel.logList.clear();
                viewModel.loadLogs();
            }
        });
    }

    @NonNull
    @Override
    protected Class<AutoLogViewModel> getViewModelClass() {
        return AutoLogViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.logResult.observe(this, this::onLogResult);
        viewModel.clearSuccess.observe(this, this::onClearStateChanged);
    }

    @NonNull
    @Override
    public QuecAutoLogBinding inflateBinding() {
        return QuecAutoLogBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData() {
        initViews();

        // The extras must reach the view model before loadLogs runs.
        Bundle arguments = getIntent().getExtras();
        viewModel.parseArguments(arguments);

        viewModel.loadLogs();

        binding.toolbar.setNavigationOnClickListener(this::onBackClick);

        familyRole = KeyValueStore.getInstance().get("familyRole", 0);

        binding.clearButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showClearDialog();
            }
        });
    }
}
