/*
 * Serializable pair of a content id and its view count, with public fields and plain getters and
 * setters.
 */
package com.telneno.thaitvplusonline.dao;

import java.io.Serializable;

public class TVViewsDataElement implements Serializable {

    public int id;
    public int views;

    public int getId() {
        return id;
    }

    public int getViews() {
        return views;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setViews(int views) {
        this.views = views;
    }
}
