/*
 * Read-only holder for a sight-spot detail: content carries the main image address and the
 * carousel image list, exposed only through getters.
 */
package com.melnorio.scenic.http.vo;

import com.melnorio.scenic.bean.ImagesBean;

import java.util.List;

/**
 * 用途：景点详情，image 为主图地址，images 为轮播图
 */
public class SightSpotDetailInfoVO {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private String image;
        /**
         * Stays null unless something outside this class fills it, since nothing here assigns it.
         */
        private List<ImagesBean> images;

        public String getImage() {
            return image;
        }

        public List<ImagesBean> getImages() {
            return images;
        }
    }
}
