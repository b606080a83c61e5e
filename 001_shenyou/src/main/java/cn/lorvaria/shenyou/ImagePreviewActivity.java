/*
 * Shows one image full screen: showImagePrivew puts an index and a URL array into the Intent, and
 * onCreate reads them back, loads that URL into the ImageView through the shared IMAGE_CACHE and
 * finishes on a tap.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ast.qjnn.R;

/**
 * 图片预览:显示点中的那张大图,点一下关闭
 */
public class ImagePreviewActivity extends Activity {

	public static void showImagePrivew(Context context, int index, String[] imageUrls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("urls", imageUrls);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);
		ImageView image = (ImageView) findViewById(R.id.iv_preview);
		String[] urls = getIntent().getStringArrayExtra("urls");
		int index = getIntent().getIntExtra("index", 0);
		// urls[index] needs the caller to have sent a non-null array with the index inside it; a
		// missing index extra means 0.
		MainApplication.IMAGE_CACHE.get(urls[index], image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
