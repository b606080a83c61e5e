/*
 * Shows images in ImageViews, fetching them on worker threads and, for most paths, caching them as
 * files in the app's internal files directory named by FileUtils.getFileName of the URL. A loader
 * either finds the cached file and sets a bitmap rounded with radius 180 at once, or starts a
 * thread that calls NetTool.getNetBitmap and posts a Message, what 1 with the bitmap or -1 with
 * the exception, to a handler that sets the image. updateUserImage always refetches, and the ad
 * path neither rounds nor caches. Handlers bind to the caller's thread, so callers need a Looper
 * thread, normally the UI thread.
 */
package cn.lorvaria.shenyou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.ast.qjnn.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageGetForHttp {
	/**
	 * Returns null when the URL is malformed or fetching or decoding throws, logging the error; it
	 * does network I/O on the calling thread, which Android forbids on the main thread.
	 */
	public static Drawable downloadDrawable(String url) {
		Drawable drawable = null;
		try {
			URL aURL = new URL(url);
			drawable = Drawable.createFromStream((InputStream) aURL.getContent(), "src");
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return drawable;
	}

	/**
	 * 显示头像
	 */
	public static void showUserFace(final ImageView imgFace, final String faceURL) {
		// Passes the avatar failure text as the toast message for showLoadImage.
		String error = imgFace.getContext().getString(R.string.msg_load_userface_fail);
		showLoadImage(imgFace, faceURL, error);
	}

	/**
	 * 显示评论图片
	 */
	public static void showCommentImage(final ImageView imgView, final String imgURL) {
		final String filename = FileUtils.getFileName(imgURL);
		// The URL's file name is the cache key, looked up in the app's files directory.
		boolean isExists = new File(imgView.getContext().getFilesDir() + File.separator + filename).exists();
		if (isExists) {
			Bitmap bm = ImageUtils.getBitmap(imgView.getContext(), filename);
			imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bm, 180f));
		} else {
			// 多线程访问网络
			Handler handler = new CommentImageHandler(imgView, filename);
			new CommentImageThread(imgURL, imgView, handler).start();
		}
	}

	/**
	 * Unlike LoadImageHandler, a failed fetch is ignored here and the view keeps whatever it
	 * showed.
	 */
	static class CommentImageHandler extends Handler {
		private final ImageView imgView;
		private final String filename;

		CommentImageHandler(ImageView imgView, String filename) {
			this.imgView = imgView;
			this.filename = filename;
		}

		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				// Shown rounded first, so a failure to save still leaves the image on screen.
				imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap((Bitmap) msg.obj, 180f));
				// 保存到应用内部存储器
				try {
					ImageUtils.saveImage(imgView.getContext(), filename, (Bitmap) msg.obj);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从网络获取评论图片线程
	 */
	static class CommentImageThread extends Thread {
		private final String imgURL;
		private final ImageView imgView;
		private final Handler handler;

		CommentImageThread(String imgURL, ImageView imgView, Handler handler) {
			this.imgURL = imgURL;
			this.imgView = imgView;
			this.handler = handler;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				// The view is used here only for its Context; it is touched only by the handler on
				// the caller's thread.
				Bitmap bmp = NetTool.getNetBitmap(this.imgURL, imgView.getContext());
				msg.what = 1;
				msg.obj = bmp;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -1; // 标志错误
				msg.obj = e;
			}
			// 发送消息到Handler
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Shows a short toast; it needs a Looper thread, which holds for the handlers here since they
	 * call it from handleMessage.
	 */
	public static void ToastMessage(Context cont,String msg){
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
    }

	/**
	 * 加载图片,由服务提供头像最好设为180.0f,并缓存
	 */
	public static void showLoadImage(final ImageView imgView, final String imgURL, final String errMsg) {
		// 如果图片为空则使用默认图片
		if (StringUtils.isEmpty(imgURL) || imgURL.endsWith("portrait.gif")) {
			// Empty URLs and URLs ending in portrait.gif get the bundled default picture with no
			// network call.
			imgView.setImageBitmap(BitmapFactory.decodeResource(imgView.getResources(), R.drawable.default_person));
		} else {
			// 取出文件名，判断是否存在，如果存在则取本地图片，否则重新从网络获取并保存到本地
			final String filename = FileUtils.getFileName(imgURL);
			boolean isExists = new File(imgView.getContext().getFilesDir() + File.separator + filename).exists();
			if (isExists) {
				Bitmap bm = ImageUtils.getBitmap(imgView.getContext(), filename);
				// A cache hit is decoded and rounded on the calling thread, and no worker is
				// started.
				imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bm, 180f));
			} else {
				String _errMsg = imgView.getContext().getString(R.string.msg_load_image_fail);
				// A non-empty errMsg from the caller replaces the generic load-failure string.
				if (!StringUtils.isEmpty(errMsg)) {
					_errMsg = errMsg;
				}
				// 多线程访问网络
				new FetchImageThread(imgURL, imgView, new LoadImageHandler(imgView, filename, _errMsg)).start();
			}
		}
	}
	static class LoadImageHandler extends Handler {
		private final ImageView imgView;
		private final String filename;
		private final String errMsg;

		LoadImageHandler(ImageView imgView, String filename, String errMsg) {
			this.imgView = imgView;
			this.filename = filename;
			this.errMsg = errMsg;
		}

		public void handleMessage(Message msg) {
			// Success needs what 1 and a non-null bitmap; an error or a null bitmap shows the
			// toast instead.
			if (msg.what == 1 && msg.obj != null) {
				imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap((Bitmap) msg.obj, 180f));
				// 保存到应用内部存储器
				try {
					ImageUtils.saveImage(imgView.getContext(), filename, (Bitmap) msg.obj);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ToastMessage(imgView.getContext(), this.errMsg);
			}
		}
	}

	/**
	 * 获取网络图片线程 
	 */
	static class FetchImageThread extends Thread {
		private final String imgURL;
		private final ImageView imgView;
		private final Handler handler;

		FetchImageThread(String imgURL, ImageView imgView, Handler handler) {
			this.imgURL = imgURL;
			this.imgView = imgView;
			this.handler = handler;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				Bitmap bmp = NetTool.getNetBitmap(this.imgURL, imgView.getContext());
				msg.what = 1;
				msg.obj = bmp;
			} catch (Exception e) {
				// The exception goes in msg.obj, but the handlers only check what and the bitmap
				// and never read it.
				e.printStackTrace();
				msg.what = -1; // 标志错误
				msg.obj = e;
			}
			// 发送消息到Handler
			handler.sendMessage(msg);
		}
	}


	
	/**
	 * 更新图片,由服务提供头像最好设为180.0f,并缓存
	 */
	public void updateUserImage(final ImageView imgView, final String imgURL, final String errMsg) {
		// 如果图片为空则使用默认图片
		if (StringUtils.isEmpty(imgURL) || imgURL.endsWith("portrait.gif")) {
			imgView.setImageBitmap(BitmapFactory.decodeResource(imgView.getResources(), R.drawable.default_person));
		} else {
			// 取出文件名，
			final String filename = FileUtils.getFileName(imgURL);
			// No cache lookup: the image is always fetched, and on success it is saved again under
			// that file name.
			String _errMsg = imgView.getContext().getString(R.string.msg_load_image_fail);
			if (!StringUtils.isEmpty(errMsg)) {
				_errMsg = errMsg;
			}
			// 多线程访问网络
			new UpdateImageThread(imgURL, imgView, new UpdateImageHandler(imgView, filename, _errMsg)).start();
		}
	}

	/**
	 * Like UpdateImageThread, AdHandler and AdThread, this is a non-static inner class, so it can
	 * only be created from an ImageGetForHttp instance, as the instance methods using them do.
	 */
	class UpdateImageHandler extends Handler {
		private final ImageView imgView;
		private final String filename;
		private final String errMsg;

		UpdateImageHandler(ImageView imgView, String filename, String errMsg) {
			this.imgView = imgView;
			this.filename = filename;
			this.errMsg = errMsg;
		}

		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap((Bitmap) msg.obj, 180f));
				// 保存到应用内部存储器
				try {
					ImageUtils.saveImage(imgView.getContext(), filename, (Bitmap) msg.obj);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ToastMessage(imgView.getContext(), this.errMsg);
			}
		}
	}

	/**
	 * 获取网络图片线程 
	 */
	class UpdateImageThread extends Thread {
		private final String imgURL;
		private final ImageView imgView;
		private final Handler handler;

		UpdateImageThread(String imgURL, ImageView imgView, Handler handler) {
			this.imgURL = imgURL;
			this.imgView = imgView;
			this.handler = handler;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				Bitmap bmp = NetTool.getNetBitmap(this.imgURL, imgView.getContext());
				msg.what = 1;
				msg.obj = bmp;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -1; // 标志错误
				msg.obj = e;
			}
			// 发送消息到Handler
			handler.sendMessage(msg);
		}
	}
	public void showAdver(final ImageView imgFace, final String faceURL) {
		// The generic failure string in showLoadImageAd is used only if this advertisement string
		// is empty.
		showLoadImageAd(imgFace, faceURL, imgFace.getContext().getString(R.string.msg_load_adverment));
	}
	/**
	 * 不缓存
	 */
	public void showLoadImageAd(final ImageView imgView, final String imgURL, final String errMsg) {
			// There is no empty-URL check or cache lookup, so each call fetches over the network
			// and nothing is saved.
			String _errMsg = imgView.getContext().getString(R.string.msg_load_image_fail);
			if (!StringUtils.isEmpty(errMsg)) {
				_errMsg = errMsg;
			}
			// 多线程访问网络
			new AdThread(imgURL, imgView, new AdHandler(imgView, _errMsg)).start();
	}
	class AdHandler extends Handler {
		private final ImageView imgView;
		private final String errMsg;

		AdHandler(ImageView imgView, String errMsg) {
			this.imgView = imgView;
			this.errMsg = errMsg;
		}

		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				// Shown as fetched, without the rounding and caching the other handlers apply.
				imgView.setImageBitmap((Bitmap) msg.obj);
			} else {
				ToastMessage(imgView.getContext(), this.errMsg);
			}
		}
	}

	/**
	 * 获取网络图片线程 
	 */
	class AdThread extends Thread {
		private final String imgURL;
		private final ImageView imgView;
		private final Handler handler;

		AdThread(String imgURL, ImageView imgView, Handler handler) {
			this.imgURL = imgURL;
			this.imgView = imgView;
			this.handler = handler;
		}
		@Override
		public void run() {
			Message msg = new Message();
			try {
				Bitmap bmp = NetTool.getNetBitmap(this.imgURL, imgView.getContext());
				msg.what = 1;
				msg.obj = bmp;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -1; // 标志错误
				msg.obj = e;
			}
			// 发送消息到Handler
			handler.sendMessage(msg);
		}
	}
}
