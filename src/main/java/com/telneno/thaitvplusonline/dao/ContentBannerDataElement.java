/*
 * Serializable holder for one banner record tied to a content item through contentId: eight public
 * fields, each with a getter and setter that read or assign it directly, with no checks, defaults
 * or copying.
 */
package com.telneno.thaitvplusonline.dao;

import java.io.Serializable;

public class ContentBannerDataElement implements Serializable {

    /**
     * No constructor assigns anything, so the ints start at 0 and the strings at null until they
     * are set.
     */
    public int id;
    public int contentId;
    public String bannerTitle;
    public String device;
    public String bannerImg;
    public String bannerLink;
    /**
     * Both timestamps are plain strings; nothing in this class parses or checks their format, so
     * any value set is kept as given.
     */
    public String createAt;
    public String updateAt;

    public String getBannerImg() {
        return bannerImg;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public int getContentId() {
        return contentId;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getDevice() {
        return device;
    }

    public int getId() {
        return id;
    }

    public String getUpdateAt() {
        return updateAt;
    }


    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }
}
