/*
 * Watches each touch on the list. A down on a row the callbacks allow arms a VelocityTracker.
 * Enough sideways movement turns the touch into a swipe that drags and fades the row. On release
 * the row either slides out or springs back. Each slid-out row is collapsed in performDismiss, and
 * mRunningDismissals counts rows still animating, so that onDismiss fires once after the last one.
 * Touch state lives in the mDown* fields and mSwiping until reset; the pending lists outlive it
 * until that final report.
 */
package sdei.Taxi.Tracker.Home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user swipe a ListView row sideways to dismiss it: a swipe past half the list's width (or a
 * fling) slides the row out and collapses it, then the callbacks get every dismissed position, highest
 * first. Touches are left to the list while it scrolls (see makeScrollListener).
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * canDismiss is asked once per touch, at ACTION_DOWN, with the adapter position under the
     * finger. onDismiss gets the positions collected since the last report, sorted highest first,
     * so removing them in that order never shifts a position still waiting to be removed.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    /**
     * Distance in pixels a finger must move sideways before a touch counts as a swipe.
     */
    private final int mSlop;
    /**
     * Set to 16 times the system minimum, so only a fast release counts as a fling; slower ones
     * must pass half the width instead.
     */
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    /**
     * Positions and their view-restoring actions gathered while collapses run; both are emptied
     * together after onDismiss.
     */
    private final List<Integer> mPendingPositions = new ArrayList<Integer>();
    private final List<Runnable> mPendingRestores = new ArrayList<Runnable>();
    /**
     * Raised when a row starts sliding out and lowered when its collapse ends; the report waits
     * until it returns to zero.
     */
    private int mRunningDismissals;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mPaused;
    private View mDownView;
    private int mDownPosition;
    /**
     * Non-null exactly while a dismissible row is under the current touch; MOVE, UP and CANCEL
     * ignore the gesture otherwise.
     */
    private VelocityTracker mVelocityTracker;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /** A scroll listener for the same list: swipes are ignored while the user scrolls it. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the finger-driven scroll state pauses; flinging and idle both clear it, so
                // a new touch is accepted once the finger lifts.
                mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }
                mDownView = null;
                int[] origin = new int[2];
                mListView.getLocationOnScreen(origin);
                // Raw coordinates are screen-based while child hit rects are relative to the list,
                // so the list's screen origin is subtracted first.
                int x = (int) event.getRawX() - origin[0];
                int y = (int) event.getRawY() - origin[1];
                Rect rect = new Rect();
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mDownView = child;
                        break;
                    }
                }
                if (mDownView != null) {
                    mDownPosition = mListView.getPositionForView(mDownView);
                    if (mCallbacks.canDismiss(mDownPosition)) {
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                    } else {
                        mDownView = null;
                    }
                }
                // Returning false lets the list also see the down, so presses, clicks and
                // scrolling still work until a swipe begins.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                // The swipe starts only when sideways travel passes the slop and vertical travel
                // is under half of it: with slop 16, dx 40 and dy 15 qualify, but dy 25 does not.
                if (!mSwiping && Math.abs(deltaX) > mSlop
                        && Math.abs(event.getRawY() - mDownY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    // Stops the list and its parents from taking the rest of the gesture as a
                    // scroll.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list stops tracking this touch (no press, click or scroll).
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Alpha falls linearly to zero at half the width: on a 1000 px list, dx 250
                    // gives 0.5 and dx 500 or more gives 0.
                    mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mListView.getWidth())));
                    // Consuming the move here keeps the list from acting on it while the row is
                    // dragged.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                // 1000 gives velocities in pixels per second, the unit of the fling thresholds.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                boolean dismiss = false;
                boolean toRight = deltaX > 0;
                // Width is halved in integer arithmetic: on a 1001 px list, any drag beyond 500 px
                // dismisses.
                if (mSwiping && Math.abs(deltaX) > mListView.getWidth() / 2) {
                    dismiss = true;
                } else if (mSwiping && absVelocityX >= mMinFlingVelocity && absVelocityX <= mMaxFlingVelocity
                        && Math.abs(mVelocityTracker.getYVelocity()) < absVelocityX) {
                    // A fling dismisses only in the direction the row was dragged.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    toRight = velocityX > 0;
                }
                if (dismiss) {
                    // Copied because reset() clears the fields before the slide animation ends.
                    final View downView = mDownView;
                    final int downPosition = mDownPosition;
                    ++mRunningDismissals;
                    downView.animate().translationX(toRight ? mListView.getWidth() : -mListView.getWidth())
                            .alpha(0).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss(downView, downPosition);
                                }
                            });
                } else if (mSwiping) {
                    // A swipe that falls short animates the row back into place and back to full
                    // opacity.
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                reset();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                if (mSwiping) {
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                reset();
                break;
            }
        }
        return false;
    }

    private void reset() {
        // Callers reach this only with a live tracker, which is recycled here and then dropped.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }

    /** Collapses the slid-out row; when the last running dismissal ends, reports all positions at once. */
    private void performDismiss(final View dismissView, int dismissPosition) {
        // The same LayoutParams object is shrunk by the animator and later restored, so its
        // starting height is kept first.
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalLayoutHeight = lp.height;
        mPendingPositions.add(dismissPosition);
        mPendingRestores.add(new Runnable() {
            @Override
            public void run() {
                dismissView.setAlpha(1f);
                dismissView.setTranslationX(0);
                lp.height = originalLayoutHeight;
                dismissView.setLayoutParams(lp);
            }
        });
        // The height shrinks from the row's measured height down to 1 pixel over the short
        // animation time.
        ValueAnimator animator = ValueAnimator.ofInt(dismissView.getHeight(), 1).setDuration(mAnimationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (--mRunningDismissals > 0) {
                    return;
                }
                // Rows can finish in any order, so positions are sorted only when the last
                // collapse ends.
                Collections.sort(mPendingPositions, Collections.<Integer>reverseOrder());
                int[] positions = new int[mPendingPositions.size()];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = mPendingPositions.get(i);
                }
                mCallbacks.onDismiss(mListView, positions);
                // The rows are recycled by the list, so they get their look and height back.
                for (Runnable restore : mPendingRestores) {
                    restore.run();
                }
                mPendingPositions.clear();
                // Both lists are emptied only after the report and restores, ready for the next
                // batch.
                mPendingRestores.clear();
            }
        });
        animator.start();
    }
}
