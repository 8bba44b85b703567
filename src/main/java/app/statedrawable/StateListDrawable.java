/*
 * Drawable that shows one of its children according to the view's state set, built on a
 * DrawableContainer. In StateListState each child has a matching int[] state pattern. On each
 * state change the first child whose pattern matches is selected, with a wildcard match as the
 * fallback. The state object is shared by drawables created from it until mutate copies the
 * patterns.
 */
package app.statedrawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
public class StateListDrawable extends DrawableContainer {
  public StateListDrawable.StateListState state;
  public boolean mutated;

  public StateListDrawable() {
  }

  public StateListDrawable(StateListState state, Resources res) {
    // Wraps a copy of the given state bound to this drawable, then selects the child for the
    // current state.
    setContainerState(new StateListState(state, this, res));
    onStateChange(getState());
  }

  @Override
  public void setContainerState(ContainerState state) {
    this.containerState = state;
    // A child that is already selected is fetched again from the new state, so the current
    // drawable belongs to it.
    int index = this.currentIndex;
    if (index >= 0) {
      Drawable drawable = state.getChild(index);
      this.currentDrawable = drawable;
      if (drawable != null) {
        prepareDrawable(drawable);
      }
    }
    this.lastDrawable = null;

    // Keeps the typed reference that onStateChange and mutate use in step with the container's
    // state.
    if (state instanceof StateListState) {
      this.state = (StateListState) state;
    }
  }

  @Override
  public boolean isStateful() {
    return true;
  }

  @Override
  public boolean onStateChange(int[] stateSet) {
    boolean changed = super.onStateChange(stateSet);
    // The first match wins, so children must go from most to least specific. With patterns
    // [pressed] then [], a pressed view gets child 0 and any other gets child 1.
    int idx = state.indexOfMatchingState(stateSet);
    if (idx < 0) {
      // With no match, the wildcard is tried; if that also fails, selectDrawable receives -1.
      idx = state.indexOfMatchingState(StateSet.WILD_CARD);
    }
    // selectDrawable is called before the ||, so the switch is not skipped when the superclass has
    // already reported a change.
    return selectDrawable(idx) || changed;
  }

  @Override
  public Drawable mutate() {
    // Runs once; later calls return this without copying again.
    if (!mutated) {
      super.mutate();
      state.mutate();
      mutated = true;
    }

    return this;
  }

  @Override
  public ContainerState cloneContainerState() {
    return createState();
  }

  public StateListState createState() {
    return new StateListState(state, this, null);
  }

  public static class StateListState extends ContainerState {
    public int[][] stateSets;

    public StateListState(StateListState orig, StateListDrawable owner, Resources res) {
      super(orig, owner, res);

      if (orig != null) {
        // Shares the same pattern array with the original until mutate replaces it.
        this.stateSets = orig.stateSets;
      } else {
        // Sized to the container's child array, with every entry null until patterns are set.
        this.stateSets = new int[this.children.length][];
      }
    }

    @Override
    public void mutate() {
      final int[][] cloned = new int[this.stateSets.length][];
      // Copies each inner array as well, so later edits do not reach drawables that still share
      // the old state.
      for (int i = this.stateSets.length - 1; i >= 0; --i) {
        cloned[i] = this.stateSets[i] != null ? this.stateSets[i].clone() : null;
      }
      this.stateSets = cloned;
    }

    public final int indexOfMatchingState(int[] stateSet) {
      final int[][] stateSets = this.stateSets;
      // Only the first childCount entries are checked, since the array can be longer than the
      // number of children added.
      for (int i = 0, N = this.childCount; i < N; i++) {
        if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
          return i;
        }
      }
      return -1;
    }

    @Override
    public Drawable newDrawable() {
      return new StateListDrawable(this, null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
      return new StateListDrawable(this, res);
    }
  }

  @Override
  public final void applyTheme(Resources.Theme theme) {
    super.applyTheme(theme);
    // Selects the child for the current state again after the theme has been applied.
    onStateChange(getState());
  }
}
