/*
 * Sends one GET request to a news endpoint, built from the market name, this class's package name,
 * the language and a news id of 0, and ignores any failure. The call blocks until the server
 * responds, so it belongs on a background thread rather than the UI thread.
 */
package com.prilanor.flupphd;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class NewsFetcher implements Runnable {
    final MainActivity activity;

    NewsFetcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The package name identifies the game in the query string.
            String game = getClass().getPackage().getName();
            String url = "http://www.gamestudio.example/client/news.php?platform=" + this.activity.marketName + "&game=" + game
                    + "&language=" + this.activity.language + "&clientNewsId=" + 0;
            DefaultHttpClient client = new DefaultHttpClient();
            // Only the request is made; nothing is read from the response.
            client.execute(new HttpGet(url));
            // The response is not read, so shutting the client down releases its connection.
            client.getConnectionManager().shutdown();
        } catch (Exception ex) {
        }
    }
}
