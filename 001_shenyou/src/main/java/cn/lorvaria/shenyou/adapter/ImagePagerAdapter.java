package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.NewsDetailActivity;
import cn.lorvaria.shenyou.data.BannerData;
import cn.trinea.android.common.util.ListUtils;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 基于RecyclingPagerAdapter的图片轮播适配器
 * 属性  context 活动对象
 * 属性  imageIdList 图片信息数据的集合
 * 属性  size 图片信息集合的大小
 * 属性  isInfiniteLoop 是否无限循环
 * @constructor ImagePagerAdapter 得到活动对象和图片信息数据
 * @method getCount
 * @method getPosition 根据position得到图片的position
 * @method getView 父类的方法 得到图片的view
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<BannerData> imageIdList;	//图片信息的数据集合
	/**
	 * The list's size at construction. The loop modulo reads the list's current size instead, so
	 * a list filled later loops over all its items; a looping pager still needs a non-empty list.
	 */
	private int size;						//图片信息数据的大小
	private boolean isInfiniteLoop;			//是否循环

	/**
	 * ImagePagerAdapter的构造器
	 */
	public ImagePagerAdapter(Activity context,
			List<BannerData> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = ListUtils.getSize(imageIdList);  //图片信息数据的大小
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
	}

	/**
	 * get real position
	 */
	private int getPosition(int position) {
		// For example, with size 4, page 10 maps to item 2.
		return isInfiniteLoop ? position % ListUtils.getSize(imageIdList) : position;
	}
	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.main_banner_img, null);
			holder.imageView = (ImageView) view.findViewById(R.id.tuijian_header_img);
			holder.textTitle = (TextView) view.findViewById(R.id.tv_bannertitle);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every lookup maps through getPosition, including the ones inside the click listener.
		MainApplication.IMAGE_CACHE.get(imageIdList.get(
				getPosition(position)).getLitpic(), holder.imageView);
		holder.textTitle.setText((imageIdList.get(
				getPosition(position)).getTitle()));
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,NewsDetailActivity.class);
				Bundle bd = new Bundle();
				// The aid is passed as a String, while GiftAdapter passes it as an int.
				bd.putString("aid", imageIdList.get(getPosition(position)).getAid() + "");
				bd.putString("title", imageIdList.get(getPosition(position)).getTitle());
				bd.putString("litpic", imageIdList.get(getPosition(position)).getLitpic());
				i.putExtras(bd);
				context.startActivity(i);
			}
		});
		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Does not call notifyDataSetChanged, so set it before the pager shows this adapter. It
		// returns this for chaining.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {

		ImageView imageView;
		TextView textTitle;
	}
}
