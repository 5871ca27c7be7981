package com.torromex.db.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the website directory: its title link and the sites listed under it (names and
 * urls are kept encrypted, as the server sends them).
 */
public class WebsiteCategoryBean {
    private String categoryName;
    private String categoryUrl;
    private List<WebsiteBean> lstWebSite = new ArrayList<>();

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public List<WebsiteBean> getLstWebSite() {
        return lstWebSite;
    }

    public static class WebsiteBean {
        private String webName;
        private String webUrl;

        public String getWebName() {
            return webName;
        }

        public String getWebUrl() {
            return webUrl;
        }
    }
}
