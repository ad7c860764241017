package com.zenvolio.app.module.base.video.bean;

/** A video that may cost money to watch: cost 0 (or already bought) plays at once. */
public class ChargeVideoDetails {
    private long id;
    private String url;
    /** 价格(元) */
    private int cost;
    private int coin;
    private String title;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getCost() {
        return cost;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getTitle() {
        return title;
    }
}
