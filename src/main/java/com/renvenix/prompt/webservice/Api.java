/*
 * Declares the Retrofit endpoints of the app's backend, each mapped to one POST path relative to
 * the Retrofit base URL. Calling a method only builds a Call, and nothing is sent until it is
 * executed or enqueued. Form-encoded methods send String fields as name=value pairs. Multipart
 * methods send named RequestBody parts plus prebuilt MultipartBody.Part parts for files. Several
 * paths back more than one method, among them report_user, view_profile, profile_view and
 * add_post, which differ in the fields sent or in the model the reply is read into. Paged lists
 * take their offset as a String field named start.
 */
package com.renvenix.prompt.webservice;

import com.renvenix.prompt.model.ChatModel;
import com.renvenix.prompt.model.CommentsListModel;
import com.renvenix.prompt.model.CommonListModel;
import com.renvenix.prompt.model.CommonModel;
import com.renvenix.prompt.model.ConversationModel;
import com.renvenix.prompt.model.FollowModel;
import com.renvenix.prompt.model.GetDaysModel;
import com.renvenix.prompt.model.GetNotificationModel;
import com.renvenix.prompt.model.GetUserDataMatchesModel;
import com.renvenix.prompt.model.GetreferralCountModel;
import com.renvenix.prompt.model.LikeResponse;
import com.renvenix.prompt.model.LocationChangeResponse;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.PercentageModel;
import com.renvenix.prompt.model.PromocodeModel;
import com.renvenix.prompt.model.PurhaseMembershipModel;
import com.renvenix.prompt.model.QuestionListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.ReportUserResponse;
import com.renvenix.prompt.model.SendMsgModel;
import com.renvenix.prompt.model.SettingsResponse;
import com.renvenix.prompt.model.UserEntryResponse;
import com.renvenix.prompt.model.UserVideosResponse;
import com.renvenix.prompt.model.VideoLikeResponse;
import com.renvenix.prompt.model.VideoPostResponse;
import com.renvenix.prompt.model.VideoResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface Api {

    /**
     * The value passed as oppId is sent under txn_id, and purchase_type goes out as given with no
     * check on its value here.
     */
    @FormUrlEncoded
    @POST("user_master/purchase")
    Call<PurhaseMembershipModel> userMembership(@Field("user_id") String id, @Field("txn_id") String oppId,
                                                @Field("purchase_type") String type);

    /**
     * This method shares the report_user path with reportUser below and differs only by also
     * sending user_block.
     */
    @FormUrlEncoded
    @POST("user_master/report_user")
    Call<ReportUserResponse> blockUser(@Field("user_id") String userId, @Field("report_user") String reportUserId,
                                       @Field("user_block") String type);


    /**
     * The promocode string is sent exactly as entered, and the reply is read as PromocodeModel.
     */
    @FormUrlEncoded
    @POST("user_master/purchase_promocode")
    Call<PromocodeModel> checkGiftCode(@Field("user_id") String userId, @Field("promocode") String code);


    /**
     * Retrofit repeats the literal answer_data[] key once per list element, in list order, so an
     * empty list sends no answers at all.
     */
    @FormUrlEncoded
    @POST("user_master/submit_answer")
    Call<CommonModel> submitAnswers(@Field("user_id") String userId, @Field("answer_data[]") List<String> data);

    /**
     * Unlike registerUser, this call is form-encoded and sends user_profile as a plain string
     * rather than a file part. All nine fields are strings, including the birth date and gender.
     */
    @FormUrlEncoded
    @POST("user_master/social_registration")
    Call<RegisterResponse> socialLogin(
            @Field("user_name") String userName, @Field("user_profile") String userProfile,
            @Field("user_email") String userEmail, @Field("social_id") String socialId,
            @Field("login_type") String loginType, @Field("user_device_token") String deviceToken,
            @Field("user_device_type") String deviceType, @Field("user_gender") String userGender, @Field("user_dob") String dob);


    /**
     * Every named RequestBody becomes a part under that name. images is unnamed, so each
     * MultipartBody.Part in it must already carry its own form-data name. old_images and
     * old_thumbs carry the ids passed as oldImageIds and oldThumbIds.
     */
    @Multipart
    @POST("user_master/update_profile")
    Call<RegisterResponse> editUser(@Part("user_id") RequestBody userId, @Part("user_name") RequestBody userName,
                                    @Part("user_gender") RequestBody userGender,
                                    @Part("user_prefered_gender") RequestBody userPreferedGender,
                                    @Part("user_dob") RequestBody userDob,
                                    @Part("user_about") RequestBody userAbout,
                                    @Part("user_device_type") RequestBody userDeviceType,
                                    @Part("old_images") RequestBody oldImageIds,
                                    @Part("old_thumbs") RequestBody oldThumbIds,
                                    @Part List<MultipartBody.Part> images);

    /**
     * Only the email is sent, yet the reply is read into the same RegisterResponse used by login
     * and registration.
     */
    @FormUrlEncoded
    @POST("user_master/forgot_password")
    Call<RegisterResponse> forgotPassword(@Field("user_email") String emailId);

    /**
     * Only the user id is sent, and the reply is read as a CommonModel.
     */
    @FormUrlEncoded
    @POST("user_master/logout")
    Call<CommonModel> userLogout(@Field("user_id") String userId);

    /**
     * This method shares add_post with uploadVideoSecond but takes any number of prebuilt file
     * parts in one list.
     */
    @Multipart
    @POST("post_master/add_post")
    Call<VideoPostResponse> uploadVideo(@Part("user_id") RequestBody userId, @Part("post_description") RequestBody userDesc,
                                        @Part List<MultipartBody.Part> images);

    /**
     * This method sends exactly two unnamed file parts to add_post, the video first and then the
     * thumbnail, each needing its own part name.
     */
    @Multipart
    @POST("post_master/add_post")
    Call<VideoPostResponse> uploadVideoSecond(@Part("user_id") RequestBody userId, @Part("post_description") RequestBody userDesc,
                                              @Part MultipartBody.Part video, @Part MultipartBody.Part thumbImage);

    /**
     * It takes the same four fields as getMatchesList, with coordinates passed as strings under
     * user_latitude and user_longitude.
     */
    @FormUrlEncoded
    @POST("matches/getMyMatchList")
    Call<MatchListResponse> getMyMatchesList(@Field("user_id") String userId, @Field("user_latitude") String latitude,
                                             @Field("user_longitude") String longitude, @Field("start") String start);

    /**
     * This method shares profile_view with userEntry, but the reply is read as RegisterResponse
     * instead of UserEntryResponse.
     */
    @FormUrlEncoded
    @POST("matches/profile_view")
    Call<RegisterResponse> getProfileView(@Field("user_id") String userId, @Field("opp_user_id") String id);

    /**
     * It filters by the type string rather than by location, and the reply is read as
     * CommonListModel.
     */
    @FormUrlEncoded
    @POST("matches/getMyMatchListByType")
    Call<CommonListModel> getMyMatchesListNew(@Field("user_id") String userId, @Field("start") String start,
                                              @Field("type") String type);

    /**
     * It sends the same fields as getMyMatchesList to a different path, with paging driven by
     * start.
     */
    @FormUrlEncoded
    @POST("matches/getMatchesList")
    Call<MatchListResponse> getMatchesList(@Field("user_id") String userId, @Field("user_latitude") String latitude,
                                           @Field("user_longitude") String longitude, @Field("start") String start);

    /**
     * status is sent as given, so the caller decides which value marks the like state.
     */
    @FormUrlEncoded
    @POST("matches/like_status")
    Call<LikeResponse> likeProfile(@Field("user_id") String userId, @Field("opp_user_id") String oppUserId,
                                   @Field("status") String status);


    /**
     * Only the two user ids are sent, and the request carries no field saying which way the follow
     * state should change.
     */
    @FormUrlEncoded
    @POST("user_master/follow")
    Call<FollowModel> followUnfollowUser(@Field("user_id") String userId, @Field("opp_user_id") String oppUserId);

    @FormUrlEncoded
    @POST("user_master/getCountOfReferUser")
    Call<GetreferralCountModel> getReferralCount(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("user_master/getLastPurchaseData")
    Call<GetDaysModel> getDays(@Field("user_id") String userId);

    /**
     * It sends the location paging fields of getMatchesList plus search_keyword.
     */
    @FormUrlEncoded
    @POST("matches/searchUserByLocation")
    Call<MatchListResponse> getSearchList(@Field("user_id") String userId, @Field("user_latitude") String latitude,
                                          @Field("user_longitude") String longitude, @Field("start") String start, @Field("search_keyword") String searchKeyword);

    /**
     * The other user goes out under opp_userid, without the underscore used by opp_user_id
     * elsewhere, and the server key must match exactly.
     */
    @FormUrlEncoded
    @POST("message/getMessageList")
    Call<ChatModel> getUserMessageSpeUser(@Field("user_id") String userId, @Field("opp_userid") String oppUserId,
                                          @Field("start") String start);

    /**
     * A single message is looked up by message_id together with the requesting user id.
     */
    @FormUrlEncoded
    @POST("message/getSingleMessage")
    Call<SendMsgModel> getMsgDetails(@Field("user_id") String userId, @Field("message_id") String messageId);


    /**
     * The path is sent exactly as written, so it must match the server route character for
     * character.
     */
    @FormUrlEncoded
    @POST("message/coversationList")
    Call<ConversationModel> getUserConversation(@Field("user_id") String userId);

    /**
     * images and thumbImage are both unnamed parts, so each must already carry its own part name.
     */
    @Multipart
    @POST("message/send_message")
    Call<SendMsgModel> getUserSendMsg(@Part("sender_id") RequestBody senderId, @Part("receiver_id") RequestBody receiverId,
                                      @Part("message_type") RequestBody messageType, @Part("message_content") RequestBody messageContent,
                                      @Part List<MultipartBody.Part> images, @Part MultipartBody.Part thumbImage);

    /**
     * This paged list is keyed by the user id and start, and its reply shares CommonListModel with
     * the visitor list.
     */
    @FormUrlEncoded
    @POST("user_master/Profile_like_list")
    Call<CommonListModel> getProfileLiked(@Field("user_id") String userId, @Field("start") String start);

    /**
     * It mirrors getProfileLiked on a different path, using the same fields and the same reply
     * model.
     */
    @FormUrlEncoded
    @POST("user_master/Profile_visited_list")
    Call<CommonListModel> getProfileVisitor(@Field("user_id") String userId, @Field("start") String start);

    /**
     * The annotation order does not matter to Retrofit. data is the only file part and is unnamed,
     * so it must carry its own part name. Coordinates go out as text bodies.
     */
    @POST("user_master/registeration")
    @Multipart
    Call<RegisterResponse> registerUser(@Part("user_name") RequestBody userName, @Part("user_email") RequestBody userEmail,
                                        @Part("user_password") RequestBody userPassword, @Part("user_gender") RequestBody userGender,
                                        @Part("user_prefered_gender") RequestBody userPreferedGender,
                                        @Part("user_dob") RequestBody userDob, @Part("user_about") RequestBody aboutUser,
                                        @Part("user_latitude") RequestBody userLatitude, @Part("user_longitude") RequestBody userLongitude,
                                        @Part("user_device_token") RequestBody userDeviceToken, @Part("user_device_type") RequestBody userDeviceType,
                                        @Part MultipartBody.Part data);

    /**
     * Only the user id is sent, and the questions come back in QuestionListResponse.
     */
    @FormUrlEncoded
    @POST("user_master/getQuestionList")
    Call<QuestionListResponse> getQuestionList(@Field("user_id") String userId);

    /**
     * Coordinates use the keys latitude and longitude here, not the user_latitude and
     * user_longitude used by the match calls.
     */
    @FormUrlEncoded
    @POST("user_master/getNotificationNearByUser")
    Call<CommonModel> callForNotification(@Field("user_id") String userId, @Field("latitude") String lat,
                                          @Field("longitude") String longi);

    /**
     * The comment text goes out as comment_description next to the post and user ids.
     */
    @FormUrlEncoded
    @POST("post_master/add_comment")
    Call<CommonModel> addComments(@Field("user_id") String userId, @Field("post_id") String postId,
                                  @Field("comment_description") String comment);

    /**
     * The reason is a free string sent as report_reason.
     */
    @FormUrlEncoded
    @POST("post_master/report_post")
    Call<CommonModel> reportPost(@Field("user_id") String userId, @Field("post_id") String postId,
                                 @Field("report_reason") String reason);

    /**
     * Comments are paged through start for one post_id.
     */
    @FormUrlEncoded
    @POST("post_master/comment_list")
    Call<CommentsListModel> getCommentsList(@Field("user_id") String userId, @Field("post_id") String postId,
                                            @Field("start") String start);

    /**
     * Like callForNotification, this call uses latitude and longitude keys and adds start for
     * paging.
     */
    @FormUrlEncoded
    @POST("user_master/getNearByUser5km")
    Call<CommonListModel> getNearbyUsers(@Field("user_id") String userId, @Field("latitude") String userLatitude,
                                         @Field("longitude") String userLongitude, @Field("start") String start);


    /**
     * It shares report_user with blockUser but omits user_block.
     */
    @FormUrlEncoded
    @POST("user_master/report_user")
    Call<ReportUserResponse> reportUser(@Field("user_id") String userId, @Field("report_user") String reportUserId);

    /**
     * All six preferences travel as strings, and the age bounds are not checked against each other
     * here.
     */
    @FormUrlEncoded
    @POST("user_master/update_user_setting")
    Call<SettingsResponse> updateSettings(@Field("user_id") String userId, @Field("user_prefered_gender") String userPreferedGender,
                                          @Field("user_prefered_max_distance") String userPreferedDistance,
                                          @Field("user_prefered_min_age") String userPreferedMinAge,
                                          @Field("user_prefered_max_age") String userPreferedMaxAge,
                                          @Field("user_prefered_location") String userPreferedLocation);

    /**
     * The message goes out under the key feedback.
     */
    @FormUrlEncoded
    @POST("user_master/submit_feedback")
    Call<CommonModel> sendFeedback(@Field("user_id") String userId, @Field("feedback") String message);

    /**
     * The reply uses the same GetNotificationModel that setNotification returns.
     */
    @FormUrlEncoded
    @POST("user_master/getNotificationSetting")
    Call<GetNotificationModel> getNotification(@Field("user_id") String userId);

    /**
     * start_time and end_time are sent as the caller formats them, next to notification_status.
     */
    @FormUrlEncoded
    @POST("user_master/notification_setting")
    Call<GetNotificationModel> setNotification(@Field("user_id") String userId, @Field("notification_status") String status,
                                               @Field("start_time") String startTime, @Field("end_time") String endTime);

    /**
     * Unlike the notification and nearby calls, this one uses the user_latitude and user_longitude
     * keys.
     */
    @FormUrlEncoded
    @POST("user_master/update_lat_long")
    Call<LocationChangeResponse> updateLocation(@Field("user_id") String userId, @Field("user_latitude") String latitude, @Field("user_longitude") String longitude);

    /**
     * Both passwords go out as form fields under current_password and new_password.
     */
    @FormUrlEncoded
    @POST("user_master/change_password")
    Call<CommonModel> changePassword(@Field("user_id") String userId, @Field("current_password") String currentPass,
                                     @Field("new_password") String newPass);

    /**
     * The reply is read as SettingsResponse, the same model used by updateSettings.
     */
    @FormUrlEncoded
    @POST("user_master/delete_account")
    Call<SettingsResponse> userDelete(@Field("user_id") String userId);

    /**
     * This method shares view_profile with getUserProfile, reading the reply as
     * GetUserDataMatchesModel.
     */
    @FormUrlEncoded
    @POST("user_master/view_profile")
    Call<GetUserDataMatchesModel> getUserProfileMatches(@Field("user_id") String userId);

    /**
     * It uses the same path and field as getUserProfileMatches but reads the reply as
     * RegisterResponse.
     */
    @FormUrlEncoded
    @POST("user_master/view_profile")
    Call<RegisterResponse> getUserProfile(@Field("user_id") String userId);

    /**
     * The device token and type travel with the credentials on each login.
     */
    @FormUrlEncoded
    @POST("user_master/login")
    Call<RegisterResponse> loginUser(@Field("user_email") String userEmail, @Field("user_password") String password,
                                     @Field("user_device_token") String deviceToken, @Field("user_device_type") String deviceType);

    @FormUrlEncoded
    @POST("matches/profile_view")
    Call<UserEntryResponse> userEntry(@Field("user_id") String userId, @Field("opp_user_id") String oppUserId);

    /**
     * The pair of user ids is sent, and the percentage comes back in PercentageModel.
     */
    @FormUrlEncoded
    @POST("user_master/answer_match_percentage")
    Call<PercentageModel> matchPercentage(@Field("user_id") String userId, @Field("opp_user_id") String oppUserId);

    /**
     * device_id is sent alongside the two user ids.
     */
    @FormUrlEncoded
    @POST("user_master/riffer_entry")
    Call<CommonModel> setReferralUser(@Field("user_id") String userId, @Field("opp_user_id") String oppUserId, @Field("device_id") String dId);

    /**
     * Both ids are sent, so one user's posts can be requested on behalf of another, and start
     * pages the list.
     */
    @FormUrlEncoded
    @POST("post_master/getUserPostList")
    Call<UserVideosResponse> getUserVideoList(@Field("user_id") String userId, @Field("opp_user_id") String oppUserId, @Field("start") String start);


    /**
     * Only the user id and the paging offset are sent.
     */
    @FormUrlEncoded
    @POST("post_master/post_list")
    Call<VideoResponse> getVideoList(@Field("user_id") String userId, @Field("start") String start);

    /**
     * The post is identified by post_id together with the requesting user id.
     */
    @FormUrlEncoded
    @POST("post_master/delete_post")
    Call<CommonModel> deletePost(@Field("user_id") String userId, @Field("post_id") String postId);

    /**
     * Like followUnfollowUser, only ids are sent, with no field saying whether to like or unlike.
     */
    @FormUrlEncoded
    @POST("post_master/like_post")
    Call<VideoLikeResponse> likeVideo(@Field("user_id") String userId, @Field("post_id") String postId);

}
