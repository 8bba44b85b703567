/*
 * Children live in a ContainerState, which drawables share through getConstantState until mutate
 * gives one drawable its own copy. selectDrawable picks a child by index and prepareDrawable
 * brings it up to date. After that, the Drawable calls for state, bounds, drawing, alpha and color
 * filter go only to that child. With no child selected, the container draws nothing and reports
 * itself transparent.
 */
package app.statedrawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable that shows one child of its container state at a time: the selected child is drawn
 * and takes this drawable's bounds, state and level.
 */
public abstract class DrawableContainer extends Drawable {
  public ContainerState containerState;
  // -1: no child selected
  public int currentIndex = -1;
  public Drawable currentDrawable;
  /** The child shown before the current one; null when there is none. */
  public Drawable lastDrawable;

  public abstract ContainerState cloneContainerState();

  public void setContainerState(ContainerState state) {
    this.containerState = state;
  }

  public void prepareDrawable(Drawable drawable) {
    drawable.setBounds(getBounds());
    drawable.setState(getState());
    drawable.setLevel(getLevel());
    // The restart flag lets an animated child start over as it becomes visible.
    drawable.setVisible(isVisible(), true);
  }

  /** Shows child index (none when negative); false when it is already shown. */
  public boolean selectDrawable(int index) {
    if (index == currentIndex) {
      return false;
    }
    currentIndex = index;
    // An index at or past childCount but below 10 gives a null child, which shows nothing; an
    // index of 10 or more throws ArrayIndexOutOfBoundsException.
    currentDrawable = index >= 0 ? containerState.getChild(index) : null;
    if (currentDrawable != null) {
      prepareDrawable(currentDrawable);
    }
    // Redraws even when no child is selected, so the old child disappears from the screen.
    invalidateSelf();
    return true;
  }

  @Override
  protected boolean onStateChange(int[] stateSet) {
    // Returns true only when the child's own appearance changed, which tells Drawable to redraw.
    return currentDrawable != null && currentDrawable.setState(stateSet);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    if (currentDrawable != null) {
      currentDrawable.setBounds(bounds);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (currentDrawable != null) {
      currentDrawable.draw(canvas);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    if (currentDrawable != null) {
      currentDrawable.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (currentDrawable != null) {
      currentDrawable.setColorFilter(colorFilter);
    }
  }

  @Override
  public int getOpacity() {
    return currentDrawable == null ? PixelFormat.TRANSPARENT : currentDrawable.getOpacity();
  }

  @Override
  public ConstantState getConstantState() {
    return containerState;
  }

  /** Gives this drawable its own copy of the container state, so edits reach no other drawable. */
  @Override
  public Drawable mutate() {
    // Children that the clone copied through their constant states are new drawables, so mutating
    // them leaves the shared originals alone. A child with no constant state is the same object in
    // both states.
    ContainerState clone = cloneContainerState();
    clone.mutate();
    for (int i = 0; i < clone.childCount; i++) {
      clone.children[i].mutate();
    }
    setContainerState(clone);
    return this;
  }

  /** The children a container chooses from; holds up to 10. */
  public abstract static class ContainerState extends ConstantState {
    public final Drawable[] children = new Drawable[10];
    public int childCount;

    public ContainerState(ContainerState orig, DrawableContainer owner, Resources res) {
      if (orig != null) {
        // Each child is copied from its constant state, so the new owner can size and state it.
        for (; childCount < orig.childCount; childCount++) {
          Drawable child = orig.children[childCount];
          ConstantState constantState = child.getConstantState();
          children[childCount] = constantState != null ? constantState.newDrawable(res) : child;
        }
      }
    }

    /** Adds a child at the next index and returns that index. */
    public int addChild(Drawable child) {
      // With two children this stores the new child at index 2, returns 2 and leaves childCount at
      // 3. An eleventh child throws ArrayIndexOutOfBoundsException.
      children[childCount] = child;
      return childCount++;
    }

    public Drawable getChild(int index) {
      return children[index];
    }

    /** Lets a state copy what it shares with its original; the container mutates the children. */
    public void mutate() {
    }

    @Override
    public int getChangingConfigurations() {
      // Reports that no configuration change affects this state.
      return 0;
    }
  }
}
