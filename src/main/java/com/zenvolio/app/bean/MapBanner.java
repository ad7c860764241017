package com.zenvolio.app.bean;

import com.zenvolio.core.bean.OperateMapAction;

/** A small banner over the map: its picture and what a tap does. */
public class MapBanner {
    private String littleImg;
    private OperateMapAction action;

    public String getLittleImg() {
        return littleImg;
    }

    public OperateMapAction getAction() {
        return action;
    }
}
