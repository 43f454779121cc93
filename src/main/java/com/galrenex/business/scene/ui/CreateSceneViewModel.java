/*
 * Backs the screen for creating or editing a scene. Each public method turns on the loading
 * indicator and calls the scene repository or the model API. Each callback then turns the
 * QuecResult into a value posted to one of the LiveData fields the screen observes. initFromBundle
 * fills the image list and, when it gets arguments, stores the scene id and type and loads that
 * scene. Two failure codes from loading a scene trigger one automatic retry, tracked by
 * sceneRetried. Common-scene changes, and deleting a scene already marked common, can post a
 * SceneCommonRefreshEvent on the default EventBus, while certain failure codes go to errorCode or
 * refreshEvent instead of the generic error path.
 */
package com.galrenex.business.scene.ui;

import repository.SceneRepository;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import api.ModelApi;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.family.api.event.FamilyNoPermissionEvent;
import com.galrenex.business.scene.api.event.SceneCommonRefreshEvent;
import com.galrenex.business.scene.bean.QuecSceneRefreshEvent;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.scene.bean.QuecActionExecuteResultModel;
import com.galrenex.sdk.scene.bean.QuecAddCommonSceneIdModel;
import com.galrenex.sdk.scene.bean.QuecMetaDataModel;
import com.galrenex.sdk.scene.bean.QuecSceneInfoModel;
import com.galrenex.sdk.scene.bean.QuecSceneModel;

import parser.PropertyParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sceneutil.ErrorCodeHandler;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import logging.Logger;
import storage.KeyValueStore;
import familyevent.FamilyErrorConfirmEvent;

public class CreateSceneViewModel extends QuecBaseViewModel {

    /**
     * Used only by fetchProperties to request the property list for an id.
     */
    private final ModelApi modelApi = new ModelApi();
    /**
     * Filled by initFromBundle with fifteen entries; every call appends fifteen more without
     * clearing the list.
     */
    public List<String> sceneImages = new ArrayList<>();
    public int pendingIndex = -1;
    /**
     * Receives the writable, supported properties from postProperties, which runs on a worker
     * thread and so must use postValue; an empty filtered list posts nothing here.
     */
    public MutableLiveData<List<ModelBasic>> basicModels = new MutableLiveData<>();
    public List<QuecMetaDataModel> metaDataList = new ArrayList<>();
    public MutableLiveData<List<QuecMetaDataModel>> metaDataLiveData = new MutableLiveData<>(new ArrayList<>());
    /**
     * Posted values: 3 after a successful create or update, and 4, 5 or 6 from onActionExecuted
     * depending on the success and fail counts.
     */
    public MutableLiveData<Integer> resultState = new MutableLiveData<>();
    public MutableLiveData<QuecSceneModel> sceneLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> saveSuccess = new MutableLiveData<>();
    /**
     * Starts at -1 and receives the index given to fetchProperties when the response has no
     * "properties" or reports code 5193, so the screen can tell which request ended without a
     * list.
     */
    public MutableLiveData<Integer> propertyLoaded = new MutableLiveData<>(-1);
    public int lastIndex = -1;
    public boolean familyMode;
    public String sceneId = "";
    /**
     * Starts at 0 and is replaced by the Bundle's "type" int in initFromBundle.
     */
    public MutableLiveData<Integer> sceneType = new MutableLiveData<>(0);
    /**
     * Becomes true only when initFromBundle got a non-null Bundle and started loadScene.
     */
    public boolean hasSceneArgs = false;
    public boolean loaded = false;
    /**
     * createScene and updateScene send its current value as the common flag, and onSceneDeleted
     * reads it to decide whether other screens must refresh.
     */
    public MutableLiveData<Boolean> commonScene = new MutableLiveData<>(false);
    public MutableLiveData<QuecSceneRefreshEvent> refreshEvent = new MutableLiveData<>();
    /**
     * Receives 100008 from handleCommonError and onActionExecuted, and 0 from
     * onFamilyErrorConfirmEvent.
     */
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    /**
     * Guards the single automatic retry in onSceneLoaded; loadScene never touches it, and only the
     * callback sets or clears it.
     */
    private boolean sceneRetried = false;

