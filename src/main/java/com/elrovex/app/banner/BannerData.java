package com.elrovex.app.banner;

/**
 * Contract for banner items, giving an image string and a name.
 */
public interface BannerData {
    public String getBannerImg();

    public String getBannerName();
}
