/*
 * Turns a WebView download into a DownloadManager request that saves to the public Downloads
 * folder and shows a notification once the download completes. A toast naming the file confirms
 * that the request was queued.
 */
package app.forge.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.selnovio.promptforge.MainActivity;
import com.selnovio.promptforge.R;

/** Hands a file the page offers for download to DownloadManager, with the page's cookies and user agent. */
public final class WebDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public WebDownloadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The name comes from Content-Disposition when it has one, otherwise from the URL. For
        // example, attachment; filename="report.pdf" gives report.pdf, which serves as both the
        // title and the saved file name.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
                .addRequestHeader("User-Agent", userAgent)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The toast appears as soon as the request is queued, not when the download finishes;
        // download_started is formatted with the file name.
        Toast.makeText(this.activity, this.activity.getString(R.string.download_started, fileName), Toast.LENGTH_SHORT).show();
    }
}
