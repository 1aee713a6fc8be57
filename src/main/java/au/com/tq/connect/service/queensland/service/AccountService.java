/*
 * Declares the Retrofit interface for the Queensland account service: sign-in, registration,
 * details, profile update, password changes, bookmarks and trip registration. Each method is
 * synchronous and returns either a decoded entity or the raw Retrofit Response. Sign-in goes
 * through authorizeWithQldCom or authorizeWithProvider with one of the grant type constants, and
 * seven methods carry an Authorization header value. The error code constants name strings the
 * service returns on failure.
 */
package au.com.tq.connect.service.queensland.service;

import au.com.tq.connect.service.queensland.entity.AuthorizeResponse;
import au.com.tq.connect.service.queensland.entity.DetailsResponse;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface AccountService {

    /**
     * Sent as the grant_type form field to /Authorize; Password pairs with the email and password
     * call, the other two with the provider token call.
     */
    String GRANT_TYPE_USERNAME_AND_PASSWORD = "Password";
    String GRANT_TYPE_FACEBOOK = "Facebook";
    String GRANT_TYPE_GOOGLE = "Google";

    // Error codes returned by the service.
    String ERR_AUTH_USER_NOT_FOUND = "UserNotFound";
    String ERR_AUTH_MISSING_EMAIL = "MissingEmail";
    String ERR_AUTH_USER_INACTIVE = "UserInactive";
    String ERR_AUTH_INVALID_USERNAME_PASSWORD = "InvalidUsernamePassword";
    String ERR_AUTH_DUPLICATE_USER = "DuplicateUser";
    String ERR_AUTH_MISSING_PASSWORD = "MissingPassword";
    String ERR_AUTH_MISSING_OAUTH_TOKEN = "MissingOAuthAccessToken";
    String ERR_AUTH_INVALID_OAUTH_TOKEN = "InvalidOAuthToken";
    String ERR_AUTH_INVALID_GRANT_TYPE = "InvalidGrantType";

    /**
     * Same string as ERR_AUTH_DUPLICATE_USER, so the code alone cannot tell which call produced
     * it.
     */
    String ERR_REGISTER_DUPLICATE_USER = "DuplicateUser";

    String ERR_UPDATE_PASS_INVALID_PASSWORD = "InvalidPassword";
    String ERR_UPDATE_PASS_INCORRECT_CURRENT_PASSWORD = "IncorrectPassword";

    /**
     * Same string as ERR_AUTH_USER_NOT_FOUND.
     */
    String ERR_RESET_PASS_USER_NOT_FOUND = "UserNotFound";
    String ERR_RESET_PASS_INVALID_RESET_TOKEN = "InvalidResetToken";
    String ERR_RESET_PASS_MAX_RESET_ATTEMPTS = "MaximumResetAttempts";

    /**
     * Only a constant; no method in this interface checks passwords against it.
     */
    int MINIMUM_PASSWORD_LENGTH = 6;

    /**
     * Both sign-in calls POST form fields to the same /Authorize path and are told apart by the
     * grant_type field.
     */
    @POST("/Authorize")
    @FormUrlEncoded
    AuthorizeResponse authorizeWithQldCom(@Field("grant_type") String grantTypeUsernameAndPassword, @Field("Email") String email, @Field("Password") String password);

    @POST("/Authorize")
    @FormUrlEncoded
    AuthorizeResponse authorizeWithProvider(@Field("grant_type") String grantTypeProvider, @Field("token") String providerToken);

    @POST("/Account/Register")
    @FormUrlEncoded
    Response registerWithQldCom(@Field("Email") String email, @Field("FirstName") String firstName, @Field("LastName") String lastName, @Field("Password") String password, @Field("Country") String country, @Field("State") String state);

    /**
     * A POST with no body; the Authorization header alone selects the account.
     */
    @POST("/Account/Details")
    DetailsResponse details(@Header("Authorization") String authorization);

    @POST("/Account/Update")
    @FormUrlEncoded
    Response update(@Header("Authorization") String authorization, @Field("Email") String email, @Field("FirstName") String firstName, @Field("LastName") String lastName, @Field("Country") String country, @Field("State") String state);

    @POST("/Account/ForgottenPassword")
    @FormUrlEncoded
    Response forgottenPassword(@Field("Email") String email);

    @POST("/Account/ChangePassword")
    @FormUrlEncoded
    Response changePassword(@Header("Authorization") String authorization, @Field("OldPassword") String oldPassword, @Field("NewPassword") String newPassword);

    @POST("/Account/ResetPassword")
    @FormUrlEncoded
    Response resetPassword(@Field("PasswordResetToken") String passwordResetToken, @Field("Email") String email, @Field("NewPassword") String newPassword);

    /**
     * The only GET here; the response is decoded as a JSON array of product id strings.
     */
    @GET("/Account/GetUserBookmarkAtdwIds")
    List<String> getBookmarkedProductIds(@Header("Authorization") String authorization);

    /**
     * Adding and removing take the same four values, so one caller path can build them for either
     * call.
     */
    @POST("/Account/AddUserBookmark")
    @FormUrlEncoded
    Response addBookmark(@Header("Authorization") String authorization, @Field("UserId") String userId, @Field("ItemId") String itemId, @Field("AtdwId") String productAtdwId);

    @POST("/Account/RemoveUserBookmark")
    @FormUrlEncoded
    Response removeBookmark(@Header("Authorization") String authorization, @Field("UserId") String userId, @Field("ItemId") String itemId, @Field("AtdwId") String productAtdwId);

    /**
     * Dates and the marketing flag are sent as strings, so the caller chooses their format.
     */
    @POST("/Account/RegisterTrip")
    @FormUrlEncoded
    Response registerTrip(@Header("Authorization") String authorization, @Field("Destinations") String destinations, @Field("StartDate") String tripStartDate, @Field("EndDate") String tripEndDate, @Field("AllowMarketing") String allowMarketing);
}
