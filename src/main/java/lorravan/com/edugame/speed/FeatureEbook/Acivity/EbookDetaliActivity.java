package lorravan.com.edugame.speed.FeatureEbook.Acivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Bean.BookRes;
import lorravan.com.edugame.speed.FeatureEbook.Adapter.GridViewAdapter;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.utils.ToastUtil;

/**
 * 电子书详情：显示书架传来的书（extra "bean"）的封面、书名、简介和免费 / 已购买标记；
 * 免费或已购买的书可以打开阅读，未购买的书提示联系盟校老师
 */
public class EbookDetaliActivity extends BaseActivity implements View.OnClickListener {
    private BookRes book;
    private Button btn_read_book, btn_back_book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with AppManager here and removed again in onDestroy.
        AppManager.getInstance().addActivity(this);
        // Android only accepts window features before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ebook_detail);
        // May be null when "bean" is missing. initView then hides the read button.
        book = (BookRes) getIntent().getSerializableExtra("bean");
        initView();
    }

    private void initView() {
        ImageView iv_book_cover = (ImageView) findViewById(R.id.iv_book_cover);
        TextView tv_book_name = (TextView) findViewById(R.id.tv_book_name);
        TextView tv_book_mark = (TextView) findViewById(R.id.tv_book_mark);
        TextView tv_book_des = (TextView) findViewById(R.id.tv_book_des);
        btn_read_book = (Button) findViewById(R.id.btn_read_book);
        btn_back_book = (Button) findViewById(R.id.btn_back_book);
        btn_back_book.setOnClickListener(this);
        // Without a book, the read button is hidden and gets no listener. Because of this, onClick
        // only sees btn_read_book when book is not null.
        if (book == null) {
            btn_read_book.setVisibility(View.GONE);
            return;
        }
        tv_book_name.setText(book.getName());
        // Uses the same label rule as the bookshelf grid, so both pages always agree.
        tv_book_mark.setText(GridViewAdapter.getMark(book));
        tv_book_des.setText(book.getDes());
        // Without an image URL, the layout's own cover stays in place.
        if (!TextUtils.isEmpty(book.getImg())) {
            ImageLoader.getInstance().displayImage(book.getImg(), iv_book_cover);
        }
        btn_read_book.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_read_book:
                // 只有免费或已购买的书可以打开
                if (book.getfree() != 0 && !book.isBuy()) {
                    new AlertDialog.Builder(this).setTitle("请联系盟校老师")
                            .setNegativeButton("再看看", null).setCancelable(true).create().show();
                    return;
                }
                if (TextUtils.isEmpty(book.getUrl())) {
                    ToastUtil.show("这本书还没有电子书文件");
                    return;
                }
                // The file is handed to whatever app handles the URL. If no app can handle it,
                // this shows a toast instead of crashing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(book.getUrl())));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show("没有可以打开电子书的应用");
                }
                break;
            case R.id.btn_back_book:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Forces landscape every time the page is shown, and only when it is not already
        // landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
