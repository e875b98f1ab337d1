package lorravan.com.edugame.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 应用页面的基类。子类自己在 onCreate 中设置窗口特性和布局，所以这里不设置布局。
 */
public class BaseActivity extends AppCompatActivity {
}
