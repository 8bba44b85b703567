/*
 * Draws a row of page dots over a translucent rounded strip near the bottom of the view, one dot
 * per item in the attached ViewPager2's adapter, with the current item in opaque white. Nothing is
 * drawn until setPager supplies a pager. Redraws come from outside invalidate calls, such as
 * IndicatorPageListener on every scroll frame. When the strip is wider than the view, it slides
 * left in step with the pager's scroll.
 */
package ca.valrivo.carpagesconsumer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerIndicator extends View {
	public final Paint paint = new Paint();
	public final ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
	public final RectF rect = new RectF();
	public ViewPager2 pager;


	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final float dpToPx(int dp) {
		// Rounds up to whole pixels. At density 2.625, 6 dp gives 15.75, which becomes 16.
		return (float) Math.ceil(dp * getContext().getResources().getDisplayMetrics().density);
	}

	public final ViewPager2 getPager() {
		return this.pager;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final ViewPager2 currentPager = this.pager;
		if (currentPager == null) {
			return;
		}

		// The pager must already have an adapter, since its item count is read without a null
		// check.
		final RecyclerView.Adapter<?> adapter = currentPager.getAdapter();

		final int itemCount = adapter.getItemCount();

		final int firstVisibleItem = pager.getCurrentItem();

		final float circleSize = dpToPx(6);
		final float circlePadding = dpToPx(7);

		final float viewBottom = this.getMeasuredHeight();
		final float viewRight = this.getMeasuredWidth();
		final float contentTop = viewBottom - circleSize - circlePadding; // padding below the circles
		// With 5 items at density 2, circle = 12 and padding = 14, so contentWidth = 12 × 5 + 14 ×
		// 6 = 144 and contentRight = 144 + 28 = 172.
		final float contentWidth = circleSize * itemCount + circlePadding * (itemCount + 1);
		final float contentRight = contentWidth + circlePadding * 2;

		float contentLeft;
		if (contentRight <= viewRight) {
			// The strip fits and is centred. With viewRight = 400 and contentWidth = 144,
			// contentLeft = 200 − 72 = 128.
			contentLeft = (viewRight / 2) - (contentWidth / 2);
		} else {
			// ViewPager2 scrolls its inner RecyclerView, not itself, so the offset is read there.
			float scrollOffset = ((RecyclerView) pager.getChildAt(0)).computeHorizontalScrollOffset();
			float scrollPercentage = scrollOffset / pager.getMeasuredWidth();
			// scrollPercentage counts pages scrolled, so it is about 2.0 on the third page. Each
			// page moves the strip left by the overflow divided by itemCount.
			contentLeft = circlePadding - ((contentRight - viewRight) / itemCount * scrollPercentage);
		}

		final float backgroundMargin = dpToPx(4);
		final float dotAndMargin = circleSize + backgroundMargin;
		// The strip extends backgroundMargin above and below the dots, and its corner radius
		// equals the dot size.
		final float grayTop = contentTop - backgroundMargin;
		final float grayRight = contentLeft + contentWidth;
		final float grayBottom = dotAndMargin + contentTop;
		final float cornerRadius = dotAndMargin - backgroundMargin;

		// draw the grey background rounded rectangle
		rect.set(contentLeft, grayTop, grayRight, grayBottom);
		paint.setColor(0x26000000);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		// draw one circle per page. white for the current page, translucent white otherwise.
		for (int drawX = 0; drawX < itemCount; drawX += 1) {
			// Padding and contentLeft are truncated to whole pixels before each dot's left edge is
			// computed.
			final float padding = (int) circlePadding;
			final float left = (circleSize + padding) * drawX + padding + (int) contentLeft;
			final int color;

			if (drawX == firstVisibleItem) {
				color = 0xffffffff;
			} else {
				color = 0x77ffffff;
			}

			dotDrawable.getPaint().setColor(color);
			dotDrawable.setBounds((int) left, (int) contentTop, (int) (left + circleSize), (int) (contentTop + circleSize));
			dotDrawable.draw(canvas);
		}
	}

	public final void setPager(ViewPager2 viewPager) {
		this.pager = viewPager;
	}
}