    /**
     * The flag is read and cleared before branching, so it covers exactly one follow-up load. For
     * example, a 5973 failure sets it and reloads; if the second load fails with 5973 again,
     * retried is true and the result falls through to handleError. A 6046 failure posts a refresh
     * event whatever the retry state.
     */
    private void onSceneLoaded(String sceneId, QuecResult result) {
        setLoading(false);
        boolean retried = sceneRetried;
        sceneRetried = false;
        if (result.isSuccess()) {
            sceneLiveData.postValue((QuecSceneModel) result.getData());
            return;
        }
        int code = result.getCode();
        // These codes are handled first, then the scene is loaded again once
        if (code == 5973 && !retried) {
            ErrorCodeHandler.handle(result.getCode());
            sceneRetried = true;
            loadScene(sceneId);
            return;
        }
        if (code == 6046) {
            QuecSceneRefreshEvent event = new QuecSceneRefreshEvent();
            refreshEvent.postValue(event);
            return;
        }
        if (code == 100007 && !retried) {
            ErrorCodeHandler.handle(result.getCode());
            sceneRetried = true;
            loadScene(sceneId);
            return;
        }
        handleError(result);
    }

    /**
     * 100008 goes only to errorCode and skips the generic handler; 6046 gets the generic handling
     * and also a refresh event.
     */
    private void handleCommonError(QuecResult<?> result) {
        int code = result.getCode();
        if (code == 100008) {
            errorCode.postValue(result.getCode());
        } else {
            handleError(result);
            if (code == 6046) {
                QuecSceneRefreshEvent event = new QuecSceneRefreshEvent();
                refreshEvent.postValue(event);
            }
        }
    }

    /**
     * A success with null data counts as added but returns before the refresh event. A success
     * with non-null data always posts SceneCommonRefreshEvent, even when the success list is
     * empty.
     */
    private void onCommonSceneAdded(QuecResult result) {
        setLoading(false);
        if (result.isSuccess()) {
            if (result.getData() == null) {
                commonScene.postValue(true);
                return;
            } else {
                // A non-empty success list means the scene is common now; an empty or null one
                // that it is not.
                if (((QuecAddCommonSceneIdModel) result.getData()).getSuccessList() == null || ((QuecAddCommonSceneIdModel) result.getData()).getSuccessList().isEmpty()) {
                    commonScene.postValue(false);
                } else {
                    commonScene.postValue(true);
                }
            }
            SceneCommonRefreshEvent event = new SceneCommonRefreshEvent();
            EventBus.getDefault().post(event);
        } else {
            handleCommonError(result);
        }
    }

