/*
 * Shows the current family's scenes in a two-column grid, with pull-to-refresh, paging, an empty
 * state, an error page, and entry points to create, edit or execute a scene. Data flows one way:
 * the fragment calls SceneViewModel.loadScenes or executeScene, and the results come back through
 * three LiveData observed in observeData. A full reload always sets viewModel.pageNum to 1 and
 * passes 20, which replaces the list; load-more passes 10, which appends the next page. The
 * fragment also reads and writes the view model's pageNum, totalPages, memberRole and
 * executeStatusMap directly, so those fields are shared state between the two classes.
 */
package com.galrenex.business.scene.fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import listener.ViewClickListener;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration;
import com.galrenex.basic.ui.views.QuecErrorView;
import com.galrenex.business.family.api.event.SwitchCurrentFamilyEvent;
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.adapter.SceneAdapter;
import com.galrenex.business.scene.bean.QuecSceneRefreshEvent;
import com.galrenex.business.scene.databinding.QuecSceneFragmentSceneBinding;
import com.galrenex.business.scene.ui.CreateSceneActivity;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment;
import com.galrenex.sdk.scene.bean.QuecSceneModel;

import sceneutil.SceneListUtil;

import java.util.List;

import loading.LoadingUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import ui.toast.ToastUtils2;

/**
 * 场景列表页面
 */

