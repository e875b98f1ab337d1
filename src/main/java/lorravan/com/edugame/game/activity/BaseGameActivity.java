/*
 * Base activity for game screens. It wraps each game view in a full-screen frame that has a
 * background colour and a centred foreground image. onCreate picks the content in one of two ways:
 * a layout id from getResLayoutId, or a view from getContentView when that id is -1. The chosen
 * content goes through the wrapping setContentView, then beforeInitView, initView and initData run
 * in order. It also logs lifecycle steps and clears a shared UI Handler on destroy.
 */
package lorravan.com.edugame.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorravan.framework.util.LogUtil;

import lorravan.com.edugame.R;
import lorravan.com.edugame.base.BaseActivity;

public abstract class BaseGameActivity extends BaseActivity {
	private static final String TAG = "BaseActivity";

	/**
	 * Created in onCreate and dropped in onDestroy, so posts made after destroy find null.
	 */
	protected Handler	mUiHandler;
	/**
	 * Read only inside the wrapping setContentView, so it must be set before content is set to
	 * take effect.
	 */
	private boolean	keepScreenOnFlag;
	protected String getSimpleName() {
		return getClass().getSimpleName();
	}

	public boolean isKeepScreenOnFlag() {
		return keepScreenOnFlag;
	}

	public void setKeepScreenOnFlag(boolean keepScreenOnFlag) {
		this.keepScreenOnFlag = keepScreenOnFlag;
	}

	@Override
	public void setContentView(int resLayoutId) {
		// Inflates the game layout and puts it inside the base frame layout instead of using it as
		// the whole window.
		setContentView(R.layout.act_game_base_cotent, getLayoutInflater().inflate(resLayoutId, null, true));
	}

	@Override
	public void setContentView(View parent) {
		setContentView(R.layout.act_game_base_cotent, parent);
	}

	/**
	 *
	 * @param resLayoutId
	 *            媒介布局
	 * @param childView
	 *            游戏view
	 */
	protected void setContentView(int resLayoutId, View childView) {
		// The keep-screen-on flag is applied only when requested earlier; nothing here clears it.
		if (isKeepScreenOnFlag()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The base frame layout must contain a view with id root_view, or the cast and addView
		// below fail.
		super.setContentView(resLayoutId);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
		// Layering inside the frame: background colour, then the foreground image scaled to fit,
		// then the game view on top, all filling the frame.
		FrameLayout contentBgroundLayout = new FrameLayout(childView.getContext());
		contentBgroundLayout.setBackgroundColor(getResources().getColor(R.color.ui_background_color));
		ImageView contentBg = new ImageView(childView.getContext());
		contentBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		contentBg.setImageResource(R.drawable.ui_foreground_bg);
		FrameLayout.LayoutParams fgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentBgroundLayout.addView(contentBg, fgParams);
		FrameLayout.LayoutParams childParams =
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentBgroundLayout.addView(childView, childParams);
		// The frame is added with LinearLayout parameters, matching the root_view container.
		rootView.addView(contentBgroundLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Binding runs after the game view is attached, so bound fields can reach views inside it.
		ButterKnife.bind(this);
	}

	private void logInfo(String msg) {
		LogUtil.i(getClass().getSimpleName(), msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logInfo("onCreate()");
		mUiHandler = new Handler();

		int viewResId = getResLayoutId();
		// -1 marks that the subclass supplies a view instead of a layout id; a null view then
		// stops creation with a RuntimeException.
		if (viewResId == -1) {
			View contentView = getContentView();
			if (contentView == null) {
				String msg = "getResLayoutId返回-1的情况下getResLayoutView不能返回null";
				LogUtil.e(TAG, msg);
				throw new RuntimeException(msg);
			}
			setContentView(contentView);
		} else {
			setContentView(viewResId);
		}
		// beforeInitView runs after content is set but before initView, as a setup hook.
		beforeInitView();
		initView();
		initData();
	}

	/**
	 * 在视图初始化之前
	 */
	protected void beforeInitView() {

	}

	protected View getContentView() {
		return null;
	}

	public abstract int getResLayoutId();

	@Override
	protected void onStart() {
		logInfo("onStart()");
		super.onStart();
	}

	@Override
	protected void onResume() {
		logInfo("onResume()");
		super.onResume();
	}

	@Override
	protected void onStop() {
		logInfo("onStop()");
		super.onStop();
	}

	@Override
	protected void onPause() {
		logInfo("onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		logInfo("onDestory");
		super.onDestroy();
		if (mUiHandler != null) {
			// Passing null removes every pending callback and message, so nothing runs on the
			// handler after the activity is gone.
			mUiHandler.removeCallbacksAndMessages(null);
			mUiHandler = null;
		}
	}

	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
	}

	@Override
	public void finish() {

		super.finish();
	}

	/**
	 * 初始化视图相关
	 */
	protected abstract void initView();

	/**
	 * 初始化参数等
	 */
	protected abstract void initData();
}
