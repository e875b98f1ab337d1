/*
 * Base for dialog fragments that show a subclass layout centred in a transparent, undimmed,
 * full-window overlay. onCreateView inflates a shared frame and inflates the subclass layout named
 * by getResId into its content area. It then wires tap-outside-to-dismiss and calls the initView
 * and initData hooks, in that order. Subclasses report button actions through
 * OnButtonClickListener.
 */
package lorravan.com.edugame.game.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorravan.framework.util.DialogFragment;

import lorravan.com.edugame.R;

public class BaseDialogFragment extends DialogFragment {
	protected View viewContent;
	/**
	 * Screen size in pixels, captured when the view is created, for subclasses to size their
	 * content.
	 */
	protected int width;
	protected int height;
	protected OnButtonClickListener mButtonClickListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog content is shown, so this
		// runs first in view creation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		Display display = getDialog().getWindow().getWindowManager()
				.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		viewContent = View.inflate(getActivity(),
				R.layout.fragment_basedialog, null);
		// viewContent must already be assigned, because findViewById returns null until it is.
		RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 passed as the anchor means the rule is switched on; it centres the subclass layout in
		// the content area.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// getResId returns 0 here, so every subclass must override it with a real layout id.
		View contentView = View.inflate(getActivity(), getResId(), null);
		
		content.addView(contentView, params);
		// Taps on the transparent area around the content close the dialog.
		viewContent.setOnClickListener(new View.OnClickListener() {// 透明弹窗点击区域
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Returning true consumes every touch on the content area, so taps there never reach the
		// dismissing click listener behind it.
		content.setOnTouchListener(new View.OnTouchListener() { // 主界面点击拦截
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		
		 
		// The hooks run only after the subclass layout is attached, so they can look up its views.
		initView();
		initData();
		return viewContent;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		layoutParams.dimAmount = 0;
		window.setAttributes(layoutParams);
	}

	protected View findViewById(int resid) {
		if (viewContent != null) {
			return viewContent.findViewById(resid);
		} else {
			return null;
		}
	}

	protected void initView() {

	}

	protected void initData() {

	}

	public void setButtonClickListener(OnButtonClickListener listener) {
		mButtonClickListener = listener;
	}

	/**
	 * Callbacks for a confirm button and a close button that subclasses call on
	 * mButtonClickListener.
	 */
	public interface OnButtonClickListener {
		void confirm();

		void close();
	}

	protected int getResId(){
		return 0;
	}
}
