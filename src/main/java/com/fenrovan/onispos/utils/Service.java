/*
 * Retrofit turns each annotated method into an HTTP call on the base URL from ServerUtil. Paths
 * have no leading slash, so they resolve below the base URL's own path. Path values are
 * URL-encoded into the address, with int values as decimal text; @Body objects go as Gson JSON,
 * and registerStore sends form fields.
 */
package com.fenrovan.onispos.utils;

import com.fenrovan.onispos.entity.LoginData;
import com.fenrovan.onispos.entity.ResponseData;
import com.fenrovan.onispos.entity.SaleTransactionData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Backend calls. Every reply is a ResponseData; the screens tell the replies apart by the paths
 * below, so each path keeps the text that their onDismiss tests with URL.contains.
 */
public interface Service {

    @POST("Login/Login")
    Call<ResponseData> getLogin(@Body LoginData loginData);

    /**
     * This url contains Login/Login, so a URL.contains test for the login path also matches
     * logout; test the longer path first.
     */
    @GET("Login/Login/Logout")
    Call<ResponseData> Logout();

    /**
     * The username becomes part of the url, so a contains test must use only the fixed part.
     */
    @GET("api/User/GetAllPosUsers/{username}")
    Call<ResponseData> GetUsers(@Path("username") String username);

    @GET("api/User/ResetPassword/{username}")
    Call<ResponseData> ResetPassword(@Path("username") String username);

    @GET("api/Store/StoreInfo/{regno}")
    Call<ResponseData> getStoreInfo(@Path("regno") String regno);

    /**
     * CheckRegnum is a prefix of CheckRegnumOnis, so a contains test on CheckRegnum also matches
     * replies to checkRegNum.
     */
    @GET("api/Store/CheckRegnum/{regno}")
    Call<ResponseData> CheckRegister(@Path("regno") String regno);

    @GET("api/Store/CheckRegnumOnis/{regno}")
    Call<ResponseData> checkRegNum(@Path("regno") String regno);

    /**
     * The server receives the form field names, not the Java parameter names, and
     * RegisterFinishActivity recognises the reply by /api/Store/Register.
     */
    @FormUrlEncoded
    @POST("api/Store/Register")
    Call<ResponseData> registerStore(@Field("regno") String regno, @Field("phone") String phone,
                                     @Field("password") String password, @Field("storename") String storeName,
                                     @Field("vatpayer") String vatPayer);

    @GET("api/License/packagelist")
    Call<ResponseData> getSmsMasterList();

    @GET("api/License/InsertLicenseByQrCode/{amount}")
    Call<ResponseData> InsertLicenseByQrCode(@Path("amount") String amount);

    @GET("api/License/InsertSmsByQrCode/{amount}")
    Call<ResponseData> InsertSmsByQrCode(@Path("amount") String amount);

    @GET("api/License/GetConfirmPhoneNum/{username}")
    Call<ResponseData> getConfirmPhoneNum(@Path("username") String username);

    @GET("api/License/SendConfirmNum/{username}/{phone}")
    Call<ResponseData> verifyNumber(@Path("username") String username, @Path("phone") String phone);

    @GET("api/License/ApproveConfirmNum/{username}/{tan}")
    Call<ResponseData> verifyTan(@Path("username") String username, @Path("tan") String tan);

    /**
     * Retrofit rejects a null path value when the call is built, and an empty one leaves an empty
     * segment.
     */
    @GET("api/License/LicenseMobile/{username}/{amount}/{type}")
    Call<ResponseData> licenseMobile(@Path("username") String username, @Path("amount") String amount, @Path("type") int type);

    @GET("api/License/license/master/{type}")
    Call<ResponseData> getMasterList(@Path("type") int type);

    /**
     * month and date go in as text; a slash inside them is encoded as %2F rather than adding a
     * path segment.
     */
    @GET("api/Sales/DayReport/{userId}/{month}")
    Call<ResponseData> getDayReport(@Path("userId") int userId, @Path("month") String month);

    @GET("api/Sales/DayDetailReport/{userId}/{date}")
    Call<ResponseData> getDayReportDetail(@Path("userId") int userId, @Path("date") String date);

    @GET("api/Sales/MonthReport/{userId}/{date}")
    Call<ResponseData> getMonthReport(@Path("userId") int userId, @Path("date") String date);

    @GET("api/Sales/YearReport/{userId}")
    Call<ResponseData> getYearReport(@Path("userId") int userId);

    @GET("api/Returns/GetSaleInformation/{slsnum}/{userId}")
    Call<ResponseData> getReturns(@Path("slsnum") String slsnum, @Path("userId") int userId);

    @GET("api/Returns/ReturnSale/{slsnum}/{userId}/{imei}")
    Call<ResponseData> postReturns(@Path("slsnum") String slsnum, @Path("userId") int userId, @Path("imei") String imei);

    /**
     * This call posts JSON while registerStore posts form fields, so the server receives the two
     * in different encodings.
     */
    @POST("api/Sales/Sales")
    Call<ResponseData> Sales(@Body SaleTransactionData saleTransactionData);
}
