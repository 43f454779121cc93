/*
 * Turns SceneRepository callbacks into LiveData for three requests: one log detail by execution
 * id, a paged log list, and clearing the logs. Each request sets loading before the repository
 * call, and its result handler clears it. A failure with code 5973 or 100007 goes to
 * ErrorCodeHandler, and the same request is sent once more, guarded by a per-request retried flag.
 * Other failures, or a second such failure, go to handleError.
 */
package com.galrenex.business.scene.ui;

import repository.SceneRepository;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.scene.bean.SceneLogData;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.scene.bean.QuecSceneLogItemModel;

import java.util.ArrayList;
import java.util.List;

import util.ErrorCodeHandler;
import util.SceneListUtil;

public class SceneLogViewModel extends QuecBaseViewModel {

    public long executionId;
    /**
     * Holds every page loaded so far. loadLogs reads its last item as the paging cursor, and
     * onLogsResult appends to it.
     */
    public List<SceneLogData> logs = new ArrayList<>();
    public MutableLiveData<List<SceneLogData>> logsLiveData = new MutableLiveData<>();
    public MutableLiveData<SceneLogData> detailLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);
    public MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();
    public int pageSize = 10;
    public int type = 0;
    private String lastDate;
    private long lastExecutionId = 0;
    private boolean deleteRetried = false;
    private boolean detailRetried = false;
    private boolean logsRetried = false;

    public void loadDetail(long executionId) {
        setLoading(true);
        // The callback captures executionId, so a retry from onDetailResult reloads the same log.
        SceneRepository.INSTANCE.getDetail(executionId, quecResult -> onDetailResult(executionId, quecResult));
    }

    public void deleteLog() {
        setLoading(true);
        SceneRepository.INSTANCE.clearLogs(quecResult -> onDeleteResult(quecResult));
    }

    public void readArguments(Bundle arguments) {
        if (arguments == null) return;
        type = arguments.getInt("type", 0);
    }

    public void loadLogs() {
        // The last loaded item gives the cursor for the next page. With nothing loaded, the
        // request starts from id 0 and an empty date.
        if (!logs.isEmpty()) {
            lastExecutionId = logs.get(logs.size() - 1).getExecutionId();
            lastDate = logs.get(logs.size() - 1).getDate();
        } else {
            lastExecutionId = 0;
            lastDate = "";
        }
        setLoading(true);
        SceneRepository.INSTANCE.getLogs(lastExecutionId, pageSize, quecResult -> onLogsResult(quecResult));
    }

    public void loadFromArguments(Bundle arguments) {
        if (arguments == null) return;
        executionId = arguments.getLong("execution_id", 0);
        loadDetail(executionId);
    }

    /**
     * Codes 5973 and 100007 go to ErrorCodeHandler and the delete is sent again once. If those
     * codes come back again, they go to handleError.
     */
    private void onDeleteResult(QuecResult<?> quecResult) {
        setLoading(false);
        boolean retried = deleteRetried;
        deleteRetried = false;
        // loadingLiveData receives the delete's success flag, true or false, rather than a loading
        // state.
        loadingLiveData.postValue(quecResult.isSuccess());
        if (!quecResult.isSuccess()) {
            if ((quecResult.getCode() == 5973 || quecResult.getCode() == 100007) && !retried) {
                ErrorCodeHandler.handleCode(quecResult.getCode());
                deleteRetried = true;
                deleteLog();
            } else {
                handleError(quecResult);
            }
        }
    }

    private void onDetailResult(long executionId, QuecResult<QuecSceneLogItemModel> quecResult) {
        setLoading(false);
        // The flag is copied and then cleared, so only the retry branch sets it again. A first
        // 5973 sets it and resends; the resent call's result then sees retried as true and goes to
        // the error path, and the flag is false again for the next request.
        boolean retried = detailRetried;
        detailRetried = false;
        if (quecResult.isSuccess()) {
            if (quecResult.getData() != null) {
                detailLiveData.postValue(SceneListUtil.toSceneLogData(quecResult.getData()));
            } else {
                detailLiveData.postValue(null);
            }
        } else {
            if ((quecResult.getCode() == 5973 || quecResult.getCode() == 100007) && !retried) {
                ErrorCodeHandler.handleCode(quecResult.getCode());
                detailRetried = true;
                loadDetail(executionId);
            } else {
                detailLiveData.postValue(null);
                // Code 6027 still clears the detail but skips handleError.
                if(quecResult.getCode() == 6027){
                    return;
                }
                handleError(quecResult);
            }
        }
    }

    private void onLogsResult(QuecResult<List<QuecSceneLogItemModel>> quecResult) {
        setLoading(false);
        boolean retried = logsRetried;
        logsRetried = false;
        if (quecResult.isSuccess()) {
            if (quecResult.getData() != null) {
                // lastDate, taken from the last item before this page, is passed to the conversion
                // along with the new items.
                logs.addAll(SceneListUtil.toSceneLogList(quecResult.getData(), lastDate));
                logsLiveData.postValue(logs);
            } else {
                // A success with no data posts only when nothing is loaded yet. The first page
                // still reaches observers, while a later empty page leaves the list as shown.
                if (logs.isEmpty()) {
                    logsLiveData.postValue(logs);
                }
            }
        } else {
            if ((quecResult.getCode() == 5973 || quecResult.getCode() == 100007) && !retried) {
                ErrorCodeHandler.handleCode(quecResult.getCode());
                logsRetried = true;
                loadLogs();
            } else {
                handleError(quecResult);
                // Observers get a new empty list, but logs keeps its items, so the next loadLogs
                // still pages on from them.
                logsLiveData.postValue(new ArrayList<>());
            }
        }
    }
}
