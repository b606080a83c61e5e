/*
 * Binds a list of DPeiProInfo items to rows that each have two stacked faces, info_zhen and
 * info_fan, and a row click flips between them with two rotationX animations of 300 ms each. Each
 * row shows style labels built from the item's fields, plus its name, label, gain and count. Its
 * check box follows DapeitakePage.selectdpList, a static list shared with that page. Ticking a box
 * runs a clothing-type conflict check against the selected items, then drops selected items of the
 * same types and calls DapeitakePage.refushData; unticking calls refushDataDecline. Every path
 * through the check listener ends in notifyDataSetChanged, so the visible rows are bound again
 * through getView.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvaria.shenyou.DapeitakePage;
import cn.lorvaria.shenyou.data.DPeiProInfo;

import com.ast.qjnn.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class DPeiProInfoAdapter extends BaseAdapter {
	private Activity mContext;
	private List<DPeiProInfo> list;
	/**
	 * Every flip uses both interpolators: the face turning away speeds up and the face turning in
	 * slows down.
	 */
	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();
	/**
	 * Every row shares these two fields. changePage overwrites them on each call.
	 */
	LinearLayout visiable;
	LinearLayout invisiable;
	/**
	 * Keeps the list reference as given, and refresh replaces it later; a null list gives zero
	 * rows from getCount and null from getItem.
	 */
	public DPeiProInfoAdapter(Activity context, List<DPeiProInfo> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no view to reuse; the holder stored in the tag
		// saves the findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.dapeiinfo_item, null);
			holder.info_zhen = (LinearLayout) convertView
					.findViewById(R.id.info_zhen);
			holder.info_fan = (LinearLayout) convertView
					.findViewById(R.id.info_fan);
			holder.namea = (TextView) convertView.findViewById(R.id.name);
			holder.labela = (TextView) convertView.findViewById(R.id.label);
			holder.namea2 = (TextView) convertView.findViewById(R.id.name2);
			holder.gorgeous = (TextView) convertView
					.findViewById(R.id.gorgeous);
			holder.simple = (TextView) convertView.findViewById(R.id.simple);
			holder.grace = (TextView) convertView.findViewById(R.id.grace);
			holder.lively = (TextView) convertView.findViewById(R.id.lively);
			holder.mature = (TextView) convertView.findViewById(R.id.mature);
			holder.lovely = (TextView) convertView.findViewById(R.id.lovely);
			holder.sexy = (TextView) convertView.findViewById(R.id.sexy);
			holder.pure = (TextView) convertView.findViewById(R.id.pure);
			holder.cool = (TextView) convertView.findViewById(R.id.cool);
			holder.warm = (TextView) convertView.findViewById(R.id.warm);
			holder.gain = (TextView) convertView.findViewById(R.id.gain);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.checkZheng = (CheckBox) convertView
					.findViewById(R.id.check_zheng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DPeiProInfo dpinfo = list.get(position);

		// Each pair of opposite styles shares one slot. A non-empty first value wins; otherwise
		// the second label is shown whatever its value. The unused text is cleared so a reused row
		// keeps no old label. For example, gorgeous "3" shows 华丽3 and blanks simple, while
		// gorgeous "" with simple "2" shows 简约2.
		if (dpinfo.getGorgeous() != null && !dpinfo.getGorgeous().equals("")) {
			holder.gorgeous.setText("华丽" + dpinfo.getGorgeous());
			holder.simple.setText("");
		} else {
			holder.simple.setText("简约" + dpinfo.getSimple());
			holder.gorgeous.setText("");
		}
		if (dpinfo.getGrace() != null && !dpinfo.getGrace().equals("")) {
			holder.grace.setText("优雅" + dpinfo.getGrace());
			holder.lively.setText("");
		} else {
			holder.lively.setText("活泼" + dpinfo.getLively());
			holder.grace.setText("");
		}
		if (dpinfo.getMature() != null && !dpinfo.getMature().equals("")) {
			holder.mature.setText("成熟" + dpinfo.getMature());
			holder.lovely.setText("");
		} else {
			holder.lovely.setText("可爱" + dpinfo.getLovely());
			holder.mature.setText("");
		}
		if (dpinfo.getSexy() != null && !dpinfo.getSexy().equals("")) {
			holder.sexy.setText("性感" + dpinfo.getSexy());
			holder.pure.setText("");
		} else {
			holder.pure.setText("清纯" + dpinfo.getPure());
			holder.sexy.setText("");
		}
		if (dpinfo.getCool() != null && !dpinfo.getCool().equals("")) {
			holder.cool.setText("清凉" + dpinfo.getCool());
			holder.warm.setText("");
		} else {
			holder.warm.setText("保暖" + dpinfo.getWarm());
			holder.cool.setText("");
		}
		// These texts are set on every bind, so a reused row never shows the previous item's name,
		// label, gain or count.
		holder.gain.setText(dpinfo.getGain());
		holder.namea.setText(dpinfo.getName());
		holder.namea2.setText(dpinfo.getName());
		holder.labela.setText(dpinfo.getLabel());
		holder.count.setText("估值分:" + dpinfo.getCount());
		// Listeners are set again on every bind because convertView is reused. Each listener
		// captures this row's holder and dpinfo. The box shows whether this item is selected, and
		// the old listener is dropped first so that setting it reports no change.
		holder.checkZheng.setOnCheckedChangeListener(null);
		holder.checkZheng.setChecked(DapeitakePage.selectdpList.contains(dpinfo));
		// The click closes over this row's holder, so the flip acts on the two faces bound at this
		// moment.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePage(holder.info_zhen, holder.info_fan);
			}
		});
		holder.checkZheng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Every item's flag is cleared before the decision, so after a tick at most one
				// item in the list is flagged, and after a conflict or an untick none is.
				for(int i=0,l=list.size();i<l;i++){
					list.get(i).setIscheck(false);
				}
				if (isChecked) {
						// oldselectdata gathers the selected items whose class equals this item's
						// types value. typeslist records the class of every selected item for the
						// conflict checks below.
						List<DPeiProInfo> oldselectdata = new ArrayList<DPeiProInfo>();
						List<String> typeslist = new ArrayList<String>();
						for (DPeiProInfo selsectInfo : DapeitakePage.selectdpList) {
							typeslist.add(selsectInfo.getClazz());
							if (selsectInfo.getClazz().equals(dpinfo.getTypes())) {
								oldselectdata.add(selsectInfo);
							}
						}
						// A coat (外套) cannot join a chosen top (上衣) or bottom (下装), and the
						// reverse. On a conflict the method returns with no flag, no highlight and
						// no page update, and the redraw unticks the box. The item side uses a
						// substring match; typeslist uses an exact element match.
						if (typeslist.contains("上衣")
								&& dpinfo.getClazz().contains("外套")) {
							notifyDataSetChanged();
							return;
						}
						if (typeslist.contains("下装")
								&& dpinfo.getClazz().contains("外套")) {
							notifyDataSetChanged();
							return;
						}
						if (typeslist.contains("外套")
								&& dpinfo.getClazz().contains("上衣")) {
							notifyDataSetChanged();
							return;
						}
						if (typeslist.contains("外套")
								&& dpinfo.getClazz().contains("下装")) {
							notifyDataSetChanged();
							return;
						}
					// From here the tick is accepted. Same-types items leave selectdpList before
					// refushData receives the new item, and only then is the list redrawn.
					dpinfo.setIscheck(true);
					holder.info_zhen
							.setBackgroundResource(R.drawable.radio_dapei_cur);
					holder.info_fan
							.setBackgroundResource(R.drawable.radio_dapei_cur);
					DapeitakePage.selectdpList.removeAll(oldselectdata);
					DapeitakePage.refushData(dpinfo);
					notifyDataSetChanged();
				} else {
					dpinfo.setIscheck(false);
					holder.info_zhen
							.setBackgroundResource(R.drawable.radio_dapei);
					holder.info_fan
							.setBackgroundResource(R.drawable.radio_dapei);
					DapeitakePage.refushDataDecline(dpinfo);
					notifyDataSetChanged();
				}
			}
		});
		// The background first follows the item's flag. The loop below then overrides it from
		// selectdpList by id, so a selected item is highlighted even when its flag is false.
		if (dpinfo.isIscheck() == true) {
			holder.info_zhen
					.setBackgroundResource(R.drawable.radio_dapei_cur);
			holder.info_fan
					.setBackgroundResource(R.drawable.radio_dapei_cur);
		} else {
			holder.info_zhen.setBackgroundResource(R.drawable.radio_dapei);
			holder.info_fan.setBackgroundResource(R.drawable.radio_dapei);
		}
		//根据已选列表设置选中背景
				for (DPeiProInfo selsectInfo : DapeitakePage.selectdpList) {
					// Only the last entry the loop reaches decides: with selected ids 5 and 8, row
					// 8 is reset by entry 5 and then highlighted at entry 8, while row 3 ends
					// plain even if its flag was set. An empty selectdpList leaves the flag-based
					// background from above.
					if (selsectInfo.getId() == dpinfo.getId()) {
						holder.info_zhen
								.setBackgroundResource(R.drawable.radio_dapei_cur);
						holder.info_fan
								.setBackgroundResource(R.drawable.radio_dapei_cur);
						break;
					} else {
						holder.info_zhen
								.setBackgroundResource(R.drawable.radio_dapei);
						holder.info_fan
								.setBackgroundResource(R.drawable.radio_dapei);
					}
				}
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout info_zhen;
		LinearLayout info_fan;
		TextView namea;
		TextView labela;
		TextView namea2;
		TextView gorgeous;
		TextView simple;
		TextView grace;
		TextView lively;
		TextView mature;
		TextView lovely;
		TextView sexy;
		TextView pure;
		TextView cool;
		TextView warm;
		TextView gain;
		TextView count;
		CheckBox checkZheng;
	}

	/**
	 * The face treated as showing is chosen by info_zhen's visibility: if it is GONE, info_fan
	 * counts as showing. The showing face turns from 0 to 90 degrees. Only when that ends is it
	 * hidden and the other face shown and turned from -90 to 0, so the two halves run one after
	 * the other, about 600 ms in all.
	 */
	private void changePage(LinearLayout info_zhen, LinearLayout info_fan) {
		if (info_zhen.getVisibility() == View.GONE) {
			visiable = info_fan;
			invisiable = info_zhen;
		} else {
			visiable = info_zhen;
			invisiable = info_fan;
		}

		final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisiable,
				"rotationX", -90f, 0f);
		ObjectAnimator visToInvis = ObjectAnimator.ofFloat(visiable,
				"rotationX", 0f, 90f);

		// The listener swaps the faces of this call, which the shared fields may no longer hold.
		final LinearLayout shown = visiable, hidden = invisiable;
		visToInvis.setDuration(300);
		visToInvis.setInterpolator(accelerator);
		invisToVis.setDuration(300);
		invisToVis.setInterpolator(decelerator);
		visToInvis.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The outgoing face is hidden, the incoming turn started and its face made
				// visible, all in the same callback, so both faces are never visible together.
				shown.setVisibility(View.GONE);
				invisToVis.start();
				hidden.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		visToInvis.start();
	}

	/**
	 * Performs the same end-of-turn swap as the anonymous listener in changePage, holding its
	 * three targets in final fields set once by the constructor.
	 */
	class VisibilitySwapListener extends AnimatorListenerAdapter {
		private final ObjectAnimator invisToVis;
		private final LinearLayout visiable;
		private final LinearLayout invisiable;

		VisibilitySwapListener(LinearLayout visiable,
				ObjectAnimator invisToVis, LinearLayout invisiable) {
			this.visiable = visiable;
			this.invisToVis = invisToVis;
			this.invisiable = invisiable;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			visiable.setVisibility(View.GONE);
			invisToVis.start();
			invisiable.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * This replaces the list reference, not its contents. The check listeners read the list field
	 * when they fire, so after a refresh they clear flags on the new list.
	 */
	public void refresh(List<DPeiProInfo> listComp){
		this.list=listComp;
		this.notifyDataSetChanged();
	}
}
