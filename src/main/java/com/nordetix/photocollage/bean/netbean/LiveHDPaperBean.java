package com.nordetix.photocollage.bean.netbean;

import java.io.Serializable;
import java.util.List;

/**
 * Live-wallpaper apps from the wallpaper server (filled by Gson); colours are hex without '#'.
 */
public class LiveHDPaperBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String packageName;
        private String previewUrl;
        private String backColor;
        private String fontColor;
        private String appDesc;

        public String getPackageName() {
            return packageName;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public String getBackColor() {
            return backColor;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getAppDesc() {
            return appDesc;
        }
    }
}
