/*
 * Lets the user whose id is stored as user_id edit nickname, real name, intro and avatar, then
 * sends them to the UpdateUser API. An avatar comes from one of three paths: camera capture
 * (request 100) followed by a square crop (300), a gallery pick with crop before KitKat, or a
 * plain pick on KitKat and later (both 200). Each path ends in processSelectedImage, which decodes
 * and downscales the image off the main thread and records the saved copy for upload. save checks
 * the form and posts it with requestCallback, whose success handler stores the returned profile,
 * passes it back to the caller and closes the screen.
 */
package com.dorvobex.vote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.utils.BitmapUtils;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.model.User;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.CircleImage;
import com.dorvobex.vote.widget.TitleBar;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 编辑用户资料
 *
 */
public class EditUserActivity extends BaseActivity {
    private static final String logTag = EditUserActivity.class.getSimpleName();

    /**
     * Profile handed in by the caller; it is used only to pre-fill the form.
     */
    private User user;
    private Uri cameraImageUri;     // 拍照保存的图像URI
    private Uri cropImageUri;       // 裁剪后的图像URI
    private Uri pickImageUri;       // 从相册选择的图像URI
    /**
     * Starts as the picked or cropped image. It is replaced by the downscaled copy once processing
     * saves one, and shownAvatarUri keeps the copy behind the shown avatar, which save uploads.
     */
    private String avatarUri;       // 当前使用的图像URI
    private String shownAvatarUri;
    private Bitmap avatarBitmap;    // 当前使用的图像Bitmap
    /**
     * Becomes true only after an image decodes successfully. It decides whether save()
     * uploads a file and whether the avatar is announced on success.
     */
    private boolean avatarChanged;

    @Bind(R.id.page_edit_user_titlebar)
    TitleBar tbTitle;

    @Bind(R.id.page_edit_user_avatar)
    CircleImage ciAvatar;
    @Bind(R.id.page_edit_user_nickname)
    EditText etNickName;
    @Bind(R.id.page_edit_user_realname)
    EditText etRealName;
    @Bind(R.id.page_edit_user_intro)
    EditText etIntro;

    /**
     * Form values captured by save just before sending; a blank real name or intro is stored as an
     * empty string.
     */
    private String nickName;
    private String realName;
    private String intro;

    @BindColor(R.color.font_deep_grey)
    int mDeepGrey;
    @Bind(R.id.page_edit_user_save)
    TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        // Binding registers the nickname text watcher, so the setText calls in fillForm already
        // fire doInputChange.
        ButterKnife.bind(this);

        // Back closes the screen; the title bar button has empty text and its click does nothing.
        tbTitle.setup(getString(R.string.edit_user_title), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                EditUserActivity.this.finish();
            }

