package cn.lorvaria.shenyou;

import android.app.Activity;

/**
 * Has no layout or behavior of its own, only what Activity provides.
 */
public class GiftDetailActivity extends Activity {
}