    /**
     * The result data is a raw JSON string whose own "code" field decides the outcome, separate
     * from result.getCode(). The property array is parsed on a background thread through
     * ThreadUtils.execute. Null or non-string data and any parse failure land in the catch and are
     * only logged, so nothing is posted.
     */
    private void onPropertiesLoaded(int index, QuecResult result) {
        setLoading(false);
        try {
            JSONObject jsonObject = new JSONObject((String) result.getData());
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("properties")) {
                    JSONArray properties = data.getJSONArray("properties");
                    ThreadUtils.execute(() -> postProperties(properties));
                } else {
                    propertyLoaded.postValue(index);
                }
            } else if (code == 5193) {
                propertyLoaded.postValue(index);
            } else {
                showError(result.getCode(), msg);
            }
        } catch (Throwable e) {
            Logger.error(e.getLocalizedMessage());
        }
    }

    // Keeps writable properties whose data type is supported, otherwise returns null
    @Nullable
    private ModelBasic filterWritableProperty(ModelBasic basic) {
        // Only "RW" and "W" pass; a null or any other subtype returns null.
        if (!(TextUtils.equals(basic.getSubType(), "RW") || Objects.equals(basic.getSubType(), "W"))) {
            return null;
        }

        // An ARRAY is kept only with a non-empty code and a non-null first spec whose element type
        // is neither TEXT nor STRUCT. An ARRAY of TEXT, or one with no specs, is dropped.
        if (TextUtils.equals(basic.getDataType(), "ARRAY")) {
            if (TextUtils.isEmpty(basic.getCode())) {
                return null;
            }

            if (basic.getSpecs() != null && !basic.getSpecs().isEmpty() && basic.getSpecs().get(0) != null) {
                ArraySpecs arraySpecs = (ArraySpecs) basic.getSpecs().get(0);
                if (!"TEXT".equals(arraySpecs.getDataType()) && !"STRUCT".equals(arraySpecs.getDataType())) {
                    return basic;
                }
            }

            return null;
        }

        // STRUCT and DATE are dropped; every other data type with a writable subtype is returned
        // unchanged.
        if (TextUtils.equals(basic.getDataType(), "STRUCT") || TextUtils.equals(basic.getDataType(), "DATE")) {
            return null;
        }
        return basic;
    }

    private void onSceneCreated(QuecResult result) {
        setLoading(false);
        if (result.isSuccess()) {
            resultState.postValue(3);
        } else {
            handleCommonError(result);
        }
    }

    /**
     * Zero successes posts 6 whatever the fail count. Otherwise zero failures posts 4, and a mix
     * posts 5; for example, 2 successes and 1 failure gives 5.
     */
    private void onActionExecuted(QuecResult result) {
        setLoading(false);
        if (result.isSuccess()) {
            if (((QuecActionExecuteResultModel) result.getData()).getSuccessCount() == 0) {
                resultState.postValue(6);
            } else if (((QuecActionExecuteResultModel) result.getData()).getFailCount() == 0) {
                resultState.postValue(4);
            } else {
                resultState.postValue(5);
            }
        } else {
            if (result.getCode() == 100008) {
                errorCode.postValue(result.getCode());
            } else {
                handleError(result);
            }
        }
    }

    /**
     * A JSONException from PropertyParser is logged and yields an empty list, which postProperties
     * then ignores.
     */
    private List<ModelBasic> parseProperties(JSONArray properties) {
        List<ModelBasic> modelBasics = new ArrayList<>();
        try {
            List<ModelBasic> basics = PropertyParser.parse(properties);
            for (ModelBasic basic : basics) {
                ModelBasic filter = filterWritableProperty(basic);
                if (filter == null) {
                    continue;
                }
                modelBasics.add(filter);
            }
        } catch (JSONException e) {
            Logger.error(e.getLocalizedMessage());
        }
        return modelBasics;
    }

    /**
     * saveSuccess signals the deletion. The refresh event goes out only if commonScene is true at
     * that moment.
     */
    private void onSceneDeleted(QuecResult result) {
        setLoading(false);
        if (result.isSuccess()) {
            saveSuccess.postValue(true);
            if (Boolean.TRUE.equals(commonScene.getValue())) {
                SceneCommonRefreshEvent event = new SceneCommonRefreshEvent();
                EventBus.getDefault().post(event);
            }
        } else {
            handleCommonError(result);
        }
    }

    private void postProperties(JSONArray properties) {
        List<ModelBasic> modelBasics = parseProperties(properties);
        if (!modelBasics.isEmpty()) {
            basicModels.postValue(modelBasics);
        }
    }

    /**
     * On success with null data the scene counts as no longer common and, as in
     * onCommonSceneAdded, no refresh event is posted.
     */
    private void onCommonSceneRemoved(QuecResult result) {
        setLoading(false);
        if (result.isSuccess()) {
            if (result.getData() == null) {
                commonScene.postValue(false);
                return;
            } else {
                // This mirrors onCommonSceneAdded with inverted values. An empty or null success
                // list leaves the scene common.
                if (((QuecAddCommonSceneIdModel) result.getData()).getSuccessList() == null || ((QuecAddCommonSceneIdModel) result.getData()).getSuccessList().isEmpty()) {
                    commonScene.postValue(true);
                } else {
                    commonScene.postValue(false);
                }
            }
            SceneCommonRefreshEvent event = new SceneCommonRefreshEvent();
            EventBus.getDefault().post(event);
        } else {
            handleCommonError(result);
        }
    }

    /**
     * Unlike onSceneCreated, failures go straight to handleError, so 100008 and 6046 get no
     * special routing.
     */
    private void onSceneUpdated(QuecResult result) {
        setLoading(false);
        if (result.isSuccess()) {
            resultState.postValue(3);
        } else {
            handleError(result);
        }
    }

    /**
     * The single id is wrapped in a list because the repository call takes a list of ids.
     */
    public void addCommonScene(String sceneId) {
        setLoading(true);
        List<String> ids = new ArrayList<>();
        ids.add(sceneId);
        SceneRepository.INSTANCE.addCommonScenes(ids, result -> {
            onCommonSceneAdded(result);
        });
    }

    public void deleteScene(String sceneId) {
        setLoading(true);
        SceneRepository.INSTANCE.deleteScene(sceneId, result -> {
            onSceneDeleted(result);
        });
    }

    /**
     * Builds a model with the current fid; unlike createScene and updateScene it does not set the
     * common flag.
     */
    public void executeScene(QuecSceneInfoModel info) {
        QuecSceneModel model = new QuecSceneModel();
        model.setFid(ErrorCodeHandler.getFid());
        model.setSceneInfo(info);
        setLoading(true);
        SceneRepository.INSTANCE.executeScene(model, result -> {
            onActionExecuted(result);
        });
    }

    public void createScene(QuecSceneInfoModel info) {
        QuecSceneModel model = new QuecSceneModel();
        model.setFid(ErrorCodeHandler.getFid());
        model.setIsCommon(commonScene.getValue());
        model.setSceneInfo(info);
        setLoading(true);
        SceneRepository.INSTANCE.createScene(model, result -> {
            onSceneCreated(result);
        });
    }

    public void removeCommonScene(String sceneId) {
        setLoading(true);
        List<String> ids = new ArrayList<>();
        ids.add(sceneId);
        SceneRepository.INSTANCE.removeCommonScenes(ids, result -> {
            onCommonSceneRemoved(result);
        });
    }

    /**
     * The index is carried through to onPropertiesLoaded so propertyLoaded can report which
     * request it belongs to.
     */
    public void fetchProperties(String id, int index) {
        setLoading(true);
        modelApi.fetchProperties(id, result -> {
            onPropertiesLoaded(index, result);
        });
    }

    public void loadScene(String sceneId) {
        setLoading(true);
        SceneRepository.INSTANCE.loadScene(sceneId, result -> {
            onSceneLoaded(sceneId, result);
        });
    }

    /**
     * In home mode familyMode comes from the key-value store and is false when unset; otherwise it
     * is forced to false.
     */
    public void initFromBundle(Bundle arguments) {
        if (QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()) {
            familyMode = KeyValueStore.getInstance().get("familyModeEnabled", Boolean.FALSE).booleanValue();
        } else {
            familyMode = false;
        }
        sceneImages.add("https://images.example/scene_1.png");
        sceneImages.add("https://images.example/scene_2.png");
        sceneImages.add("https://images.example/scene_3.png");
        sceneImages.add("https://images.example/scene_4.png");
        sceneImages.add("https://images.example/scene_5.png");
        sceneImages.add("https://images.example/scene_6.png");
        sceneImages.add("https://images.example/scene_7.png");
        sceneImages.add("https://images.example/scene_8.png");
        sceneImages.add("https://images.example/scene_9.png");
        sceneImages.add("https://images.example/scene_10.png");
        sceneImages.add("https://images.example/scene_11.png");
        sceneImages.add("https://images.example/scene_12.png");
        sceneImages.add("https://images.example/scene_13.png");
        sceneImages.add("https://images.example/scene_14.png");
        sceneImages.add("https://images.example/scene_15.png");
        // Without arguments no scene is loaded and hasSceneArgs stays false.
        if (arguments == null) {
            return;
        }
        sceneId = arguments.getString("id");
        sceneType.postValue(arguments.getInt("type"));
        loadScene(sceneId);
        hasSceneArgs = true;
    }

    /**
     * Runs on the main thread; it resets errorCode to 0 and forwards a FamilyNoPermissionEvent on
     * the default bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyErrorConfirmEvent(FamilyErrorConfirmEvent event) {
        errorCode.postValue(0);
        EventBus.getDefault().post(new FamilyNoPermissionEvent());
    }

    public void updateScene(QuecSceneInfoModel info) {
        QuecSceneModel model = new QuecSceneModel();
        model.setFid(ErrorCodeHandler.getFid());
        model.setIsCommon(commonScene.getValue());
        model.setSceneInfo(info);
        setLoading(true);
        SceneRepository.INSTANCE.updateScene(model, result -> {
            onSceneUpdated(result);
        });
    }
}
