/*
 * Serves the main activity as both its pull-to-refresh listener and its window-insets listener. On
 * each insets pass it copies the system-bar and keyboard insets into the activity's pixel fields
 * and then has the activity place its floating button again. A refresh reloads the current page.
 */
package app.forge.ui;

import android.view.View;

import com.selnovio.promptforge.MainActivity;

import android.graphics.Insets;

import insets.InsetsImpl;
import insets.OnApplyWindowInsetsListener;
import insets.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshInsetsListener implements SwipeRefreshLayout.OnRefreshListener, OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public RefreshInsetsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int i = MainActivity.FLAG_NONE;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        InsetsImpl insetsImpl = windowInsetsCompat.mImpl;
        Insets systemBars = insetsImpl.getInsets(7);
        Intrinsics.checkNotNullExpressionValue(systemBars, "getInsets(...)");
        Insets ime = insetsImpl.getInsets(8);
        Intrinsics.checkNotNullExpressionValue(ime, "getInsets(...)");
        // The bottom system-bar inset goes to minBottomPx, right to endOffsetPx, left to
        // startOffsetPx and top to navBarHeightPx. All five fields are written before
        // updateFabPosition runs, so it sees one consistent set.
        mainActivity.minBottomPx = systemBars.bottom;
        mainActivity.endOffsetPx = systemBars.right;
        mainActivity.startOffsetPx = systemBars.left;
        mainActivity.navBarHeightPx = systemBars.top;
        mainActivity.imeHeightPx = ime.bottom;
        mainActivity.updateFabPosition();
        // The insets object is returned as it came in, with nothing marked consumed here.
        return windowInsetsCompat;
    }

    /** Pull to refresh reloads the page, as the options menu's refresh does. */
    @Override
    public void onRefresh() {
        this.activity.webView.reload();
    }
}
