package com.elrovex.app.banner;

import android.util.Base64;

/**
 * Holds process-wide settings as static strings with default values, read and replaced through
 * paired get and set methods with short names. A setter's value is what every later call to the
 * matching getter returns, with no checks on it. The class also builds address constants when it
 * loads, by Base64-decoding one encoded string: once for MOGAI_BASE_URL2 and its duplicate
 * MOGAI_BASE_URL22, and a second time for MOGAI_BASE_URL1.
 */
public class Data {

    /**
     * Decoded when the class loads by the constants below, so changing it changes all three.
     */
    public static final String BASE_URL_ENC2 = "YUhSMGNEb3ZMek01TGpFd01DNDVOeTQyTXpvNE1Ea3g";
    /**
     * A path with no host part.
     */
    public static final String LOGIN = "/ikumiao_api.php/v1.auth/login";
    private static String appid = "feiyangxiaomi";
    private static String authorization = "feiyangxiaomi";
    /**
     * Default returned by getB until setB replaces it.
     */
    private static String baseUrl = "https://tv.example:4488";
    private static String uid = "feiyangxiaomi";
    private static String lkKj = "feiyangxiaomi";
    /**
     * Empty default, read by getJ and replaced through setDa.
     */
    private static String tvPic = "";
    private static String lvmTrn = "1";
    private static String huaQingTu = "1";
    private static String colorName = "feiyangxiaomi";
    private static String path = "";
    private static String colorTittle = "蓝色";
    private static String contentJson = "feiyangxiaomi";
    private static String tvShow = "1";
    private static String tvShowTittle = "feiyangxiaomi";
    private static String color = "#0eec99";
    /**
     * Decodes the bytes of the encoded string with Base64.DEFAULT and turns the result back into a
     * string in the platform default charset.
     */
    public static  final String MOGAI_BASE_URL2 = new String(Base64.decode(BASE_URL_ENC2.getBytes(), Base64.DEFAULT));
    public static  final String MOGAI_BASE_URL22 = new String(Base64.decode(BASE_URL_ENC2.getBytes(), Base64.DEFAULT));
    /**
     * Must stay below MOGAI_BASE_URL2 because static initializers run in text order. If it moved
     * above, MOGAI_BASE_URL2 would still be null and getBytes would throw while the class loads.
     */
    public static  final String MOGAI_BASE_URL1 = new String(Base64.decode(MOGAI_BASE_URL2.getBytes(), Base64.DEFAULT));

    public static String getA() {
        return appid;
    }

    public static String getAA() {
        return authorization;
    }

    public static String getB() {
        return baseUrl;
    }

    public static String getC() {
        return uid;
    }

    public static String getD() {
        return lkKj;
    }

    // Returns the value stored by setJ
    public static String getDa() {
        return huaQingTu;
    }

    public static String getEE() {
        return sportName;
    }

    public static String getF() {
        return lvmTrn;
    }

    // Returns the value stored by setDa
    public static String getJ() {
        return tvPic;
    }

    public static String getQQ() {
        return colorTittle;
    }

    public static String getRR() {
        return contentJson;
    }

    public static String getWW() {
        return tvShow;
    }

    public static String getWhy() {
        return tvShowTittle;
    }

    public static String getYS() {
        return color;
    }

    public static String getMM() {
        return colorName;
    }

    /**
     * Declared after getEE, yet still set before any call, since static fields are initialized
     * when the class loads.
     */
    private static String sportName = "feiyangxiaomi";

    public static void setA(String appid) {
        Data.appid = appid;
    }

    public static void setAA(String authorization) {
        Data.authorization = authorization;
    }

    public static void setB(String baseUrl) {
        Data.baseUrl = baseUrl;
    }

    public static void setC(String uid) {
        Data.uid = uid;
    }

    /**
     * Stores into tvPic, which getJ returns, not getDa.
     */
    public static void setDa(String tvPic) {
        Data.tvPic = tvPic;
    }

    /**
     * Stores into huaQingTu, which getDa returns, not getJ.
     */
    public static void setJ(String huaQingTu) {
        Data.huaQingTu = huaQingTu;
    }

    public static void setYS(String color) {
        Data.color = color;
    }

    public static void setD(String lkKj) {
        Data.lkKj = lkKj;
    }

    public static void setF(String lvmTrn) {
        Data.lvmTrn = lvmTrn;
    }

    public static void setQQ(String colorTittle) {
        Data.colorTittle = colorTittle;
    }

    public static void setWW(String tvShow) {
        Data.tvShow = tvShow;
    }

    public static void setWhy(String tvShowTittle) {
        Data.tvShowTittle = tvShowTittle;
    }

    public static void setMM(String colorName) {
        Data.colorName = colorName;
    }

    public static void setEE(String sportName) {
        Data.sportName = sportName;
    }

    public static void setRR(String contentJson) {
        Data.contentJson = contentJson;
    }
}