public class SceneFragment
        extends QuecBaseVMFragment<QuecSceneFragmentSceneBinding, SceneViewModel> {

    private SceneAdapter adapter;

    @NonNull
    @Override
    public Class<SceneViewModel> getViewModelClass() {
        return SceneViewModel.class;
    }

    @NonNull
    @Override
    public QuecSceneFragmentSceneBinding createBinding(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup viewGroup) {
        return QuecSceneFragmentSceneBinding.inflate(
                inflater);
    }

    /**
     * Replaces a null bundle with an empty one, so the fragment's arguments are never null.
     */
    public static SceneFragment newInstance(Bundle bundle) {
        SceneFragment sceneFragment = new SceneFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        sceneFragment.setArguments(bundle);
        return sceneFragment;
    }

    @Override
    public void observeData() {
        // Each observer is bound to this fragment's lifecycle. A list replaces the grid contents,
        // an execute state shows a toast or the error page, and a scene id refreshes only that
        // scene's cell.
        viewModel.scenesLiveData.observe(this, this::showSceneList);
        viewModel.stateLiveData.observe(this, this::showExecuteResult);
        viewModel.selectedSceneIdLiveData.observe(this, this::refreshSceneItem);
    }

    // 显示场景列表
    private void showSceneList(List<QuecSceneModel> sceneModelList) {
        // A null list and an empty list both show the empty layout, and the adapter's rows go.
        if (sceneModelList == null || sceneModelList.size() == 0) {
            // Passing null to the adapter drops the rows left over from an earlier load. A failed
            // load posts an empty list, so it also lands here.
            adapter.setList(null);
            LoadingUtil.hide(binding.refreshLayout);
            binding.errorView.setVisibility(View.GONE);
            binding.contentLayout
                    .setVisibility(View.VISIBLE);
            binding.emptyLayout.getRoot()
                    .setVisibility(View.VISIBLE);
            // Role 3 sees a different empty tip and no add button, because that role cannot add
            // scenes. Every other role, including the default 0 from loadFamilyRole, gets the add
            // prompt and the button.
            if (viewModel.memberRole == 3) {
                // 该角色无添加权限
                binding.emptyLayout.tvEmptyTip
                        .setText(getString(
                                R.string.quec_scene_role_unable_add));
                // 隐藏
                binding.emptyLayout.btnAddScene
                        .setVisibility(View.GONE);
            } else {
                binding.emptyLayout.tvEmptyTip
                        .setText(getString(
                                R.string.quec_scene_add_nodata_tip));
                // 显示
                binding.emptyLayout.btnAddScene
                        .setVisibility(View.VISIBLE);
            }
        } else {
            LoadingUtil.hide(binding.refreshLayout);
            binding.errorView.setVisibility(View.GONE);
            binding.contentLayout
                    .setVisibility(View.VISIBLE);
            binding.emptyLayout.getRoot()
                    .setVisibility(View.GONE);
            // The list posted by the view model is the full list, because appended pages are
            // already merged in SceneViewModel. The whole adapter is therefore reset and redrawn.
            adapter.setList(sceneModelList);
            adapter.notifyDataSetChanged();
        }
    }

    // 显示执行结果
    private void showExecuteResult(Integer executeStatus) {
        if (executeStatus == null) {
            return;
        }
        // State 7 is posted only when a list load fails with code -1. It swaps the grid for the
        // error page, whose retry button reloads page 1, and shows no toast.
        if (executeStatus == 7) {
            binding.errorView.setVisibility(View.VISIBLE);
            binding.contentLayout
                    .setVisibility(View.GONE);
            return;
        }
        boolean darkModeEnabled =
                QuecDarkModeUtil.INSTANCE.isDarkMode(
                        QuecBaseApp.getInstance());
        // The states come from handleExecuteResult. 1 means no action failed, 3 means some actions
        // succeeded and some failed, and 2 means no action succeeded. Any other value shows
        // nothing.
        if (executeStatus == 1) {
            ToastUtils2.showSuccessRes(
                    R.string.quec_scene_execute_success,
                    darkModeEnabled);
        } else if (executeStatus == 3) {
            ToastUtils2.showWarningRes(
                    R.string.quec_scene_execute_part_success,
                    darkModeEnabled);
        } else if (executeStatus == 2) {
            ToastUtils2.showInfoRes(
                    R.string.quec_scene_execute_fail,
                    darkModeEnabled);
        }
    }

    // 刷新场景Item
    private void refreshSceneItem(String selectedSceneId) {
        List<QuecSceneModel> sceneModelList = adapter.getData();
        // The execute states are merged onto the adapter's current rows before the redraw, so the
        // updated cell shows the state just stored for this scene.
        SceneListUtil.applyExecuteStatus(
                sceneModelList,
                viewModel.executeStatusMap);
        int selectedSceneIdx = -1;
        for (int i = 0; i < sceneModelList.size(); i++) {
            if (selectedSceneId.equals(
                    sceneModelList.get(i).getSceneInfo()
                            .getSceneId())) {
                selectedSceneIdx = i;
                break;
            }
        }
        // If the scene is no longer in the list, for example after a reload, no cell is redrawn.
        if (selectedSceneIdx >= 0) {
            adapter.notifyItemChanged(selectedSceneIdx);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        boolean darkModeEnabled =
                QuecDarkModeUtil.INSTANCE.isDarkMode(
                        QuecBaseApp.getInstance());
        if (darkModeEnabled) {
            binding.emptyLayout.ivEmpty
                    .setImageResource(
                            R.mipmap.quec_scene_no_scene_dark);
        } else {
            binding.emptyLayout.ivEmpty
                    .setImageResource(
                            R.mipmap.quec_scene_no_scene);
        }
        // The role must be loaded before the first list arrives, because showSceneList reads
        // memberRole to build the empty state.
        viewModel.loadFamilyRole();
        viewModel.loadScenes(20);

        //添加场景
        binding.emptyLayout.btnAddScene.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    // Opens the create screen with no extras. This is unlike the edit path below,
                    // which passes the scene id.
                    startActivity(intent.setClass(getActivity(), CreateSceneActivity.class));
                }
            }
        });
        adapter = new SceneAdapter();
        binding.recyclerView.setLayoutManager(
                new GridLayoutManager(requireContext(), 2));
        SmartItemDecoration sid = new SmartItemDecoration(requireContext(), 10, getContext().getResources().getColor(com.galrenex.ui.config.R.color.B1));
        binding.recyclerView.addItemDecoration(sid);
        binding.recyclerView.setAdapter(adapter);
        adapter.setListener(new SceneAdapter.OnEditListener() {
            @Override
            public void onEdit(String id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // The edit screen receives the scene id under "id" and the member role under
                // "type".
                bundle.putInt("type", viewModel.memberRole);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), CreateSceneActivity.class);
                startActivity(intent);
            }
        });
        adapter.setExecuteListener(new SceneAdapter.OnExecuteListener() {
            @Override
            public void onExecute(String id) {
                // The execute result comes back asynchronously as a toast through stateLiveData
                // and as a single-cell refresh through selectedSceneIdLiveData.
                viewModel.executeScene(id);
            }
        });

        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.pageNum = 1;
                viewModel.loadScenes(20);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, with totalPages 3 and pageNum 3, the increment gives 4, which is
                // past the end. No request is made and only the loading indicator is hidden. Note
                // that pageNum stays incremented until the next refresh resets it.
                viewModel.pageNum++;
                if (viewModel.pageNum > viewModel.totalPages) {
                    LoadingUtil.hide(binding.refreshLayout);
                } else {
                    // Type 10 tells the view model to append this page to the current list instead
                    // of replacing it.
                    viewModel.loadScenes(10);
                }
            }
        });

        binding.errorView.setOnErrorViewListener(
                new QuecErrorView.ErrorViewListener() {
                    @Override
                    public void onRetryClick() {
                        // 重新加载首页
                        viewModel.pageNum = 1;
                        viewModel.loadScenes(20);
                    }
                });
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * The subscription is sticky, so a refresh event posted before this fragment registered is
     * still delivered once it registers. The event reloads from page 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuecSceneRefreshEvent event) {
        viewModel.pageNum = 1;
        viewModel.loadScenes(20);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFamilyModeChangeEvent(FamilyModeChangeEvent event) {
        // Only turning family mode off triggers a reload. The role is reread from the store before
        // the list is loaded again.
        if (!event.isFamilyModeEnabled()) {
            viewModel.loadFamilyRole();
            viewModel.pageNum = 1;
            viewModel.loadScenes(20);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFamilyModeChangeEvent(SwitchCurrentFamilyEvent event) {
        // The role comes from the event, not from the store, and is set before the reload so the
        // empty state uses the new family's role.
        viewModel.memberRole = event.getMemberRole();
        viewModel.pageNum = 1;
        viewModel.loadScenes(20);
    }
}
