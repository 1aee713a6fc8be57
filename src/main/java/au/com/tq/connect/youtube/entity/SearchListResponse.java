/*
 * Wraps the list of results returned by a channel video search.
 */
package au.com.tq.connect.youtube.entity;

import java.util.List;

public final class SearchListResponse {
  public final List<SearchResult> items = null;
}
