/*
 * Lets the user drag the floating button and remembers where it was dropped. Drag state is kept in
 * Ref holders passed in, so the values captured on touch-down survive between onTouch calls. A
 * move counts as a drag only after it passes touchSlop. While dragging, the view follows the
 * finger through its translation. On release or cancel the drop point becomes a side flag and a
 * 0..1 vertical value, saved in preferences, and updateFabPosition is called.
 */
package app.forge.ui;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.selnovio.promptforge.MainActivity;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Intrinsics;

public final class FabDragListener implements View.OnTouchListener {
    public final BooleanRef dragged;
    public final MainActivity activity;
    public final int touchSlop;
    public final FloatRef startRawX;
    public final FloatRef startRawY;
    public final FloatRef startTranslationX;
    public final FloatRef startTranslationY;

    public FabDragListener(FloatRef startRawX, FloatRef startRawY, FloatRef startTranslationX, FloatRef startTranslationY, BooleanRef dragged, int touchSlop, MainActivity mainActivity) {
        this.startRawX = startRawX;
        this.startRawY = startRawY;

        this.startTranslationX = startTranslationX;

        this.startTranslationY = startTranslationY;
        this.dragged = dragged;
        this.touchSlop = touchSlop;
        this.activity = mainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = MainActivity.FLAG_NONE;
        FloatRef rawXRef = this.startRawX;
        FloatRef rawYRef = this.startRawY;
        FloatRef translationXRef = this.startTranslationX;
        FloatRef translationYRef = this.startTranslationY;
        BooleanRef draggedRef = this.dragged;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        int actionMasked = motionEvent.getActionMasked();
        // ACTION_DOWN (0): records the finger's screen position and the view's current
        // translation, and clears the drag flag.
        if (actionMasked == 0) {
            rawXRef.element = motionEvent.getRawX();
            rawYRef.element = motionEvent.getRawY();
            translationXRef.element = view.getTranslationX();
            translationYRef.element = view.getTranslationY();
            draggedRef.element = false;
        } else if (actionMasked != 1) {
            if (actionMasked == 2) {
                // Raw coordinates are relative to the screen, so the delta stays correct while the
                // view under the finger moves.
                float rawX = motionEvent.getRawX() - rawXRef.element;
                float rawY = motionEvent.getRawY() - rawYRef.element;
                // Example with touchSlop 8: a move of (6, 6) measures about 8.49 and starts the
                // drag, while (5, 5) measures about 7.07 and does not.
                if (!draggedRef.element && ((float) Math.hypot(rawX, rawY)) > this.touchSlop) {
                    draggedRef.element = true;
                }
                if (draggedRef.element) {
                    view.setTranslationX(translationXRef.element + rawX);
                    view.setTranslationY(translationYRef.element + rawY);
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        // Stops parent views from taking over the gesture in the middle of a drag.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Until the slop is crossed, false leaves the events to the view's normal
                // handling, so a short tap can still act as a click.
                return draggedRef.element;
            } else if (actionMasked != 3) {
                // Other actions, such as extra pointers, are not consumed.
                return false;
            }
        }
        if (draggedRef.element) {
            // On release, store the side and the vertical position as a 0..1 fraction of the free height.
            float x = view.getX();
            // The side is chosen by comparing the button's centre with the root view's centre. A
            // centre exactly in the middle counts as the right side.
            mainActivity.fabOnLeft = (view.getWidth() / 2.0f) + x < view.getRootView().getWidth() / 2.0f;
            float density = mainActivity.getResources().getDisplayMetrics().density;
            int margin = (int) (20.0f * density);
            int ime = mainActivity.imeHeightPx;
            // The page's extra bottom offset applies only while the keyboard height is 0.
            int extra = ime > 0 ? 0 : (int) (mainActivity.extraBottomDp * density);
            int bottom = Math.max(mainActivity.minBottomPx, ime) + margin + extra;
            // reserved is the height the button cannot travel through: its own height, the bottom
            // offset, a top margin, the navigation bar and another 56 dp.
            int reserved = view.getHeight() + bottom + margin + mainActivity.navBarHeightPx + ((int) (56 * density));
            int travel = view.getRootView().getHeight() - reserved;
            // Clamped to 1 so that the division below never divides by zero or by a negative
            // range.
            if (travel < 1) {
                travel = 1;
            }
            // The gap below the button, minus the bottom offset, divided by travel. Example: root
            // 2000, button bottom at 1500, bottom 200 and travel 1000 give (500 - 200) / 1000 =
            // 0.3.
            float offsetRatio = ((view.getRootView().getHeight() - (view.getY() + view.getHeight())) - bottom) / travel;
            // 1 minus the ratio, clamped, so 0.3 is stored as 0.7: 1 is the lowest position and 0
            // the highest. Drops beyond either end stay in range.
            mainActivity.fabScale = RangesKt.coerceIn(1.0f - offsetRatio, 0.0f, 1.0f);
            // The drag offset is cleared, so the position now lives only in fabScale, fabOnLeft
            // and the saved preferences.
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
            // These are the same "v" and "start_side" keys that the long-press reset writes.
            mainActivity.getPrefs().edit().putFloat("v", mainActivity.fabScale).putBoolean("start_side", mainActivity.fabOnLeft).apply();
            mainActivity.updateFabPosition();
            return true;
        }
        return false;
    }
}
