/*
 * Feeds banner images to a ViewPager: each page inflates a layout, starts a Glide bitmap load of
 * that banner's URL, and uses the page view itself as the page key. Pages are added and removed by
 * the pager callbacks, and no adapter state is saved.
 */
package com.app.best.ui.home.sports_list.banner;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
	private static final boolean assertionsOff;

	static {
		assertionsOff = true;
	}

	private Context context;
	private List<BannerItem> banners = new ArrayList<>();
	private LayoutInflater inflater;

	public BannerPagerAdapter(Context context, List<BannerItem> sportItems) {
		this.context = context;
		this.banners = sportItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the inflated view as the key.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View viewLayout = inflater.inflate(R.layout.sliding_layout, container, false);
		if (!assertionsOff && viewLayout == null) {
			throw new AssertionError();
		}
		ImageView imgDisplay = viewLayout.findViewById(R.id.image);
		// The placeholder shows until the bitmap arrives.
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.ic_loading_images);

		com.bumptech.glide.Glide.with(context)
				.asBitmap()
				.load(banners.get(position).getImageUrl())
				.apply(options)
				.into(imgDisplay);

		// Added before returning, since the pager expects the page to be in the container once
		// instantiateItem ends.
		container.addView(viewLayout, 0);

		return viewLayout;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null and ignoring restoreState means pages are rebuilt from the list rather
		// than restored.
		return null;
	}
}
