/*
 * Abstract controller for an editor toolbar. It looks up the draft, export and control views
 * inside a root RelativeLayout, and inflates a separate top bar of rotate, mirror, scale and
 * huazhi buttons. Button clicks from both areas go through one onClick, which calls the abstract
 * hooks a subclass implements. The top bar is not attached at first: the dealmore button adds it
 * to the parent layout, and the more_back button or hiding the panel removes it. All setup runs in
 * the constructor, so every view field is filled before a subclass constructor body runs.
 */
package app.editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.config.ResourceUtils;
import app.config3.AnalyticsHelper;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.view.AnimButton;

public abstract class EditToolbar implements View.OnClickListener {
    /**
     * Container of the front buttons. setPackagingText, showMoreMenu and hideMoreMenu all force it
     * visible.
     */
    public View frontParent;

    //1 总层
    public RelativeLayout rootLayout, parentLayout;

    // front view
    public View topBar;
    public ImageView topScaleImage;//全部-缩放控制图片
    public TextView draftText;//草稿
    public AnimButton packagingButton;//导出
    public View helpView;//帮助文本

    public View moreBackView;
    public View cutLineView;
    public TextView horizontalMirrorText;//水平镜像
    public TextView verticalMirrorText;//垂直镜像
    public TextView scaleText;
    public TextView huazhiText;//常规-画质控制文本按钮
    public TextView rotateText;
    public ImageView dealMoreImage;//常规-更多按钮

    /**
     * root must be a RelativeLayout holding the front_parent, draft, packaging, help, dealmore,
     * top_scale, more and professional ids. parent is where the top bar is attached later.
     */
    public EditToolbar(View root, RelativeLayout parent) {
        initViews(root, parent);
    }

    /**
     * Field initializers run before the constructor body, so initViews always sees true here.
     * Changing the field later does not rebuild the layout it already configured.
     */
    public boolean showRotateRight = true;

