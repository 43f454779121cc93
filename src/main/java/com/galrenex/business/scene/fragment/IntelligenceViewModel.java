/*
 * Holds the family role and the delete-result code as LiveData, and listens on the event bus for
 * its whole lifetime. A LocationUtils event is turned into a coroutine that publishes its code to
 * deleteResult. A confirm event resets deleteResult to 0 and broadcasts FamilyNoPermissionEvent.
 */
package com.galrenex.business.scene.fragment;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.business.family.api.event.FamilyNoPermissionEvent;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import event.LocationUtils;

import automation.FamilyDeleteConfirmEvent;

import storage.KeyValueStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能场景-主页面ViewModel
 */
public class IntelligenceViewModel extends QuecBaseViewModel {

    // 家庭成员角色LiveData
    public MutableLiveData<Integer> familyRole = new MutableLiveData<>();
    // 添加删除结果LiveData
    public MutableLiveData<Integer> deleteResult = new MutableLiveData<>();

    /**
     * Registration here pairs with unregistration in onCleared; the isRegistered check prevents a
     * second registration of the same instance.
     */
    public IntelligenceViewModel() {
        // 初始化EventBus监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private Object postErrorCode(LocationUtils locationUtils, CoroutineScope p, Continuation<? super Unit> continuation) {
        // Publishes the event's code unchanged; the fragment treats any non-zero value as an error
        // to show.
        deleteResult.postValue(locationUtils.code);
        return null;
    }

    /**
     * 处理家庭错误确认事件
     *
     * @param event 确认事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyErrorConfirmEvent(FamilyDeleteConfirmEvent event) {
        // Resetting to 0 makes the fragment close and discard its warning dialog.
        deleteResult.postValue(0);
        EventBus.getDefault().post(new FamilyNoPermissionEvent());
    }

    /**
     * 处理家庭错误事件，发布其错误码
     *
     * @param locationUtils 错误事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyErrorEvent(final LocationUtils locationUtils) {
        launch((coroutineScope, coroutine) -> postErrorCode(locationUtils, coroutineScope, coroutine));
    }

    /**
     * 读取当前家庭成员角色
     */
    public void loadFamilyRole() {
        // Falls back to 0 when no role has been stored under "familyRole".
        int role = KeyValueStore.getInstance().getInt("familyRole", 0);
        familyRole.postValue(role);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // 取消注册EventBus监听
        if (EventBus.getDefault().isRegistered(this)) {
            // Without this, the bus would keep delivering to a cleared view model.
            EventBus.getDefault().unregister(this);
        }
    }
}
