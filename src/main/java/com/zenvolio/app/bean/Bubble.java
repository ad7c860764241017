package com.zenvolio.app.bean;

import com.zenvolio.core.bean.OperateMapAction;

import java.io.Serializable;

/**
 * One map bubble (a feed, a live or a region's group): where it is, its picture, count badge, colour
 * dot and shape, and what a tap does (action, or dtype + did for aid 100).
 */
public class Bubble implements Serializable {
    private String stringID;
    private GeoPoint location;
    private String img;
    private int num;
    private int color;
    private int shape;
    private String address;
    private OperateMapAction action;
    private String did;
    private int dtype;
    /** The marker image was loaded (not sent or stored). */
    private transient boolean cLoad;

    public String getStringID() {
        return stringID;
    }

    public void setStringID(String stringID) {
        this.stringID = stringID;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getNum() {
        return num;
    }

    public int getColor() {
        return color;
    }

    public int getShape() {
        return shape;
    }

    public String getAddress() {
        return address;
    }

    public OperateMapAction getAction() {
        return action;
    }

    public void setAction(OperateMapAction action) {
        this.action = action;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getDtype() {
        return dtype;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public boolean isCLoad() {
        return cLoad;
    }

    public void setCLoad(boolean cLoad) {
        this.cLoad = cLoad;
    }
}
