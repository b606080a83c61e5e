/*
 * Supplies screenshot tiles from a URL array, one ImageView per URL, each loaded through the
 * shared IMAGE_CACHE.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorvaria.shenyou.MainApplication;

/**
 * 应用详情页的截图条:每张截图宽为屏幕的三分之一
 */
public class GGImageAdapter extends BaseAdapter {
	private Activity context;
	private String[] imgurls;
	/**
	 * Width the tiles are sized from; each tile is a third of it, e.g. 1080 gives 360 px tiles.
	 */
	private int width;

	public GGImageAdapter(Activity context, String[] imgurls, int width) {
		this.context = context;
		this.imgurls = imgurls;
		this.width = width;
	}

	@Override
	public int getCount() {
		return imgurls.length;
	}

	@Override
	public Object getItem(int position) {
		return imgurls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// Size, crop and the 4-pixel padding are set only on new views; a recycled convertView
		// keeps them and just gets the new URL.
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(4, 4, 4, 4);
		}
		MainApplication.IMAGE_CACHE.get(imgurls[position], image);
		return image;
	}
}
