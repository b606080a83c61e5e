package cn.lorvaria.shenyou;

import android.support.v4.app.FragmentActivity;

/**
 * 带Fragment的页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
