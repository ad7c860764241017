package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * A card that can be shared or collected: type, title, description, image URL and the click
 * action (a JSON string {aid, con, p}) that opens its target.
 */
public class CommonCard implements Serializable {
    private int cardType;
    private String cardTitle;
    private String cardDescr;
    private String cardImage;
    private String cardClick;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDescr() {
        return cardDescr;
    }

    public void setCardDescr(String cardDescr) {
        this.cardDescr = cardDescr;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardClick() {
        return cardClick;
    }

    public void setCardClick(String cardClick) {
        this.cardClick = cardClick;
    }
}
