/*
 * Serializable holder for one content item, with scalar fields such as title, status, show_ads,
 * priority and views, plus three lists of link, web-link and banner elements. ArrayList and each
 * element type are Serializable, so the whole item and its nested lists can be serialized as one
 * object graph. The fields are public, and every accessor reads or assigns them directly without
 * checks.
 */
package com.telneno.thaitvplusonline.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class TVContentElement implements Serializable {
    public int id;
    public String title;
    public String description;
    public String logo;
    public int status;
    /**
     * show_ads is an int while native_ads is a boolean; neither accessor converts or checks the
     * value.
     */
    public int show_ads;
    public int priority;
    public int views;
    public String createdAt;
    public String updatedAt;
    /**
     * The three lists stay null until a setter or a direct assignment fills them, so readers must
     * check for null before iterating.
     */
    public ArrayList<LinkContentElement> linkContentElements;
    public ArrayList<LinkContentWebElement> linkContentWebElements;
    public ArrayList<ContentBannerDataElement> contentBannerDataElement;
    /**
     * native_ads is exposed through isNativeAds and setNativeAds rather than under its own name.
     */
    public boolean native_ads;

    public TVContentElement() {
        native_ads = false;
    }

    /**
     * Returns the stored list itself, not a copy, so any change made through the result also
     * changes this element.
     */
    public ArrayList<ContentBannerDataElement> getContentBannerDataElement() {
        return contentBannerDataElement;
    }

    public String getCreatedAt() {
        return createdAt;
    }


    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public ArrayList<LinkContentElement> getLinkContentElements() {
        return linkContentElements;
    }

    public ArrayList<LinkContentWebElement> getLinkContentWebElements() {
        return linkContentWebElements;
    }

    public String getLogo() {
        return logo;
    }

    public int getPriority() {
        return priority;
    }

    public int getShow_ads() {
        return show_ads;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getViews() {
        return views;
    }

    public boolean isNativeAds() {
        return native_ads;
    }

    public void setContentBannerDataElement(ArrayList<ContentBannerDataElement> contentBannerDataElement) {
        this.contentBannerDataElement = contentBannerDataElement;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up in this
     * element.
     */
    public void setLinkContentElements(ArrayList<LinkContentElement> linkContentElements) {
        this.linkContentElements = linkContentElements;
    }

    public void setLinkContentWebElements(ArrayList<LinkContentWebElement> linkContentWebElements) {
        this.linkContentWebElements = linkContentWebElements;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNativeAds(boolean native_ads) {
        this.native_ads = native_ads;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShow_ads(int show_ads) {
        this.show_ads = show_ads;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setViews(int views) {
        this.views = views;
    }

}
