package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.core.network.restful.api.BaseResponse;

import java.util.List;

/** One item of the shop's home page. */
public class HomeItem {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /** Answer of Url.HOME_ITEMS: {"code":0,"t":[items]}. */
    public static class ListResponse extends BaseResponse {
        private List<HomeItem> t;

        public List<HomeItem> getT() {
            return t;
        }
    }
}
