/*
 * Loads the paged scene list and executes scenes through SceneRepository, then turns each callback
 * into LiveData updates for SceneFragment. List results either replace the list (type 20) or are
 * appended to the current value (any other type), after the stored execute states are applied to
 * them. Execute results are reduced to a state of 1, 2 or 3 and remembered per scene id in
 * executeStatusMap, so later list loads can reapply them. For the codes 5973 and 100007, both
 * flows call ErrorCodeHandler and repeat the same request once. Two flags keep that retry from
 * repeating a second time.
 */
package com.galrenex.business.scene.fragment;

import repository.SceneRepository;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.scene.R;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.scene.bean.QuecActionExecuteResultModel;
import com.galrenex.sdk.scene.bean.QuecSceneModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sceneutil.ErrorCodeHandler;
import sceneutil.SceneListUtil;

import storage.KeyValueStore;

/**
 * 场景列表页面ViewModel
 */
public class SceneViewModel extends QuecBaseViewModel {
    public MutableLiveData<List<QuecSceneModel>> scenesLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();

    //当前修改场景id
    public MutableLiveData<String> selectedSceneIdLiveData = new MutableLiveData<>();
    // 已经执行过的场景及其执行状态
    public Map<String, Integer> executeStatusMap = new HashMap<>();
    //家庭成员角色
    public int memberRole;
    /**
     * loadScenes stores the last requested type here; only the callback's own captured type
     * decides replace or append.
     */
    public int loadType;

    //分页相关
    public int pageSize = 20;
    public int pageNum = 1;
    public int totalPages = 0;
    /**
     * Each flag is true only while a retried request is in flight. Each result handler reads the
     * flag and clears it, so the next request made by the user can retry again.
     */
    private boolean executeRetried = false;
    private boolean listRetried = false;

    private void postExecuteStatus(String selectedSceneId, int state) {
        // The state is stored in the map before selectedSceneIdLiveData is posted, so when the
        // fragment's refreshSceneItem runs, the map already holds the new state for this scene.
        executeStatusMap.put(selectedSceneId, state);
        stateLiveData.postValue(state);
        selectedSceneIdLiveData.postValue(selectedSceneId);
    }

    private void handleExecuteResult(String selectedSceneId, QuecResult<QuecActionExecuteResultModel> quecActionExecuteResultModelQuecResult) {
        setLoading(false);
        boolean retried = executeRetried;
        executeRetried = false;
        if (quecActionExecuteResultModelQuecResult.isSuccess()) {
            // The counts decide the state. For example, 0 successes gives 2 even if the fail count
            // is also 0. 4 successes and 0 fails gives 1. 4 successes and 1 fail gives 3.
            if (quecActionExecuteResultModelQuecResult.getData().getSuccessCount() == 0) {
                postExecuteStatus(selectedSceneId, 2);
            } else if (quecActionExecuteResultModelQuecResult.getData().getFailCount() == 0) {
                postExecuteStatus(selectedSceneId, 1);
            } else {
                postExecuteStatus(selectedSceneId, 3);
            }
        } else {
            int code = quecActionExecuteResultModelQuecResult.getCode();
            // After ErrorCodeHandler runs, the same scene is executed again once. A further such
            // code goes to showError.
            if ((code == 5973 || code == 100007) && !retried) {
                ErrorCodeHandler.handleErrorCode(code);
                executeRetried = true;
                executeScene(selectedSceneId);
            } else {
                showError(quecActionExecuteResultModelQuecResult);
                // After the error is shown, code 5972 also reloads the first page. It is the only
                // failure case that refreshes the list.
                if (code == 5972) {
                    pageNum = 1;
                    loadScenes(20);
                }
            }
        }
    }

    private void handleSceneListResult(int type,QuecResult<QuecPageResponse<QuecSceneModel>> result) {
        setLoading(false);
        boolean retried = listRetried;
        listRetried = false;
        if (result.isSuccess()) {
            // Pages are counted by ceiling division, with a floor of 1. For example, with a total
            // of 45 and a page size of 20, 45 % 20 = 5, so the result is 45 / 20 + 1 = 3. A total
            // of 40 gives 2. Any total up to 20, including 0, gives 1.
            if(result.getData().getTotal() <= pageSize){
                totalPages=1;
            }else if(result.getData().getTotal()%pageSize == 0){
                totalPages =result.getData().getTotal()/pageSize;
            }else {
                totalPages = result.getData().getTotal()/pageSize+1;
            }
            if (20 == type) {
                scenesLiveData.postValue(SceneListUtil.applyExecuteStatus(
                        result.getData().getList(),
                        executeStatusMap));
            } else {
                List<QuecSceneModel> dataArrayList = new ArrayList<>();
                // Appending builds a new list from the current value plus this page. A null page
                // list adds nothing.
                dataArrayList.addAll(scenesLiveData.getValue());
                if (result.getData().getList() != null) {
                    dataArrayList.addAll(result.getData().getList());
                }
                scenesLiveData.postValue(SceneListUtil.applyExecuteStatus(
                        dataArrayList,
                        executeStatusMap));
            }
        } else {
            // The empty list is posted on every failure, so the fragment shows its empty state.
            // The retry path and the code -1 error page follow on top of that.
            scenesLiveData.postValue(new ArrayList<>());
            String msg = result.getMsg();
            int code = result.getCode();
            if (code == 5041 || code == 5638
                    || code == 100008) {
                handleSessionError(code);
            }
            // 处理错误码后重新加载
            if ((code == 5973 || code == 100007) && !retried) {
                ErrorCodeHandler.handleErrorCode(code);
                listRetried = true;
                loadScenes(type);
                return;
            }
            String errorMsg = buildErrorMessage(code,
                    TextUtils.isEmpty(msg) ? getContext().getString(R.string.quec_error_code_default) :
                            msg);
            showErrorMessage(errorMsg);
            // 返回-1 时显示错误页
            if (result.getCode() == -1) {
                stateLiveData.postValue(7);
            }
        }

    }

    public void loadFamilyRole() {
        // The role is read from local storage under "familyRole", with a default of 0 when nothing
        // is stored.
        memberRole = KeyValueStore.getInstance().getInt("familyRole", 0);
    }

    public void loadScenes(int type) {
        loadType = type;
        setLoading(true);
        SceneRepository.INSTANCE
                .getSceneList(pageNum,pageSize, result -> {
                    // The callback reuses this call's type, so a retried load replaces or appends
                    // just as the original request would have.
                    handleSceneListResult(type,result);
                });
    }

    public void executeScene(String selectedSceneId) {
        setLoading(true);
        SceneRepository.INSTANCE
                .executeScene(selectedSceneId, result -> {
                   handleExecuteResult(selectedSceneId,result);
                });
    }
}
