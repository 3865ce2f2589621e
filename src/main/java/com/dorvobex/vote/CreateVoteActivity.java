/*
 * Lets a user write a vote with two options, an optional photo and an optional deadline, pick the
 * public square or a group as its target, and send it to the create-vote API. Text edits, target
 * changes and group results all call updateSaveButton to restyle the save button, and publish()
 * re-checks the rules before sending. Camera or gallery images are decoded and copied off the main
 * thread, and that copy is what is viewed and uploaded. groupSelected records that some target is
 * chosen, while vote records which one.
 */
package com.dorvobex.vote;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;
import cn.nordemex.tools.utils.BitmapUtils;
import cn.nordemex.tools.utils.DateUtils;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.dateandcity.DateAndTimeDialog;
import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.ChooseGroupDialog;
import com.dorvobex.vote.widget.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateVoteActivity extends BaseActivity {

    /**
     * The bound fields cannot be private, because the binder in the same package assigns them
     * directly.
     */
    @Bind(R.id.page_create_vote_titlebar)
    TitleBar        tbTitle;
    @Bind(R.id.page_create_vote_input_tip)
    View            vInputTip;
    @Bind(R.id.page_create_vote_img_tip)
    View            vPhotoTip;
    @Bind(R.id.page_create_vote_input)
    EditText        etVoteInput;
    @Bind(R.id.page_create_vote_img)
    ImageView       ivVoteImg;
    @Bind(R.id.page_create_vote_item_one)
    EditText        etItemOne;
    @Bind(R.id.page_create_vote_item_two)
    EditText        etItemTwo;
    @Bind(R.id.page_create_vote_calendar)
    TextView        tvCalendar;
    @Bind(R.id.page_create_vote_group_option)
    View            vGroupOption;
    @Bind(R.id.page_create_vote_to_public)
    View            vToPublic;
    @Bind(R.id.page_create_vote_to_public_icon)
    ImageView       ivToPublicIcon;
    @Bind(R.id.page_create_vote_to_public_txt)
    TextView        tvToPublicTxt;
    @Bind(R.id.page_create_vote_group_info)
    View            vGroupInfo;
    @Bind(R.id.page_create_vote_group_name)
    TextView        tvGroupName;
    @Bind(R.id.page_create_vote_public)
    SwitchButton    sbPublic;
    @Bind(R.id.page_create_vote_save)
    TextView        tvSave;

    /**
     * These ints are filled from resources at bind time and tint the square option and the save
     * button text.
     */
    @BindColor(R.color.main_color)
    int      mMainColor;
    @BindColor(R.color.font_light_grey)
    int      mGreyColor;
    @BindColor(R.color.font_deep_grey)
    int      mDeepGrey;

    /**
     * vote starts empty in onCreate and only collects target details: the square flag and the
     * group id and name. The text, items and photo are read from the views at publish time.
     */
    private Vote     vote;
    private Group    group;
    /**
     * Guards popCalendar so only one date dialog is open at a time.
     */
    private boolean  calendarOpen = false;
    /**
     * Set after a photo loads and cleared by removePhoto. It chooses the menu in takePhoto and
     * decides whether publish attaches a file.
     */
    private boolean  hasPhoto;
    /**
     * True when any publish target is chosen, the square or a group, not only a group.
     */
    private boolean  groupSelected = false;
    private Bitmap   photoBitmap;
    /**
     * The camera's output file, set before the camera launches and read back in onActivityResult.
     */
    private Uri      photoUri;
    /**
     * Holds the latest source path, then is replaced by the saved copy's path inside
     * loadPhotoAsync.
     */
    private String   photoPath;
    private String   shownPhotoPath;    // the copy behind the shown photo, viewed and uploaded
    /**
     * Null until the date dialog confirms; afterwards it is in yyyy-MM-dd HH:mm:ss form.
     */
    private String   deadline;


    /**
     * A group passed in the launch extras under "group" pre-selects that target and hides the
     * target options; otherwise the user must pick one. The save button is not restyled here, so
     * it keeps its layout look until the first edit or target change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vote);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            group = (Group) bundle.getSerializable("group");
        }
        vote = new Vote();

        if (group != null) {
            vote.setIsSquare(false);
            vote.setGroupId(group.getUuid());
            vote.setGroupName(group.getGroupName());
            groupSelected = true;
            vGroupOption.setVisibility(View.GONE);
            vGroupInfo.setVisibility(View.VISIBLE);
            tvGroupName.setText(group.getGroupName());
        }

        // The title bar gets an empty button text and a no-op button callback; back simply
        // finishes the screen.
        tbTitle.setup(getString(R.string.publish_vote), "",
                new TitleBar.TitleBarListener() {

                    @Override
                    public void onBack() {
                        finish();
                    }

                    @Override
                    public void onButtonClick() {

                    }
                });
        // Result publishing defaults to on, so publish() sends "1" unless the user turns the
        // switch off.
        sbPublic.setChecked(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests started with this activity as their context; getGroupList and publish
        // both pass this.
        RequestManager.getInstance().cancel(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. 100 is the camera from openCamera(), 200 is the gallery
        // from pickFromGallery(), and 300 is CreateGroupActivity from onCreateClick().
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) { // from camera
                // The media-scan broadcast lets the new camera file appear in the gallery.
                // photoPath takes the URI string of the file the camera wrote to.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(photoUri);
                sendBroadcast(intent);
                photoPath = photoUri.toString();
                loadPhotoAsync();
            } else if (requestCode == 200) { // from gallery
                // data.getData() is the picked image's URI.
                Uri uri = data.getData();
                photoPath = uri.toString();
                loadPhotoAsync();
            } else if (requestCode == 300) {//create group

                // Same state change as onGroupSelected: the new group becomes the target, the
                // square flag is turned off, and the save button is rechecked.
                Group group = (Group) data.getSerializableExtra("group");

                vote.setIsSquare(false);
                groupSelected = true;
                vote.setGroupId(group.getUuid());
                vote.setGroupName(group.getGroupName());
                vGroupOption.setVisibility(View.GONE);
                vGroupInfo.setVisibility(View.VISIBLE);
                tvGroupName.setText(group.getGroupName());
                updateSaveButton();
            }
        }
    }

    /**
     * Bound to the three text fields. The change details are ignored and only the save button is
     * re-evaluated.
     */
    @OnTextChanged({R.id.page_create_vote_input, R.id.page_create_vote_item_one, R.id.page_create_vote_item_two})
    void doInputChange(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        updateSaveButton();
    }

    // Enables the save button only when the content, both items and a publish target are set
    private void updateSaveButton() {
        // Trimming makes whitespace-only text count as empty, so "   " keeps the disabled look. No
        // six-character minimum is applied here, so the button can look enabled while publish()
        // still refuses short content.
        String content = etVoteInput.getText().toString();
        String item1 = etItemOne.getText().toString();
        String item2 = etItemTwo.getText().toString();
        if(TextUtils.isEmpty(content.trim()) || TextUtils.isEmpty(item1.trim()) || TextUtils.isEmpty(item2.trim()) || groupSelected == false){
            // Disabled look is the grey shape with white text; enabled look is the orange selector
            // with deep-grey text. The view stays clickable in both, and publish() does its own
            // checks.
            tvSave.setBackgroundResource(R.drawable.shape_disable_retangle);
            tvSave.setTextColor(Color.WHITE);
        }else{
            tvSave.setBackgroundResource(R.drawable.selector_orange_btn);
            tvSave.setTextColor(mDeepGrey);
        }
    }

    @OnClick(R.id.page_create_vote_input_tip)
    void switchToInput() {
        // Shows the editor in place of the tip, focuses it and raises the keyboard so typing can
        // start at once.
        etVoteInput.setVisibility(View.VISIBLE);
        etVoteInput.requestFocus();
        ToolUtils.showSoftInput(this, etVoteInput);
        vInputTip.setVisibility(View.GONE);
    }

    @OnClick(R.id.page_create_vote_img)
    void doViewPic() {
        // Opens the copy saved by loadPhotoAsync, not the raw camera or gallery path.
        Intent intent = new Intent(this, ViewPicActivity.class);
        intent.putExtra("url", shownPhotoPath);
        startActivity(intent);
    }

    @OnClick(R.id.page_create_vote_photo)
    void takePhoto() {
        // The menu has four entries once a photo is shown (camera, gallery, remove, cancel) and
        // three otherwise. Each switch index must match its array position, so which == 2 removes
        // the photo in the first menu but only cancels in the second.
        AlertDialog dlg = null;
        if (hasPhoto) {
            String[] items = new String[4];
            items[0] = getString(R.string.take_photo_camera);
            items[1] = getString(R.string.take_photo_gallery);
            items[2] = getString(R.string.take_photo_remove);
            items[3] = getString(R.string.cancel);
            dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    openCamera();
                                    break;
                                case 1:
                                    pickFromGallery();
                                    break;
                                case 2:
                                    removePhoto();
                                    break;
                                case 3:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).create();
        } else {
            String[] items = new String[3];
            items[0] = getString(R.string.take_photo_camera);
            items[1] = getString(R.string.take_photo_gallery);
            items[2] = getString(R.string.cancel);
            dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    openCamera();
                                    break;
                                case 1:
                                    pickFromGallery();
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).create();
        }
        if (dlg != null) {
            dlg.show();
        }
    }

    private void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("autofocus", true);
        // The file name is "Vote-" plus the current millisecond, and deleteOnExit marks the file
        // for removal when the VM exits. The camera then writes to this file through EXTRA_OUTPUT.
        long now = System.currentTimeMillis();
        String fileName = "Vote-" + String.valueOf(now) + ".jpg";
        File imgFile = new File(VoteHelper.getImageDir(), fileName);
        try {
            imgFile.deleteOnExit();
            imgFile.createNewFile();
        } catch (Exception ex) {

        }
        photoUri = Uri.fromFile(imgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 100);
    }

    private void pickFromGallery() {
        // ACTION_PICK over external images returns the chosen image's URI to onActivityResult
        // under code 200.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 200);
    }

    private void removePhoto() {
        // Only hides the image and clears the flag. photoBitmap and photoPath keep their values
        // until the next load.
        ivVoteImg.setVisibility(View.GONE);
        vPhotoTip.setVisibility(View.VISIBLE);
        hasPhoto = false;
    }

    private void loadPhotoAsync() {
        // showLoading runs on the main thread, decoding and copying run on an io thread, and
        // display runs back on the main thread. doOnSubscribe runs where the subscribeOn after it
        // subscribes, which is the main thread, so the loading view is touched there.
        Observable.just(photoPath)
                .subscribeOn(Schedulers.immediate())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String path) {
                        return convertPhoto(path);
                    }

                    public Bitmap convertPhoto(String path) {
                        Bitmap bitmap = null;
                        try {
                            // Decodes a version sampled toward 300 dp in pixels each way, then
                            // writes it to a new timestamped file in the image dir via saveBitmap,
                            // passing 320 dp in pixels. A non-empty returned URI replaces
                            // photoPath, so later steps use the copy; an empty one leaves the
                            // source path. Any exception yields null, which the subscriber turns
                            // into a failure toast.
                            bitmap = BitmapUtils.decodeSampledBitmap(path,
                                    ToolUtils.dpToPx(300), ToolUtils.dpToPx(300));
                            long now = System.currentTimeMillis();
                            String fileName = "Vote-" + String.valueOf(now) + ".jpg";
                            File imgFile = new File(VoteHelper.getImageDir(), fileName);
                            imgFile.deleteOnExit();
                            imgFile.createNewFile();

                            String newUri = BitmapUtils.saveBitmap(imgFile, bitmap, ToolUtils.dpToPx(320));
                            if (!TextUtils.isEmpty(newUri)) {
                                photoPath = newUri;
                            }
                        } catch (Exception ex) {
                            bitmap = null;
                        }
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        setPhoto(bitmap);
                    }

                    public void setPhoto(Bitmap bitmap) {
                        // Loading is hidden on both outcomes. On success, shownPhotoPath is copied
                        // from photoPath after map may have swapped in the copy, so both name the
                        // same file.
                        hideLoading();
                        if (null != bitmap) {
                            photoBitmap = bitmap;
                            shownPhotoPath = photoPath;
                            ivVoteImg.setImageBitmap(photoBitmap);
                            hasPhoto = true;
                            ivVoteImg.setVisibility(View.VISIBLE);
                            vPhotoTip.setVisibility(View.GONE);
                        } else {
                            showToast(R.string.image_handle_fail);
                        }
                    }
                });
    }

    /**
     * Toggle: when any target is already chosen, a tap clears the choice and restores the
     * unselected look. Otherwise it marks the vote for the square and highlights this option. The
     * clearing branch leaves vote's square flag and group fields unchanged; publish() reads them
     * only once groupSelected is set again.
     */
    @OnClick(R.id.page_create_vote_to_public)
    void selectSquare() {
        if (groupSelected) {
            groupSelected = false;
            vToPublic.setBackgroundResource(R.drawable.bg_vote_entry_normal);
            ivToPublicIcon.setImageResource(R.drawable.icon_square_normal);
            tvToPublicTxt.setTextColor(mGreyColor);
        } else {
            vote.setIsSquare(true);
            groupSelected = true;
            vToPublic.setBackgroundResource(R.drawable.bg_vote_entry_selected);
            ivToPublicIcon.setImageResource(R.drawable.icon_square_selected);
            tvToPublicTxt.setTextColor(mMainColor);
        }
        updateSaveButton();
    }

    @OnClick(R.id.page_create_vote_to_group)
    void getGroupList() {
        // The user id comes from preferences, defaulting to empty. Loading shows when the request
        // URL is issued (onUrl) and hides on every outcome. A successful response is parsed into
        // Group objects and offered in ChooseGroupDialog.
        String userId = Preferences.getInstance().getString("user_id", "");
        ApiRequest url = APIConfig.buildRequest(APIConfig.API.GetUserGroup, userId);
        RequestManager.getInstance().executeWithContext(url, null, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse httpResult, RequestParams requestParams) {
                hideLoading();
                List<JSONObject> groups = JsonUtils.toJsonList(httpResult.getData());
                ArrayList<Group> glist = ModelParser.parseGroupList(groups);
                showGroupDialog(glist);
            }

            @Override
            public void onError(ApiResponse httpResult, RequestParams requestParams) {
                hideLoading();
                VoteHelper.handleRequestError(CreateVoteActivity.this,
                        httpResult, R.string.load_fail);
            }

            @Override
            public void onEmpty() {
                hideLoading();
                showToast(R.string.http_network_error);
            }

            @Override
            public void onUrl(String s) {
                showLoading();
            }

            @Override
            public void onData(String s) {

            }
        }, this);
    }

    private void showGroupDialog(ArrayList<Group> groups) {
        // Picks made in the dialog come back through groupDialogListener.
        ChooseGroupDialog dlg = new ChooseGroupDialog(this);
        dlg.setGroupList(groups);
        dlg.setListener(groupDialogListener);
        dlg.show();
    }

    private ChooseGroupDialog.ChooseGroupListener groupDialogListener = new ChooseGroupDialog.ChooseGroupListener() {
        @Override
        public void onCreateClick() {
            // Group creation runs as a separate screen, and its result arrives as request code 300
            // in onActivityResult.
            Intent intent = new Intent(CreateVoteActivity.this, CreateGroupActivity.class);
            startActivityForResult(intent, 300);
        }

        @Override
        public void onGroupSelected(Group group) {
            vote.setIsSquare(false);
            groupSelected = true;
            vote.setGroupId(group.getUuid());
            vote.setGroupName(group.getGroupName());
            vGroupOption.setVisibility(View.GONE);
            vGroupInfo.setVisibility(View.VISIBLE);
            tvGroupName.setText(group.getGroupName());
            updateSaveButton();
        }
    };

    @OnClick(R.id.page_create_vote_group_reselect)
    void reSelectGroup() {
        // Returns to the target options with no target chosen. The square option is reset to its
        // unselected look using the selector background.
        vGroupOption.setVisibility(View.VISIBLE);
        vGroupInfo.setVisibility(View.GONE);
        vToPublic.setBackgroundResource(R.drawable.selector_group_option);
        ivToPublicIcon.setImageResource(R.drawable.icon_square_normal);
        tvToPublicTxt.setTextColor(mGreyColor);
        groupSelected = false;
        updateSaveButton();
    }

    @OnClick(R.id.page_create_vote_save)
    void publish() {
        // Checks run in order and stop at the first failure with its own toast: empty content,
        // content under six characters, an empty item, no target, then a deadline too soon. The
        // length check counts untrimmed text, so "  ab  " has six characters and passes.
        String content = etVoteInput.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            showToast(R.string.vote_content_empty_hint);
            return;
        }
        if (content.length() < 6) {
            showToast(R.string.vote_content_min_length);
            return;
        }
        String item1 = etItemOne.getText().toString();
        String item2 = etItemTwo.getText().toString();
        if (TextUtils.isEmpty(item1.trim()) || TextUtils.isEmpty(item2.trim())) {
            showToast(R.string.vote_item_empty_hint);
            return;
        }
        if (!groupSelected) {
            showToast(R.string.vote_not_select_publish_type);
            return;
        }
        RequestParams params = new RequestParams();
        // For the square only for_square=1 is sent. For a group, for_square=0 is sent along with
        // the group's uuid.
        if (vote.isSquare()) {
            params.putString("for_square", "1");
        } else {
            params.putString("for_square", "0");
            params.putString("group_uuid", vote.getGroupId());
        }
        params.putString("content", content);
        params.putString("vote_item_1", item1);
        params.putString("vote_item_2", item2);
        // The file is attached only while hasPhoto is set. removePhoto() clears the flag but
        // leaves shownPhotoPath as it was.
        if (hasPhoto) {
            params.setFileName("pic");
            params.setFilePath(shownPhotoPath);
        }
        // The switch maps to result_publish "1" when checked and "0" otherwise.
        String pub = "";
        if (sbPublic.isChecked()) {
            pub = "1";
        } else {
            pub = "0";
        }
        params.putString("result_publish", pub);
        // A deadline must be more than five minutes ahead. 5*60*1000 is 300000 ms, so a deadline 4
        // minutes away (240000 ms) is refused and one 6 minutes away (360000 ms) is sent. If the
        // string fails to parse, the request goes out without a deadline.
        if (!TextUtils.isEmpty(deadline)) {
            Date date = DateUtils.parse(deadline, "yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            if (null != date) {
                long d = date.getTime() - now;
                if (d <= 5 * 60 * 1000) {
                    showToast(R.string.vote_deadline_invalidate);
                    return;
                }
                params.putString("deadline", deadline);
            }
        }
        // publishListener handles the outcome, and loading shows once onUrl fires.
        ApiRequest url = APIConfig.buildRequest(APIConfig.API.CreateVote);
        RequestManager.getInstance().executeWithContext(url, params, publishListener, this);
    }

    private ApiCallback publishListener = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams requestParams) {
            // On success a vote-list refresh broadcast is sent and the screen closes.
            hideLoading();
            showToast(R.string.vote_publish_success);
            ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");
            finish();
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams requestParams) {
            hideLoading();
            // The edit-failure message is used only when the vote carries an id; otherwise the
            // publish-failure message is used.
            int resId = R.string.vote_publish_fail;
            if (!TextUtils.isEmpty(vote.getVoteId())) {
                resId = R.string.vote_edit_fail;
            }
            VoteHelper.handleRequestError(CreateVoteActivity.this,
                    httpResult, resId);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }

        @Override
        public void onUrl(String s) {
            showLoading();
        }

        @Override
        public void onData(String s) {

        }
    };

    @OnClick(R.id.page_create_vote_deadline)
    void popCalendar() {
        // calendarOpen blocks a second dialog until the first is confirmed or cancelled. It is set
        // after show() and cleared in both callbacks.
        if (calendarOpen) return;
        long now = System.currentTimeMillis();
        // Refuses when the vote already has a deadline at or before now.
        if (null != vote.getDeadline()
                && vote.getDeadline().getTime() <= now) {
            showToast(R.string.vote_has_over_deadline);
            return;
        }
        DateAndTimeDialog dlg = new DateAndTimeDialog(this);
        dlg.setOnDateTimeSelectedListener(new DateAndTimeDialog.OnDateTimeSelectedListener() {
            @Override
            public void onConfirm(String date) {
                // The label shows the picked value as given. deadline gets ":00" appended so it
                // fits the yyyy-MM-dd HH:mm:ss pattern that publish() parses.
                tvCalendar.setText(date);
                deadline = date + ":00";
                calendarOpen = false;
            }

            @Override
            public void onCancel() {
                calendarOpen = false;
            }
        });
        dlg.show();
        calendarOpen = true;
    }
}
