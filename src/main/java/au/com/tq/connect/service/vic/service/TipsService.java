/*
 * Retrofit interface with one synchronous GET to /VicTips, decoded into a TipsResponse.
 */
package au.com.tq.connect.service.vic.service;

import au.com.tq.connect.service.vic.entity.TipsResponse;

import retrofit.http.GET;

public interface TipsService {

    @GET("/VicTips")
    TipsResponse vicTips();
}
