/*
 * Forwards ViewPager2 page events to the photo pager's helpers. Each scroll frame asks the dot
 * indicator to redraw, so its dots follow the swipe. Each selected page index is stored in the row
 * adapter's photoPosition field.
 */
package ca.valrivo.carpagesconsumer.fragment;

import androidx.viewpager2.widget.ViewPager2;

import ca.valrivo.carpagesconsumer.widget.ViewPagerIndicator;

public final class IndicatorPageListener extends ViewPager2.OnPageChangeCallback {

	public final ViewPagerIndicator indicator;
	public final VehicleViewFragment.VehicleRowAdapter pageState;


	public IndicatorPageListener(ViewPagerIndicator viewPagerIndicator, VehicleViewFragment.VehicleRowAdapter rowAdapter) {
		this.indicator = viewPagerIndicator;
		this.pageState = rowAdapter;
	}


	@Override
	public final void onPageScrollStateChanged(int state) {
		// intentionally blank
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// invalidate only schedules onDraw, which reads the pager's current item and scroll offset
		// itself, so the callback arguments are not needed here.
		this.indicator.invalidate();
	}

	@Override
	public final void onPageSelected(int position) {
		// Only the index is kept. The indicator picks up the new current item on its next redraw.
		this.pageState.photoPosition = position;
	}

}
