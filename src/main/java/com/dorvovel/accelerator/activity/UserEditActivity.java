/*
 * Profile edit screen that shows the phone number and nickname, opens the nickname editor, refuses
 * phone changes and replaces the avatar. The avatar flow chains activity results by request code:
 * a gallery pick (2) or a camera shot (1) leads to the crop (3). The crop's bitmap is saved as
 * avatar.jpg, its path is stored as the local icon and the file is uploaded through ApiClient. The
 * URL in the reply is then stored with setIconUrl. onResume reloads the current user so changes
 * made while the screen was paused show on return.
 */
package com.dorvovel.accelerator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.response.AvatarResponse;
import com.dorvovel.accelerator.util.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserEditActivity extends TitleBarActivity {
    @BindView(R.id.avatar_edit_layout)
    RelativeLayout avatarEditLayout;
    @BindView(R.id.user_name_edit_layout)
    RelativeLayout userNameEditLayout;
    @BindView(R.id.phone_edit_layout)
    RelativeLayout phoneEditLayout;
    @BindView(R.id.nick_name_text_view)
    TextView nickNameTextView;
    @BindView(R.id.phone_number_text_view)
    TextView phoneNumberTextView;
    /**
     * File used for the camera result when request code 1 returns.
     */
    File photoFile;

    /**
     * Requests a 1:1 crop scaled to 300×300; the read and write grant flags let the crop activity
     * open the URI, which a FileProvider content URI needs. The result comes back as request code
     * 3.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP"); //开启Action
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // 裁剪结果以 Bitmap 形式放在返回的 data 中
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Opens the gallery; its result (request code 2) carries the chosen image's URI, which goes on
     * to startCrop.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }


    /**
     * Writes a JPEG to the app's external files dir as fileName + ".jpg", so "avatar" becomes
     * avatar.jpg, replacing any earlier file. Returns null on IOException, which the caller treats
     * as a failed save.
     */
    public File saveBitmapToFile(String fileName, Bitmap bitmap) {
        File file = null;
        try {
            File f = getExternalFilesDir(null);
            file = new File(f, fileName + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting; try-with-resources closes the stream
                // even if writing throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.edit_title);
    }

    @Override
    protected String getTitleText() {
        return "编辑资料";
    }

    @Override
    protected void initData() {
        // Runs from onCreate and again from every onResume. With no user the views keep their
        // layout text, as does an empty phone number, while an empty nickname shows the default
        // label.
        if (userInfo != null) {
            String phoneNumber = userInfo.phoneNumber;
            String nickName = userInfo.nickName;
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumberTextView.setText(phoneNumber);
            }
            if (!TextUtils.isEmpty(nickName)) {
                nickNameTextView.setText(nickName);
            } else {
                nickNameTextView.setText("零杀吃鸡用户");
            }
        }

    }

    @Override
    protected void initListeners() {
        avatarEditLayout.setOnClickListener(this);
        userNameEditLayout.setOnClickListener(this);
        phoneEditLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Codes 2 and 1 both end in startCrop, so the crop step handles either source the same
        // way.
        switch (requestCode) {
            case 2: // 相册选图返回
                if (resultCode == RESULT_OK) //结果为（-1）的时候
                {
                    Uri uri = data.getData();
                    startCrop(uri);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri imageUri = FileProvider.getUriForFile(this, "com.dorvovel.provider", photoFile);
                        startCrop(imageUri);
                    } else {
                        startCrop(Uri.fromFile(photoFile));
                    }
                }
                break;
            case 3://判断是否是裁剪完成的 startActivityForResult
                // When the crop returns no Intent, nothing is saved and no message is shown.
                if (data == null) {
                    break;
                }
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bitmap = extras.getParcelable("data");//获取照片
                    // Always saved under the fixed name "avatar", so each new crop replaces the
                    // previous local image, and Picasso must forget the picture it holds for that file.
                    // A crop app that returns no bitmap counts as a failed save.
                    File newAvatarFile = bitmap == null ? null : saveBitmapToFile("avatar", bitmap);
                    if (newAvatarFile != null) {
                        Picasso.with(this).invalidate(newAvatarFile);
                        // The local path is stored before the upload starts, so the new picture is
                        // kept on the device even if the upload fails.
                        UserManager.getInstance().putPreference("localIcon", newAvatarFile.getAbsolutePath());
                        Logger.info("本地图片地址：" + newAvatarFile.getAbsolutePath());
                        // 保存头像到服务器
                        ApiClient.getInstance().uploadAvatar(userInfo.account, newAvatarFile, new Observer<AvatarResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(AvatarResponse response) {
                                // A null response shows the same failure message as onError; on
                                // success the server URL replaces the stored icon URL.
                                if (response != null) {
                                    Logger.info("头像地址：" + response.url);
                                    UserManager.getInstance().setIconUrl(response.url);
                                    Toast.makeText(getApplicationContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "头像上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(getApplicationContext(), "头像上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                                Logger.logException(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "图像保存失败，请重新上传", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    public void onClick(View v) {
        // Handles the three rows registered in initListeners; the avatar row starts the pick, crop
        // and upload chain.
        switch (v.getId()) {
            case R.id.avatar_edit_layout:
                pickImage();
                break;
            case R.id.user_name_edit_layout:
                startActivity(new Intent(UserEditActivity.this, NickNameEditActivity.class));
                break;
            case R.id.phone_edit_layout:
                Toast.makeText(getApplicationContext(), "手机号不可修改", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads currentUser before initData, so any change to the user made while this screen
        // was paused appears on return.
        userInfo = UserManager.getInstance().currentUser;
        this.initData();
    }
}
