// Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (the SDK is not served; see README).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
