/* Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search), which no registry serves: the members
 * the app calls; suggestions answer from standin.PlaceBook only. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Unlike the SDK's result, this one carries no error status, so an empty list is the only sign
 * that nothing matched.
 */
public class SuggestionResult {
    public static class SuggestionInfo {
        private final String key, uid, address, district;
        private final LatLng pt;

        public SuggestionInfo(String key, String uid, String address, String district, LatLng pt) {
            this.key = key;
            this.uid = uid;
            this.address = address;
            this.district = district;
            this.pt = pt;
        }

        public String getKey() { return key; }
        public String getUid() { return uid; }
        public String getAddress() { return address; }
        public String getDistrict() { return district; }
        public LatLng getPt() { return pt; }
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) { this.suggestions = suggestions; }

    public List<SuggestionInfo> getAllSuggestions() { return suggestions; }
}
