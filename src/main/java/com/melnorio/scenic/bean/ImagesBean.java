/*
 * A Serializable image record, so it can be passed in an Intent or Bundle. source can only be
 * read, while basic and url can also be set.
 */
package com.melnorio.scenic.bean;

import java.io.Serializable;

/**
 * 用途：图片信息，source 为服务端图片地址
 */
public class ImagesBean implements Serializable {

    private String source;
    private String basic;
    private String url;

    public String getSource() {
        return source;
    }

    public String getBasic() {
        return basic;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
