/*
 * Retrofit declarations for the app server. Instances come from Retrofit2Utils.createByGson, and
 * callers pass each Observable to RequestManager.execute with an observer typed to the data they
 * expect. Because every path starts with "/", Retrofit resolves it against the host root of the
 * base URL and drops any path the base URL has. In form methods each @Field is sent as a form body
 * parameter, and Retrofit omits a @Field or @Query whose value is null.
 */
package com.elrovex.app.netservice;

import com.elrovex.app.banner.Data;
import com.github.StormWyrm.wanandroid.base.net.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 应用服务端接口，返回 {code, msg, data}，data 由 RequestManager 按回调声明的类型读取
 */
public interface VodService {

    /**
     * The path is taken from the constant Data.LOGIN, which Java only accepts in an annotation if
     * it is a compile-time constant.
     */
    @FormUrlEncoded
    @POST(Data.LOGIN)
    Observable<BaseResponse> login(@Field("openid") String openid, @Field("nickname") String nickname, @Field("avatar") String avatar);

    /**
     * No parameters are sent; the endpoint answers for the user the request belongs to.
     */
    @GET("/ikumiao_api.php/v1.user/info")
    Observable<BaseResponse> userInfo();

    /** 积分升级会员组：long 为时长（day/week/month/year），group_id 为当前会员组 */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.user/upgrade")
    Observable<BaseResponse> upgradeGroup(@Field("long") String period, @Field("group_id") String groupId);

    /** VIP 会员组及各时长价格 */
    @GET("/ikumiao_api.php/v1.group/vip")
    Observable<BaseResponse> getVipGroups();

    /** 购买会员组：long 为时长，未支付时返回错误 */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.order/buy")
    Observable<BaseResponse> buyGroup(@Field("group_id") String groupId, @Field("long") String period);

    /**
     * App calls this at startup and saves the result as StartBean.
     */
    @GET("/ikumiao_api.php/v1.app/init")
    Observable<BaseResponse> getStartBean();

    /**
     * App stores each returned position under its name in the "config" preferences.
     */
    @GET("/ikumiao_api.php/v1.ad/positions")
    Observable<BaseResponse> getAdPositionList();

    @GET("/ikumiao_api.php/v1.tool/list")
    Observable<BaseResponse> getToolList();

    @GET("/ikumiao_api.php/v1.banner/list")
    Observable<BaseResponse> getBannerList();

    /**
     * type_id and class select the related videos, and page and limit page through them. A null
     * vodClass drops the class parameter entirely.
     */
    @GET("/ikumiao_api.php/v1.vod/same_type")
    Observable<BaseResponse> getSameTypeList(@Query("type_id") int typeId, @Query("class") String vodClass, @Query("page") int page, @Query("limit") int limit);

    /**
     * The same paging as getSameTypeList, with the related videos chosen by actor instead of
     * class.
     */
    @GET("/ikumiao_api.php/v1.vod/same_actor")
    Observable<BaseResponse> getSameActorList(@Query("type_id") int typeId, @Query("actor") String actor, @Query("page") int page, @Query("limit") int limit);

    /**
     * Both the id and the score are sent as strings in the form body.
     */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.vod/score")
    Observable<BaseResponse> score(@Field("vod_id") String vodId, @Field("score") String score);

    /** mid 1 为视频，type 2 为收藏 */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.ulog/add")
    Observable<BaseResponse> collect(@Field("mid") String mid, @Field("rid") String rid, @Field("type") String type);

    /**
     * Identifies the record by rid and type only, with no mid, unlike collect.
     */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.ulog/del")
    Observable<BaseResponse> deleteCollect(@Field("rid") String rid, @Field("type") String type);

    /**
     * Here page and limit are strings, while the same_type and same_actor calls take ints.
     */
    @GET("/ikumiao_api.php/v1.ulog/list")
    Observable<BaseResponse> getCollectList(@Query("page") String page, @Query("limit") String limit, @Query("type") String type);

    @GET("/ikumiao_api.php/v1.comment/list")
    Observable<BaseResponse> getCommentList(@Query("rid") String rid);

    /**
     * comment_id and comment_pid say which comment this one answers.
     */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.comment/add")
    Observable<BaseResponse> replayComment(@Field("content") String content, @Field("mid") String mid, @Field("rid") String rid,
                                           @Field("comment_id") String commentId, @Field("comment_pid") String commentPid);

    /**
     * time is sent as a string, in the same milliseconds unit that DanmuBean.time uses.
     */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.danmu/send")
    Observable<BaseResponse> sendDanmu(@Field("content") String content, @Field("vod_id") String vodId,
                                       @Field("color") String color, @Field("time") String time);

    /** 视频详情：播放源与剧集，登录时带上播放记录 play_info */
    @GET("/ikumiao_api.php/v1.vod/detail")
    Observable<BaseResponse> getVideoDetail(@Query("vod_id") int vodId);

    /** 从 time（毫秒）起一分钟内的弹幕 */
    @GET("/ikumiao_api.php/v1.danmu/list")
    Observable<BaseResponse> getDanmuList(@Query("vod_id") String vodId, @Query("time") long time);

    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.feedback/add")
    Observable<BaseResponse> feedback(@Field("content") String content);

    /** 播放记录：播放源 sid、剧集 nid、进度（毫秒）；看满 30 分钟得积分 */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.ulog/play")
    Observable<BaseResponse> savePlayRecord(@Field("vod_id") String vodId, @Field("sid") int playSourceIndex,
                                            @Field("nid") int urlIndex, @Field("progress") long progress);

    /** 积分购买本集观看 */
    @FormUrlEncoded
    @POST("/ikumiao_api.php/v1.vod/buy")
    Observable<BaseResponse> payPlay(@Field("vod_id") String vodId, @Field("sid") int playSourceIndex, @Field("nid") int urlIndex);
}