    private void initViews(View root, RelativeLayout parent) {
        // The cast throws ClassCastException if root is not a RelativeLayout.
        rootLayout = (RelativeLayout) root;
        parentLayout = parent;
        frontParent = root.findViewById(R.id.front_parent);
        // Draft is looked up from root rather than frontParent, so it may sit anywhere under root.
        draftText = root.findViewById(R.id.draft);
        packagingButton = frontParent.findViewById(R.id.packaging);
        helpView = frontParent.findViewById(R.id.help);
        draftText.setOnClickListener(this);
        packagingButton.setOnClickListener(this);
        // Help starts hidden, and only setHelpVisible brings it back. No click listener is set on
        // it here.
        helpView.setVisibility(View.GONE);
        dealMoreImage = frontParent.findViewById(R.id.dealmore);
        topScaleImage = frontParent.findViewById(R.id.top_scale);
        dealMoreImage.setOnClickListener(this);
        topScaleImage.setOnClickListener(this);
        frontParent.findViewById(R.id.more).setOnClickListener(this);

        // Inflated with a null parent, so the bar is detached until showMoreMenu adds it to
        // parentLayout.
        topBar = View.inflate(root.getContext(), R.layout.toolbar_edit_top, null);
        moreBackView = topBar.findViewById(R.id.more_back);
        cutLineView = topBar.findViewById(R.id.cut_line);
        huazhiText = topBar.findViewById(R.id.huazhi);
        scaleText = topBar.findViewById(R.id.scale);
        rotateText = topBar.findViewById(R.id.rotate);
        verticalMirrorText = topBar.findViewById(R.id.VerticallyMirror);
        horizontalMirrorText = topBar.findViewById(R.id.HorizontallyMirror);
        moreBackView.setOnClickListener(this);
        huazhiText.setOnClickListener(this);
        scaleText.setOnClickListener(this);
        rotateText.setOnClickListener(this);
        verticalMirrorText.setOnClickListener(this);
        horizontalMirrorText.setOnClickListener(this);

        // 工具栏禁止点击穿透
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Resources resources = root.getContext().getResources();
        Context context = root.getContext();
        // The 24dp size is converted to pixels once and reused as the square bounds of every
        // top-bar icon.
        int sizeSma = Tools.dpToPx(context, 24);

        Drawable drawable = Tools.getDrawable(resources, R.drawable.top_horizontally_mirror);
        // setCompoundDrawables uses the drawable's bounds as they are, so without setBounds the
        // icon would draw at zero size. The second slot puts the icon above the label.
        drawable.setBounds(0, 0, sizeSma, sizeSma);
        horizontalMirrorText.setCompoundDrawablePadding(Tools.dpToPx(context, 2));
        horizontalMirrorText.setCompoundDrawables(null, drawable, null, null);

        drawable = Tools.getDrawable(resources, R.drawable.top_vertically_mirror);
        drawable.setBounds(0, 0, sizeSma, sizeSma);
        verticalMirrorText.setCompoundDrawablePadding(Tools.dpToPx(context, 2));
        verticalMirrorText.setCompoundDrawables(null, drawable, null, null);

        drawable = Tools.getDrawable(resources, R.drawable.top_rotate);
        drawable.setBounds(0, 0, sizeSma, sizeSma);
        rotateText.setCompoundDrawablePadding(Tools.dpToPx(context, 2));
        rotateText.setCompoundDrawables(null, drawable, null, null);
        // The rotate button carries the left-turn label. The right turn, when enabled, lives on
        // huazhiText below.
        rotateText.setText(ResourceUtils.getString(R.string.turnleft_90));

        drawable = Tools.getDrawable(resources, R.drawable.top_scale_b);
        drawable.setBounds(0, 0, sizeSma, sizeSma);
        scaleText.setCompoundDrawablePadding(Tools.dpToPx(context, 2));
        scaleText.setCompoundDrawables(null, drawable, null, null);

        drawable = Tools.getDrawable(resources, R.drawable.top_huazhi);
        drawable.setBounds(0, 0, sizeSma, sizeSma);
        huazhiText.setCompoundDrawablePadding(Tools.dpToPx(context, 2));
        huazhiText.setCompoundDrawables(null, drawable, null, null);

        View viewProfessional = frontParent.findViewById(R.id.professional);

        viewProfessional.setVisibility(View.GONE);

        // 启动统一显示此按钮旋转
        if (showRotateRight) {
            // In this mode the more button is hidden, and huazhiText is reused as a rotate-right
            // button with its own icon and label. Its clicks still arrive at onHuazhiClick. The
            // scale text is hidden, but the top_scale image still calls onScaleClick.
            frontParent.findViewById(R.id.more).setVisibility(View.GONE);
            drawable = Tools.getDrawable(resources, R.drawable.top_rotate_right_90);
            drawable.setBounds(0, 0, sizeSma, sizeSma);
            huazhiText.setCompoundDrawablePadding(Tools.dpToPx(context, 2));
            huazhiText.setCompoundDrawables(null, drawable, null, null);
            huazhiText.setText(ResourceUtils.getString(R.string.turnright_90));
            scaleText.setVisibility(View.GONE);
        }
    }

