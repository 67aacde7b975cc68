/*
 * Serializable holder for one link record of a content item, with quality, link and rating
 * alongside ids and string timestamps, plus a selected flag. Its fields are public and each has a
 * plain getter and setter.
 */
package com.telneno.thaitvplusonline.dao;

import java.io.Serializable;

public class LinkContentElement implements Serializable {
    public int id;
    public int contentId;
    public String quality;
    public String link;
    public int rating;
    public String createdAt;
    public String updatedAt;
    /**
     * Unlike the other fields, selected is read and written through isSelect and setSelect, whose
     * names differ from the field's.
     */
    public boolean selected;

    /**
     * Sets selected to false explicitly, which is the same value a boolean field gets by default.
     */
    public LinkContentElement(){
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
