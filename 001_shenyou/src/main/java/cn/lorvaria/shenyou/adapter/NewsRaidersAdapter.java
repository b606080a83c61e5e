/*
 * Lists NewsRaiders articles with a title, a friendly publish date and a thumbnail, and opens
 * NewsDetailActivity for a tapped article. The constructor installs the item-click listener on the
 * given ListView, so the adapter also handles navigation. The click handler maps list positions
 * back to entries by allowing for a header view, and the type passed in chooses between full and
 * short titles.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.NewsDetailActivity;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.StringUtils;

import com.ast.qjnn.R;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {

    private List<NewsRaiders> list;
    private Context context;
    /**
     * 1 shows full titles; any other value shows short titles.
     */
    private int type;

    public NewsRaidersAdapter(final Activity activity, final List<NewsRaiders> list, final ListView listView, int type) {
        context = activity;
        this.list = list;
        this.type = type;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            	// ListView reports id -1 for header and footer rows, so taps on them are ignored.
            	if(id==-1){
            		return;
            	}
                NewsRaiders newsraiders = new NewsRaiders();
                // When headers are present, one is subtracted from the position, which matches a
                // single header: with one header, tapping position 3 opens entry 2.
                if (listView.getHeaderViewsCount() == 0) {
                    // 无headerview的情况
                    newsraiders = list.get(position);
                } else {
                    // 有headerview的情况下
                    newsraiders = list.get(position - 1);
                }
                // 进入新闻详情界面
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The detail screen receives aid, title and litpic as string extras.
                Bundle bundle = new Bundle();
                bundle.putString("aid", newsraiders.getAid());
                bundle.putString("title", newsraiders.getTitle());
                bundle.putString("litpic", newsraiders.getLitpic());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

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
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsRaiders news = list.get(position);
        // A fresh row is inflated on every call, and convertView is not reused.
        View rooview = View.inflate(context, R.layout.news_list_item, null);
        TextView tvtitle = ViewHolder.get(rooview, R.id.tv_newsraiders_title);
        TextView tvdate = ViewHolder.get(rooview, R.id.tv_newsraiders_date);
        ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);
        if (type == 1) {
            tvtitle.setText(news.getTitle());
        } else {
            tvtitle.setText(news.getShortTitle());
        }
        tvdate.setText(StringUtils.friendly_time2(news.getPubdate()));
        // 展示图片
        if (news.getLitpic() != null) {
            MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);

        }
        return rooview;

    }

}
