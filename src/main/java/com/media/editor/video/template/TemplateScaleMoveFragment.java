/*
 * Lets the user pan and zoom a preview bitmap inside a frame that has the editor's aspect ratio
 * (Fragment_SimpleEdit.aspectRatio), then writes the chosen placement back into a MediaData.
 * setData must run before the view is created, because onViewCreated shows preBmp and the first
 * global layout reads curMediaData to place the image. Placement goes through dealInitPreSizePos,
 * which derives the fit and fill scales from the measured view and bitmap sizes and drives the
 * PhotoViewAttacher. Confirming reads the image matrix back, stores centre and scale relative to
 * the fit scale, reloads the clip on scheduled tasks and leaves through dealBack. The nested
 * ShadowView darkens everything around the front image, and PreImageOutFrame sizes one child to a
 * given aspect ratio.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.log.Logger2;
import app.cloud.config.ResourceUtils;
import app.deferred.Callback2;
import app.deferred.Promise;
import app.deferred.ScheduleTask;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import app.config3.ProgressDialogHelper;
import core.session.EditSession;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.template.photoview.PhotoViewAttacher;
import com.media.editor.video.template.photoview.ScaleOutFrame;
import com.qihoo.qmev3.deferred.Schedule;

public class TemplateScaleMoveFragment extends Fragment implements KeyEventHandler {
    public static final String TAG = "TemplateScaleMoveFragment";
    public MediaData curMediaData;
    public Bitmap preBmp;
    public ImageView editImage, frontImage;
    /**
     * Normalised into [0, 360) by setData and then set back to 0 there, so it is 0 after every
     * setData call.
     */
    public float rotation = 0;
    /**
     * Image-matrix scale at which the whole bitmap fits the view; computed in dealInitPreSizePos
     * and used by dealSure as the unit for the stored scale.
     */
    public float per_fit;
    /**
     * Image-matrix scale at which the bitmap fills the view on both axes, cropping the longer
     * side; equal to per_fit when the bitmap already has the target aspect ratio.
     */
    public float per_cut;
    public PhotoViewAttacher mAttacher;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public Context mContext;
    public ViewGroup rootView;

    public TemplateScaleMoveFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_scale, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup) view;
        // swallow clicks so they do not reach the views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mContext = view.getContext();
        TextView tvTitle = rootView.findViewById(R.id.edit_tvTitle);
        tvTitle.setText(ResourceUtils.getString(R.string.choose_video_area));

        editImage = rootView.findViewById(R.id.edit_pic);
        frontImage = rootView.findViewById(R.id.front_pic);
        // preBmp must already have been set through setData.
        editImage.setImageBitmap(preBmp);
        ScaleOutFrame scaleOutFrame = rootView.findViewById(R.id.edit_out);
        PreImageOutFrame preImageOutFrame = rootView.findViewById(R.id.edit_parent);
        // The target aspect ratio is read from a static field of Fragment_SimpleEdit, so it must
        // be set before this view is created.
        scaleOutFrame.setImagePer(frontImage, preImageOutFrame, Fragment_SimpleEdit.aspectRatio);
        ShadowView shadowViewFram = rootView.findViewById(R.id.shadow_view);
        // The shadow view darkens the area outside frontImage's current bounds.
        shadowViewFram.setTargetView(frontImage);
        rootView.findViewById(R.id.edit_ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealBack();
            }
        });
        rootView.findViewById(R.id.edit_ivConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSure();
            }
        });
        rootView.findViewById(R.id.scale_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealScaleCut();
            }
        });
        rootView.findViewById(R.id.scale_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealScaleFit();
            }
        });
        mAttacher = new PhotoViewAttacher(editImage, null);
        mAttacher.setMaximumScale(10);
        mAttacher.setMinimumScale(1);
        // Initial placement needs editImage's measured width and height, which are only known
        // after layout, so it is deferred to the first global layout pass.
        editImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public boolean hasMeasured = false;

            @Override
            public void onGlobalLayout() {
                // The flag keeps the placement from running twice if the listener is called again
                // before its removal takes effect.
                if (!hasMeasured) {
                    hasMeasured = true;
                    // Restores the centre and scale saved in the clip data; at this point
                    // curMediaData must be non-null.
                    dealInitPreSizePos(curMediaData.centreX_Per, curMediaData.centreY_Per, curMediaData.scale_w);
                    Tools.removeOnGlobalLayoutListener(editImage.getViewTreeObserver(),this);
                }
            }
        });
    }

    /**
     * Returns to the fit scale, so the whole bitmap is visible, with the drag offset reset to
     * zero.
     */
    private void dealScaleFit() {
        Logger2.debug("dev02", TAG + "-dealScaleFit-per_fit->" + per_fit);
        mAttacher.setScaleFinal(per_fit, 0, 0);
        mAttacher.setDragFinal(0, 0);
    }

    /**
     * Switches to fill-the-frame mode: per is the ratio of the fill scale to the scale currently
     * in the matrix (values[0] is the x scale), and the image is then re-placed centred at the
     * fill scale measured in fit units.
     */
    private void dealScaleCut() {
        float[] values = new float[9];
        editImage.getImageMatrix().getValues(values);
        float per_now = values[0];
        float per = per_cut / per_now;
        Logger2.debug("dev02", TAG + "-" + "dealScaleCut-per_cut->" + per_cut + "-values[0]->" + values[0] + "-per_fit->" + per_fit + "-per->" + per);
        mAttacher.onScale(per, 0, 0);
        mAttacher.setDragFinal(0, 0);
        float per_temp = (float) (preBmp.getWidth() / (float) preBmp.getHeight());
        float per_target = Fragment_SimpleEdit.aspectRatio;
        float mulit;
        // mulit is the fill scale in units of the fit scale, i.e. per_cut / per_fit. For example,
        // a 1920x1080 bitmap (1.778) in a square frame gives 1.778 / 1 = 1.778, which equals
        // (500/1080) / (500/1920) for a 500x500 view.
        if (per_temp == per_target) {
            mulit = 1;
        } else if (per_temp > per_target) {
            mulit = per_temp / per_target;
        } else {
            mulit = per_target / per_temp;
        }
        // Centre 0.5, 0.5 with scale mulit centres the filled image; dealInitPreSizePos also
        // recomputes per_fit and per_cut from the current sizes.
        dealInitPreSizePos(0.5f, 0.5f, mulit);
    }

    /**
     * Adds click listeners to the title and the top hint; a tap on the hint logs the clip's stored
     * placement and frame sizes together with the editImage view and image matrices.
     */
    private void test_set() {
        rootView.findViewById(R.id.edit_tvTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        rootView.findViewById(R.id.topHint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("dev02", TAG + "-setData-" +
                        " curMediaData.centreX_Per->" + curMediaData.centreX_Per +
                        "- curMediaData.centreY_Per->" + curMediaData.centreY_Per +
                        "- curMediaData.scale_w->" + curMediaData.scale_w +
                        "- curMediaData.scale_h->" + curMediaData.scale_h +
                        "- curMediaData.scale_type->" + curMediaData.scale_type +
                        "- Fragment_SimpleEdit.BaseShowFrameWidth->" + Fragment_SimpleEdit.resolutionWidth +
                        "- Fragment_SimpleEdit.BaseShowFrameHeight->" + Fragment_SimpleEdit.resolutionHeight);


                Logger2.debug("dev02", TAG + "-setData-" +
                        "curMediaData.frame_width_show->" + curMediaData.frame_width_show +
                        "-curMediaData.frame_height_show->" + curMediaData.frame_height_show +
                        "-curMediaData.frame_width->" + curMediaData.frame_width +
                        "-curMediaData.frame_height->" + curMediaData.frame_height);

                Logger2.debug("dev02", TAG + "------------------------------>");
                Logger2.debug("dev02", TAG + "-test-" + "editImage.getScaleX()->" + editImage.getScaleX() +
                        "-editImage.getScaleY()->" + editImage.getScaleY() +
                        "-editImage.getTranslationX()->" + editImage.getTranslationX() +
                        "-editImage.getTranslationY()->" + editImage.getTranslationY() +
                        "-editImage.getMatrix().toString()->" + editImage.getMatrix().toString() +
                        "-editImage.getImageMatrix().toString()->" + editImage.getImageMatrix().toString());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancel, the back key and the end of the confirm chain all route here; nothing happens when
     * the fragment is no longer attached to an activity.
     */
    public void dealBack() {
        if (getActivity() != null) {
            FragmentBridge.addFragment(TemplateScaleMoveFragment.this);
        }
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        dealBack();
        return true;
    }

    /**
     * Key-down events are never consumed here.
     */
    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug("dev02", TAG + "-onHiddenChanged-hidden->" + hidden);
    }

    @Override
    public void onPause() {
        Logger2.debug("dev02", TAG + "-onPause->");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.debug("dev02", TAG + "-onResume->");
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger2.debug("dev02", TAG + "-onStop->");
        super.onStop();
    }

    /**
     * Same computation as dealInitPreSizePos, but it reads the centre and scale from curMediaData
     * instead of taking them as arguments.
     */
    private void dealInitPreSizePos__b() {
        float per_temp = (float) preBmp.getWidth() / preBmp.getHeight();
        float per_target = Fragment_SimpleEdit.aspectRatio;

        if (per_temp == per_target) {
            per_fit = (float) editImage.getWidth() / (float) preBmp.getWidth();
            per_cut = per_fit;
        } else if (per_temp > per_target) {
            per_fit = (float) editImage.getWidth() / (float) preBmp.getWidth();
            per_cut = (float) editImage.getHeight() / (float) preBmp.getHeight();
        } else {
            per_fit = (float) editImage.getHeight() / (float) preBmp.getHeight();
            per_cut = (float) editImage.getWidth() / (float) preBmp.getWidth();
        }
        float per_real = per_fit * curMediaData.scale_w;
        float x_centre = editImage.getWidth() * curMediaData.centreX_Per;
        float y_centre = editImage.getHeight() * curMediaData.centreY_Per;
        float x_left = x_centre - editImage.getWidth() * curMediaData.scale_w / 2;
        float y_top = y_centre - editImage.getHeight() * curMediaData.scale_w / 2;
        float per_now = curMediaData.scale_w;
        editImage.getImageMatrix().setScale(per_now, per_now);
        mAttacher.onScale(per_now, 0, 0);
        mAttacher.onDrag(x_left, y_top);
        Logger2.debug("dev02", TAG + "-" + "test-dealInitPreSizePos-" + "editImage.getWidth()->" + editImage.getWidth() +
                "-editImage.getHeight()->" + editImage.getHeight() +
                "-x_centre->" + x_centre +
                "-y_centre->" + y_centre +
                "-(editImage.getHeight() * per_real)->" + (editImage.getHeight() * per_real) +
                "-curMediaData.scale_w->" + curMediaData.scale_w +
                "-x_left->" + x_left +
                "-y_top->" + y_top +
                "-per_now->" + per_now +
                "-per_real->" + per_real);
    }

    /**
     * Computes the fit and cut scales of the preview and places the image
     * centred at the given relative position with the given scale.
     */
    private void dealInitPreSizePos(float centreX_per,float centreY_per,float scale_w) {
        // Float division, so a 1920x1080 bitmap gives 1.778; the equal case compares floats
        // exactly.
        float per_temp = (float) (preBmp.getWidth() / (float) preBmp.getHeight());
        float per_target = Fragment_SimpleEdit.aspectRatio;
        if (per_temp == per_target) {
            per_fit = (float) editImage.getWidth() / (float) preBmp.getWidth();
            per_cut = per_fit;
        } else if (per_temp > per_target) {
            per_fit = (float) editImage.getWidth() / (float) preBmp.getWidth();
            per_cut = ((float) editImage.getHeight() / (float) preBmp.getHeight());
        } else {
            per_fit = ((float) editImage.getHeight() / (float) preBmp.getHeight());
            per_cut = ((float) editImage.getWidth() / (float) preBmp.getWidth());
        }
        // per_real appears only in the log below; the matrix itself is set to scale_w.
        float per_real = per_fit * scale_w;
        float x_centre = editImage.getWidth() * centreX_per;
        float y_centre = editImage.getHeight() * centreY_per;
        // Top-left corner for a box of the view's size scaled by scale_w and centred at the
        // relative position. For example, centre 0.5 and scale 1 in a 500-wide view gives x_centre
        // 250 and x_left 0.
        float x_left = x_centre - editImage.getWidth() * scale_w / 2;
        float y_top = y_centre - editImage.getHeight() * scale_w / 2;
        float per_now = scale_w;
        // The image matrix is set to the scale directly and then given to the attacher as a scale
        // and as a drag offset, in that order.
        editImage.getImageMatrix().setScale(per_now, per_now);
        mAttacher.onScale(per_now, 0, 0);
        mAttacher.onDrag(x_left, y_top);
        Logger2.debug("dev02", TAG + "-" + "test-dealInitPreSizePos-" + "editImage.getWidth()->" + editImage.getWidth() +
                "-editImage.getHeight()->" + editImage.getHeight() +
                "-x_centre->" + x_centre +
                "-y_centre->" + y_centre +
                "-(editImage.getHeight() * per_real)->" + (editImage.getHeight() * per_real) +
                "-curMediaData.scale_w->" + scale_w +
                "-x_left->" + x_left +
                "-y_top->" + y_top +
                "-per_now->" + per_now +
                "-per_real->" + per_real);
    }

    /**
     * Stores the current image position and scale in the clip data,
     * reloads the clip and leaves the page.
     */
    private void dealSure() {
        // Android Matrix values: index 0 is the x scale, and indices 2 and 5 are the x and y
        // translation of the bitmap's top-left corner.
        float[] values = new float[9];
        editImage.getImageMatrix().getValues(values);
        float per = values[0];
        float x_move = values[2];
        float y_move = values[5];
        // The scale is stored relative to per_fit, so 1 means "whole bitmap fits" whatever the
        // view's pixel size; scale_h is given the same value as scale_w.
        float rel_scale_per = per / per_fit;
        // The bitmap centre in view pixels is the translation plus half the scaled bitmap size.
        // For example, per 0.52, x_move -250 and width 1920 give -250 + 499.2 = 249.2, which is
        // 0.498 of a 500-wide view.
        float rel_width = x_move + per * preBmp.getWidth() / 2;
        float rel_height = y_move + per * preBmp.getHeight() / 2;
        float centreX_Per = rel_width / editImage.getWidth();
        float centreY_Per = rel_height / editImage.getHeight();
        curMediaData.scale_h = rel_scale_per;
        curMediaData.scale_w = rel_scale_per;
        curMediaData.centreX_Per = centreX_Per;
        curMediaData.centreY_Per = centreY_Per;

        Logger2.debug("dev02", TAG + "-" + "dealSureLeave-" + "curMediaData.centreX_Per->" + curMediaData.centreX_Per +
                "-curMediaData.centreY_Per->" + curMediaData.centreY_Per +
                "-scale_per->" + rel_scale_per);

        // The progress dialog is shown before the work is submitted. The chain then reloads the
        // clip data, calls refresh on the QME_TASK schedule, and only afterwards hides the dialog
        // and leaves on the UI schedule, so the page closes after the editor has taken in the new
        // placement.
        beginWait();
        ((Promise) ScheduleTask.submit(Schedule.CURRENT, new Callback2<Void>() {
            @Override
            public void run(Void v) {
                editor_context.getInstance().reloadClipData(curMediaData);
                ((ScheduleTask) ScheduleTask.getInstance()).complete(null);
            }
        }).thenOn(Schedule.QME_TASK, new Callback2<Void>() {
            @Override
            public void run(Void v) {
                editor_context.getInstance().refresh();
                // This step passes control on through resolve(null) rather than complete.
                ScheduleTask.getInstance().resolve(null);
            }
        }).observeOn(Schedule.UI, new Callback2<Void>() {
            @Override
            public void run(Void v) {
                endWait();
                dealBack();
            }
        })).setResult(null);
    }

    /**
     * Flushes the edit session and then shows the progress dialog for the current activity.
     */
    private void beginWait() {
        EditSession.flush();
        ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
    }

    /**
     * Counterpart of beginWait: flushes the edit session again and hides the same dialog.
     */
    private void endWait() {
        EditSession.flush();
        ProgressDialogHelper.getInstance().hideInChildThread();
    }

    /**
     * Must be called before the fragment's view is created; it keeps references to md and preBmp,
     * which later code reads and, for md, writes.
     */
    public void setData(MediaData md, Bitmap preBmp, float rotation) {
        this.curMediaData = md;
        this.preBmp = preBmp;
        this.rotation = rotation;
        // Java's % keeps the sign, so -90 stays -90 here; adding 360 and taking % again gives 270,
        // while 450 becomes 90.
        this.rotation = rotation % 360;
        this.rotation = (this.rotation + 360) % 360;/*---处理负数的旋转角度---*/
        Logger2.debug("dev02", TAG + "-" + "setData-" + " curMediaData.centreX_Per->" + curMediaData.centreX_Per +
                "- curMediaData.centreY_Per->" + curMediaData.centreY_Per +
                "- curMediaData.scale_w->" + curMediaData.scale_w +
                "- curMediaData.scale_h->" + curMediaData.scale_h +
                "- curMediaData.scale_type->" + curMediaData.scale_type +
                "- Fragment_SimpleEdit.BaseShowFrameWidth->" + Fragment_SimpleEdit.resolutionWidth +
                "- Fragment_SimpleEdit.BaseShowFrameHeight->" + Fragment_SimpleEdit.resolutionHeight);
        Logger2.debug("dev02", TAG + "-" + "setData-" + "curMediaData.frame_width_show->" + curMediaData.frame_width_show +
                "-curMediaData.frame_height_show->" + curMediaData.frame_height_show +
                "-curMediaData.frame_width->" + curMediaData.frame_width +
                "-curMediaData.frame_height->" + curMediaData.frame_height + "-rotation->" + this.rotation);
        // no rotation-specific adjustment is applied
        if (this.rotation == 0 || this.rotation == 90) {
        } else if (this.rotation > 180) {
        }
        // Whatever angle was passed, the stored rotation ends as 0.
        this.rotation = 0;
    }

    /**
     * Overlay that darkens its own area except for a rectangle matching the target view's
     * on-screen bounds; nothing is drawn while no target is set.
     */
    public static class ShadowView extends View {
        public Paint mPaintCirlcle;
        public Rect mRect = new Rect();
        public Path allPath = new Path();
        public Path insertPath = new Path();
        public View targetView;

        public ShadowView(Context context) {
            super(context);
            init();
        }

        public ShadowView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }


        /**
         * Half-transparent black (alpha 0x7F) with an XOR transfer mode, applied to the path that
         * covers everything outside the target.
         */
        private void init() {
            mPaintCirlcle = new Paint();
            mPaintCirlcle.setAntiAlias(true);
            mPaintCirlcle.setColor(0x7F000000);
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
            mPaintCirlcle.setXfermode(porterDuffXfermode);
        }

        /**
         * Both passes build the same path from the target's current position, so the overlay
         * follows the target each time this view is redrawn.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);



            this.onDraw_clip(canvas);

            this.onDraw_around(canvas);

        }

        public Rect topRect = new Rect(), bottomRect = new Rect(), leftRect = new Rect(), rightRect = new Rect();

        /**
         * Darkens everything outside the target view's bounds.
         */
        public void onDraw_around(Canvas canvas) {
            if (this.targetView == null) {
                return;
            }
            // Converts the target's screen position into this view's coordinates. For example, a
            // target at screen (100, 300) and this view at (0, 200) give a rectangle starting at
            // (100, 100).
            int length = 2;
            int[] loc_target = new int[length];
            this.targetView.getLocationOnScreen(loc_target);
            int[] loc_child = new int[length];
            this.getLocationOnScreen(loc_child);
            int dif_x = loc_target[0] - loc_child[0];
            int dif_y = loc_target[1] - loc_child[1];
            this.mRect.set(dif_x, dif_y, dif_x + this.targetView.getWidth(), dif_y + this.targetView.getHeight());

            int w_all = this.getWidth();
            int h_all = this.getHeight();

            // The paths are fields that are reused on each draw, so each one must be reset first
            // or the rectangles would build up across frames.
            allPath.reset();
            allPath.addRect(0, 0, w_all, h_all, Path.Direction.CCW);


            this.insertPath.reset();
            insertPath.addRect(mRect.left, mRect.top, mRect.right, mRect.bottom, Path.Direction.CCW);


            // XOR of the full rectangle with the target rectangle leaves only the region outside
            // the target, which is then filled with the shadow paint.
            allPath.op(insertPath, Path.Op.XOR);

            canvas.save();
            canvas.drawPath(allPath, mPaintCirlcle);
            canvas.restore();

        }

        /**
         * Builds and draws the same outside-the-target region as onDraw_around, from the same
         * screen-offset calculation.
         */
        public void onDraw_clip(Canvas canvas) {
            if (this.targetView == null) {
                return;
            }
            int length = 2;
            int[] loc_target = new int[length];
            this.targetView.getLocationOnScreen(loc_target);
            int[] loc_child = new int[length];
            this.getLocationOnScreen(loc_child);
            int dif_x = loc_target[0] - loc_child[0];
            int dif_y = loc_target[1] - loc_child[1];
            this.mRect.set(dif_x, dif_y, dif_x + this.targetView.getWidth(), dif_y + this.targetView.getHeight());


            int w_all = this.getWidth();
            int h_all = this.getHeight();


            allPath.reset();
            allPath.addRect(0, 0, w_all, h_all, Path.Direction.CCW);


            this.insertPath.reset();
            insertPath.addRect(mRect.left, mRect.top, mRect.right, mRect.bottom, Path.Direction.CCW);


            allPath.op(insertPath, Path.Op.XOR);

            canvas.save();
            canvas.drawPath(allPath, mPaintCirlcle);
            canvas.restore();
        }


        /**
         * Only stores the reference; the overlay shows it the next time this view is drawn.
         */
        public void setTargetView(View targetView) {
            this.targetView = targetView;
        }
    }

    /**
     * FrameLayout that, when measured, sets one chosen child's layout params to the largest box of
     * a given width-to-height ratio that fits the size the frame is offered.
     */
    public static class PreImageOutFrame extends FrameLayout {
        public View needVew_a;
        public float per_wh_show;

        public PreImageOutFrame(Context context) {
            super(context);
            init();
        }

        public PreImageOutFrame(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {

        }

        public void setImagePer(View needView, float per) {
            this.needVew_a = needView;
            this.per_wh_show = per;
            // A frame already measured at its size sizes the new child too.
            w_last = -3;
            requestLayout();
        }

        /**
         * -3 can never be a measured size, so the first measure, and the first after setImagePer,
         * always sizes the child.
         */
        public int w_last = -3;
        /**
         * Only w_last is reset in setImagePer, which is enough because onMeasure resizes the child
         * when either value differs.
         */
        public int h_last = -3;


        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            // The child is only resized when the offered size changes or after setImagePer, which
            // avoids rewriting the layout params on every measure pass.
            if (w_last != wSize || h_last != hSize) {
                w_last = wSize;
                h_last = hSize;
                // The child's params are changed before super.onMeasure, so the new size is used
                // in this same measure pass.
                countChildSize(wSize, hSize);

            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        }


        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Sizes the child to the largest box with the requested aspect ratio that fits in w x h.
         */
        public void countChildSize(int w, int h) {
            // Without a child set through setImagePer the method does nothing.
            if (this.needVew_a == null) {
                return;
            }
            // The cast requires the child's layout params to be FrameLayout.LayoutParams, so the
            // child must be a direct child of a FrameLayout.
            LayoutParams layoutParams = (LayoutParams) this.needVew_a.getLayoutParams();
            // A ratio wider than the space limits the width. For example, 16:9 (1.778) in
            // 1080x1000 gives 1080x607, and 0.5625 gives 562x1000; the int casts round down. With
            // h = 0 the space ratio is infinite, so the height branch gives 0x0.
            if (per_wh_show > w / (float) h) {
                layoutParams.width = w;
                layoutParams.height = (int) (w / per_wh_show);
            } else {
                layoutParams.height = h;
                layoutParams.width = (int) (h * per_wh_show);
            }
            Logger2.debug("dev02", "ChangeFaceOutRelative-onSizeChanged-w->" + w + "-h->" + h);
            Logger2.debug("dev02", "ChangeFaceOutRelative-onSizeChanged-width_show->" + layoutParams.width + "-height_show->" + layoutParams.height);
        }

    }
}
