/*
 * Manages one main avatar and a two-column grid of four secondary slots for the current user.
 * After inflation it finds its views, fills the grid with four empty entries, builds the media
 * picker and requests the user's saved avatars, putting the first into the main slot and the rest
 * into grid slots. Taps record selectedIndex and replacing, then, through the host set by
 * setAvatarSelect, show either an action sheet or the picker after a 300 ms delay. The host
 * activity must pass its results to handleActivityResult, which writes picked or captured paths
 * into the selected slot or the first empty ones. getAvatarList returns the filled entries with
 * the main one first.
 */
package com.ixtedex.master.ui.view.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtedex.master.R;
import com.ixtedex.master.login.user.User;
import com.ixtedex.master.utils.ImageSizeFilter;
import com.zhihu.matisse.MimeType;

import app.router.callback.ItemActionListener;
import app.popup.sheet.ActionSheetPopup;
import app.profile.request.AvatarListRequest;
import app.profile.request.media.MediaPickerController;
import lib.app.main.utils.ContextUtils;
import common.compat.file.FileUriHelper;
import lib.app.main.utils.PathConstants;
import core.feature.main.permission.PermissionGroups;
import app.common.base.lib.image.ImageLoader;
import app.cloud.config.DensityUtils;
import base.lib.utils.ScreenUtils;
import app.cloud.config.ToastUtils;
import lib.common.core.base.utils.handler.UiHandler;
import app.base.lib.core.util.permission.PermissionRequest;
import lib.picker.media.DefaultMediaSelector;
import lib.picker.media.engine.impl.DefaultImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAvatarLayout extends ConstraintLayout implements UserAvatarAdapter.OnAvatarItemClickListener, View.OnClickListener {

    /**
     * Also used as the request code for the permission request in checkPermissions.
     */
    public final int requestCapture = 100; // 打开相机的requestCode
    public final int requestPick = 101; // 打开头像选择菜单的requestCode
    /**
     * Starts at -2, which matches neither the main slot nor a grid index, so a replace result does
     * nothing until a tap sets it.
     */
    public int selectedIndex = -2; // 头像选中时记录index : -1:主头像，其他：副头像
    /**
     * Set by showChooser; true means the result overwrites the selected slot, false means it fills
     * empty slots.
     */
    public boolean replacing; // 替换头像，反之新增头像
    /**
     * Set by captureImage and read back in handleActivityResult when the camera returns.
     */
    public File cameraFile; // 相机生成文件和地址
    public ImageView defaultAddButton;
    public SimpleDraweeView defaultAvatarView;
    public UserAvatarAdapter avatarAdapter;
    /**
     * Always four entries: the constructor fills them with empties and a delete removes one and
     * then adds a fresh empty one at the end. The adapter shares this list.
     */
    public List<AvatarInfoData.AvatarInfo> avatarInfos;
    public AvatarInfoData.AvatarInfo defaultAvatarInfo;
    public MediaPickerController picker;

    /**
     * Stays null until setAvatarSelect is called, and both menus return early while it is null.
     */
    public AvatarMenuHost menuHost;

    public UserAvatarLayout(Context context) {
        super(context);
    }

    public UserAvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after inflation because it looks up child views by id.
     */
    private void initViews() {
        defaultAddButton = findViewById(R.id.iv_default_add);
        defaultAvatarView = findViewById(R.id.default_avatar);
        defaultAddButton.setOnClickListener(this);
        defaultAvatarView.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.user_avatar_layout);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first row gets no top gap and the left column no left gap, so only inner 1
                // dp lines show; position 3, for example, is row 1 in the right column and gets 1
                // dp on both sides.
                outRect.top = DensityUtils.dpToPx(getContext(), position / 2 == 0 ? 0 : 1);
                outRect.left = DensityUtils.dpToPx(getContext(), position % 2 == 0 ? 0 : 1);
            }
        });
        avatarInfos = new ArrayList<>(4);
        avatarInfos.add(new AvatarInfoData().new AvatarInfo());
        avatarInfos.add(new AvatarInfoData().new AvatarInfo());
        avatarInfos.add(new AvatarInfoData().new AvatarInfo());
        avatarInfos.add(new AvatarInfoData().new AvatarInfo());
        avatarAdapter = new UserAvatarAdapter(avatarInfos);
        recyclerView.setAdapter(avatarAdapter);
        avatarAdapter.setOnAvatarItemClickListener(this);

        defaultAvatarInfo = new AvatarInfoData().new AvatarInfo();
        // Seeded with the cached user avatar so the main slot has a source before the server list
        // arrives.
        defaultAvatarInfo.src = User.getInstance().getAvatar();
    }

    private void loadUserAvatars() {
        AvatarListRequest avatarListRequest = new AvatarListRequest();
        // The result is applied on the UI thread only if the context is still usable when the
        // response comes back.
        avatarListRequest.loadAvatars(User.getInstance().getId(), avatarInfoData -> {
            if (ContextUtils.isAvailable(getContext())) {
                UiHandler.getInstance().post(() -> applyLoadedAvatars(avatarInfoData));
            }
        });
    }

    private void checkPermissions() {
        List<String> deniedPermissions = BaseMPermission.getDeniedPermissions((Activity) getContext(),
                PermissionGroups.getDefaultPermissions());
        // Only requests permissions when at least one of the default set is denied; it does not
        // wait for the user's answer.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            BaseMPermission.markRequesting(true, (Activity) getContext(), PermissionGroups.getDefaultPermissions());
            PermissionRequest.with((Activity) getContext())
                    .requestCode(requestCapture)
                    .permissions(PermissionGroups.getDefaultPermissions())
                    .request();
        }
    }

    private void captureImage() {
        // 生成本地临时文件夹
        String path = PathConstants.PIC_DIR;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp names the photo, and the file is handed to the camera as the
        // output Uri.
        String fileName = path + System.currentTimeMillis() + ".jpg";
        cameraFile = new File(fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri contentUri = FileUriHelper.getUri(getContext(), cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        ((Activity) getContext()).startActivityForResult(intent, requestCapture);
    }

    /**
     * Counts empty slots among the main avatar and the four grid entries, so the result ranges
     * from 0 to 5; with the main and two grid slots filled it returns 2.
     */
    private int getSelectCount() {
        int count = 0;
        count = TextUtils.isEmpty(defaultAvatarInfo.src) ? count + 1 : count;
        for (AvatarInfoData.AvatarInfo avatar : avatarInfos) {
            if (avatar == null || TextUtils.isEmpty(avatar.src)) {
                count += 1;
            }
        }
        return count;
    }


    private void refreshDefaultAvatar() {
        if (defaultAvatarInfo.isLocalPath()) {
            // Draws the main avatar at half the screen width and 175 dp high, from file or URL as
            // isLocalPath decides.
            ImageLoader.loadLocal(defaultAvatarView, ScreenUtils.getScreenWidth(getContext()) / 2,
                    DensityUtils.dpToPx(getContext(), 175), defaultAvatarInfo.src, 0);
        } else {
            ImageLoader.loadUrl(defaultAvatarView, defaultAvatarInfo.src, ScreenUtils.getScreenWidth(getContext()) / 2,
                    DensityUtils.dpToPx(getContext(), 175));
        }
    }

    /**
     * Builds a new list with only entries that have a source, the main one first, followed by grid
     * entries in slot order.
     */
    public List<AvatarInfoData.AvatarInfo> getAvatarList() {
        List<AvatarInfoData.AvatarInfo> avatarList = new ArrayList<>();
        if (!TextUtils.isEmpty(defaultAvatarInfo.src)) {
            avatarList.add(defaultAvatarInfo);
        }
        for (AvatarInfoData.AvatarInfo avatarInfo : avatarInfos) {
            if (!TextUtils.isEmpty(avatarInfo.src)) {
                avatarList.add(avatarInfo);
            }
        }
        return avatarList;
    }

    @Override
    public void onClick(View v) {
        // Runs the permission check before either menu opens.
        checkPermissions();
        switch (v.getId()) {
            case R.id.default_avatar:
                selectedIndex = -1;
                showItemMenu(defaultAvatarInfo, -1);
                break;
            case R.id.iv_default_add:
                selectedIndex = -1;
                showChooser(false);
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initAll();
    }

    public void setAvatarSelect(final AvatarMenuHost menuHost) {
        this.menuHost = menuHost;
    }

    private void initAll() {
        initViews();
        initPicker();
        loadUserAvatars();
    }

    private void initPicker() {
        picker = new MediaPickerController(getContext());
        picker.setListener(new ItemActionListener() {
            @Override
            public void onFirstAction() {
            }

            @Override
            public void onSecondAction() {
                List<String> deniedPermissions = BaseMPermission.getDeniedPermissions((Activity) getContext(),
                        PermissionGroups.getDefaultPermissions());
                if (deniedPermissions != null && deniedPermissions.size() > 0) {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.error_permission));
                    return;
                }
                // Replacing needs exactly one image; otherwise the picker allows as many images as
                // there are empty slots, and a full set skips the picker.
                int selectCount = replacing ? 1 : getSelectCount();
                if (selectCount <= 0) {
                    return;
                }
                // Images above 5 MB are filtered out, and the result comes back through
                // handleActivityResult under requestPick.
                DefaultMediaSelector.from((Activity) getContext()).choose(MimeType.ofImage())
                        .theme(R.style.Matisse_GoLemon).countable(false)
                        .addFilter(new ImageSizeFilter(1024 * 1024 * 5)).maxSelectable(selectCount)
                        .showPreview(true) // 预览功能
                        .thumbnailScale(0.7f).maxOriginalSize(1024 * 1024 * 5).imageEngine(new DefaultImageEngine())
                        .autoHideToolbar(true).forResult(requestPick);

            }

            @Override
            public void onThirdAction() {
                boolean success = PermissionGroups.requestPermissions((Activity) getContext(), PermissionGroups.getCameraPermissions());
                if (!success) {
                    captureImage();
                }
            }

            @Override
            public void onFourthAction() {

            }
        });
    }

    /**
     * Only the first path is used when replacing; a selectedIndex outside -1 and 0–3 leaves
     * everything unchanged.
     */
    private void applyPickedImages(List<String> paths) {
        if (replacing) {
            if (selectedIndex == -1) {
                defaultAvatarInfo.changeAvatar(paths.get(0));
                refreshDefaultAvatar();
            } else if (selectedIndex >= 0 && selectedIndex < avatarInfos.size()) {
                avatarInfos.get(selectedIndex).changeAvatar(paths.get(0));
                avatarAdapter.notifyItemChanged(selectedIndex);
            }
        } else {
            // Each path fills the main slot if it is empty, or else the first empty grid slot; a
            // path that finds no empty slot is dropped.
            for (String path : paths) {
                if (TextUtils.isEmpty(defaultAvatarInfo.src)) {
                    defaultAddButton.setVisibility(View.GONE);
                    defaultAvatarInfo.src = path;
                    refreshDefaultAvatar();
                } else {
                    for (AvatarInfoData.AvatarInfo avatar : avatarInfos) {
                        if (TextUtils.isEmpty(avatar.src)) {
                            avatar.src = path;
                            avatarAdapter.notifyItemChanged(avatarInfos.indexOf(avatar));
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAvatarItemClick(AvatarInfoData.AvatarInfo avatarInfo, int pos) {
        checkPermissions();
        // The grid index becomes the selection, so a later replace writes into this slot.
        selectedIndex = pos;
        if (avatarInfo != null && !TextUtils.isEmpty(avatarInfo.src)) {
            // 点击item中已经存在的头像，显示头像操作Menu
            showItemMenu(avatarInfo, pos);
        } else {
            // 点击add按钮，添加头像
            showChooser(false);
        }
    }

    /**
     * A position of -1 means the main avatar, which only offers a change; grid entries also offer
     * set-as-main and delete.
     */
    private void showItemMenu(AvatarInfoData.AvatarInfo avatarInfo, int pos) {
        if (menuHost == null) {
            return;
        }
        menuHost.prepareMenu();
        // The sheet opens 300 ms after prepareMenu and is anchored to the host's view.
        UiHandler.getInstance().postDelayed(() -> {
            ActionSheetPopup sheet = new ActionSheetPopup(getContext());
            sheet.addItem(getContext().getString(R.string.change_pic), v -> showChooser(true));
            // 进行副头像操作（替换、设置主头像、删除）
            if (pos != -1) {
                sheet.addItem(getContext().getString(R.string.set_avatar), v -> {
                    // Swaps images between the main slot and this grid entry, then redraws both.
                    defaultAvatarInfo.switchAvatar(avatarInfo);
                    refreshDefaultAvatar();
                    avatarAdapter.notifyItemChanged(pos); // 刷新当前的Avatar selected状态
                });
                sheet.addItem(getContext().getString(R.string.delete_pic), v -> {
                    // Removing and then adding an empty entry at the end keeps four slots, and
                    // filled entries after pos move up one place.
                    avatarInfos.remove(pos);
                    avatarAdapter.notifyItemRemoved(pos);
                    avatarAdapter.notifyItemRangeChanged(pos, avatarInfos.size() - pos);
                    avatarInfos.add(new AvatarInfoData().new AvatarInfo());
                    avatarAdapter.notifyItemInserted(avatarInfos.size() - 1);
                });
            }
            sheet.showAtLocation(menuHost.getAnchorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }, 300);
    }

    /**
     * The host activity must forward its results here. The pick case relies on data being non-null
     * rather than on resultCode, while the camera case reads the file from captureImage.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestPick:
                if (data != null) {
                    List<String> paths = DefaultMediaSelector.obtainPathResult(data);
                    if (paths != null && paths.size() > 0) {
                        applyPickedImages(paths);
                    }
                }
                break;
            case requestCapture:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> paths = new ArrayList<>();
                    paths.add(cameraFile.getAbsolutePath());
                    applyPickedImages(paths);
                }
                break;
            default:
                break;
        }
    }

    private void showChooser(boolean isReplace) {
        if (menuHost == null) {
            return;
        }
        // Recorded before the delay so the picker result knows whether to replace or add.
        replacing = isReplace;
        menuHost.prepareMenu();
        // Opens the picker 300 ms after prepareMenu, anchored to the host's view.
        UiHandler.getInstance().postDelayed(() -> picker.show(12, menuHost.getAnchorView()), 300);
    }

    /**
     * On an empty or null list the cached avatar is still shown if present. Otherwise entry 0
     * feeds the main slot, copying only src and id, and entries 1 to 4 fill grid slots 0 to 3;
     * with three entries, slots 0 and 1 are replaced and slots 2 and 3 keep what they had.
     */
    private void applyLoadedAvatars(List<AvatarInfoData.AvatarInfo> avatarList) {
        if (avatarList == null || avatarList.isEmpty()) {
            if (!TextUtils.isEmpty(defaultAvatarInfo.src)) {
                defaultAddButton.setVisibility(View.GONE);
                defaultAvatarView.setVisibility(View.VISIBLE);
                refreshDefaultAvatar();
            }
            return;
        }
        int count = avatarList.size();
        defaultAvatarInfo.src = avatarList.get(0).src;
        defaultAvatarInfo.id = avatarList.get(0).id;
        if (count > 1) {
            int selfCount = avatarInfos.size();
            for (int i = 0; i < selfCount; i++) {
                int indexPlus = i + 1;
                if (indexPlus >= count) {
                    break;
                }
                avatarInfos.set(i, avatarList.get(indexPlus));
            }
            avatarAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(defaultAvatarInfo.src)) {
            defaultAddButton.setVisibility(View.GONE);
            defaultAvatarView.setVisibility(View.VISIBLE);
            refreshDefaultAvatar();
        }
    }

    /**
     * Supplies the view menus anchor to and a hook run before each menu is shown.
     */
    public interface AvatarMenuHost {
        View getAnchorView();

        void prepareMenu();
    }
}
