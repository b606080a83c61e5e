/*
 * Handles the JSON reply to a request for the start-up advertisement. It reads the status code
 * and, for statuses 1 to 4, fills a new AdverData on the application singleton; it then stores the
 * status in preferences under "statusad". If the picture address matches the one saved under
 * "startadver", it reports success at once. Otherwise it saves the new address and the ad record,
 * then posts a task to the application's message handler that loads the picture and reports to the
 * WecInterface. A JSON parse error still stores the status and reports failure.
 */
package cn.lorvaria.shenyou;

import android.os.Message;

import cn.lorvaria.shenyou.dao.AddDataDao;
import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.WecInterface;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import cn.trinea.android.common.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

class JsonObjectListener implements Response.Listener<JSONObject> {

	private WecInterface wecInterface;

	public JsonObjectListener(WecInterface wecInterface) {
		this.wecInterface = wecInterface;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// The status is written to the singleton before "data" is read, so a missing data
			// object still leaves the new status for the catch branch to persist.
			MainApplication.instance.status = response.getInt("status");

			JSONObject data = response.getJSONObject("data");

			if (MainApplication.instance.status == 1
					|| MainApplication.instance.status == 2
					|| MainApplication.instance.status == 3
					|| MainApplication.instance.status == 4) {

				MainApplication.instance.addata = new AdverData();

				// The ad id arrives as a string and is converted to an int here.
				MainApplication.instance.addata.setAid(Integer.parseInt(data
						.getString("aid")));
				MainApplication.instance.addata.setUrl(data.getString("url"));
				MainApplication.instance.addata.setLitpic(data
						.getString("litpic"));
				MainApplication.instance.addata.setName(data
						.getString("name"));
				MainApplication.instance.addata.setToken(data.getString("token"));
			}
			
			PreferencesUtils.putInt(
					MainApplication.instance.getApplicationContext(),
					"statusad", MainApplication.instance.status);

			// For a status outside 1–4, addata keeps whatever object it already held; only when it
			// holds none does the listener report failure.
			if (MainApplication.instance.addata != null) {
				String uad = PreferencesUtils.getString(
						MainApplication.instance.getApplicationContext(),
						"startadver");
				// The picture address serves as the change marker: the same litpic as last time
				// means nothing is saved or downloaded again.
				if (uad != null && uad.equals(MainApplication.instance.addata.getLitpic())) {
					wecInterface.success();
				} else {
					// The new address is saved before the picture is fetched, so a failed download
					// still leaves it recorded.
					PreferencesUtils.putString(
							MainApplication.instance.getApplicationContext(),
							"startadver", MainApplication.instance.addata.getLitpic());
					new AddDataDao(MainApplication.instance.getApplicationContext()).saveAdverData(MainApplication.instance.addata, MainApplication.instance.status);
					Message message = Message.obtain();
					// The image fetch is wrapped as a HandlerMission and sent to the application's
					// message handler to be executed there.
					message.obj = new MessageHandler.HandlerMission() {

						@Override
						public void exec() {
							MainApplication.instance.getImageLoader().get(
									MainApplication.instance.addata.getLitpic(),
									new ImageLoader.ImageListener() {

										@Override
										public void onErrorResponse(
												VolleyError volleyError) {
											// A failed picture download fails the whole check,
											// even though the ad record was already stored.
											wecInterface.failed();
										}

										@Override
										public void onResponse(
												ImageLoader.ImageContainer imageContainer,
												boolean isImmediate) {
											// The immediate call of an image not yet cached comes
											// without a bitmap; success waits for the image.
											if (imageContainer.getBitmap() != null) {
												wecInterface.success();
											}
										}
									});

						}
					};
					MainApplication.instance.messageHandler.sendMessage(message);
				}
			} else {
				wecInterface.failed();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// If getInt itself failed, this stores the status value left from earlier.
			PreferencesUtils.putInt(
					MainApplication.instance.getApplicationContext(),
					"statusad", MainApplication.instance.status);
			wecInterface.failed();
		}
	}

}
