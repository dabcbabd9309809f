/*
 * Serializable description of one collage grid layout: preview, name, id, image count, image list
 * and an id array string. It exposes only getters.
 */
package com.nordetix.photocollage.bean;

import java.io.Serializable;
import java.util.List;

public class GridBean implements Serializable{
    private String preview;
    private String name;
    private int id;
    private int imgSize;
    private List<String> imgList;
    private String idArray;

    public String getPreview(){
        return preview;
    }
    public String getName(){
        return name;
    }
    public int getId(){
        return id;
    }
    public int getImgSize(){
        return imgSize;
    }
    public List<String> getImgList(){
        return imgList;
    }
    public String getIdArray(){
    	return idArray;
    }
    /**
     * The debug text omits idArray.
     */
    @Override
    public String toString() {
        return "GridBean{" +
                "preview='" + preview + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", imgSize=" + imgSize +
                ", imgList=" + imgList +
                '}';
    }
}
