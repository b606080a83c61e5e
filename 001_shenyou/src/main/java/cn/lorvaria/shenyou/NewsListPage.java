/*
 * Shows a paged, pull-to-refresh list of news items for one category, chosen by the typeid, title
 * and type extras of the launching intent. Each load runs in a GetDataTask: doInBackground fetches
 * one page over HTTP and parses it with NetAddress. It then sends a HandlerMission to the
 * main-looper handler, which updates newsList, the adapter and the DropDownListView. The fields
 * pageNo, next and newsList are shared by every task run and by the item-click handler. A
 * pull-down resets pageNo to 1 and replaces the list, while a footer click fetches the next page
 * and appends it.
 */
package cn.lorvaria.shenyou;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.shenyou.adapter.NewsRaidersAdapter;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.view.DropDownListView;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@TargetApi(3)
public class NewsListPage extends Activity {
    private Handler messageHandler;
    private DropDownListView listView;
    private List<NewsRaiders> newsList;
    private RelativeLayout layoutNoresult;
    private RequestQueue mQueue;
    private int typeid;
    private String title;
    private String type;
    private ProgressBar proLoading;
    private NewsRaidersAdapter newsRaidersAdapter;

    private int pageNo = 1;

    private ImageView btn_back;
    private boolean next = false;

    private EditText searched;
    private Button btn_search;
    private ImageView cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        newsList = new ArrayList<NewsRaiders>();

        // The launching intent must carry extras, because getExtras returns null otherwise. type
        // is later used as a query parameter name in getUrl and is passed on to SearchPage.
        Bundle bundle = getIntent().getExtras();
        typeid = bundle.getInt("typeid");
        title = bundle.getString("title");
        type = bundle.getString("type");

        intView();
        intData();

        // The first load runs as a pull-down, so it replaces the list and sets up the load-more
        // footer.
        new GetDataTask(true).execute();
        // Registered here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsRaiders newsRaiders = new NewsRaiders();
                // Click positions include header rows. With one header, position 1 maps to
                // newsList index 0.
                if (listView.getHeaderViewsCount() == 0) {
                    newsRaiders = newsList.get(position);
                } else {
                    newsRaiders = newsList.get(position - 1);
                }
                Log.d("vivi", "position~~~" + position + "" + "  " + listView.getHeaderViewsCount() + "  " + newsList.size()
                        + "  " + newsRaiders.getAid() + "  " + newsRaiders.getTitle() + "  " + newsRaiders.getLitpic());
                // Forwards the item's aid, title and litpic to the detail screen.
                Intent intent = new Intent(NewsListPage.this, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", newsRaiders.getAid());
                bundle.putString("title", newsRaiders.getTitle());
                bundle.putString("litpic", newsRaiders.getLitpic());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }

    private void intView() {
        listView = (DropDownListView) findViewById(R.id.listview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        proLoading = (ProgressBar) findViewById(R.id.progress_list);
        layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
        searched = (EditText) findViewById(R.id.searched);
        btn_search = (Button) findViewById(R.id.btn_search);
        cancle = (ImageView) findViewById(R.id.cancle);

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searched.setText("");
            }
        });
        // The search button, a click on the search field and the field gaining focus all open
        // SearchPage with the same typeid and type; no text is entered on this screen.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsListPage.this, SearchPage.class);
                intent.putExtra("typeid", typeid);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searched.setFocusable(false);
                    searched.setFocusableInTouchMode(true);
                    Intent intent = new Intent(NewsListPage.this, SearchPage.class);
                    intent.putExtra("typeid", typeid);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
        searched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsListPage.this, SearchPage.class);
                intent.putExtra("typeid", typeid);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    private void intData() {

        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // 请求更新

                pageNo = 1;

                // pageNo is reset first because getUrl reads it when the task runs; passing true
                // makes the task replace the list rather than append to it.
                new GetDataTask(true).execute();

            }
        });

    }

    /**
     * One fetch of page pageNo. isDropDown chooses between replacing newsList (pull-down) and
     * appending to it (footer click).
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
        private boolean isDropDown;
        private Object[] objects;

        public GetDataTask(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }

        @Override
        protected List<NewsRaiders> doInBackground(Void... params) {

            // Runs off the main thread, and getUrl reads pageNo at this moment. Going by the casts
            // below, objects[0] holds the more-pages flag and objects[1] the parsed list.
            JSONObject response = JsonObjectRequest.doGet(getUrl(typeid));
            objects = NetAddress.getNewsRaidersData(response);
            // next is stored in the shared field, which the mission reads later when it runs on
            // the main thread.
            next = (Boolean) objects[0];

            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {

                    // When no further pages are reported, the adapter is rebuilt from this
                    // response (after the earlier pages on a load-more) and the footer is turned off.
                    if (!next) {

                        // On a load-more, the earlier items are put in front of the new ones, so
                        // the rebuilt list stays in page order.
                        if (!isDropDown) ((List<NewsRaiders>) objects[1]).addAll(0, newsList);
                        newsList = (List<NewsRaiders>) objects[1];
                        newsRaidersAdapter = new NewsRaidersAdapter(NewsListPage.this, newsList, listView, 1);
                        listView.setAdapter(newsRaidersAdapter);
                        if (isDropDown) listView.onDropDownComplete();
                        // 没有更多
                        listView.setHasMore(false);
                        listView.onBottomComplete();

                    } else {
                        // Only a non-empty page advances pageNo. For example, after the first
                        // pull-down returns items, pageNo goes from 1 to 2, so the next footer
                        // click requests page=2.
                        if (objects[1] != null && ((List<NewsRaiders>) objects[1]).size() > 0) {
                            pageNo = pageNo + 1;
                            if (isDropDown) {
                                // A pull-down re-enables the drop-down and footer styles and hooks
                                // the footer to a load-more task, since an earlier last page may
                                // have turned loading off.
                                listView.setDropDownStyle(true);
                                listView.setOnBottomStyle(true);
                                listView.setOnBottomListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 请求更多

                                        new GetDataTask(false).execute();
                                    }
                                });
                                newsList = (List<NewsRaiders>) objects[1];
                                newsRaidersAdapter = new NewsRaidersAdapter(NewsListPage.this, newsList, listView, 1);
                                listView.setAdapter(newsRaidersAdapter);
                                // The refresh label shows the local time of completion, as
                                // month-day and time to the second.
                                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                                Date date = new Date();
                                listView.onDropDownComplete("更新于" + format.format(date));
                            } else {
                                // Appends to the same list the current adapter holds, so
                                // notifyDataSetChanged is enough here and no new adapter is built.
                                newsList.addAll((List<NewsRaiders>) objects[1]);
                                newsRaidersAdapter.notifyDataSetChanged();
                                listView.onBottomComplete();
                            }
                        } else {
                            // An empty or missing page, while more pages are still reported, stops
                            // further loading and shows the no-result layout.
                            listView.setHasMore(false);
                            listView.onBottomComplete();
                            layoutNoresult.setVisibility(View.VISIBLE);
                        }

                    }
                    // Runs on every branch, so the spinner is hidden after any load finishes.
                    proLoading.setVisibility(View.GONE);
                }
            };
            // The UI work is sent as a message instead of being done here, because the handler is
            // bound to the main looper and views must be changed on that thread.
            messageHandler.sendMessage(msg);

            return newsList;
        }
    }

    /**
     * For example, with pageNo 2, type "cid" and typeid 7, the query ends in page=2&cid=7. The
     * page size is fixed at 20.
     */
    private String getUrl(int typeid) {
        return "http://assistapi.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo + "&" + type + "=" + typeid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added to AppManager in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
