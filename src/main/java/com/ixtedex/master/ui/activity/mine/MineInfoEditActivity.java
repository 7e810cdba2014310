/*
 * Lets the signed-in user edit name, birthday, gender and the avatars held by UserAvatarLayout,
 * then saves them to the server. onCreate inflates the layout, wires the views and fills them from
 * the User singleton, while the birthday and gender pickers write back into the same text views,
 * keeping the gender code as the view's tag. Saving validates the three fields and then, on a
 * TaskExecutor task, compresses local avatar images and uploads them. Only after every upload
 * succeeds is the request map built and submitted; success sets RESULT_OK and closes the screen.
 */
package com.ixtedex.master.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import base.lib.network.RequestContext;
import base.core.network.HttpCallback;
import common.util.HexUtils;
import kit.image.compress.ImageCompressor;
import common.log.Logger2;
import app.cloud.config.ToastUtils;
import app.base.lib.core.util.permission.PermissionRequest;
import base.TaskExecutor;
import app.dialog.picker.DatePickerDialog;
import app.dialog.picker.SexPickerDialog;
import app.profile.request.UserInfoEditRequest;
import app.common.kit.upload.UploadManager;
import app.common.kit.upload.UploadCallback;
import lib.app.main.utils.PathConstants;
import modules.master.app.utils.KeyboardWatcher;

import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;
import com.ixtedex.master.login.model.LoginRemoteData;
import com.ixtedex.master.login.user.User;
import com.ixtedex.master.ui.view.avatar.AvatarInfoData;
import com.ixtedex.master.ui.view.avatar.UserAvatarLayout;
import com.ixtedex.master.ui.view.avatar.UserInfoEditVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also serves as the keyboard height listener and as the avatar layout's menu host, which anchors
 * its popup to the view returned by getAnchorView.
 */
public class MineInfoEditActivity extends BunBaseActivity implements View.OnClickListener, KeyboardWatcher.KeyboardHeightCallback, UserAvatarLayout.AvatarMenuHost {
    public EditText nameText;
    public TextView sexText;
    public TextView ageText;
    /**
     * Age sent with the request, taken from User at start and recomputed from the birth year
     * whenever the birthday picker is confirmed.
     */
    public String age;
    public View saveView;
    public View backView;
    public ViewGroup editContainer, scrollContent;
    /**
     * Bottom padding the layout declares, saved so keyboard adjustments always start from it
     * instead of piling up.
     */
    public int scrollBottomPadding;
    public UserAvatarLayout avatarLayout;
    /**
     * Avatar URL to send, set from the avatar at index 0 or from the uploaded avatar at position
     * 0; sent only when it differs from the stored one.
     */
    public String avatarUrl;

    public int pendingState;

    public final String TAG = "MineInfoEditActivity";

    /**
     * Returns 0, with no initial fragment and container 0, because the content view is set
     * directly in onCreate.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls read from it.
        setContentView(R.layout.activity_userinfo_edit);
        setupImmersive();
        initViews();
        fillUserInfo();
    }

    /**
     * Gender codes are 1 female, 2 male and 3 gender_x, and the tag keeps the code that
     * saveInfoToRemote sends. Any other value leaves the text empty and the tag unset, so
     * validateInput blocks saving until a gender is picked.
     */
    private void fillUserInfo() {
        User user = User.getInstance();
        nameText.setText(user.getName());
        // The view named age_text shows the birthday string, not the age.
        ageText.setText(user.getBirthday());
        age = user.getAge();
        if(User.getInstance().getGender() == 1) {
            sexText.setText(getString(R.string.female));
            sexText.setTag(1);
        } else if(User.getInstance().getGender() == 2) {
            sexText.setText(getString(R.string.male));
            sexText.setTag(2);
        } else if(User.getInstance().getGender() == 3) {
            sexText.setText(getString(R.string.gender_x));
            sexText.setTag(3);
        } else {
            sexText.setText("");
        }
    }

    private void initViews() {
        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        saveView = findViewById(R.id.user_save);
        saveView.setOnClickListener(this);
        nameText = findViewById(R.id.name_text);
        ageText = findViewById(R.id.age_text);
        ageText.setOnClickListener(this);
        sexText = findViewById(R.id.sex_text);
        sexText.setOnClickListener(this);
        editContainer = findViewById(R.id.edit_container);
        scrollContent = findViewById(R.id.scroll_content);
        // Read before any keyboard callback can change the padding.
        scrollBottomPadding = scrollContent.getPaddingBottom();
        // Registers with true; onDestroy calls the same method with false for the same container.
        KeyboardWatcher.getInstance().setKeyboardListener(this, editContainer, true);
        adjustLabelWidths();
        avatarLayout = findViewById(R.id.avatar_layout);
        avatarLayout.setAvatarSelect(this);
    }

    @Override
    public View getAnchorView() {
        return findViewById(R.id.pop_area);
    }

