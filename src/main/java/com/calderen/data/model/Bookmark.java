package com.calderen.data.model;

import java.util.Date;

/**
 * A bookmarked page with the path of its thumbnail file, stored with Cupboard.
 */
public class Bookmark {

    public Long _id;

    private String url;
    private String photo;
    private Date dateAdded;

    public Bookmark() {
    }

    public Bookmark(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }
}
