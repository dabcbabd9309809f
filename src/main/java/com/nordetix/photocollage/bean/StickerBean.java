/*
 * Mutable record for one downloadable sticker. It holds catalogue data (type, id, version, URL,
 * md5, size), local state (status, path, thumbnail path, in-use flag) and download and update
 * times. Unset ints start at -1 and strings start at null.
 */
package com.nordetix.photocollage.bean;

public class StickerBean {
    
    /**
     * Values for status. A new bean starts at -1, which matches none of them until a status is
     * set.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    
    private int typeId = -1;
    private int id = -1;
    private int version = -1;
    private String url = null;
    private String md5 = null;
    private int size = 0;
    private int status = -1;
    private String path = null;
    private String thumbnailsPath = null;
    private boolean isUse = false;
    private long downloadTime = 0;
    private long updateTime = 0;
    
    public int getTypeId(){
        return typeId;
    }
    public int getId(){
        return id;
    }
    public int getVersion(){
        return version;
    }
    public String getUrl(){
        return url;
    }
    public String getMd5(){
        return md5;
    }
    public int getSize(){
        return size;
    }
    public int getStatus(){
        return status;
    }
    public String getPath(){
        return path;
    }
    public String getThumbnailsPath(){
        return thumbnailsPath;
    }
    public boolean isUsed(){
        return isUse;
    }
    public long getDownloadTime() {
        return downloadTime;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    
    
    public void setTypeId(int _typeId){
        this.typeId = _typeId;
    }
    public void setId(int _id){
        this.id = _id;
    }
    public void setVersion(int _version){
        this.version = _version;
    }
    public void setUrl(String _url){
        this.url = _url;
    }
    public void setMd5(String _md5){
        this.md5 = _md5;
    }
    public void setSize(int _size){
        this.size = _size;
    }
    public void setStatus(int _status){
        this.status = _status;
    }
    public void setPath(String _path){
        this.path = _path;
    }
    public void setThumbnailsPath(String _path){
        this.thumbnailsPath = _path;
    }
    public void setUse(boolean flag){
        this.isUse = flag;
    }
    public void setDownloadTime(long time){
        this.downloadTime = time;
    }
    public void setUpdateTime(long time){
        this.updateTime = time;
    }
    
    /**
     * Copies every field from bean except thumbnailsPath, which keeps this bean's own value.
     * Callers that need the thumbnail path must set it separately.
     */
    public void setBean(StickerBean bean){
        this.setId(bean.getId());
        this.setSize(bean.getSize());
        this.setStatus(bean.getStatus());
        this.setTypeId(bean.getTypeId());
        this.setVersion(bean.getVersion());
        this.setUrl(bean.getUrl());
        this.setMd5(bean.getMd5());
        this.setPath(bean.getPath());
        this.setUse(bean.isUsed());
        this.setDownloadTime(bean.getDownloadTime());
        this.setUpdateTime(bean.getUpdateTime());
    }
    
}
