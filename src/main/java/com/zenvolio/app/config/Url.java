/*
 * Collects the request paths as constants that the screens pass to ApiParam.setUrl. For example,
 * IndexActivity uses MAP_RECOMEND, HomeFragment uses HOME_ITEMS, ChargeVideoPlayActivity uses
 * VIDEO_DETAIL and LiveCreateActivity uses LIVE_CREATE.
 */
package com.zenvolio.app.config;

/** Paths of the server calls, relative to the server's base address (a setting, see BaseApplication). */
public class Url {
    public static final String MAP_SEARCH = "map/search";
    public static final String MAP_RECOMEND = "map/recommend";
    public static final String MAP_BUBBLE_ME = "map/bubble/me";
    public static final String MAP_REGION_LIST = "map/region/list";
    public static final String ORDER_CREATE_WITH_PAY_PARAMS = "order/createWithPayParams";
    public static final String ORDER_COUNT = "order/count";
    public static final String LIVE_GET = "live/get";
    public static final String LIVE_CREATE = "live/create";
    public static final String LIVE_ITEM_LIST = "live/item/list";
    public static final String LIVE_ITEM_SAVE = "live/item/save";
    public static final String VIDEO_DETAIL = "video/detail";
    public static final String HOME_ITEMS = "home/items";
}
