/*
 * Binds GiftData entries to my_gift_item rows, showing each entry's title and card number and
 * caching the two text views in a holder stored as the row's tag.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.GiftData;

import com.ast.qjnn.R;

import java.util.List;

public class MyGiftAdapter extends ArrayAdapter<GiftData> {

	private Activity act;
	
	public MyGiftAdapter(Activity activity, List<GiftData> AppGiftNoDataList,
			ListView listview) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(activity, 0, AppGiftNoDataList);
		act = activity;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        GiftData news = getItem(position);
        Activity activity = (Activity) getContext();
        // 判断是否重用
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.my_gift_item, null);

            holder.titleView = (TextView) convertView
                  .findViewById(R.id.my_gift_item_name_tv);
              holder.cardNoView = (TextView) convertView
                  .findViewById(R.id.my_gift_item_validity_tv);
            // The private ViewHolder declared below is used here, not the package-level one used
            // by the other adapters.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(news.getTitle());
        // The card number is shown in the validity text view.
        holder.cardNoView.setText(news.getCardNo());
        return convertView;
    }

    /**
     * 文本控件
     */
    private class ViewHolder {
      private TextView titleView;
      private TextView cardNoView;
    }

}
