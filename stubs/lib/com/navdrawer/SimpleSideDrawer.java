// Stand-in for the side drawer library's SimpleSideDrawer: a left menu laid over the activity's
// window, hidden at first and shown or hidden again by toggleDrawer().
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {
    private final Activity activity;
    private View menu;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    // The menu goes into the window's decor view, which setContentView leaves alone, so it
    // may be made before or after the content and Activity.findViewById finds its views.
    public void setLeftBehindContentView(int layout) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        menu = LayoutInflater.from(activity).inflate(layout, decor, false);
        int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        decor.addView(menu, new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        // Touches on the open menu stay there instead of reaching the content below.
        menu.setClickable(true);
        menu.setVisibility(View.GONE);
    }

    public void toggleDrawer() {
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public View findViewById(int id) {
        return menu.findViewById(id);
    }
}
