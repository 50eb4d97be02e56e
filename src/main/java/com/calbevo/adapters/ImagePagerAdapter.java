/*
 * Pager adapter with one page per layout resource id. Each page is inflated into the container
 * when instantiated and removed when destroyed, and the inflated view itself is the page key that
 * isViewFromObject matches by identity.
 */
package com.calbevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {

	private final int[] layoutIds;

	public ImagePagerAdapter(int[] ids) {
		layoutIds = ids;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return layoutIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, then added explicitly, so the same view can be returned as
		// the page object.
		View layout = inflater.inflate(layoutIds[position], container, false);
		container.addView(layout);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
