package com.zenvolio.core.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * What tapping a map item does: the action id (100 opens the item named by p's "dtype"/"did", 101 lists
 * a region's items, p "reginId") and its parameters.
 */
public class OperateMapAction implements Serializable {
    private int aid;
    private Map<String, Object> p;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public Map<String, Object> getP() {
        return p;
    }

    public void setP(Map<String, Object> p) {
        this.p = p;
    }
}