    // Gives all labels the width of the widest one.
    private void adjustLabelWidths() {
        TextView nameLabel = findViewById(R.id.name_label);
        TextView ageLabel = findViewById(R.id.age_label);
        TextView sexLabel = findViewById(R.id.sex_label);
        ArrayList<Integer> widths = new ArrayList<>();
        widths.add((int) nameLabel.getPaint().measureText(nameLabel.getText().toString()));
        widths.add((int) ageLabel.getPaint().measureText(ageLabel.getText().toString()));
        widths.add((int) sexLabel.getPaint().measureText(sexLabel.getText().toString()));
        // Sorting ascending puts the widest label last, e.g. widths 80, 120 and 95 give 120 for
        // all three.
        Collections.sort(widths);
        int width = widths.get(widths.size() - 1);
        // Layout params are changed in place; this runs inside onCreate, before the first layout
        // pass reads them.
        nameLabel.getLayoutParams().width = width;
        ageLabel.getLayoutParams().width = width;
        sexLabel.getLayoutParams().width = width;
    }

    private void showBirthdayPicker() {
        prepareMenu();
        new DatePickerDialog.DatePickerBuilder()
                .setOkButton("", new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Age counts only whole years, so a birth year five before the current one
                        // gives 5 whatever the month and day; a future year is clamped to 0.
                        int age = Calendar.getInstance().get(Calendar.YEAR) - year;
                        if (age < 0) {
                            age = 0;
                        }
                        MineInfoEditActivity.this.age = String.valueOf(age);
                        // Parts are joined without zero padding, so one-digit months and days stay
                        // one digit.
                        String birthday = year + "-" + month + "-" + day;
                        ageText.setText(birthday);
                    }
                })
                .build(this).show();
    }

    private void showGenderPicker() {
        prepareMenu();
        String male = getString(R.string.male), female = getString(R.string.female), gender_x = getString(R.string.gender_x);
        // The array order fixes the indexes: 0 female, 1 male, 2 gender_x.
        String[] options = new String[]{female, male, gender_x};
        final List<String> optionList = Arrays.asList(options);
        int selectedIndex = 0;
        // The preselection comes from the stored User gender, not from an earlier pick on this
        // screen; codes other than 1 and 3, including unset, preselect male.
        if (User.getInstance().getGender() == 1) {
            selectedIndex = optionList.indexOf(female);
        } else if(User.getInstance().getGender() == 3) {
            selectedIndex = optionList.indexOf(gender_x);
        } else {
            selectedIndex = optionList.indexOf(male);
        }

        new SexPickerDialog.SexPickerBuilder()
                .setOptions(options)
                .setSelectedIndex(selectedIndex)
                .setOkButton("", new SexPickerDialog.SexSelectListener() {
                    @Override
                    public void onSexSelected(int which, String text) {
                        sexText.setText(text);
                        // Maps the chosen index back to the code used in fillUserInfo, so the tag
                        // and the text stay in step.
                        if (which == optionList.indexOf(male)) {
                            sexText.setTag(2);
                        } else if(which == optionList.indexOf(female)) {
                            sexText.setTag(1);
                        } else {
                            sexText.setTag(3);
                        }
                    }
                })
                .build(this).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(avatarLayout != null) {
            // Forwards results so the avatar layout can handle the image picks it started.
            avatarLayout.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_save:
                // "others" is kept in the source field and passed through the save path.
                submitUserInfo("others");
                break;
            case R.id.age_text:
                showBirthdayPicker();
                break;
            case R.id.sex_text:
                showGenderPicker();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initViews.
        KeyboardWatcher.getInstance().setKeyboardListener(this, editContainer, false);
    }

    public String source;

    private void submitUserInfo(final String source) {
        this.source = source;
        prepareMenu();
        // Validation runs on the UI thread before showLoading, so invalid input only shows a toast
        // and no spinner.
        if (!validateInput()) {
            return;
        }
        showLoading();
        // Compression and hashing of avatars run off the main thread.
        TaskExecutor.getInstance().execute(() -> {
            List<AvatarInfoData.AvatarInfo> avatars = avatarLayout.getAvatarList();
            List<AvatarInfoData.AvatarInfo> needUpload = new ArrayList<>();
            for (AvatarInfoData.AvatarInfo avatar : avatars) {
                if (avatar.isLocalPath()) {
                    // Each local image is scaled to 360 by 360 into PIC_DIR, and src is switched
                    // to the compressed file, which is what gets uploaded.
                    String ntPicPath = ImageCompressor.compress(avatar.src, 360.0F, 360.0F, PathConstants.PIC_DIR).getAbsolutePath();
                    avatar.src = ntPicPath;
                    needUpload.add(avatar);
                    continue;
                }
                // Avatars that are already remote are kept, with the MD5 of their URL string.
                avatar.md5 = HexUtils.md5(avatar.src);
            }
            // With nothing to upload, the avatar at index 0 is taken as the profile avatar; a
            // profile without avatars is saved without one.
            if (needUpload.isEmpty()) {
                avatarUrl = avatars.isEmpty() ? null : avatars.get(0).src;
                saveInfoToRemote(source, 0);
                return;
            }
            // With at least one local image, saving is deferred until uploadAvatars sees every
            // upload succeed.
            uploadAvatars(source, needUpload);
        });
    }

    /**
     * Starts every upload at once. Callbacks may run concurrently, so the AtomicInteger counts
     * successes and only the callback that brings it to the list size saves: with 3 uploads, the
     * third success calls saveInfoToRemote with 3. A single failure keeps the count below the
     * size, so nothing is saved.
     */
    private void uploadAvatars(final String source, final List<AvatarInfoData.AvatarInfo> needUploads) {
        final AtomicInteger index = new AtomicInteger(0);
        for (final AvatarInfoData.AvatarInfo avatar : needUploads) {
            UploadManager.getInstance().uploadSecure(new File(avatar.src), new UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    avatar.src = url;
                    avatar.md5 = HexUtils.md5(url);
                    // Only the avatar at position 0 becomes the profile avatar.
                    if (avatar.position == 0) {
                        avatarUrl = url;
                    }
                    int value = index.incrementAndGet();
                    if (value == needUploads.size()) {
                        saveInfoToRemote(source, needUploads.size());
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // The toast and loading state are touched only while the activity is alive;
                    // the failure is logged either way.
                    if (isAlive()) {
                        ToastUtils.show(MineInfoEditActivity.this, MineInfoEditActivity.this.getResources().getString(R.string.upload_fail));
                        hideLoading();
                    }
                    Logger2.log(TAG, "uploadFail");
                }
            });
        }
    }

    /**
     * Checks name, gender and birthday in that order and toasts for the first empty one; trimming
     * makes whitespace-only input count as empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameText.getText().toString().trim())) {
            ToastUtils.show(this, getResources().getString(R.string.name_can_not_be_empty), 1);
            return false;
        } else if (TextUtils.isEmpty(sexText.getText().toString().trim())) {
            ToastUtils.show(this, getResources().getString(R.string.sex_can_not_be_empty), 1);
            return false;
        } else if (TextUtils.isEmpty(ageText.getText().toString().trim())) {
            ToastUtils.show(this, getResources().getString(R.string.age_can_not_be_empty), 1);
            return false;
        }
        return true;
    }


    private void saveInfoToRemote(String source, int avatarSize) {
        UserInfoEditVo userInfo = new UserInfoEditVo();
        Map<String, String> user = new HashMap<>();
        // The avatar key is omitted when there is no URL or it matches the stored avatar, so
        // unchanged avatars are not re-sent.
        if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.equals(avatarUrl, User.getInstance().getAvatar())) {
            user.put("avatar", avatarUrl);
        }
        user.put("name", nameText.getText().toString().trim());
        user.put("birthday", ageText.getText().toString().trim());
        user.put("age", age);
        Object tag = sexText.getTag();
        // Gender is sent only when fillUserInfo or the picker has set an Integer tag.
        if (tag instanceof Integer) {
            user.put("gender", tag + "");
        }

        userInfo.user = user;
        new UserInfoEditRequest(userInfo).submit(this, new HttpCallback<LoginRemoteData>(null) {
            @Override
            public void onSuccess(LoginRemoteData data, RequestContext call) {
                hideLoading();
                ToastUtils.show(MineInfoEditActivity.this, getResources().getString(R.string.modify_user_info_success), 1);
                // RESULT_OK is set before finish so the launching activity receives it.
                setResult(RESULT_OK);
                if(data != null) {
                    if (data.data != null) {
                        if(data.data.user != null) {
                            if(data.data.user.avatar != null && !TextUtils.isEmpty(data.data.user.avatar)) {
                                Logger2.log(TAG, "saveInfoToRemote OnSucess " + data.data.user.avatar);
                            }
                        }
                    }
                }
                finish();
            }

            @Override
            public void onFailure(RequestContext call, int errCode, String errMsg) {
                super.onFailure(call, errCode, errMsg);
                hideLoading();
                // The server message is shown when present, otherwise a generic error text.
                ToastUtils.show(MineInfoEditActivity.this, TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.modify_user_info_error) : errMsg, 1);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Both a denial and a never-ask-again for request code 100 end here; the toast is skipped
     * while the screen is finishing.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    public void onPermissionDenied() {
        if (!isFinishing()) {
            ToastUtils.showMessage(this, getString(R.string.error_permission));
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        if (keyboardHeight > 0) {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), scrollBottomPadding + keyboardHeight);
        } else {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), scrollBottomPadding);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands permission results to PermissionRequest, the dispatcher behind the @OnMPermission
        // annotations on onPermissionDenied.
        PermissionRequest.dispatchResult(this, requestCode, permissions, grantResults);
    }
}
