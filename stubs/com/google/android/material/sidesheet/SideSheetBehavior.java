// Stand-in for Material's SideSheetBehavior: the sheet's view and the state it settles to.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class SideSheetBehavior {
    public WeakReference<View> viewRef;
    public int state;

    public void startSettling(View child, int state, boolean isReleasingView) {
        this.state = state;
    }
}