    /**
     * frontParent is made visible even when text is null; only the button update depends on text
     * being non-null.
     */
    public void setPackagingText(String text) {
        frontParent.setVisibility(View.VISIBLE);
        if (packagingButton != null && text != null) {
            packagingButton.setText(text);
            packagingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null text leaves the draft view untouched, including its visibility.
     */
    public void setDraftText(String text) {
        if (draftText != null && text != null) {
            draftText.setText(text);
            draftText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only VISIBLE and GONE are handled; INVISIBLE or any other value changes nothing. Going GONE
     * also detaches the top bar, so showing the panel again starts with it closed.
     */
    public void setPanelVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        } else if (visibility == View.GONE) {
            rootLayout.setVisibility(View.GONE);
            hideMoreMenu();
        }
    }

    /**
     * Builds a screen-coordinate rect that takes its left, top and bottom from dealmore and its
     * right from more. For example, dealmore at (100,20,140,60) and more ending at 220 give
     * (100,20,220,60). getGlobalVisibleRect only fills in the visible part of each view.
     */
    public Rect getMoreRect() {
        Rect rect = new Rect();
        Rect more = new Rect();
        final View view = frontParent.findViewById(R.id.dealmore);
        view.getGlobalVisibleRect(rect);
        frontParent.findViewById(R.id.more).getGlobalVisibleRect(more);
        Rect bounds = new Rect(rect);
        bounds.right = more.right;
        return bounds;
    }

    /**
     * A missing draft view is reported as INVISIBLE, the same state hideDraft produces.
     */
    public int getDraftVisibility() {
        if (draftText == null) {
            return View.INVISIBLE;
        }
        return draftText.getVisibility();
    }

    public void hideFront() {
        frontParent.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the draft's layout space, unlike hidePackaging, which uses GONE.
     */
    public void hideDraft() {
        draftText.setVisibility(View.INVISIBLE);
    }

    public void hidePackaging() {
        packagingButton.setVisibility(View.GONE);
    }

    /**
     * The index check keeps the bar from being added twice, because addView throws
     * IllegalStateException for a child that already has a parent. The analytics event is logged
     * only when the app is not in overseas mode.
     */
    private void showMoreMenu(View view) {
        frontParent.setVisibility(View.VISIBLE);
        if (parentLayout.indexOfChild(topBar) == -1) {
            parentLayout.addView(topBar);
        }

        // 打点
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(view.getContext(), "qhme_single_edit_common_more");
        }
    }

    /**
     * Removes the bar only if it is attached, so calling this repeatedly is harmless. frontParent
     * is left visible.
     */
    public void hideMoreMenu() {
        frontParent.setVisibility(View.VISIBLE);
        if (parentLayout.indexOfChild(topBar) != -1) {
            parentLayout.removeView(topBar);
        }
    }

    public abstract void onDraftClick();

    public abstract void onCutLineClick();

    public abstract void onHuazhiClick();

    public abstract void onRotateClick();

    public abstract void onPackagingClick();

    public abstract void onMoreClick();

    public abstract void onHelpClick();

    public abstract void onFrontClick();

    /**
     * Empty defaults that subclasses may override; unlike the click hooks, these are not abstract.
     */
    public void onTopOffsetChanged(int diff) {

    }

    public void onBottomOffsetChanged(int diff) {

    }

    public abstract void onScaleClick();

    public abstract void onHorizontalMirrorClick();

    public abstract void onVerticalMirrorClick();

    /**
     * Dispatches on view id. top_scale and scale both call onScaleClick, and professional shares
     * onHelpClick. dealmore and more_back are handled here instead of through an abstract hook.
     * Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.draft) {
            onDraftClick();
        } else if (id == R.id.packaging) {
            onPackagingClick();
        } else if (id == R.id.top_scale) {
            onScaleClick();
        } else if (id == R.id.dealmore) {
            showMoreMenu(v);
        } else if (id == R.id.more) {
            onMoreClick();
        } else if (id == R.id.help) {
            onHelpClick();
        } else if (id == R.id.more_back) {
            hideMoreMenu();
        } else if (id == R.id.huazhi) {
            onHuazhiClick();
        } else if (id == R.id.scale) {
            onScaleClick();
        } else if (id == R.id.rotate) {
            onRotateClick();
        } else if (id == R.id.VerticallyMirror) {
            onVerticalMirrorClick();
        } else if (id == R.id.HorizontallyMirror) {
            onHorizontalMirrorClick();
        } else if (id == R.id.professional) {
            onHelpClick();
        }
    }

    public void disableDraft() {
        draftText.setEnabled(false);
    }

    public void enableDraft() {
        draftText.setEnabled(true);
    }

    public void disablePackaging() {
        packagingButton.setEnabled(false);
    }

    public void enablePackaging() {
        packagingButton.setEnabled(true);
    }

    public void showDraft() {
        draftText.setVisibility(View.VISIBLE);
    }

    public void showPackaging() {
        packagingButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both the enabled state and the text color. enablePackaging and disablePackaging change
     * only the enabled state.
     */
    public void setPackagingEnabled(boolean enabled) {
        packagingButton.setEnabled(enabled);
        if (enabled) {
            packagingButton.setTextColor("#ffffff");
        } else {
            packagingButton.setTextColor("#535353");
        }
    }

    public void setHelpVisible(boolean visible) {
        if (visible) {
            helpView.setVisibility(View.VISIBLE);
        } else {
            helpView.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled text button is also dimmed to 55% alpha, while the image buttons in
     * setButtonsEnabled only lose their enabled state.
     */
    private void setTextEnabled(boolean enabled, TextView textView) {
        textView.setEnabled(enabled);
        textView.setAlpha(enabled ? 1f : 0.55f);
    }

    /**
     * scaleText, draft and packaging are not affected by this call.
     */
    public void setButtonsEnabled(boolean enabled) {
        dealMoreImage.setEnabled(enabled);
        topScaleImage.setEnabled(enabled);
        setTextEnabled(enabled, rotateText);
        setTextEnabled(enabled, huazhiText);
        setTextEnabled(enabled, verticalMirrorText);
        setTextEnabled(enabled, horizontalMirrorText);
    }

}