            @Override
            public void onButtonClick() {

            }
        });

        // The camera and crop screens write to these, and this screen may be recreated meanwhile.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
            cropImageUri = savedInstanceState.getParcelable("cropImageUri");
            pickImageUri = savedInstanceState.getParcelable("pickImageUri");
        }

        // 设置form
        user = (User) getIntent().getExtras().getSerializable("user");
        // The starting Intent must carry a Serializable User under "user", read just above;
        // without extras, getExtras returns null and onCreate throws.
        fillForm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
        outState.putParcelable("cropImageUri", cropImageUri);
        outState.putParcelable("pickImageUri", pickImageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the requests that save registered with this activity through executeWithContext.
        RequestManager.getInstance().cancel(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored, and
        // the current avatar stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // 拍照保存图像后通知系统更新Gallery
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The media scan is pointed at the camera's output file, which is kept in
                // cameraImageUri.
                intent.setData(cameraImageUri);
                sendBroadcast(intent);

                // The camera file goes to the crop screen next, and its result comes back as
                // request 300.
                startImageCrop();
            } else if (requestCode == 200) {
                // On KitKat and later, pickImage asked for no output file, so the picker's
                // returned data URI is used; earlier systems wrote the cropped image into
                // pickImageUri.
                if (ToolUtils.isKitKat()) {
                    Uri uri = data.getData();
                    avatarUri = uri.toString();
                } else {
                    avatarUri = pickImageUri.toString();
                }
                processSelectedImage();
            } else if (requestCode == 300) {
                avatarUri = cropImageUri.toString();
                processSelectedImage();
            }
        }
    }

    @OnTextChanged(value = R.id.page_edit_user_nickname, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void doInputChange(CharSequence s, int start, int before, int count) {
        // Styling only. A nickname with any non-space character, such as " a", gets the orange
        // button with deep grey text, while "" or "   " gets the grey shape with white text. The
        // button stays clickable, and save repeats the check.
        String nickName = s.toString();
        if (!TextUtils.isEmpty(nickName.trim())) {
            tvSave.setBackgroundResource(R.drawable.selector_orange_btn);
            tvSave.setTextColor(mDeepGrey);
        } else {
            tvSave.setBackgroundResource(R.drawable.shape_disable_retangle);
            tvSave.setTextColor(Color.WHITE);
        }
    }

    @OnFocusChange({R.id.page_edit_user_nickname, R.id.page_edit_user_realname, R.id.page_edit_user_intro})
    void doFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 选中光标
            String txt = ((EditText)v).getText().toString();
            // Puts the cursor at the end when a field gains focus; for example, "abc" puts it at
            // index 3, and empty text needs no move.
            if (!TextUtils.isEmpty(txt)) {
                ((EditText)v).setSelection(txt.length());
            }
        }
    }

    /**
     * Fills the fields from user, then forces the save button to the orange style, overriding what
     * doInputChange set during setText even when the stored nickname is blank.
     */
    private void fillForm() {
        etNickName.setText(user.getNickName());
        etRealName.setText(user.getRealName());
        etIntro.setText(user.getIntro());

        // An empty avatar URL shows the default image as a background; otherwise the image is
        // loaded at 100dp, and a failed load leaves the view unchanged.
        if (TextUtils.isEmpty(user.getAvatar())) {
            ciAvatar.setBackgroundResource(R.drawable.icon_default_avatar);
        } else {
            ImageLoader.getInstance().load(user.getAvatar(), ToolUtils.dpToPx(100),
                new LoadListener() {
                    @Override
                    public void onLoaded(String s, Bitmap bitmap) {
                        ciAvatar.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String s) {

                    }
                });
        }

        // 未修改时，使用橙色按钮和深灰色文字
        tvSave.setBackgroundResource(R.drawable.selector_orange_btn);
        tvSave.setTextColor(mDeepGrey);
    }

    @OnClick(R.id.page_edit_user_avatar)
    void takePhoto() {
        String[] items = {getString(R.string.take_photo_camera), getString(R.string.take_photo_gallery), getString(R.string.cancel)};
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle(R.string.edit_user_take_photo)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the chosen item: 0 for camera, 1 for gallery, 2
                        // for cancel. The gallery branch depends on the OS version because
                        // pickImage sets no crop extras.
                        switch (which) {
                            case 0:
                                // 拍照
                                startCameraCapture();
                                break;
                            case 1:
                                // 从相册选择图像
                                if (ToolUtils.isKitKat()) {
                                    pickImage();
                                } else {
                                    pickImageWithCrop();
                                }
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).create();

        dlg.show();
    }

    private void startCameraCapture() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true); // 自动对焦

        // 保存图像到临时目录
        long now = System.currentTimeMillis();
        // The name uses the millisecond clock, as in Vote-<millis>.jpg inside the app image
        // directory. A createNewFile failure is swallowed, and the URI is still handed to the
        // camera.
        String fileName = "Vote-" + String.valueOf(now) + ".jpg";
        File imgFile = new File(VoteHelper.getImageDir(), fileName);
        try {
            imgFile.deleteOnExit();
            imgFile.createNewFile();
        } catch (Exception e) {
            // ignore io exception
        }

        // Kept in a field because onActivityResult needs this path to scan and crop the file after
        // the camera returns.
        cameraImageUri = Uri.fromFile(imgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 100);
    }

    private void startImageCrop() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks for a square 1:1 crop of the camera file, scaled to 500 by 500 pixels.
        intent.setDataAndType(cameraImageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);

        // 保存图像到临时目录
        long now = System.currentTimeMillis();
        String fileName = "Vote-" + String.valueOf(now) + ".jpg";
        File imgFile = new File(VoteHelper.getImageDir(), fileName);
        try {
            imgFile.deleteOnExit();
            imgFile.createNewFile();
        } catch (Exception e) {
            // ignore io exception
        }

        cropImageUri = Uri.fromFile(imgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        // With return-data set to false, the crop screen writes its image to cropImageUri instead
        // of returning pixels in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 300);
    }

    private void pickImageWithCrop() {
        // Used before KitKat: the picker both picks and crops to 500 by 500, writing the result
        // into pickImageUri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        // 保存图像到临时目录
        long now = System.currentTimeMillis();
        String fileName = "Vote-" + String.valueOf(now) + ".jpg";
        File imgFile = new File(VoteHelper.getImageDir(), fileName);
        try {
            imgFile.deleteOnExit();
            imgFile.createNewFile();
        } catch (Exception e) {
            // ignore io exception
        }

        pickImageUri = Uri.fromFile(imgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pickImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 200);
    }

    private void pickImage() {
        // Sets no crop and no output file here; the picked image's URI comes back as the result
        // Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 200);
    }

    private void processSelectedImage() {
        // showLoading runs on the main thread, because in RxJava 1 doOnSubscribe runs on the
        // scheduler of the nearest subscribeOn below it. Decoding then runs on the io scheduler,
        // and the result is handled back on the main thread.
        Observable
                .just(avatarUri)
                .subscribeOn(Schedulers.immediate())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        Bitmap bitmap = null;
                        try {
                            // Decodes with sampling toward 100dp by 100dp, writes the bitmap to a
                            // fresh Vote-<millis>.jpg, and switches avatarUri to that copy if
                            // saveBitmap returns a path.
                            bitmap = BitmapUtils.decodeSampledBitmap(url, ToolUtils.dpToPx(100),ToolUtils.dpToPx(100));

                            // 保存图像到临时目录
                            long now = System.currentTimeMillis();
                            String fileName = "Vote-" + String.valueOf(now) + ".jpg";
                            File imgFile = new File(VoteHelper.getImageDir(), fileName);
                            imgFile.deleteOnExit();
                            imgFile.createNewFile();

                            String newUri = BitmapUtils.saveBitmap(imgFile, bitmap, ToolUtils.dpToPx(100));
                            if (!TextUtils.isEmpty(newUri)) {
                                avatarUri = newUri;
                            }
                        } catch (Exception e) {
                            // Any failure while decoding or saving yields a null bitmap; the
                            // subscriber then shows a toast and leaves avatarChanged as it was.
                            Log2.logError(logTag, e.toString(), e);
                            bitmap = null;
                        }

                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        hideLoading();

                        if (null != bitmap) {
                            avatarBitmap = bitmap;
                            // Records the file behind the bitmap now shown, so a later image that
                            // fails to process leaves what save uploads unchanged.
                            shownAvatarUri = avatarUri;
                            ciAvatar.setImageBitmap(avatarBitmap);  // 显示图像

                            avatarChanged = true;
                        } else {
                            showToast(R.string.image_handle_fail);
                        }
                    }
                });
    }

    @OnClick(R.id.page_edit_user_save)
    void save() {
        // The nickname is required: a blank or whitespace-only value shows a tip and sends
        // nothing.
        nickName = etNickName.getText().toString();
        if (TextUtils.isEmpty(nickName.trim())) {
            showToast(R.string.edit_user_nickname_tip);
            return;
        }

        // Real name and intro may be blank. Whitespace-only values become "", while any other text
        // is sent untrimmed, so " Ann " stays " Ann ".
        realName = etRealName.getText().toString();
        if (TextUtils.isEmpty(realName.trim())) {
            realName = "";
        }
        intro = etIntro.getText().toString();
        if (TextUtils.isEmpty(intro.trim())) {
            intro = "";
        }

        // 提交请求
        RequestParams params = new RequestParams();
        params.putString("nickname", nickName);
        params.putString("real_name", realName);
        params.putString("bio", intro);
        // The file part is added only after an image has processed successfully, and it uses the
        // copy behind the avatar currently shown.
        if (avatarChanged) {
            params.setFileName("avatar");
            params.setFilePath(shownAvatarUri);
        }

        // An absent user_id is passed to buildRequest as the default "".
        String userId = Preferences.getInstance().getString("user_id", "");
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.UpdateUser, userId), params, requestCallback, this);
    }

    /**
     * The loading indicator is shown in onUrl and hidden by each of onSuccess, onError and
     * onEmpty; onData does nothing.
     */
    private ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onData(String data) {

        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            showToast(R.string.edit_user_success);

            // The profile returned by the server, not the form values, fills the result extras and
            // the stored preferences.
            JSONObject json = JsonUtils.parseObject(httpResult.getData());
            User u = ModelParser.parseUser(json);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("real_name", u.getRealName());
            resultIntent.putExtra("nick_name", u.getNickName());
            resultIntent.putExtra("intro", u.getIntro());
            resultIntent.putExtra("avatar", u.getAvatar());

            // 保存用户资料
            Preferences.put("nick_name", u.getNickName());
            Preferences.put("user_avatar", u.getAvatar());

            // 发送用户资料更新完成消息
            if (avatarChanged) {
                // The avatar is reloaded only when this screen uploaded a new one, while the name
                // broadcast below is sent on every success.
                VoteHelper.loadUserAvatar(u.getAvatar());
            }
            ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_USER_NAME");

            // The caller receives RESULT_OK with real_name, nick_name, intro and avatar extras.
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            // VoteHelper handles the error display, with edit_user_fail as the message, and the
            // screen stays open.
            VoteHelper.handleRequestError(EditUserActivity.this, httpResult, R.string.edit_user_fail);
        }

        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onEmpty() {
            // An empty response is reported to the user as a network error.
            hideLoading();
            showToast(R.string.http_network_error);
        }
    };
}
