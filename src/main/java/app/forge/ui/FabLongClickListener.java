/*
 * Long-pressing the floating button resets it to the default spot: fabScale 1 and the right side.
 * These are saved under the same preference keys the drag listener uses, any translation is
 * cleared, updateFabPosition is called and a short toast confirms the reset. Returning true
 * consumes the long press, so no click follows it.
 */
package app.forge.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnovio.promptforge.MainActivity;
import com.selnovio.promptforge.R;

import kotlin.jvm.internal.Intrinsics;

public final class FabLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public FabLongClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = MainActivity.FLAG_NONE;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // 1 is the value the drag listener stores for the lowest position.
        mainActivity.fabScale = 1.0f;
        mainActivity.fabOnLeft = false;
        mainActivity.getPrefs().edit().putFloat("v", mainActivity.fabScale).putBoolean("start_side", mainActivity.fabOnLeft).apply();
        FloatingActionButton fabX = mainActivity.fab;
        // fab is a late-initialised field, so calling this before it is set throws instead of
        // returning.
        if (fabX == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fab");
            throw null;
        }
        fabX.setTranslationX(0.0f);
        FloatingActionButton fabY = mainActivity.fab;
        if (fabY == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fab");
            throw null;
        }
        fabY.setTranslationY(0.0f);
        mainActivity.updateFabPosition();
        Toast.makeText(mainActivity, R.string.fab_reset_done, 0).show();
        return true;
    }
}
