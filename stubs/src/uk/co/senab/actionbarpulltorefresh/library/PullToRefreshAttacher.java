// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, later than 0.5, which
// Maven Central lacks): a pull down on a refreshable view that is scrolled to its top starts its
// listener's refresh; setRefreshComplete ends it. No header is shown.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.WeakHashMap;

public class PullToRefreshAttacher implements View.OnTouchListener {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private final WeakHashMap<View, OnRefreshListener> mRefreshableViews = new WeakHashMap<View, OnRefreshListener>();
    private final int mTouchSlop;
    private float mInitialMotionY;
    private boolean mIsHandlingTouchEvent;
    private boolean mIsRefreshing;

    protected PullToRefreshAttacher(Activity activity) {
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void addRefreshableView(View view, OnRefreshListener refreshListener) {
        mRefreshableViews.put(view, refreshListener);
        view.setOnTouchListener(this);
    }

    public final void setRefreshComplete() {
        mIsRefreshing = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsHandlingTouchEvent = !mIsRefreshing && !view.canScrollVertically(-1);
                mInitialMotionY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // a pull of half the view's height, begun at its top, starts the refresh
                if (mIsHandlingTouchEvent && event.getY() - mInitialMotionY > Math.max(mTouchSlop, view.getHeight() / 2)) {
                    mIsHandlingTouchEvent = false;
                    mIsRefreshing = true;
                    mRefreshableViews.get(view).onRefreshStarted(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandlingTouchEvent = false;
                break;
        }
        // only observes: the view still scrolls
        return false;
    }
}
