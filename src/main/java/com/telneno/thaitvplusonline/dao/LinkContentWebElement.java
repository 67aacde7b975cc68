/*
 * Serializable holder with the same fields and accessors as LinkContentElement, but as its own
 * type, so a list typed for one cannot hold the other. All fields are public, and the accessors
 * assign or return them directly.
 */
package com.telneno.thaitvplusonline.dao;

import java.io.Serializable;

public class LinkContentWebElement implements Serializable {
    public int id;
    public int contentId;
    public String quality;
    public String link;
    /**
     * rating is a plain int with no range check, so setRating stores any value, including
     * negatives.
     */
    public int rating;
    public String createdAt;
    public String updatedAt;
    public boolean selected;

    /**
     * Only selected is given a value here, false. The ids and rating stay 0 and the strings stay
     * null until set.
     */
    public LinkContentWebElement(){
        this.selected = false;
    }

    public int getContentId() {
        return contentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getQuality() {
        return quality;
    }

    public int getRating() {
        return rating;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isSelect() {
        return selected;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSelect(boolean isSelect) {
        this.selected = isSelect;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
