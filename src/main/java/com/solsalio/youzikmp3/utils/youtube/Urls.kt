/*
 * Base addresses to fetch; SUGEST and SEARCH expect a URL-encoded query appended.
 */
package com.solsalio.youzikmp3.utils.youtube

enum class Urls(val url: String) {
    TRENDING("https://www.youtube.com/feed/trending"),
    SUGEST("http://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q="),
    SEARCH("https://www.youtube.com/results?search_query=");
}
