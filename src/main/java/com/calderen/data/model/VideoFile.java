/*
 * Cupboard row for a downloaded video. It holds the saved path, size, source URL, domain and file
 * names, time added, thumbnail path, and whether playback goes to an external player.
 */
package com.calderen.data.model;

/**
 * A downloaded video with its thumbnail image, stored with Cupboard.
 */
public class VideoFile {

    /**
     * Cupboard's key: a null _id makes put insert a new row, and a set one updates that row.
     */
    public Long _id;

    private String savedPath;
    private long size;
    private String srcUrl;
    private String domainName;
    private String fileName;
    private long dateAdded;
    private String thumbnailPath;
    /**
     * PlayerActivity sets this to true, for rows whose savedPath matches, when the built-in
     * VideoView reports an error.
     */
    private boolean useExternalPlayer;

    public VideoFile() {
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

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isUseExternalPlayer() {
        return useExternalPlayer;
    }

    public void setUseExternalPlayer(boolean useExternalPlayer) {
        this.useExternalPlayer = useExternalPlayer;
    }
}
