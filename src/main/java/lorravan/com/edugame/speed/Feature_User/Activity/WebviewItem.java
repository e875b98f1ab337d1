/*
 * Shows a web page full screen and in landscape. The page's URL comes from the "url" string extra
 * of the starting Intent. onCreate sets the window flags, calls initView to set up the WebView
 * with JavaScript on, then loads that URL. Tapping the text view closes the page.
 */
package lorravan.com.edugame.speed.Feature_User.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;

public class WebviewItem extends BaseActivity {
    private WebView webview_itemactivity;
    private TextView webview_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // requestWindowFeature only takes effect when it is called before setContentView, so this
        // order must stay.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.activity_webview_item);
        // initView must run before loadUrl, because it is what assigns the WebView field used on
        // the next lines.
        initView();
        /**得到启动当前页面的意图*/
        Intent intent = getIntent();
        /**从意图中取数据*/
        String url = intent.getStringExtra( "url" );
        /**拿到url进行加载*/
        webview_itemactivity.loadUrl(url);

    }

    /**
     *此方法用于强制横屏
     */
    @Override
    protected void onResume() {
        // Checked on every resume, and orientation is only requested when it differs, so an
        // already-landscape screen is not asked to change again.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }


    private void initView() {
        webview_itemactivity = (WebView) findViewById( R.id.webview_itemactivity );
        webview_text = (TextView) findViewById( R.id.webview_text );
        //支持JavaScript
        WebSettings webSettings = webview_itemactivity.getSettings();
        webSettings.setJavaScriptEnabled( true );
        //WebChromeClient:辅助WebView处理Javascript对话框，网站图标，网站Title，加载进度等
         webview_itemactivity.setWebChromeClient( new WebChromeClient() );
//        WebViewClient:辅助WebView处理各种通知、请求事件
        webview_itemactivity.setWebViewClient( new WebViewClient() );
        webview_text.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }
}
