/*
 * Checks StateListDrawable, which draws the child whose state set matches the current state. It
 * also checks that mutate gives a drawable its own copy of the state sets and children, separate
 * from other drawables built from the same constant state. The build helper makes a two-child
 * drawable: one child for the pressed state and one wild-card child for every other state.
 */
package app.statedrawable;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibStateDrawableTest {
    /**
     * Counts draw calls instead of painting, so a test can see which child was drawn.
     */
    static class Child extends ColorDrawable {
        int draws;
        @Override public void draw(Canvas canvas) { draws++; }
        @Override public ConstantState getConstantState() { return null; }
    }

    private final Child pressed = new Child(), normal = new Child();
    private final StateListDrawable drawable = build(pressed, normal);

    private static StateListDrawable build(Drawable pressed, Drawable normal) {
        StateListDrawable.StateListState state = new StateListDrawable.StateListState(null, null, null);
        // addChild returns the new child's index, and that index is where the child's state set is
        // stored. So pressed is index 0 and normal is index 1.
        state.stateSets[state.addChild(pressed)] = new int[] {android.R.attr.state_pressed};
        state.stateSets[state.addChild(normal)] = StateSet.WILD_CARD;
        return new StateListDrawable(state, null);
    }

    @Test public void theChildForTheCurrentStateIsDrawn() {
        drawable.draw(new Canvas());
        // setState answers true because the pressed state selects a different child.
        assertTrue(drawable.setState(new int[] {android.R.attr.state_pressed}));
        drawable.draw(new Canvas());
        assertEquals(1, normal.draws);
        assertEquals(1, pressed.draws);
    }

    @Test public void mutateCopiesTheStateSetsAndTheChildren() {
        StateListDrawable other = (StateListDrawable) drawable.getConstantState().newDrawable();
        drawable.mutate();
        // After mutate, editing this drawable's state sets leaves the drawable made before mutate
        // still holding state_pressed.
        drawable.state.stateSets[0][0] = android.R.attr.state_focused;
        assertEquals(android.R.attr.state_pressed, other.state.stateSets[0][0]);
        StateListDrawable first = build(new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE));
        StateListDrawable second = (StateListDrawable) first.getConstantState().newDrawable();
        first.mutate();
        first.setAlpha(0x40);
        // Alpha set on the mutated first drawable does not reach second's child, which keeps full
        // alpha 0xFF.
        assertEquals(0xFF, second.currentDrawable.getAlpha());
    }
}
