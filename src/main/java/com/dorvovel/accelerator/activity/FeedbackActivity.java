/*
 * Collects a feedback message and a contact entry and sends them to the server. The base class is
 * given the layout id, the title view and the title text through overrides, and initListeners
 * wires the send button to onClick. onClick requires both fields to be non-empty, builds a
 * FeedbackRequest and submits it through ApiClient. Success clears both fields and failure keeps
 * them, each with a toast.
 */
package com.dorvovel.accelerator.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.Observer;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.request.FeedbackRequest;
import com.dorvovel.accelerator.net.entity.response.BaseResponse;
import com.dorvovel.accelerator.util.Logger;

public class FeedbackActivity extends TitleBarActivity {
    @BindView(R.id.message_text)
    EditText messageText;
    @BindView(R.id.edit_user_phone)
    EditText editUserPhone;
    @BindView(R.id.feed_back)
    Button feedBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.feedback_title);
    }

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        feedBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.feed_back:
                String message = messageText.getText().toString();
                String phone = editUserPhone.getText().toString();
                // The message is checked first, so when both fields are empty only the message
                // prompt appears.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), "请填写对我们的意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The contact field is only checked for being non-empty; it is not checked as a
                // phone number.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "请填写您的联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                FeedbackRequest request = new FeedbackRequest();
                request.contactInfomation = phone;
                request.suggestMsg = message;

                ApiClient.getInstance().feedback(request, new Observer<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {

                        // Any response delivered to onNext counts as sent; the response content is
                        // not inspected.
                        Logger.info("发送意见成功了");
                        Toast.makeText(getApplicationContext(), "已发送，感谢您的支持！", Toast.LENGTH_SHORT).show();
                        // Clearing both fields means a second send needs fresh input.
                        messageText.setText("");
                        editUserPhone.setText("");


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Inputs are left as typed so the user can resend after the failure.
                        Toast.makeText(getApplicationContext(), "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        Logger.logException(throwable);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostInit() {

    }
}
