/* Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search), which no registry serves: the members
 * the app calls; suggestions answer from standin.PlaceBook only. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
