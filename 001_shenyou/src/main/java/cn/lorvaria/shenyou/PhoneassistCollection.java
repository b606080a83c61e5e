/*
 * Shows a fixed collection of apps in a DropDownListView and opens an app's download link when a
 * row is tapped. onCreate binds the views and click handlers first, then starts a plain thread
 * that fetches the collection once through NetAddress and JsonObjectRequest. That thread appends
 * the parsed items to appItemList and sends a HandlerMission to the main-looper handler, which
 * attaches the adapter and hides the progress bar. appItemList is filled by the worker thread
 * before the mission is sent, and is then read on the main thread by the adapter and the click
 * handler.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorvaria.shenyou.adapter.PhoneassistAdatper;
import cn.lorvaria.shenyou.data.AppListItemData;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.view.DropDownListView;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneassistCollection extends Activity {
    private ProgressBar proLoading;
    private RequestQueue mQueue;
    private DropDownListView listView;
    private Handler messageHandler;
    private ImageView btn_back;

    private boolean next = true;
    private boolean isStatus = true;
    private List<AppListItemData> appItemList = new ArrayList<AppListItemData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phoneassistcollection);

        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;

        findview();
        intview();
        // The fetch is blocking network I/O, so it runs off the main thread. The views are bound
        // first because the mission it sends uses listView and proLoading.
        new Thread() {

            @Override
            public void run() {
                intdata();
            }
        }.start();

    }

    private void findview() {
        listView = (DropDownListView) findViewById(R.id.listview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        proLoading = (ProgressBar) findViewById(R.id.progress_list);
    }

    private void intview() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position counts the list's header rows, so they are subtracted.
                AppListItemData data = appItemList.get(position - listView.getHeaderViewsCount());
                // ACTION_VIEW on an http URI hands the download link to whichever installed app
                // handles such links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getDowmloadUrl(data.getId(), data.getToken())));
                startActivity(intent);
            }
        });
    }

    public String getDowmloadUrl(int id, String token) {
        // For example, id 12 and token "abc" give a URL ending in aid=12&token=abc; the token is
        // appended as it is, without URL encoding.
        return "http://appstore.example/index.php?m=android&a=download&aid=" + id + "&token=" + token;
    }

    private void intdata() {
        getNetData();
    }

    private void getNetData() {
        // The query pairs select the collection by typeid and ask for up to 40 items in one page;
        // only this single page is requested.
        String keyvalues[][] = {{"typeid", "31116"}, {"pageSize", "40"}};
        String Url = NetAddress.getsubZhuanji(keyvalues);
        final JSONObject response = JsonObjectRequest.doGet(Url);
        // Nothing is sent to the handler when the response text is empty, so in that case the
        // progress bar stays visible and the list gets no adapter.
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                // If the field is missing or not a boolean, the error is only logged and next
                // keeps its previous value.
                next = response.getBoolean("next");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Items are added on this worker thread before the message is sent, so the adapter
            // built in the mission sees the whole page.
            appItemList.addAll(NetAddress.getAppList(response, this));

            Message msg = Message.obtain();

            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    listView.setAdapter(new PhoneassistAdatper(PhoneassistCollection.this, appItemList));
                    listView.setVisibility(View.VISIBLE);
                    proLoading.setVisibility(View.GONE);

                }
            };
            messageHandler.sendMessage(msg);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
