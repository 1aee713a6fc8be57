package au.com.tq.connect.instagram.service;

import au.com.tq.connect.instagram.entity.MediaResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Unauthenticated Instagram calls; the client id is added to every request by Instagram's
 * interceptor.
 */
public interface InstagramService {
    @GET("/users/{id}/media/recent")
    MediaResponse recentMedia(@Path("id") long userId, @Query("count") int count);
}
