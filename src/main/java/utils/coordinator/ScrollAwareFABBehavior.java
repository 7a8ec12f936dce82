/*
 * Hides a floating action button when content scrolls down and shows it again when content scrolls
 * up, using two signals: nested vertical scroll events and moves of an AppBarLayout sibling. Both
 * paths turn a direction into a call to animateOut or animateIn. The field isAnimatingOut stops a
 * second hide from starting while one is running, and lastAppBarBottom carries the app bar's
 * previous position from one layout callback to the next.
 */
package utils.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * One interpolator instance is shared by every behavior instance and both animations.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Set only by the hide animation's listener: true from its start until it ends or is
     * cancelled.
     */
    private boolean isAnimatingOut = false;
    /**
     * Zero means no position has been recorded yet, so the first app bar callback only stores a
     * value.
     */
    private int lastAppBarBottom = 0;

    /**
     * A constructor with this signature lets CoordinatorLayout create the behavior from a layout
     * attribute.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting a purely vertical scroll is what makes onNestedScroll get called for it; any
        // other axis mask falls through to the superclass.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child,
                directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final FloatingActionButton child,
                                   final View dependency) {
        // Declaring AppBarLayout a dependency makes CoordinatorLayout call onDependentViewChanged
        // whenever the app bar moves.
        return dependency instanceof AppBarLayout || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final FloatingActionButton child,
                                          final View dependency) {
        if (dependency instanceof AppBarLayout) {
            if (lastAppBarBottom != 0) {
                // A positive dy means the app bar's bottom moved up (collapsing). For example, 200
                // then 150 gives dy 50, which hides the button; 150 then 200 gives -50, which
                // shows it.
                int dy = lastAppBarBottom - dependency.getBottom();
                if (dy > 0 && !isAnimatingOut && child.getVisibility() == View.VISIBLE) {
                    animateOut(child);
                } else if (dy < 0 && child.getVisibility() != View.VISIBLE) {
                    animateIn(child);
                }
            }
            // Always stored, so the next callback compares against this position; a bottom of
            // exactly 0 makes that next comparison skip.
            lastAppBarBottom = dependency.getBottom();
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means content scrolled toward its end; a negative one means it
        // scrolled back.
        if (dyConsumed > 0 && !isAnimatingOut && child.getVisibility() == View.VISIBLE) {
            animateOut(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            animateIn(child);
        }
    }

    private void animateOut(FloatingActionButton button) {
        // The button shrinks and fades to nothing on a hardware layer, and stays laid out until
        // the end listener runs.
        ViewCompat.animate(button).scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setInterpolator(INTERPOLATOR)
                .withLayer().setListener(new ViewPropertyAnimatorListener() {
            public void onAnimationStart(View view) {
                ScrollAwareFABBehavior.this.isAnimatingOut = true;
            }

            public void onAnimationCancel(View view) {
                ScrollAwareFABBehavior.this.isAnimatingOut = false;
            }

            public void onAnimationEnd(View view) {
                ScrollAwareFABBehavior.this.isAnimatingOut = false;
                // Hiding is finished only here; a cancelled hide clears the flag but leaves the
                // visibility as it was.
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    private void animateIn(FloatingActionButton button) {
        // The button must be visible before it can be seen growing, since animateIn is reached
        // only when it is not visible.
        button.setVisibility(View.VISIBLE);
        // Passing a null listener removes animateOut's listener, so its end callback cannot hide
        // the button again.
        ViewCompat.animate(button).scaleX(1.0F).scaleY(1.0F).alpha(1.0F)
                .setInterpolator(INTERPOLATOR).withLayer().setListener(null)
                .start();
    }
}
