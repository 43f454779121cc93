/* Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search), which no registry serves: the members
 * the app calls; suggestions answer from standin.PlaceBook only. */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String city, keyword;

    public SuggestionSearchOption city(String city) { this.city = city; return this; }

    public SuggestionSearchOption keyword(String keyword) { this.keyword = keyword; return this; }
}
