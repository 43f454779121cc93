/*
 * Builds the query for one page of device listings, sends it as a GET through QuecNetworkClient
 * and hands the parsed page to the caller wrapped in DeviceListData. Both public fetches start
 * from pageQuery and putIfSet, then pick a URL and an item type (DeviceModel or FamilyDeviceModel)
 * before sharing the private fetch. No state is held beyond the single instance; the family fetch
 * reads the stored family id at call time.
 */
package com.galrenex.business.device.list.viewmodel;

import android.text.TextUtils;

import api.ApiPaths;
import app.network.HttpMethod;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.family.api.model.FamilyDeviceModel;

import java.util.HashMap;

import iot.device.endpoints.DeviceApiUrls;
import storage.KeyValueStore;

/** Pages of the user's devices (and group devices) from the cloud, plain or of the current family. */
public final class DeviceListRepository {
    public static final DeviceListRepository INSTANCE = new DeviceListRepository();

    private DeviceListRepository() {
    }

    /** One page of the list, with where it stands in the paging. */
    public static final class DeviceListData {
        /**
         * May be null; the getters then treat the data as page 1, the last page, and empty.
         */
        private final QuecPageResponse<?> pageResponse;

        DeviceListData(QuecPageResponse<?> pageResponse) {
            this.pageResponse = pageResponse;
        }

        /** Whether the page came from a cache rather than the cloud (never, here). */
        public boolean isFromCache() {
            return false;
        }

        public int getPage() {
            return pageResponse == null ? 1 : pageResponse.getPageNum();
        }

        public boolean isLastPage() {
            return pageResponse == null || !pageResponse.hasMore();
        }

        public boolean isEmpty() {
            return pageResponse == null || pageResponse.getList() == null || pageResponse.getList().isEmpty();
        }

        public QuecPageResponse<?> getPageResponse() {
            return pageResponse;
        }
    }

    public void fetchDeviceList(String pkList, boolean isAssociation, String secondItemCode, boolean fromSearch,
                                String search, int page, int pageSize, int loadType,
                                QuecCallback<DeviceListData> callback) {
        HashMap<String, String> query = pageQuery(search, page, pageSize);
        putIfSet(query, "pkList", pkList);
        putIfSet(query, "secondItemCode", secondItemCode);
        fetch(DeviceApiUrls.userDeviceListUrl(), query, DeviceModel.class, callback);
    }

    public void fetchFamilyDeviceList(String pkList, boolean isAssociation, String secondItemCode, boolean fromSearch,
                                      String search, String frid, int page, int pageSize, int loadType,
                                      QuecCallback<DeviceListData> callback) {
        HashMap<String, String> query = pageQuery(search, page, pageSize);
        putIfSet(query, "pkList", pkList);
        // Sent on every family request, unlike the plain list, which never sets it.
        query.put("isGroupDeviceShow", "true");
        String url;
        // A room id switches the request to the room list URL and is sent in place of the family
        // id. With no room id, the family id comes from KeyValueStore under "familyId", and an
        // empty string is sent if none is stored.
        if (!TextUtils.isEmpty(frid)) {
            query.put("frid", frid);
            url = ApiPaths.getGetFamilyRoomDeviceList();
        } else {
            query.put("fid", KeyValueStore.getInstance().get("familyId", ""));
            url = ApiPaths.getGetFamilyDeviceList();
        }
        fetch(url, query, FamilyDeviceModel.class, callback);
    }

    /**
     * For example, page 2, pageSize 20 and search "lamp" give {page=2, pageSize=20,
     * deviceName=lamp}; a null or empty search leaves deviceName out, so no name filter is sent.
     */
    private static HashMap<String, String> pageQuery(String search, int page, int pageSize) {
        HashMap<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(page));
        query.put("pageSize", String.valueOf(pageSize));
        putIfSet(query, "deviceName", search);
        return query;
    }

    /**
     * Skips null and empty values alike, since TextUtils.isEmpty is true for both, so an unset
     * filter never sends an empty parameter.
     */
    private static void putIfSet(HashMap<String, String> query, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            query.put(key, value);
        }
    }

    private static <T> void fetch(String url, HashMap<String, String> query, Class<T> type,
                                  QuecCallback<DeviceListData> callback) {
        RequestParams params = new RequestParams();
        params.addQueryParams(query);
        // The raw response is parsed here against type, which lets this one method return either
        // DeviceModel or FamilyDeviceModel pages.
        QuecNetworkClient.INSTANCE.requestRaw(url, HttpMethod.GET, null, params, raw -> {
            if (raw.isSuccess()) {
                QuecResult<QuecPageResponse<T>> page = JsonUtils.INSTANCE.parsePageResult(raw.getData(), type);
                // Reports success whenever the request itself succeeded, wrapping page.getData()
                // as it is. DeviceListData's null defaults cover a page that parsed to no data.
                callback.onResult(new QuecResult<>(true, new DeviceListData(page.getData())));
            } else {
                // On failure, the raw result's newErrorInstance goes to the callback instead of a
                // page, so the caller sees a failed result.
                callback.onResult(raw.newErrorInstance());
            }
        });
    }
}
