package com.nordetix.photocollage.bean.netbean;

import java.io.Serializable;
import java.util.List;

/**
 * Plugin list from the plugin server (filled by Gson): each plugin app with its preview and the
 * previews of its items; a template item may list the previews of its frames.
 */
public class CommonPluginBean implements Serializable {

    private List<PluginBean> list;

    public List<PluginBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "CommonPluginBean{list=" + list + '}';
    }

    public static class PluginBean implements Serializable {
        private String name;
        private String packageName;
        private String preview;
        private List<ImgListBean> imgList;

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPreview() {
            return preview;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        @Override
        public String toString() {
            return "PluginBean{name='" + name + "', packageName='" + packageName + "', preview='" + preview
                    + "', imgList=" + imgList + '}';
        }

        public static class ImgListBean implements Serializable {
            private String preview;
            private List<FrameListBean> frameList;

            public String getPreview() {
                return preview;
            }

            public List<FrameListBean> getFrameList() {
                return frameList;
            }

            @Override
            public String toString() {
                return "ImgListBean{preview='" + preview + "', frameList=" + frameList + '}';
            }

            public static class FrameListBean implements Serializable {
                private String preview;
                private int id;

                public FrameListBean(String preview, int id) {
                    this.preview = preview;
                    this.id = id;
                }

                public String getPreview() {
                    return preview;
                }

                @Override
                public String toString() {
                    return "FrameListBean{preview='" + preview + "', id=" + id + '}';
                }
            }
        }
    }
}
