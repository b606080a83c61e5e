/*
 * Shows a grid of articles for the typeid passed in the fragment arguments, twenty per page. Each
 * fetch runs on a plain background thread through JsonObjectRequest.doGet. Every view change is
 * wrapped in a MessageHandler.HandlerMission and posted to a main-looper handler, so views are
 * touched only on the UI thread. initData loads page 1 and builds the adapter, and the scroll
 * listener later appends further pages to the same tongyongList. The flags next and isStatus
 * decide whether another page may be requested.
 */
package cn.lorvaria.shenyou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.NewsDetailActivity;
import cn.lorvaria.shenyou.adapter.YiBiYiListAdapter;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神游助手  技能内页
 */
@SuppressLint("ValidFragment")
public class JiNengFragment extends Fragment{
	
	//判断是否正在加载数据
	private boolean isStatus=true;
	/**
	 * Set from the server's "next" field after each page; it keeps its last value when that field
	 * is missing, since the JSONException is only printed.
	 */
	private boolean next=true;//是否有下一页
	private RelativeLayout loadMoreView;//下拉加载
	
	private RequestQueue mQueue;
	
	private View view;
	private GridView gridView;
	private RelativeLayout noResult;// 显示无信息图片
	private  View loadingTishi;

	private YiBiYiListAdapter tongyongAdapter;

	
	private List<NewsRaiders> tongyongList;//通用适配器的集合
	
	/**
	 * Page last requested. It starts at 1 because initData asks for page=1, and the scroll path
	 * increments it before building its URL, so the first scroll asks for page 2.
	 */
	private int pageNo=1;
	
	private Handler messageHandler;
	
	/**
	 * Article category sent as typeid in every request. It is read from the arguments, which must
	 * be set before the fragment is shown, and is 0 when the key is absent.
	 */
	private int typeid=0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.jineng_list, container, false);
		// The background threads post HandlerMission objects through this main-looper handler so
		// adapter and view updates run on the UI thread.
		messageHandler=new MessageHandler(Looper.getMainLooper());
		
		mQueue =MainApplication.queue;
		
		tongyongList=new ArrayList<NewsRaiders>();
		
		typeid=getArguments().getInt("typeid");
		
		initView();
		
		// The first fetch runs off the UI thread because doGet blocks; initView has already run,
		// so the views the posted mission touches exist.
		new Thread() {

			@Override
			public void run() {
				initData();
			}
		}.start();
		
		initClick();
		
		
		//实现下拉加载功能
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reacts only to a scroll-state change while the last item is visible, e.g. with
				// 20 items loaded, when position 19 is on screen.
				if(view.getLastVisiblePosition()==(view.getCount()-1)){
					
					if(isStatus&&next){
						// Cleared before the thread starts and set back at its end, so state
						// changes in between do not start a second request.
						isStatus=false;
						
						pageNo=pageNo+1;
						new Thread() {

							@Override
							public void run() {
								final JSONObject response=JsonObjectRequest.doGet("http://assistant.example/index.php?m=Article&a=lists&pageSize=20&typeid="+typeid+"&page="+pageNo);
								if(!TextUtils.isEmpty(response.toString())){
							
									try {
										next=response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
							
									Message ms=Message.obtain();
									ms.obj=new MessageHandler.HandlerMission() {

										@Override
										public void exec() {
											// Appends to the list the adapter already holds, so
											// this relies on initData's mission having created
											// tongyongAdapter; notifyDataSetChanged then redraws
											// the grid.
											tongyongList.addAll(NetAddress.getTujianData(response));
									
											if(!next){
												loadMoreView.setVisibility(View.GONE);
										
											}
									
											tongyongAdapter.notifyDataSetChanged();
									
										}
									};
							
									messageHandler.sendMessage(ms);
							
								}else{
							
									errorLogView();
							
								}
						
								// Reset after both the success and the empty-response branch, so
								// the next scroll to the bottom may try again.
								isStatus=true;
							}
						}.start();
					}
					
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}

			// Request subclass whose retry policy is a 5000 ms timeout, one retry and a backoff
			// multiplier of 1.0.
			class RetryJsonRequest extends JsonObjectRequest {

				RetryJsonRequest(String url, JSONObject jsonRequest,
						Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
					super(url, jsonRequest, listener, errorListener);
				}

				@Override
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(5000, 1, 1.0F);
				}
			}
			
		});
		
		return view;
	}
	
	
	private void initView() {
		
		loadMoreView=(RelativeLayout)view.findViewById(R.id.layout_loading);
		gridView=(GridView)view.findViewById(R.id.grid_tongyong);//Gridview布局
		noResult=(RelativeLayout)view.findViewById(R.id.tongyong_none_result_layout);//无数据显示布局
		loadingTishi=view.findViewById(R.id.loading_tishi);

	}
	
	/**
	 * 响应用户点击事件
	 */
	private void initClick() {
		
		//设置GridView的子项的点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				
				// The item is read back through the grid, so the adapter must return NewsRaiders
				// objects; aid, title and litpic go to NewsDetailActivity as extras.
				NewsRaiders nr=(NewsRaiders)gridView.getItemAtPosition(position);
				
				Intent intent=new Intent(getActivity(),NewsDetailActivity.class);
				
				intent.putExtra("aid", nr.getAid());
				intent.putExtra("title", nr.getTitle());
				intent.putExtra("litpic", nr.getLitpic());
				
				startActivity(intent);
				
				
			}
		});
		
	}


	/**
	 * Fetches page 1 on the calling thread, then posts a mission that fills tongyongList, creates
	 * the adapter and shows either the grid or the no-result layout. The loading footer is shown
	 * only when the server reports a next page.
	 */
	public void initData() {
		
		final JSONObject response=JsonObjectRequest.doGet("http://assistant.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeid);
		
		if(!TextUtils.isEmpty(response.toString())){
			
				try {
					next=response.getBoolean("next");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				Message msg=Message.obtain();
				msg.obj=new MessageHandler.HandlerMission() {
					
					@Override
					public void exec() {
						
						tongyongList.addAll(NetAddress.getTujianData(response));
						
						
						tongyongAdapter=new YiBiYiListAdapter(getActivity(), tongyongList);
						if(next){
							loadMoreView.setVisibility(View.VISIBLE);
						}
						// An empty first page shows the no-result layout and never attaches the
						// adapter to the grid.
						if(tongyongAdapter.isEmpty()){
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}else{
							
							gridView.setAdapter(tongyongAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						}
						
					}
				};
				messageHandler.sendMessage(msg);
		}else{
			
			errorLogView();
			
		}

	}
	
	/**
	 * Only sends a message, so it can be called from worker threads; the mission hides the loading
	 * hint and shows the no-result layout.
	 */
	public void errorLogView() {
		
		Message msg=Message.obtain();
		msg.obj=new MessageHandler.HandlerMission() {
			
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(msg);
		
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

}
