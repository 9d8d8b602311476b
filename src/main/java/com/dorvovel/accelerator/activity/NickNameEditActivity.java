/*
 * Lets the user change their nickname: initData puts the current nickname into the input's hint,
 * and a click on the submit view checks the typed text, shows a loading overlay and sends it with
 * ApiClient.updateProfile. On success the new name is stored in UserManager and the screen closes.
 * On error the overlay is hidden and a failure toast shows. The request's observer is built on the
 * shared disposables collection.
 */
package com.dorvovel.accelerator.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.response.BaseResponse;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.view.overlay.LoadingDialog;
import com.dorvovel.accelerator.view.overlay.OverlayUtils;

public class NickNameEditActivity extends TitleBarActivity {
    @BindView(R.id.nickname_edit_text)
    EditText nicknameEditText;
    @BindView(R.id.submit_edit)
    TextView submitEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.nick_name_title);
    }

    @Override
    protected String getTitleText() {
        return "修改昵称";
    }

    @Override
    protected void initData() {
        // The current name goes in the hint, not the text, so the field starts empty and
        // submitting without typing fails the empty check.
        if (userInfo == null || TextUtils.isEmpty(userInfo.nickName)) {
            nicknameEditText.setHint("请填写您的昵称");
        } else {
            nicknameEditText.setHint(userInfo.nickName);
        }
    }

    @Override
    protected void initListeners() {
        submitEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (submitEdit == v) {
            final String nickname = nicknameEditText.getText().toString();
            if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Length is counted in UTF-16 chars and must be 3 to 12 inclusive: 2 chars is too
            // short, 12 passes, 13 is too long.
            final int length = nickname.length();
            if (length > 12) {
                Toast.makeText(getApplicationContext(), "昵称过长", Toast.LENGTH_SHORT).show();
                return;
            }
            if (length < 3) {
                Toast.makeText(getApplicationContext(), "昵称过短", Toast.LENGTH_SHORT).show();
                return;
            }
            // This dialog is hidden in onError and onComplete, not in onSuccess, which finishes the activity
            // instead.
            final LoadingDialog loadingDialog = OverlayUtils.addLoadingDialog(this);
            ApiClient.getInstance().updateProfile(nickname, new ObserverCollector<BaseResponse>(disposables) {
                public void onSuccess(BaseResponse response) {
                    // The new name is copied into UserManager only after the server accepts it, so
                    // a failed request leaves the local name unchanged.
                    UserManager.getInstance().setNickName(nickname);
                    Toast.makeText(getApplicationContext(), "昵称修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    loadingDialog.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "昵称修改失败", Toast.LENGTH_SHORT).show();
                }

                // result delivered by the request
                @Override
                public void onNext(BaseResponse response) {
                    // Routes each response into onSuccess, so the UserManager update, the toast
                    // and finish all happen here.
                    onSuccess(response);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    loadingDialog.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    protected void onPostInit() {

    }
}
