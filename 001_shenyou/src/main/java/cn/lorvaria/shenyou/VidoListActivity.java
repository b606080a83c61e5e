/*
 * Lists the video URLs held in the static NewsDetailActivity.videoList and plays the tapped one in
 * FullScreenVideo.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.shenyou.adapter.VideoListAdapter;

import com.ast.qjnn.R;

public class VidoListActivity  extends Activity{
	private ListView ls;
	private ImageView bk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		loadview();
		loadlisten();
	}
	
	private void loadview(){
		ls=(ListView)findViewById(R.id.list);
		bk=(ImageView)findViewById(R.id.btn_back);
	}
	
	private void loadlisten(){
		// The back arrow only finishes this activity.
		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		// The list shown is whatever NewsDetailActivity.videoList holds when this runs.
		ls.setAdapter(new VideoListAdapter(getApplicationContext(),NewsDetailActivity.videoList));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The cast needs the adapter's items to be String URLs. The chosen one is passed
				// to FullScreenVideo as the "url" extra.
				String url=(String)ls.getItemAtPosition(position);
				Intent intent=new Intent(getApplicationContext(), FullScreenVideo.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

}
