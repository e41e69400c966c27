/*
 * Cupboard row for a downloaded image: its saved path, size, source URL, domain and file names,
 * and time added.
 */
package com.calderen.data.model;

/**
 * A downloaded image, stored with Cupboard.
 */
public class PhotoFile {

    /**
     * Cupboard's key, null until the row is first stored; with a key set, a later put updates that
     * row.
     */
    public Long _id;

    private String savedPath;
    private long size;
    private String srcUrl;
    private String domainName;
    private String fileName;
    private long dateAdded;

    public PhotoFile() {
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }
}
