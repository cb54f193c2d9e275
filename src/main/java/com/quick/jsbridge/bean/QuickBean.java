package com.quick.jsbridge.bean;

import java.io.Serializable;

/**
 * The page that a QuickWebLoader opens.
 */
public class QuickBean implements Serializable {
    public String pageUrl;

    public QuickBean(String url) {
        this.pageUrl = url;
    }
}
