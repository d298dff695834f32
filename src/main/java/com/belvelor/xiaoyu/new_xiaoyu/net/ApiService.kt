/*
 * Declares the app's HTTP API as a Retrofit interface, where each method maps one endpoint
 * relative to the base URL given to ServiceFactory.createService and returns an RxJava 3
 * Observable of the response bean. Request data travels four ways: @Query pairs in the URL, @Path
 * values substituted into the path, @Field pairs in a form-encoded body, or a @Body object
 * serialized by the configured converter. Live-room and voice-chat calls share a channel string in
 * their paths, so one value links start, join, connect, status, disconnect, rating and end calls
 * for a session. Several methods hit the same endpoint with different parameters or response
 * types.
 */
package com.belvelor.xiaoyu.new_xiaoyu.net

import com.belvelor.xiaoyu.app.entity.response.CommonArrayResp
import com.belvelor.xiaoyu.app.entity.response.LiveGiftBean
import com.belvelor.xiaoyu.app.entity.response.ResponseEaseLogin
import com.belvelor.xiaoyu.app.entity.response.ResponseMeUpdate
import com.belvelor.xiaoyu.app.entity.response.ResponsePayConfig
import com.belvelor.xiaoyu.app.entity.response.UploadTokenResp
import com.belvelor.xiaoyu.app.entity.response.WalletRechargeConfigResp
import com.belvelor.xiaoyu.new_xiaoyu.bean.AgainCommitAnswerRequest
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerDetailBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.AppStarBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.AskAuthBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.BlackUserListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ChatWelfareResp
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerContentBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerOrderBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerPriceListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerRequest
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitEvaluate
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitEvaluateBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.DefaultBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.DeleteAnswerRequest
import com.belvelor.xiaoyu.new_xiaoyu.bean.DeleteMAnswerBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.DeviceBody
import com.belvelor.xiaoyu.new_xiaoyu.bean.EvaluateLabelBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.FocusBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveLiveVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveTimeUserListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeAnswerUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverBannerBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverTabTypeBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeRecommendTalentBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ImChatSendNumberBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ImWordsBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.JoinLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveGiftOrderBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveOpenVoice
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.MasterIncomeRespBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.MyVoiceHistoryBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.NetSeaTokenBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveBody
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveDateBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveTabsBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OppositeUserBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OrderBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.QuestionAnswerListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ReportBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.SendLiveFilterBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.SetBlackUserBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.SettingListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.TalentGiftBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.TalentGrabTopicBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.TalentIsOpenVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.TestAnswerBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserEvaluationBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserImpressionBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserNickNameBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserProFileBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserRewardBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserVoiceTimeBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VerifyCodeBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceAcceptBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceChannelBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceChannelBody
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceLoginInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.WalletDetailsBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.WalletValueBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.WeiXinPayBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ZFBPayBean

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Sends phone alone, whereas easeLogin sends countryCode alongside phone, code and ticket.
     */
    @POST("account/send_verify_code")
    @FormUrlEncoded
    fun sendVerifyCode(
        @Field("phone")
        phone: String,
        @Field("type")
        type: Int
    ): Observable<VerifyCodeBean>

    /**
     * All four form fields are non-null Strings and must be supplied; the response type comes from
     * the app.entity package rather than new_xiaoyu.bean.
     */
    @POST("account/ease_login")
    @FormUrlEncoded
    fun easeLogin(
        @Field("countryCode")
        countryCode: String,
        @Field("phone")
        phone: String,
        @Field("code")
        code: String,
        @Field("ticket")
        ticket: String
    ): Observable<ResponseEaseLogin>

    @GET("user/info")
    fun getHomeUserInfo(): Observable<HomeAnswerUserInfoBean>

    /**
     * Cursor paging: the caller passes an ask id as max_ask_id instead of a page number, and limit
     * becomes 20 when a Kotlin caller omits it.
     */
    @GET("ask/newestList")
    fun getNewHomeAnswerList(
        @Query("max_ask_id")
        max_ask_id: String,
        @Query("limit")
        limit: Int = 20
    ): Observable<AnswerListBean>

    /**
     * Same shape as getNewHomeAnswerList but on ask/latestList with the bound sent as min_ask_id;
     * both return AnswerListBean.
     */
    @GET("ask/latestList")
    fun getHomeAnswerList(
        @Query("min_ask_id")
        min_ask_id: String,
        @Query("limit")
        limit: Int = 20
    ): Observable<AnswerListBean>

    /**
     * Page-number paging unlike the two home lists: page defaults to 0 and limit to 20.
     */
    @GET("ask/userQuestionList")
    fun getMyAnswerHistory(
        @Query("user_id")
        user_id: String,
        @Query("page")
        page: Int = 0,
        @Query("limit")
        limit: Int = 20
    ): Observable<AnswerListBean>

    /**
     * ask_id is substituted into the path and URL-encoded, e.g. "42" requests ask/askInfo/42.
     */
    @GET("ask/askInfo/{ask_id}")
    fun getAnswerDetail(
        @Path("ask_id")
        ask_id: String
    ): Observable<AnswerDetailBean>

    @GET("ask/topicList")
    fun getTopicList(): Observable<TestAnswerBean>

    @GET("ask/price/list")
    fun getAnswerPriceList(): Observable<CommitAnswerPriceListBean>

    @GET("ask/view/info")
    fun getAnswerViewInfo(): Observable<CommitAnswerContentBean>

    /**
     * Unlike getAnswerDetail, the ask id travels as a query here, e.g. ask/comment/list?ask_id=42.
     */
    @GET("ask/comment/list")
    fun getAnswerCommentList(@Query("ask_id")ask_id: String): Observable<QuestionAnswerListBean>

    @GET("ask/comment/{comment_id}/audio")
    fun getAnswerAudio(
        @Path("comment_id")
        comment_id: String
    ): Observable<AnswerVoiceBean>

    /**
     * Shares ask/order with recommitAnswerOrder; the two differ only in the class serialized as
     * the body, CommitAnswerRequest here versus AgainCommitAnswerRequest there, and both yield
     * CommitAnswerOrderBean.
     */
    @POST("ask/order")
    fun commitAnswerOrder(
        @Body
        createAnswer: CommitAnswerRequest
    ): Observable<CommitAnswerOrderBean>

    @POST("ask/order")
    fun recommitAnswerOrder(
        @Body
        createAnswer: AgainCommitAnswerRequest
    ): Observable<CommitAnswerOrderBean>

    /**
     * Deletion is a POST with a serialized body rather than an HTTP DELETE with a path id as in
     * deletePhrase.
     */
    @POST("ask/askInfo/delete")
    fun deleteAnswer(
        @Body
        deleteAnswerRequest: DeleteAnswerRequest
    ): Observable<DeleteMAnswerBean>

    /**
     * order_id is an Int query, matching the Int order_id the order/pay methods send; the reply
     * uses GiveLiveVoiceBean, the bean giveLiveTime and rateVoiceChat also return.
     */
    @GET("order/status")
    fun getOrderStatus(
        @Query("order_id")
        orderId: Int
    ): Observable<GiveLiveVoiceBean>

    /**
     * POST with no parameters, so Retrofit sends an empty request body.
     */
    @POST("ask/rush")
    fun rushTalentTopic(
    ): Observable<TalentGrabTopicBean>

    /**
     * Sends user_id as a query; getCurrentUserProfile calls the same user/profile path without it.
     */
    @GET("user/profile")
    fun getUserProfile(
        @Query("user_id")
        userId: Int
    ): Observable<UserProFileBean>

    /**
     * User id goes in the path, while content and source go as form fields.
     */
    @POST("user/abuse/{user_id}")
    @FormUrlEncoded
    fun reportUser(
        @Path("user_id")
        userId: Int,
        @Field("content")
        content: String,
        @Field("source")
        source: String
    ): Observable<ReportBean>

    /**
     * user_id is a String form field here, while most user-scoped calls take an Int.
     */
    @POST("ask/authorization")
    @FormUrlEncoded
    fun authorizeAsk(
        @Field("user_id")
        userId: String,
        @Field("status")
        status: Int
    ): Observable<AskAuthBean>

    @GET("ask/mark/keywords")
    fun getEvaluateKeywords(
        @Query("user_id")
        userId: Int,
        @Query("type")
        type: String
    ): Observable<EvaluateLabelBean>

    /**
     * Same endpoint as getEvaluateKeywords with an extra channel query.
     */
    @GET("ask/mark/keywords")
    fun getEvaluateKeywordsByChannel(
        @Query("user_id")
        userId: Int,
        @Query("type")
        type: String,
        @Query("channel")
        channel: String
    ): Observable<EvaluateLabelBean>

    /**
     * Like getUserEvaluation, page is required and limit defaults to 20.
     */
    @GET("user/mark/impression")
    fun getUserImpression(
        @Query("user_id")
        userId: Int,
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int = 20
    ): Observable<UserImpressionBean>

    @GET("user/mark/marking")
    fun getUserEvaluation(
        @Query("user_id")
        userId: Int,
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int = 20
    ): Observable<UserEvaluationBean>

    /**
     * The response is declared as a raw String rather than a bean.
     */
    @POST("device/report")
    fun reportDevice(
        @Body
        deviceBody: DeviceBody
    ): Observable<String>

    /**
     * Mixes a path id and a body: the comment id fills ask/{comment_id}/mark and the
     * CommitEvaluate object becomes the request body.
     */
    @POST("ask/{comment_id}/mark")
    fun commitEvaluate(
        @Path("comment_id")
        commentId: String,
        @Body
        commitEvaluate: CommitEvaluate
    ): Observable<CommitEvaluateBean>

    @GET("banner/lists")
    fun getHomeBanners(
        @Query("position")
        position: String
    ): Observable<HomeDiscoverBannerBean>

    @GET("chat/recommend")
    fun getRecommendTalents(
        @Query("order")
        order: String
    ): Observable<HomeRecommendTalentBean>

    /**
     * Argument order is type_id, limit, page, unlike most list calls here, which put page before
     * limit; positional callers must follow this order.
     */
    @GET("chat/user/filters")
    fun getTalentFilters(
        @Query("type_id")
        type_id: Int,
        @Query("limit")
        limit: Int,
        @Query("page")
        page: Int
    ): Observable<HomeRecommendTalentBean>

    /**
     * Every parameter is a String, including page and limit, so callers format numbers themselves;
     * the start date is split into year, month and day while the end is one end_time value.
     */
    @GET("settlement/payoff")
    fun getMasterIncome(
        @Query("start_y")
        startYear: String,
        @Query("start_m")
        startMonth: String,
        @Query("start_d")
        startDay: String,
        @Query("end_time")
        end_time: String,
        @Query("page")
        page: String,
        @Query("limit")
        limit: String
    ): Observable<MasterIncomeRespBean>

    /**
     * getDiscoverLiveList and getLiveList send identical requests to live/list and return the same
     * bean.
     */
    @GET("live/list")
    fun getDiscoverLiveList(
        @Query("type")
        type: String
    ): Observable<HomeDiscoverLiveBean>

    @GET("live/list")
    fun getLiveList(
        @Query("type")
        type: String
    ): Observable<HomeDiscoverLiveBean>

    @GET("chat/filters")
    fun getChatFilters(
    ): Observable<HomeDiscoverTabTypeBean>

    @GET("message/chat/number")
    fun getImChatSendNumber(
        @Query("user_id")
        userId: Int
    ): Observable<ImChatSendNumberBean>

    /**
     * POST with an empty body; the returned VoiceLoginInfoBean is its only output.
     */
    @POST("chat/login")
    fun loginVoiceChat(
    ): Observable<VoiceLoginInfoBean>

    /**
     * The body is a VoiceChannelBody, though the parameter shares reportDevice's name deviceBody.
     */
    @POST("chat/connect")
    fun connectVoiceChannel(
        @Body
        deviceBody: VoiceChannelBody
    ): Observable<VoiceChannelBean>

    @GET("tools/upload/token")
    fun getUploadToken(
        @Query("scope")
        scope: String
    ): Observable<UploadTokenResp>

    @GET("app/setting/list")
    fun getSettingList(
    ): Observable<SettingListBean>

    /**
     * Both nickname and remark are required non-null Strings sent as form fields, with the user id
     * in the path.
     */
    @POST("user/nickname/edit/{user_id}")
    @FormUrlEncoded
    fun editNickname(
        @Path("user_id")
        userId: Int?,
        @Field("nickname")
        nickname: String,
        @Field("remark")
        remark: String
    ): Observable<DefaultBean>


    @GET("live/tag_and_type")
    fun getLiveTabs(
    ): Observable<OpenLiveTabsBean>

    /**
     * Starts a live room from a serialized OpenLiveBody; the other live calls identify the room by
     * a channel string in their paths.
     */
    @POST("live/start")
    fun startLive(
        @Body
        deviceBody: OpenLiveBody
    ): Observable<OpenLiveDateBean>

    /**
     * Following and follower lists key the user as uid rather than user_id, and page and limit
     * have no defaults.
     */
    @GET("user/following")
    fun getFollowingList(
        @Query("uid")
        uid: Int,
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int
    ): Observable<UserListBean>

    @GET("user/follower")
    fun getFollowerList(
        @Query("uid")
        uid: Int,
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int
    ): Observable<UserListBean>

    /**
     * limit is nullable with default 10; passing null omits it, so the server picks the page size.
     */
    @GET("message/phrase/lists")
    fun getImWords(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int? = 10
    ): Observable<ImWordsBean>

    /**
     * id is nullable, and when null Retrofit leaves it out of the form, so only content is sent.
     */
    @POST("message/phrase")
    @FormUrlEncoded
    fun addPhrase(
        @Field("id")
        id: Int?,
        @Field("content")
        content: String
    ): Observable<DefaultBean>

    /**
     * Unlike addPhrase, the id is required here and goes in the path of an HTTP DELETE.
     */
    @DELETE("message/phrase/{id}")
    fun deletePhrase(
        @Path("id")
        id: Int
    ): Observable<DefaultBean>

    /**
     * removeBlackUser and addBlackUser share chat/black/{uid}, differing only in DELETE versus
     * POST.
     */
    @DELETE("chat/black/{uid}")
    fun removeBlackUser(
        @Path("uid")
        uid: String
    ): Observable<SetBlackUserBean>

    @POST("chat/black/{uid}")
    fun addBlackUser(
        @Path("uid")
        uid: String
    ): Observable<SetBlackUserBean>

    /**
     * Defaults are page 0 and limit 30 when a Kotlin caller omits them.
     */
    @GET("chat/blacklist")
    fun getBlackUserList(
        @Query("page")
        page: Int = 0,
        @Query("limit")
        limit: Int = 30
    ): Observable<BlackUserListBean>


    /**
     * followUser POSTs and unfollowUser DELETEs the same user/following/{uid} path, both returning
     * FocusBean.
     */
    @POST("user/following/{uid}")
    fun followUser(
        @Path("uid")
        uid: String
    ): Observable<FocusBean>

    @DELETE("user/following/{uid}")
    fun unfollowUser(
        @Path("uid")
        uid: String
    ): Observable<FocusBean>

    /**
     * The placeholder is named comment_id but is filled with whatever string the caller passes to
     * user/by_accid.
     */
    @GET("user/by_accid/{comment_id}")
    fun getUserByAccid(
        @Path("comment_id")
        comment_id: String
    ): Observable<OppositeUserBean>

    @GET("chat/chatme_history_list")
    fun getVoiceHistory(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int
    ): Observable<MyVoiceHistoryBean>

    /**
     * uid defaults to null, so a Kotlin caller may omit it and only channel is sent; with a uid
     * both keys are sent.
     */
    @GET("live/user/profile")
    fun getLiveUserInfo(
        @Query("uid")
        uid: Int? = null,
        @Query("channel")
        channel: String
    ): Observable<LiveUserInfoBean>

    @GET("account/me")
    fun getAccountInfo(
    ): Observable<UserInfoBean>

    /**
     * No arguments; differs from getUserProfile only by omitting user_id.
     */
    @GET("user/profile")
    fun getCurrentUserProfile(
    ): Observable<UserProFileBean>

    /**
     * Enters a live room by channel; leaveLive posts to live_out on the same channel.
     */
    @POST("live/{channel}/live_in")
    fun joinLive(
        @Path("channel")
        channel: String
    ): Observable<JoinLiveBean>

    /**
     * connectVoiceChat and acceptVoiceChat send the same POST to chat/{channel}/connected and
     * differ only in the bean the reply is parsed into.
     */
    @POST("chat/{channel}/connected")
    fun connectVoiceChat(
        @Path("channel")
        channel: String
    ): Observable<LiveOpenVoice>

    /**
     * Form field r is sent as given, alongside the channel in the path.
     */
    @FormUrlEncoded
    @POST("live/{channel}/connect")
    fun connectLive(
        @Path("channel")
        channel: String,
        @Field("r")
        r: String
    ): Observable<LiveOpenVoice>

    /**
     * getUserReward, getLiveReward and getChatWelfare all read chat/reward; getLiveReward adds
     * live_channel and getChatWelfare parses the reply as ChatWelfareResp.
     */
    @GET("chat/reward")
    fun getUserReward(
    ): Observable<UserRewardBean>

    @GET("chat/reward")
    fun getLiveReward(
        @Query("live_channel")
        live_channel: String
    ): Observable<UserRewardBean>

    @GET("chat/reward")
    fun getChatWelfare(
    ): Observable<ChatWelfareResp>

    /**
     * Uses PUT with a form body carrying an Int status.
     */
    @PUT("chat/set")
    @FormUrlEncoded
    fun setVoiceStatus(
        @Field("status")
        status: Int
    ): Observable<TalentIsOpenVoiceBean>

    /**
     * Every profile field is required, so a caller changing one must resend the rest; the birth
     * date goes as separate year, month and day Ints.
     */
    @PUT("account/me/update")
    @FormUrlEncoded
    fun updateProfile(
        @Field("gender")
        gender: Int,
        @Field("avatar")
        avatar: String,
        @Field("birth_y")
        birth_y: Int,
        @Field("birth_m")
        birth_m: Int,
        @Field("birth_d")
        birth_d: Int,
        @Field("nickname")
        nickname: String
    ): Observable<ResponseMeUpdate>

    /**
     * The response wraps LiveGiftBean items in the generic CommonArrayResp.
     */
    @GET("live/gift/lists")
    fun getLiveGiftList(
    ): Observable<CommonArrayResp<LiveGiftBean>>

    /**
     * Orders gift_count units of gift_id for to_user_id in the given live channel, with position
     * passed through as a String.
     */
    @POST("live/gift/order")
    @FormUrlEncoded
    fun orderLiveGift(
        @Field("live_channel")
        live_channel: String,
        @Field("gift_id")
        gift_id: Int,
        @Field("gift_count")
        gift_count: Int,
        @Field("to_user_id")
        to_user_id: Int,
        @Field("position")
        position: String
    ): Observable<LiveGiftOrderBean>

    @GET("pay/config")
    fun getPayConfig(
        @Query("type")
        type: String,
    ): Observable<ResponsePayConfig>

    @GET("wallet/recharge/config")
    fun getWalletRechargeConfig(
    ): Observable<WalletRechargeConfigResp>

    /**
     * payWithAlipay and payWithWeChat post identical fields to order/pay; only the method chosen
     * decides whether the reply is parsed as ZFBPayBean or WeiXinPayBean, so it must match the
     * pay_type sent.
     */
    @POST("order/pay")
    @FormUrlEncoded
    fun payWithAlipay(
        @Field("pay_type")
        pay_type: String,
        @Field("order_id")
        order_id: Int
    ): Observable<ZFBPayBean>

    @POST("order/pay")
    @FormUrlEncoded
    fun payWithWeChat(
        @Field("pay_type")
        pay_type: String,
        @Field("order_id")
        order_id: Int
    ): Observable<WeiXinPayBean>

    @GET("wallet/balance")
    fun getWalletBalance(
    ): Observable<WalletValueBean>

    @GET("wallet/transactions")
    fun getWalletTransactions(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int
    ): Observable<WalletDetailsBean>

    /**
     * amount is a String form field, so number formatting is left to the caller.
     */
    @POST("wallet/recharge")
    @FormUrlEncoded
    fun rechargeWallet(
        @Field("amount")
        amount: String
    ): Observable<OrderBean>

    /**
     * Reports an Int code for the channel as a form field.
     */
    @POST("live/{channel}/status")
    @FormUrlEncoded
    fun updateLiveStatus(
        @Path("channel")
        channel: String,
        @Field("code")
        code: Int
    ): Observable<DefaultBean>

    /**
     * disconnectVoice and disconnectVoiceChat post to the same path; the latter adds error_code
     * and parses the reply as VoiceAcceptBean instead of LiveOpenVoice.
     */
    @POST("chat/{channel}/disconnect")
    @FormUrlEncoded
    fun disconnectVoice(
        @Path("channel")
        channel: String,
        @Field("reason")
        reason: Int
    ): Observable<LiveOpenVoice>

    @POST("chat/{channel}/disconnect")
    @FormUrlEncoded
    fun disconnectVoiceChat(
        @Path("channel")
        channel: String,
        @Field("reason")
        reason: Int,
        @Field("error_code")
        error_code: String
    ): Observable<VoiceAcceptBean>

    /**
     * Uses chat/{channel}/unconnected with the same reason and error_code fields as
     * disconnectVoiceChat.
     */
    @FormUrlEncoded
    @POST("chat/{channel}/unconnected")
    fun rejectVoiceChat(
        @Path("channel")
        channel: String,
        @Field("reason")
        reason: Int,
        @Field("error_code")
        error_code: String
    ): Observable<VoiceAcceptBean>

    @POST("chat/{channel}/connected")
    fun acceptVoiceChat(
        @Path("channel")
        channel: String,
    ): Observable<VoiceAcceptBean>

    /**
     * endLive and leaveLive both send error_code as a String form field with the channel in the
     * path.
     */
    @POST("live/{channel}/end")
    @FormUrlEncoded
    fun endLive(
        @Path("channel")
        channel: String,
        @Field("error_code")
        error_code: String
    ): Observable<DefaultBean>

    @POST("live/{channel}/live_out")
    @FormUrlEncoded
    fun leaveLive(
        @Path("channel")
        channel: String,
        @Field("error_code")
        error_code: String
    ): Observable<DefaultBean>

    /**
     * As in getImWords, limit is nullable with default 10 and null omits it.
     */
    @GET("live/gift/receive_lists")
    fun getTalentGiftList(
        @Query("user_id")
        user_id: Int,
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int? = 10
    ): Observable<TalentGiftBean>

    /**
     * getNetSeaToken and updateNetSeaToken are both parameterless GETs returning NetSeaTokenBean,
     * differing only in path.
     */
    @GET("message/token")
    fun getNetSeaToken(
    ): Observable<NetSeaTokenBean>

    @GET("message/token/update")
    fun updateNetSeaToken(
    ): Observable<NetSeaTokenBean>

    @POST("app/start")
    fun startApp(
    ): Observable<AppStarBean>

    /**
     * Sends time as an Int with the target uid and live channel; the reply shares
     * GiveLiveVoiceBean with getOrderStatus.
     */
    @FormUrlEncoded
    @POST("live/give_time")
    fun giveLiveTime(
        @Field("uid")
        uid: Int,
        @Field("live_channel")
        liveChannel: String,
        @Field("time")
        time: Int
    ): Observable<GiveLiveVoiceBean>

    /**
     * Paged and filtered by nickname, and all four query values are required.
     */
    @GET("live/can_give_time/user_list")
    fun getGiveTimeUserList(
        @Query("page")
        page: Int,
        @Query("limit")
        limit: Int,
        @Query("live_channel")
        liveChannel: String,
        @Query("nickname")
        nickname: String
    ): Observable<GiveTimeUserListBean>

    /**
     * Parameterless POST, so the request itself names no account.
     */
    @POST("account/removeData")
    fun removeAccountData(
    ): Observable<DefaultBean>

    /**
     * Defaults to page 0 and limit 100, larger than the other list defaults of 10 to 30.
     */
    @GET("user/remark_nickname/list")
    fun getUserNickName(
        @Query("page")
        page: Int = 0,
        @Query("limit")
        limit: Int = 100
    ): Observable<UserNickNameBean>

    @GET("chat/{channel}/balance/status")
    fun getVoiceBalanceStatus(
        @Path("channel")
        channel: String
    ): Observable<UserVoiceTimeBean>

    /**
     * keywords is a single String field, so any list of keywords must be joined into one string by
     * the caller.
     */
    @POST("chat/{channel}/mark")
    @FormUrlEncoded
    fun rateVoiceChat(
        @Path("channel")
        channel: String,
        @Field("star")
        star: Int,
        @Field("content")
        content: String,
        @Field("keywords")
        keywords: String
    ): Observable<GiveLiveVoiceBean>

    /**
     * Sends content with its live channel and type; the result comes back as SendLiveFilterBean.
     */
    @POST("live/filter_message")
    @FormUrlEncoded
    fun filterLiveMessage(
        @Field("content")
        content: String,
        @Field("live_channel")
        live_channel: String,
        @Field("type")
        type: String
    ): Observable<SendLiveFilterBean>
}
