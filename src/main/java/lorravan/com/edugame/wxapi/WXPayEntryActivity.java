/*
 * Receives WeChat pay callbacks sent to this activity, maps the response error code to a
 * PayResult, posts it on the default EventBus for subscribers, then closes itself. The API object
 * made in onCreate is reused for later intents.
 */
package lorravan.com.edugame.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import lorravan.com.edugame.base.BaseActivity;
import lorravan.com.edugame.speed.Bean.PayResult;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	
	private IWXAPI api;
	private String TAG = "wxpay";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	   api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Dispatches the launching intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the first launch
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// type 5 is the WeChat pay response
		if (resp.getType() == 5) {

			Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);


			// Only codes 0, -1 and -2 post a result and finish; any other code leaves the activity
			// open with nothing posted.
			if (resp.errCode == 0){
				setPayResult(PayResult.success);
			}else if (resp.errCode == -1){
				setPayResult(PayResult.fail);
			}else if (resp.errCode == -2){
				setPayResult(PayResult.cancle);
			}
		}
	}

	private void setPayResult(PayResult result){
		// The result is posted first and the activity is finished in the same call.
		EventBus.getDefault().post(result);
		finish();
	}

}
