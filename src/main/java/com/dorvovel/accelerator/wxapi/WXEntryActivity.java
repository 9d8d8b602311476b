/*
 * Receives WeChat Open SDK callbacks: each launching or new intent goes to IWXAPI.handleIntent,
 * which calls back onReq or onResp, and onResp turns share and login results into calls on the
 * WeChatShare singleton. The activity moves its task to the back on create and on every resume so
 * it stays out of sight.
 */
package com.dorvovel.accelerator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvovel.accelerator.share.WeChatShare;
import com.dorvovel.accelerator.util.Config;
import com.dorvovel.accelerator.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate; onNewIntent reuses it, so it relies on onCreate having run first.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("WXEntryActivity onCreate is Running");
		// handleIntent dispatches to onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, Config.wechatAppId);
		api.handleIntent(getIntent(), this);
		moveTaskToBack(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest intent delivered to this instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onPostResume() {
		moveTaskToBack(false);
		super.onPostResume();
	}

	/**
	 * 微信操作完毕，返回到此回调，根据当前分享状态（态参数），走不同的分享结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		// For example, ERR_OK with COMMAND_SENDMESSAGE_TO_WX reports 1 to sendShareResult, while a
		// cancelled, denied or failed share reports 2; the matching login cases call
		// notifyLoginFailed instead.
		final int errorCode = resp.errCode;
		Logger.info("WXEntryActivity onResp is running errorCode = " + errorCode);
		switch (errorCode) {
		case BaseResp.ErrCode.ERR_OK:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				Logger.info("进入微信分享回调");
				WeChatShare.getInstance().sendShareResult(1);
				break;
			case ConstantsAPI.COMMAND_SENDAUTH:
				// The cast to SendAuth.Resp is made only for a successful auth response; its code
				// goes to fetchAccessToken and is not logged.
				String code = ((SendAuth.Resp) resp).code;
				Logger.info("code received");
				WeChatShare.getInstance().fetchAccessToken(code);
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				Logger.info("进入微信分享回调");
				WeChatShare.getInstance().sendShareResult(2);
				break;
			case ConstantsAPI.COMMAND_SENDAUTH:
				WeChatShare.getInstance().notifyLoginFailed();
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				Logger.info("进入微信分享回调");
				WeChatShare.getInstance().sendShareResult(2);
				break;
			case ConstantsAPI.COMMAND_SENDAUTH:
				WeChatShare.getInstance().notifyLoginFailed();
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				Logger.info("进入微信分享回调");
				WeChatShare.getInstance().sendShareResult(2);
				break;
			case ConstantsAPI.COMMAND_SENDAUTH:
				WeChatShare.getInstance().notifyLoginFailed();
				break;
			}
			break;
		// Other error codes, and response types other than share and auth under any code, are
		// ignored.
		default:
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.info(
				"BaseReq.openId = " + req.openId + ",BaseReq.transaction = " + req.transaction);
	}

}
