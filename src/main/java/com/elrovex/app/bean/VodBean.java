/*
 * Video detail: the play sources, the per-episode point price and the current user's play record.
 * It parcels itself as one JSON string written by Gson, so putting it in a Bundle serialises every
 * field, including the nested lists and play_info. Reading it back builds a fresh object from that
 * string.
 */
package com.elrovex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情。放进 Bundle 时以 JSON 传递。
 */
public class VodBean implements Parcelable {
    public int vod_id;
    public String vod_name = "";
    public String vod_pic = "";
    public String vod_year = "";
    public String vod_area = "";
    public String vod_class = "";
    public String vod_score = "";
    public String vod_actor = "";
    public String vod_blurb = "";
    public String vod_remarks = "";
    public String vod_play_from = "";
    public String vod_play_url = "";
    public int type_id;
    public TypeBean type = new TypeBean();
    /**
     * Has no initializer, so it stays null unless the data sets it.
     */
    public List<PlayFromBean> vod_play_list;
    public int vod_points_play;      // 每集所需积分，0 为免费
    public int vod_trysee;           // 试看分钟数
    /**
     * Checked together with vod_points_play; each entry is an episode index.
     */
    public List<Integer> vod_bought = new ArrayList<>();  // 当前用户已买的剧集序号
    /**
     * Private and read only through getPlayInfo; Gson fills it by the field name play_info.
     */
    private PlayInfoBean play_info;

    public String getVodName() {
        return vod_name;
    }

    public String getVodPic() {
        return vod_pic;
    }

    public String getVodBlurb() {
        return vod_blurb;
    }

    public String getVodRemarks() {
        return vod_remarks;
    }

    public TypeBean getType() {
        return type;
    }

    /** 当前用户在此视频的播放记录，没有则为 null */
    public PlayInfoBean getPlayInfo() {
        return play_info;
    }

    public static class TypeBean {
        /**
         * Maps the JSON key type_name onto typeName.
         */
        @SerializedName("type_name")
        private String typeName = "";

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Play record holding the play source index, the episode index and the progress; Gson fills
     * its private fields.
     */
    public static class PlayInfoBean {
        private int playSourceIndex;
        private int urlIndex;
        private long curProgress;

        public int getPlaySourceIndex() {
            return playSourceIndex;
        }

        public int getUrlIndex() {
            return urlIndex;
        }

        public long getCurProgress() {
            return curProgress;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object becomes a single string and flags are ignored, so createFromParcel must
        // read exactly one string back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<VodBean> CREATOR = new Creator<VodBean>() {
        @Override
        public VodBean createFromParcel(Parcel source) {
            // Reads the single JSON string written by writeToParcel and rebuilds a new instance
            // with Gson.
            return new Gson().fromJson(source.readString(), VodBean.class);
        }

        @Override
        public VodBean[] newArray(int size) {
            return new VodBean[size];
        }
    };
}
