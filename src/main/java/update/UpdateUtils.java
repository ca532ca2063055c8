/*
 * Fetches and parses the version feed, and decides whether a fetched version warrants a
 * notification, keeping that record in the pf_update preferences file. fetchLatest blocks on the
 * network, so it has to run off the main thread, as the worker does.
 */
package update;

import android.content.Context;
import android.content.SharedPreferences;

import app.forge.ui.VersionInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class UpdateUtils {
    /** The build this app is; a feed with a higher versionCode is an update. */
    public static final int VERSION_CODE = 11;
    /** The version feed; the system property points it elsewhere, as at the server stand-in. */
    public static final String FEED_PROPERTY = "promptforge.feedUrl";
    public static final String FEED_URL = "https://app.vendor.example/api/version";

    /** GETs the version feed; null on any failure: network, HTTP status, or a feed that lacks a field. */
    public static VersionInfo fetchLatest() {
        try {
            // System.getProperty falls back to FEED_URL when the property is unset. Ten-second
            // limits bound both connecting and reading, so a stalled server yields null instead of
            // hanging.
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(FEED_PROPERTY, FEED_URL)).openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            // getInputStream throws for HTTP error statuses such as 404, and the catch turns that
            // into null.
            try (InputStream in = conn.getInputStream()) {
                JSONObject feed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // versionName, versionCode and apkUrl are required and throw when absent. The
                // other fields use optString and become empty strings.
                return new VersionInfo(feed.getString("versionName"), feed.getInt("versionCode"),
                        feed.optString("releasedAt"), feed.getString("apkUrl"), feed.optString("sha256"),
                        feed.optString("dashboardRelease"), feed.optString("notes"));
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pf_update", Context.MODE_PRIVATE);
    }

    /** True for a build newer than this one that no notification was shown for yet. */
    public static boolean shouldNotify(Context context, VersionInfo latest) {
        // Example with VERSION_CODE 11 and 12 already recorded: feed 12 gives false, 13 gives
        // true, and 11 gives false. A fresh install reads the default 0, so any code above 11
        // qualifies.
        return latest.versionCode > VERSION_CODE && prefs(context).getInt("notified_version_code", 0) != latest.versionCode;
    }
}
