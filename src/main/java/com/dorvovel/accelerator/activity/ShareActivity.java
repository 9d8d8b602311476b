/*
 * Shows a share screen with a preview backdrop chosen from the game name in the "appInfo" extra, a
 * role-name field, and buttons for two WeChat scenes, QQ chat and Qzone. Creation reads the extra
 * and starts an asynchronous QR-code fetch, then picks the backdrop and wires the click listeners.
 * A share click combines the template asset, the QR bitmap and the typed name into one image and
 * sends it to the chosen target. QQ results come back through qqListener and onActivityResult.
 * Both the QQ and WeChat paths are given shareHandler, where message 1 uploads a reward log and
 * shows a success toast, and message 2 shows a failure toast.
 */
package com.dorvovel.accelerator.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.share.QqShareHelper;
import com.dorvovel.accelerator.share.WeChatShare;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.net.entity.response.QRCodeResponse;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.util.QrCodeUtils;
import com.dorvovel.accelerator.util.UserBehaviorLogger;
import com.dorvovel.accelerator.view.image.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class ShareActivity extends SdkActivity {

    @BindView(R.id.share_back)
    ImageButton shareBack;

    @BindView(R.id.share_base_img)
    ImageView shareBaseImg;

    @BindView(R.id.edit_name)
    EditText editName;

    @BindView(R.id.wx_share)
    ImageButton wxShare;

    @BindView(R.id.wx_friends)
    ImageButton wxFriends;

    @BindView(R.id.qq_friends)
    ImageButton qqFriends;

    @BindView(R.id.qq_qz)
    ImageButton qqQz;

    /**
     * Captured once in initViews from the field's text at setup; buildShareBitmap reads editName
     * directly, so anything typed later is not reflected here.
     */
    public String roleName;

    /**
     * Null until loadQrCode's onNext stores a result; onClick treats null as "no network" and
     * refuses to share.
     */
    public Bitmap qrCodeBitmap;

    /**
     * The URL that the QR bitmap encodes, stored from the same response.
     */
    public String qrUrl;

    public String gameName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because initViews picks the backdrop from gameName,
        // which initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Fills the @BindView fields through ShareActivity_ViewBinding; it must come after
        // setContentView because the views are looked up in the inflated layout.
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    /**
     * Used by both QQ share calls and by onActivityResult; it turns outcomes into shareHandler
     * messages (1 success, 2 failure), while a cancel only logs and shows nothing.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Logger.info("qq分享反馈：" + response.toString());
            Message msg = new Message();
            msg.what = 1;
            shareHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            Logger.debug("取消分享");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.logErrorMessage("onError : code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
            Message msg = new Message();
            msg.what = 2;
            shareHandler.sendMessage(msg);
        }
    };

    // 1：分享成功，2：分享失败
    @SuppressLint("HandlerLeak")
    public Handler shareHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // these toasts run on the UI thread even when the message is posted from an SDK callback.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UserBehaviorLogRequest logRequest = new UserBehaviorLogRequest();
                    // Type 9 with increaseTime 7200 seconds, the two hours promised in the toast
                    // below.
                    logRequest.type = 9;
                    logRequest.increaseTime = 7200;
                    UserBehaviorLogger.uploadBehaviorLog(logRequest);
                    Toast.makeText(getApplicationContext(),
                            "分享成功，小伙伴下载盒子后，将获得2小时免费加速时间！", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(),
                            "分享失败，无法获得免费加速时间", Toast.LENGTH_SHORT).show();
                    break;
                // Any other code is ignored, so callers must post exactly 1 or 2.
                default:
                    break;
            }
        }
    };

    /**
     * The params take image paths rather than Bitmap objects, so the composed bitmap is first
     * written to storage and its path is put in a one-element list under "imageUrl".
     */
    private void shareToQzone(Bitmap bitmap) {
        Tencent mTencent = QqShareHelper.getTencent(this);
        final Bundle params = new Bundle();
        // The req_type value and the key names are passed to the Tencent SDK as they stand in the
        // bundle.
        params.putInt("req_type", 3);
        String summary = "吃鸡盒子，带你走进不一样的吃鸡之旅！";
        params.putString("summary", summary);

        ArrayList<String> localImages = new ArrayList<>();
        String qzoneLocalPath = BitmapUtils.saveBitmap(this, bitmap);

        localImages.add(qzoneLocalPath);
        params.putStringArrayList("imageUrl", localImages);
        // The result arrives later on qqListener, routed through onActivityResult.
        mTencent.publishToQzone(this, params, qqListener);
    }

    /**
     * QQ chat share: the same save-to-file step as shareToQzone, but with a single path under
     * "imageLocalUrl" plus an app name.
     */
    public void shareToQq(Bitmap bitmap) {
        Tencent mTencent = QqShareHelper.getTencent(this);

        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        String qqLocalPath = BitmapUtils.saveBitmap(this, bitmap);


        params.putString("imageLocalUrl", qqLocalPath);
        params.putString("appName", "吃鸡盒子");


        mTencent.shareToQQ(this, params, qqListener);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the Tencent SDK does not deliver QQ results to qqListener, so
        // neither the toast nor the reward log would happen.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    public void onClick(View view) {
        // Back is handled first so it still works before the QR code has loaded.
        if (view.getId() == R.id.share_back) {
            finish();
            return;
        }

        // The guards run in order, QR code first and composed image second; each failure shows a
        // toast and returns without sharing.
        if (qrCodeBitmap == null) {
            Toast.makeText(getApplicationContext(), "未检测到网络", Toast.LENGTH_SHORT).show();
            return;
        }

        //构建分享图片
        Bitmap bitmap = buildShareBitmap();
        // buildShareBitmap has already shown a toast for an empty name or game; a null here also
        // covers a game name that matches none of the five templates, which gets only this generic
        // failure toast.
        if (bitmap == null) {
            Logger.logErrorMessage("图片对象为null");
            Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each branch composes the image again instead of reusing bitmap, so the name is read from
        // editName at that moment; the check above only proves that composition works.
        switch(view.getId()) {
            case R.id.wx_friends:
                // Timeline scene here and Session scene below; both are given the same
                // shareHandler that qqListener posts to.
                WeChatShare.getInstance().shareImage(this, buildShareBitmap(),
                        SendMessageToWX.Req.WXSceneTimeline, shareHandler);
                break;
            case R.id.wx_share:
                WeChatShare.getInstance().shareImage(this, buildShareBitmap(),
                        SendMessageToWX.Req.WXSceneSession, shareHandler);
                break;
            case R.id.qq_qz:
                Logger.info("我来分享QQ空间了");
                shareToQzone(buildShareBitmap());
                break;
            case R.id.qq_friends:
                shareToQq(buildShareBitmap());
                break;
        }
    }

    public void initData() {
        // gameName is null when the extra is missing; initViews and buildShareBitmap both check it
        // with TextUtils.isEmpty before use.
        this.gameName = getIntent().getStringExtra("appInfo");
        // Only starts the request; qrCodeBitmap stays null until the response arrives.
        loadQrCode();
        Logger.info("选择游戏名" + gameName);
    }

    public void initViews() {
        roleName = editName.getText().toString();
        wxFriends.setOnClickListener(this);
        wxShare.setOnClickListener(this);
        qqFriends.setOnClickListener(this);
        qqQz.setOnClickListener(this);
        shareBack.setOnClickListener(this);

        // Keywords are tested in order and the first hit wins, so a name that contains two
        // keywords gets the earlier template; with no match, the layout's own image stays. Each
        // branch copies the asset to a file and decodes it, and a failed decode also leaves the
        // existing image in place.
        if (!TextUtils.isEmpty(gameName)) {
            if (gameName.contains("小米")) {
                File xiaomi = BitmapUtils.copyAssetToFile(this, "xiaomi_1.jpg");
                Bitmap xiaomiBitmap = BitmapFactory.decodeFile(xiaomi.getAbsolutePath());
                if (xiaomiBitmap != null) {
                    shareBaseImg.setImageBitmap(xiaomiBitmap);
                }
            } else if (gameName.contains("终结者")) {
                File zjz = BitmapUtils.copyAssetToFile(this, "zjz_1.jpg");
                Bitmap zjzBitmap = BitmapFactory.decodeFile(zjz.getAbsolutePath());
                if (zjzBitmap != null) {
                    shareBaseImg.setImageBitmap(zjzBitmap);
                }
            } else if (gameName.contains("荒野行动")) {
                File hy = BitmapUtils.copyAssetToFile(this, "huangye_1.jpg");
                Bitmap hyBitmap = BitmapFactory.decodeFile(hy.getAbsolutePath());
                if (hyBitmap != null) {
                    shareBaseImg.setImageBitmap(hyBitmap);
                }
            } else if (gameName.contains("光荣使命")) {
                File hy = BitmapUtils.copyAssetToFile(this, "guangrong_1.jpg");
                Bitmap hyBitmap = BitmapFactory.decodeFile(hy.getAbsolutePath());
                if (hyBitmap != null) {
                    shareBaseImg.setImageBitmap(hyBitmap);
                }
            } else if (gameName.contains("穿越火线")) {
                File hx = BitmapUtils.copyAssetToFile(this, "cyhx_2.jpg");
                Bitmap hxBitmap = BitmapFactory.decodeFile(hx.getAbsolutePath());
                if (hxBitmap != null) {
                    shareBaseImg.setImageBitmap(hxBitmap);
                }
            }
        }
    }

    /**
     * Returns null with a toast when the name field or gameName is empty, and returns null with no
     * toast when gameName matches no keyword. The keywords and asset names must match those in
     * initViews so that the preview shows the same template that gets shared.
     */
    public Bitmap buildShareBitmap() {
        Bitmap shareBitmap = null;
        if (TextUtils.isEmpty(editName.getText().toString()) || TextUtils.isEmpty(gameName)) {
            Toast.makeText(getApplicationContext(), "角色名不正确，请重新填写", Toast.LENGTH_SHORT).show();
            return shareBitmap;
        }

        // Each template passes its own two number pairs alongside the QR bitmap and the name text;
        // they belong to that asset and must change together with it.
        if (gameName.contains("小米")) {
            shareBitmap = BitmapUtils.composeBitmap(this,
                    "xiaomi_1.jpg", qrCodeBitmap, 26, 210,
                    editName.getText().toString(), 21, 102, getResources().getColor(R.color.white));
        } else if (gameName.contains("终结者")) {
            shareBitmap = BitmapUtils.composeBitmap(this,
                    "zjz_1.jpg", qrCodeBitmap, 46, 180,
                    editName.getText().toString(), 188, 135, getResources().getColor(R.color.white));
        } else if (gameName.contains("荒野行动")) {
            shareBitmap = BitmapUtils.composeBitmap(this,
                    "huangye_1.jpg", qrCodeBitmap, 440, 48,
                    editName.getText().toString(), 85, 179, getResources().getColor(R.color.white));
        } else if (gameName.contains("光荣使命")) {
            shareBitmap = BitmapUtils.composeBitmap(this,
                    "guangrong_1.jpg", qrCodeBitmap, 40, 200,
                    editName.getText().toString(), 260, 70, getResources().getColor(R.color.white));
        } else if (gameName.contains("穿越火线")) {
            // This template draws the text in dark_red; the others use white.
            shareBitmap = BitmapUtils.composeBitmap(this,
                    "cyhx_2.jpg", qrCodeBitmap, 460, 200,
                    editName.getText().toString(), 15, 95, getResources().getColor(R.color.dark_red));
        }
        return shareBitmap;
    }

    public void loadQrCode() {
        // Only onNext stores data and onError just logs, so after a failed request qrCodeBitmap
        // stays null and every share click reports no network.
        ApiClient.getInstance().getQrCode(new Observer<QRCodeResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            public void handleQrCodeResponse(QRCodeResponse response) {

                Logger.info(response.toString());

                qrUrl = response.url;
                // qrUrl and qrCodeBitmap both come from response.url, so they always describe the
                // same link.
                qrCodeBitmap = QrCodeUtils.createQrCode(response.url);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.logException(throwable);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(QRCodeResponse response) {
                handleQrCodeResponse(response);
            }
        });
    }
}
