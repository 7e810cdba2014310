/*
 * Overlay view that turns touches on the video preview into pan and pinch-zoom edits of one
 * MediaData clip's centre percentages and scale, and draws a rule-of-thirds grid on a companion
 * RelativeLayout laid over the preview surface. setTargetScaleStandard must run first: it binds
 * the clip and the scaleIn/scaleOut buttons, saves the values dealCannel restores, computes the
 * two preset scales and the allowed centre range. Every touch event goes to MScaleGestureDetector
 * and to the switch in mOnTouchListener; one-finger drags reach dealMove and pinches reach
 * ScaleListener.dealScale. Both paths clamp the centre through dealMoveScope, push the clip to
 * editor_context with reloadClipData then refresh, and re-evaluate the preset buttons with
 * updateScaleState.
 */
package com.media.editor.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.ExportCallback;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;

public class PlayerScaleMoveView extends View {
	
	public boolean scaleDMark=false;
	/**
	 * Gates panning in ACTION_MOVE; it is true only while exactly one finger is expected on the
	 * view.
	 */
	public boolean moveMark=false;

	public MScaleGestureDetector mScaleDetector;
	/**
	 * Anchor of the current drag in view pixels; null means the next move event only re-anchors
	 * instead of panning.
	 */
	public PointF movePointF=new PointF();
	
	public View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Until setTargetScaleStandard binds a clip, every event is consumed and ignored.
			if(mMediaData==null)
				return true;
			// The detector sees every event before the switch, so a pinch is tracked even while
			// the switch has panning turned off.
			mScaleDetector.onTouchEvent(event);
			// Masking drops the pointer-index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match whichever finger changed.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				ExportCallback.d("dbg02", "PlayerScaleMoveView--ACTION_DOWN-event.getPointerCount()->"+event.getPointerCount());
				if (event.getPointerCount()>=2) {
					moveMark=false;
					movePointF=null;
					startMoveMark=false;
				}else {
					// One finger: remember the press point and arm panning; startMoveMark stays
					// false so dealMove waits for the touch slop before moving anything.
					movePointF=new PointF(event.getX(),event.getY());
					moveMark=true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(moveMark){
					// After a pinch ends with one finger left, the anchor is null, so the first
					// move re-anchors at that finger and the image does not jump.
					if(movePointF==null)
						movePointF=new PointF(event.getX(),event.getY());
					else
						dealMove(event);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_UP:
				ExportCallback.d("dbg02", "PlayerScaleMoveView--ACTION_UP-event.getPointerCount()->"+event.getPointerCount());
				// Any count other than 2 clears the whole pan state, so the next gesture starts
				// from a fresh ACTION_DOWN.
				if (event.getPointerCount()==2) {
					moveMark=true;
				}else if(event.getPointerCount()==1){
					moveMark=false;
					movePointF=null;
					startMoveMark=false;
				} else {
					moveMark=false;
					movePointF=null;
					startMoveMark=false;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP://有多个点时抬起一个点
				ExportCallback.d("dbg02", "PlayerScaleMoveView--ACTION_POINTER_UP-event.getPointerCount()->"+event.getPointerCount());
				// The count still includes the finger being lifted, so 2 means one finger stays
				// down: panning is re-armed while the anchor stays null for a fresh re-anchor.
				if (event.getPointerCount()==2) {
					moveMark=true;
				}else if(event.getPointerCount()==1){
					moveMark=false;
					movePointF=null;
					startMoveMark=false;
				} else {
					moveMark=false;
					movePointF=null;
					startMoveMark=false;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN://有多个点时按下一个点
				ExportCallback.d("dbg02", "PlayerScaleMoveView--ACTION_POINTER_DOWN-event.getPointerCount()->"+event.getPointerCount());
				// The count already includes the new finger, so this branch stops panning and
				// leaves the gesture to the scale detector.
				if (event.getPointerCount()>=2) {
					moveMark=false;
					movePointF=null;
					startMoveMark=false;
				}else {
					moveMark=true;
				}
			}
			// Consuming every event keeps the rest of the gesture stream coming to this listener.
			return true;
		}
	};

    /**
     * Clip being edited; panning, pinching and dealCannel all write its centre and scale fields in
     * place.
     */
    public MediaData mMediaData;
    public View scaleIn;
    public View scaleOut;
    public RelativeLayout previewViewRelative;
    public TextView hintTextView;
    /**
     * Copied from the clip in setTargetScaleStandard; each one reverses the drag direction on its
     * axis in dealMove.
     */
    public boolean isHorizontalMirror;
    public boolean isPortaitMirror;
    
    /**
     * Preset scales set in setTargetScaleStandard; updateScaleState dims a button when the clip
     * sits centred at exactly that scale.
     */
    public float scaleIn_f;
    public float scaleOut_f;
    
    /**
     * Pixels of finger travel that equal one whole unit of centre percentage in dealMove or of
     * scale in dealScale.
     */
    public int targetScaleStandard;
    
    /**
     * Sets the allowed centre range from how far the scaled frame overflows the width_to_HuaFu by
     * height_to_HuaFu area: the centre may shift half the overflow each way, as a fraction of the
     * area. Example: scaled width 1920 against area width 1280 overflows by 640, half is 320,
     * 320/1280 = 0.25, so centreX is allowed from 0.25 to 0.75. A frame that fits locks the axis
     * at 0.5.
     */
    public void sureCentrePerScope(){
		ExportCallback.d("dbg02", "PlayerScaleMoveView--sureCentrePerScope-01->");
		// The cast truncates the angle before folding it by 360; only 0, 90, 180 and 270 update
		// the bounds, and any other value leaves the previous bounds in place.
		int mAngle=(int) (mMediaData.mAngle)%360;
		// Refreshes the area sizes for the current resolution before they are compared.
		mMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth, Fragment_SimpleEdit.resolutionHeight);
		if(mAngle==0 || mAngle==180){
			float frame_width=mMediaData.frame_width_show*mMediaData.scale_w;
			float frame_height=mMediaData.frame_height_show*mMediaData.scale_h;
			if(frame_width<=mMediaData.width_to_HuaFu){
				 centreX_max=0.5f;
				 centreX_min=0.5f;
			}else{
				float x_move=(frame_width-mMediaData.width_to_HuaFu)/2;
				x_move=x_move/mMediaData.width_to_HuaFu;//占宽的百分比
				float x_move_per=x_move;
				 centreX_min=0.5f-x_move_per;
				 centreX_max=0.5f+x_move_per;
			}
			if(frame_height<=mMediaData.height_to_HuaFu){
				 centreY_max=0.5f; 
				 centreY_min=0.5f;
			}else{
				float y_move=(frame_height-mMediaData.height_to_HuaFu)/2;
				y_move=y_move/mMediaData.height_to_HuaFu;//占高的百分比
				 float y_move_per=y_move;
				 centreY_min=0.5f-y_move_per;
				 centreY_max=0.5f+y_move_per;
			}
		}else{
			if(mAngle==90 || mAngle==270){
				// On a quarter turn the shown height lies along the X axis, so it is scaled by
				// scale_w and compared with the area width, and the shown width with the area
				// height.
				float frame_height=mMediaData.frame_height_show*mMediaData.scale_w;
				float frame_width=mMediaData.frame_width_show*mMediaData.scale_h;
				if(frame_height<=mMediaData.width_to_HuaFu){
					 centreX_max=0.5f; 
					 centreX_min=0.5f;
				}else{
					float x_move=(frame_height-mMediaData.width_to_HuaFu)/2;
					x_move=x_move/mMediaData.width_to_HuaFu;//占宽的百分比
					float x_move_per=x_move;
					 centreX_min=0.5f-x_move_per;
					 centreX_max=0.5f+x_move_per;
				}
				if(frame_width<=mMediaData.height_to_HuaFu){
					 centreY_max=0.5f; 
					 centreY_min=0.5f;
				}else{
					float y_move=(frame_width-mMediaData.height_to_HuaFu)/2;
					y_move=y_move/mMediaData.height_to_HuaFu;//占高的百分比
					 float y_move_per=y_move;
					 centreY_min=0.5f-y_move_per;
					 centreY_max=0.5f+y_move_per;
				}
			}
		}
		ExportCallback.d("dbg02", "PlayerScaleMoveView--sureCentrePerScope-centreX_min->"+centreX_min+"-centreX_max->"+centreX_max);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--sureCentrePerScope-centreY_min->"+centreY_min+"-centreY_max->"+centreY_max);
	}
    
    /**
     * Clip centre captured when a drag passes the slop or a pinch begins; drag offsets are added
     * to these bases, not accumulated per event.
     */
    public float centreX_Per_Last,centreY_Per_Last;
	public boolean startMoveMark=false;
    /**
     * System touch slop in pixels, read in init.
     */
    public int startMoveDistance;
    private void dealMove(MotionEvent event){
		ExportCallback.d("dbg02", "PlayerScaleMoveView--dealMove-01->");
    	if(!startMoveMark){
    		// Movement under the slop on both axes is ignored; past it the anchor is reset to the
    		// current point so the image does not leap by the slop distance.
    		if ((int)Math.abs(event.getX()-movePointF.x)<startMoveDistance && (int)Math.abs(event.getY()-movePointF.y)<startMoveDistance) {
				return;
			}
    		movePointF=new PointF(event.getX(),event.getY());
    		startMoveMark=true;
    		centreX_Per_Last=mMediaData.centreX_Per;
    		centreY_Per_Last=mMediaData.centreY_Per;
		}    	
    	
    	// Offset is measured from the anchor, not from the previous event. Example:
    	// targetScaleStandard 1000 and a 250 px drag to the right add 0.25 to centreX, or subtract
    	// it when horizontally mirrored.
    	float move_detlaX=event.getX()-movePointF.x;
    	float move_detlaY=event.getY()-movePointF.y;
    	
    	float per_scaleStandard_X=move_detlaX/targetScaleStandard;
    	float per_scaleStandard_Y=move_detlaY/targetScaleStandard;
    	if (isHorizontalMirror) {
    		per_scaleStandard_X*=-1;
		}
    	if (isPortaitMirror) {
    		per_scaleStandard_Y*=-1;
		}
		float per_Move_X=per_scaleStandard_X;
		float per_Move_Y=per_scaleStandard_Y;
    	
    	// The raw target may leave the frame's allowed range; dealMoveScope clamps it before it
    	// reaches the clip.
    	dealMoveScope(centreX_Per_Last+per_Move_X, centreY_Per_Last+per_Move_Y);
    	
    	//编辑器的预览区域的UI参数
		editor_context.getInstance().reloadClipData(mMediaData);
		editor_context.getInstance().refresh();

		updateScaleState();
    }
    
    
    public float centreX_min=0;
    public float centreX_max=0;
    public float centreY_min=0;
    public float centreY_max=0;
    /**
     * Clamps both centre percentages into the bounds and writes them to the clip; the bounds stay
     * 0 until sureCentrePerScope fills them, which setTargetScaleStandard does.
     */
    private void dealMoveScope(float centreX_Per,float centreY_Per){
    	ExportCallback.d("dbg02", "PlayerScaleMoveView--dealMoveScope-01->");
    	if(centreX_Per<centreX_min){
			centreX_Per=centreX_min;
		}
		if(centreX_Per>centreX_max){
			centreX_Per=centreX_max;
		}
		
		if(centreY_Per<centreY_min){
			centreY_Per=centreY_min;
		}
		if(centreY_Per>centreY_max){
			centreY_Per=centreY_max;
		}
		
    	mMediaData.centreX_Per=centreX_Per;
		mMediaData.centreY_Per=centreY_Per;
		ExportCallback.d("dbg02", "PlayerScaleMoveView--dealMoveScope-last-mMediaData.centreX_Per->"+centreX_Per+"-mMediaData.centreY_Per->"+centreY_Per);
	}
    
	private void init(Context context) {
		
		// Registers the view as its own touch listener, so all gestures flow through
		// mOnTouchListener.
		startMoveDistance=ViewConfiguration.get(context).getScaledTouchSlop();
		
		mScaleDetector=new MScaleGestureDetector(context,new ScaleListener());
		this.setOnTouchListener(mOnTouchListener);	
	}
	
	public boolean scale_visible=true;
	/**
	 * The grid layout is matched to targetView's four edges by id; those alignment rules take
	 * effect inside a RelativeLayout parent, and the layout is inserted by addSelf, not here.
	 */
	public PlayerScaleMoveView(Context context,PreSurfaceView targetView) {
		super(context);

		// oneDp is a field initializer, which runs after super(context) and before this body, so
		// it already holds a value here.
		linePaint=new Paint();
		linePaint.setColor(Color.argb(0xcc,0xff,0xff,0xff));
		linePaint.setStrokeWidth(oneDp);
		linePaint.setShadowLayer(oneDp, oneDp, oneDp, Color.argb(0x66, 0, 0, 0));
		init(context);

		previewViewRelative=new RelativeLayout(context) {
			@Override
			public void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				float w=this.getWidth();
				float h=this.getHeight();

				// Lines at one and two thirds of each side: a 900 px high layout gets horizontal
				// lines at 300 and 600.
				float tempH=h/3;//每小块的高度
				canvas.drawLine(0, tempH, w, tempH, linePaint);
				float tempH_2=tempH*2;
				canvas.drawLine(0, tempH_2, w, tempH_2, linePaint);


				float tempW=w/3;//每小块的宽度
				canvas.drawLine(tempW, 0, tempW, h, linePaint);
				float tempW_2=tempW*2;
				canvas.drawLine(tempW_2, 0, tempW_2, h, linePaint);
			}
		};
		RelativeLayout.LayoutParams layParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layParams.addRule(RelativeLayout.ALIGN_LEFT,targetView.getId());
		layParams.addRule(RelativeLayout.ALIGN_RIGHT,targetView.getId());
		layParams.addRule(RelativeLayout.ALIGN_TOP,targetView.getId());
		layParams.addRule(RelativeLayout.ALIGN_BOTTOM,targetView.getId());
		previewViewRelative.setLayoutParams(layParams);
		previewViewRelative.setBackgroundResource(R.drawable.bg_video_scale_outline);
	}

	public float centreX_Per_original;
	public float centreY_Per_original;
	public float scale_w_original;
	public float scale_min=0;
	public float scale_max=6;
	/**
	 * A button is dimmed and given the helper's enabled state only when the clip sits at exactly
	 * 0.5 by 0.5 with equal scales equal to that preset; these are exact float comparisons, so any
	 * small offset enables it. Skipped when sureScaleVisible has hidden the buttons, so they stay
	 * hidden.
	 */
	public void updateScaleState(){
		if(scale_visible){
			if(mMediaData.centreX_Per==0.5f && mMediaData.centreY_Per==0.5f && mMediaData.scale_w==mMediaData.scale_h && mMediaData.scale_h==scaleIn_f){
				scaleIn.setAlpha(PlayerScaleMoveViewHelper.in_out_alpha_0_3);
				scaleIn.setEnabled(PlayerScaleMoveViewHelper.in_out_unable);
			}else{
				scaleIn.setAlpha(1f);
				scaleIn.setEnabled(true);
			}
			if(mMediaData.centreX_Per==0.5f && mMediaData.centreY_Per==0.5f && mMediaData.scale_w==mMediaData.scale_h && mMediaData.scale_h==scaleOut_f){
				scaleOut.setAlpha(PlayerScaleMoveViewHelper.in_out_alpha_0_3);
				scaleOut.setEnabled(PlayerScaleMoveViewHelper.in_out_unable);
			}else{
				scaleOut.setAlpha(1f);
				scaleOut.setEnabled(true);
			}
		}
	}
	
	public void setTargetScaleStandard(MediaData itemMediaData,int standard,View scaleIn,View scaleOut){
		// Only scale_w is saved; dealCannel writes it back to both axes.
		scale_w_original=itemMediaData.scale_w;
		centreX_Per_original=itemMediaData.centreX_Per;
		centreY_Per_original=itemMediaData.centreY_Per;
		targetScaleStandard=standard;
		mMediaData=itemMediaData;

		this.scaleIn=scaleIn;
		this.scaleOut=scaleOut;
		isHorizontalMirror=mMediaData.isHorizontalMirror();
		isPortaitMirror=mMediaData.isPortaitMirror();

		// True for even quarter turns such as 0 and 180; 90, 270 and angles off the quarter grid
		// take the other branch.
		if(itemMediaData.mAngle/90f%2== 0){//在镜头范围内拉近/拉远的,居中之后的倍数，是根据每一段视频不一样的
			scaleIn_f=1;
			mMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth, Fragment_SimpleEdit.resolutionHeight);//求得转换后的分辨率宽高
			float curWH_Per=mMediaData.frame_width_show/mMediaData.frame_height_show;//外部分辨率的宽高比
			float WH_Per_HuaFu=Fragment_SimpleEdit.aspectRatio;//自己分辨率的宽高比
			ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-mAngle->0-"+"curWH_Per->"+curWH_Per+"-WH_Per_HuaFu->"+WH_Per_HuaFu);
			// A clip wider than the target ratio is scaled so its height matches the area height,
			// otherwise its width matches the area width. Example: area height 1920 over shown
			// height 1080 gives about 1.78.
			if (curWH_Per==WH_Per_HuaFu) {
				scaleOut_f=1;
			}else if (curWH_Per>WH_Per_HuaFu) {
				scaleOut_f=mMediaData.height_to_HuaFu/mMediaData.frame_height_show;
			}else {
				scaleOut_f=mMediaData.width_to_HuaFu/mMediaData.frame_width_show;
			}
		}else{
			float curWH_W=Fragment_SimpleEdit.resolutionWidth;
			float curWH_H=Fragment_SimpleEdit.resolutionHeight;
			mMediaData.setWH_TO_HuaFu(curWH_W, curWH_H);
			int mDirect=mMediaData.getDirect();
			ExportCallback.d("dbg02", "editor_context-dealRotateScaleByFit-"+"mDirect->"+mDirect);
			float frame_height=mMediaData.frame_height;
			float frame_width=mMediaData.frame_width;
			// A quarter turn reported by getDirect swaps the raw frame width and height before the
			// ratio is taken.
			if(mDirect==90 || mDirect==270){
				frame_height=mMediaData.frame_width;
				frame_width=mMediaData.frame_height;
			}
			float curWH_Per_now=frame_width/frame_height;
			float WH_Per_HuaFu=Fragment_SimpleEdit.aspectRatio;
			ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-mAngle->90-curWH_Per_now->"+curWH_Per_now+"-WH_Per_HuaFu->"+WH_Per_HuaFu);
			// Takes the factor that puts the frame height across the area width unless the scaled
			// frame width then exceeds the area height, in which case it fits the width to the
			// area height. Example: area 1080 by 1920, frame 1920 by 1080: 1080/1080 = 1 and 1 ×
			// 1920 ≤ 1920, so scaleIn_f is 1.
			float scale_min_90x=mMediaData.width_to_HuaFu/frame_height;
			float scale_min_90y=mMediaData.height_to_HuaFu;
			if(scale_min_90x*frame_width<=scale_min_90y){
				scaleIn_f=scale_min_90x;
			}else{
				scaleIn_f=scale_min_90y/frame_width;
			}		
			mMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth, Fragment_SimpleEdit.resolutionHeight);
			float curWH_Per_HuaFu=mMediaData.frame_width_show/mMediaData.frame_height_show;
			ExportCallback.d("dbg02", "editor_context-dealRotateScaleByClip-"+"curWH_Per_now->"+curWH_Per_HuaFu+"-WH_Per_HuaFu->"+WH_Per_HuaFu);
			float scale_min_x=(float)mMediaData.width_to_HuaFu/(float)mMediaData.frame_width_show;
			float scale_min_y=(float)mMediaData.height_to_HuaFu;
			// Chooses the smaller of the width fit and the height fit, so the whole shown frame
			// stays inside the area.
			if(scale_min_x*mMediaData.frame_height_show>scale_min_y){
				scaleOut_f=scale_min_y/mMediaData.frame_height_show;
			}else{
				scaleOut_f=scale_min_x;
			}
		}
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-scaleOut_f->"+scaleOut_f+"-scaleIn_f->"+scaleIn_f);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-this.mMediaData->"+this.mMediaData);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-scale_w_original->"+scale_w_original);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-centreX_Per_original->"+centreX_Per_original);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-centreY_Per_original->"+centreY_Per_original);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-isHorizontalMirror->"+isHorizontalMirror);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-isPortaitMirror->"+isPortaitMirror);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-Fragment_SimpleEdit.BaseShowFrameWidth->"+Fragment_SimpleEdit.resolutionWidth);
		ExportCallback.d("dbg02", "PlayerScaleMoveView--setTargetScaleStandard-Fragment_SimpleEdit.BaseShowFrameHeight->"+Fragment_SimpleEdit.resolutionHeight);
		// The centre range is computed from freshly refreshed area sizes; sureScaleVisible runs
		// before updateScaleState so a hidden button is not re-shown.
		mMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth, Fragment_SimpleEdit.resolutionHeight);
		sureCentrePerScope();
		
		sureScaleVisible();
		updateScaleState();
	}
	
	/**
	 * Hides both buttons when the clip's oriented aspect ratio is within 0.005 of the chosen
	 * ratio, e.g. 1920 by 1080 gives about 1.7778, which matches a 16:9 ratio. scale_visible is
	 * reset to true first, and updateScaleState then restores the alpha of visible buttons.
	 */
	public void sureScaleVisible() {
		scale_visible=true;
		
		int mDirect=mMediaData.getDirect();
		float frame_width=mMediaData.frame_width;
		float frame_height=mMediaData.frame_height;
		if(mDirect==90 || mDirect==270){
			frame_width=mMediaData.frame_height;
			frame_height=mMediaData.frame_width;
		}
		float curWH_Per_now=frame_width/frame_height;
		float WH_Per_HuaFu=Fragment_SimpleEdit.aspectRatio;
		float detal=curWH_Per_now-WH_Per_HuaFu;
		float detal_fabs=Math.abs(detal);
		if(detal_fabs<0.005){
			scale_visible=false;
			scaleIn.setAlpha(PlayerScaleMoveViewHelper.in_out_alpha_0);
			scaleIn.setEnabled(PlayerScaleMoveViewHelper.in_out_unable);
			scaleOut.setAlpha(PlayerScaleMoveViewHelper.in_out_alpha_0);
			scaleOut.setEnabled(PlayerScaleMoveViewHelper.in_out_unable);
		}
	}
	
	/**
	 * Each removal is guarded by indexOfChild, so repeated calls only remove what is present.
	 */
	public void removeSelf(ViewGroup contanier){
		if(contanier.indexOfChild(previewViewRelative)!=-1)
			contanier.removeView(previewViewRelative);
		if(hintTextView!=null&&contanier.indexOfChild(hintTextView)!=-1){
			contanier.removeView(hintTextView);
		}
		if(contanier.indexOfChild(this)!=-1)
			contanier.removeView(this);
	}
	
	public void addSelf(ViewGroup contanier,PreSurfaceView targetView){
		// indexOfChild gives -1 when targetView is absent, so after the increment position is 0
		// and the views go to the bottom of the container.
		int position=contanier.indexOfChild(targetView);
		position=position+1;//position是指位置的索引值，从0开始计数。size指整个Layout中view的长度。如果position==size-1说明在最下面添加，如果是position==0,说明插在最上面
		// Inserted in the order grid, hint, this, each just above the previous, so this view is
		// topmost of the three and gets touches first.
		if(contanier.indexOfChild(previewViewRelative)==-1 && position!=-1){
			contanier.addView(previewViewRelative,position);
			position=position+1;
		}
		if(hintTextView!=null&&contanier.indexOfChild(hintTextView)==-1&&position!=-1){
			contanier.addView(hintTextView,position);
			position=position+1;
		}
		if(contanier.indexOfChild(this)==-1&&position!=-1){
			contanier.addView(this,position);
		}
	}
	
	/**
	 * Restores the saved centre and applies the saved scale_w to both axes, then reloads the
	 * preview and the preset buttons.
	 */
	public void dealCannel(){
		mMediaData.scale_w=scale_w_original;
		mMediaData.scale_h=scale_w_original;
		mMediaData.centreX_Per=centreX_Per_original;
		mMediaData.centreY_Per=centreY_Per_original;
		
		//编辑器的预览区域的UI参数
		editor_context.getInstance().reloadClipData(mMediaData);
		editor_context.getInstance().refresh();
		
		updateScaleState();
	}
	
	public void dealSure(){
		
	}
	public int	oneDp=Tools.dp2px(getContext(), 1);
	public Paint linePaint;
	
	/**
	 * Scale gesture handler; span and scale are captured at onScaleBegin so each callback sets the
	 * scale from the start of the pinch rather than stacking small steps.
	 */
	public class ScaleListener implements MScaleGestureDetector.OnScaleGestureListener{

		public float lastSpan;
		public float lastMediaData_scale_w;
		
		private ScaleListener() {
		}
		
		@Override
		public boolean onScale(MScaleGestureDetector detector) {
			ExportCallback.d("dbg02", "PlayerScaleMoveView--onScale-01->");
			float spanDetla = detector.getCurrentSpan();
			dealScale(spanDetla);
			return true;
		}

		@Override
		public boolean onScaleBegin(MScaleGestureDetector detector) {
			ExportCallback.d("dbg02", "PlayerScaleMoveView--onScaleBegin-01->");
			scaleDMark=true;
			lastSpan = detector.getCurrentSpan();
			lastMediaData_scale_w=mMediaData.scale_w;
			// Shares the centre bases with dealMove; the next drag captures fresh values after it
			// passes the slop.
			centreX_Per_Last=mMediaData.centreX_Per;
			centreY_Per_Last=mMediaData.centreY_Per;
			return true;
		}

		@Override
		public void onScaleEnd(MScaleGestureDetector detector) {
			ExportCallback.d("dbg02", "PlayerScaleMoveView--onScaleEnd-01->");
			scaleDMark=false;
			// The final span is applied once more so the last finger position is not lost.
			float spanDetla = detector.getCurrentSpan();
			dealScale(spanDetla);
		}
		
		private void dealScale(float curSpan){
			// Example: targetScaleStandard 1000 and span growing from 400 to 600 give 200/1000 ×
			// 1.23 = 0.246, so a starting scale of 1.0 becomes 1.246, capped at scale_max 6. A
			// zero change also takes the shrinking branch.
			float deffer = curSpan - lastSpan;
			float per = deffer;
			per = per / targetScaleStandard;
			per = per * 1.23f;
			ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale--targetScaleStandard->"+targetScaleStandard+"-per->"+per+"-deffer->"+deffer);
			
			float scale_will=lastMediaData_scale_w+per;
			if(scale_will>scale_max)
				scale_will=scale_max;
			if(per>0){
			}
			else{
				//缩小
				if ((int)(mMediaData.mAngle)/90%2==1) {//==0-放宽高相当于setTargetScaleStandard方法中的 scaleOut_f,==1-为放宽高相当于setTargetScaleStandard方法中的 scaleIn_f,
					float frame_height=0;
					float frame_width=0;
					ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==1---21->");
					int mDirect=mMediaData.getDirect();
					frame_height=mMediaData.frame_height_show;
					frame_width=mMediaData.frame_width_show;
					float frame_WH_Per=frame_height/frame_width;
					if(frame_WH_Per>Fragment_SimpleEdit.aspectRatio){
						if(frame_height*scale_will<mMediaData.width_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==1---31->");
							float scale_min_height=mMediaData.width_to_HuaFu/frame_height;//节目分辨的宽高比大于自己选的分辨率的宽高比
							scale_will=scale_min_height;
						}
					}else {
						if(frame_width*scale_will<mMediaData.height_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==1---32->");
							float scale_min_width=mMediaData.height_to_HuaFu/frame_width;//节目分辨的宽高比小于自己选的分辨率的宽高比
							scale_will=scale_min_width;
						}
					}
				}else {//==0-放宽高相当于setTargetScaleStandard方法中的 scaleIn_f,==1-为放宽高相当于setTargetScaleStandard方法中的 scaleOut_f,
					ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==0---41->");
					int mDirect=mMediaData.getDirect();
					float frame_height=mMediaData.frame_height_show;
					float frame_width=mMediaData.frame_width_show;
					float frame_WH_Per=frame_width/frame_height;
					// Unrotated example: shown width 1920, area width 1080, wider than the ratio;
					// scale 0.5 gives 960 < 1080, so the scale is raised to 1080/1920 = 0.5625.
					if(frame_WH_Per>Fragment_SimpleEdit.aspectRatio){
						if(frame_width*scale_will<mMediaData.width_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==0---51->");
							float scale_min_width=mMediaData.width_to_HuaFu/frame_width;
							scale_will=scale_min_width;
						}
					}else {
						if(frame_height*scale_will<mMediaData.height_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==0---52->");
							float scale_min_height=mMediaData.height_to_HuaFu/frame_height;
							scale_will=scale_min_height;
						}
					}
				}
			}
			ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale--scale_will->"+scale_will+"-mMediaData.scale_w->"+mMediaData.scale_w);
			
			// Both axes get the same value, so the zoom stays uniform.
			mMediaData.scale_h=scale_will;
			mMediaData.scale_w=scale_will;
			
			// Bounds are recomputed for the new scale before the current centre is clamped, so
			// zooming out pulls an off-centre frame back inside the area.
			sureCentrePerScope();
			dealMoveScope(mMediaData.centreX_Per, mMediaData.centreY_Per);
			//编辑器的预览区域的UI参数
			editor_context.getInstance().reloadClipData(mMediaData);
			editor_context.getInstance().refresh();
			updateScaleState();
		}
		
		/**
		 * Same flow as dealScale, but the lower limits use the raw frame sizes swapped by
		 * getDirect instead of the shown sizes.
		 */
		private void dealScale___old(float curSpan){
			float deffer = curSpan - lastSpan;
			float per = deffer;
			per = per / targetScaleStandard;
			per = per * 1.23f;
			ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale--targetScaleStandard->"+targetScaleStandard+"-per->"+per+"-deffer->"+deffer);
			
			float scale_will=lastMediaData_scale_w+per;
			if(scale_will>scale_max)
				scale_will=scale_max;
			if(per>0){
			}
			else{
				//缩小
				if ((int)(mMediaData.mAngle)/90%2==1) {//==0-放宽高相当于setTargetScaleStandard方法中的 scaleOut_f,==1-为放宽高相当于setTargetScaleStandard方法中的 scaleIn_f,
					float frame_height=0;
					float frame_width=0;
					ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==1---21->");
					frame_height=mMediaData.frame_height;
					frame_width=mMediaData.frame_width;
					int mDirect=mMediaData.getDirect();
					ExportCallback.d("dbg02", "PlayerScaleMoveView-dealScale--缩小-mDirect->"+mDirect);
					if(mDirect==90||mDirect==270){
						frame_height=mMediaData.frame_width;
						frame_width=mMediaData.frame_height;
					}
					float frame_WH_Per=frame_height/frame_width;
					if(frame_WH_Per>Fragment_SimpleEdit.aspectRatio){
						if(frame_height*scale_will<mMediaData.width_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==1---31->");
							float scale_min_height=mMediaData.width_to_HuaFu/frame_height;
							scale_will=scale_min_height;
						}
					}else {
						if(frame_width*scale_will<mMediaData.height_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==1---32->");
							float scale_min_width=mMediaData.height_to_HuaFu/frame_width;
							scale_will=scale_min_width;
						}
					}
				}else {//==0-放宽高相当于setTargetScaleStandard方法中的 scaleIn_f,==1-为放宽高相当于setTargetScaleStandard方法中的 scaleOut_f,
					ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==0---41->");
					float frame_width=mMediaData.frame_width;
					float frame_height=mMediaData.frame_height;
					float frame_WH_Per=frame_width/frame_height;
					if(frame_WH_Per>Fragment_SimpleEdit.aspectRatio){
						if(frame_width*scale_will<mMediaData.width_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==0---51->");
							float scale_min_width=mMediaData.width_to_HuaFu/frame_width;
							scale_will=scale_min_width;
						}
					}else {
						if(frame_height*scale_will<mMediaData.height_to_HuaFu){
							ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale-缩小-mAngle/90%2==0---52->");
							float scale_min_height=mMediaData.height_to_HuaFu/frame_height;
							scale_will=scale_min_height;
						}
					}
				}
			}
			ExportCallback.d("dbg02", "PlayerScaleMoveView--dealScale--scale_will->"+scale_will+"-mMediaData.scale_w->"+mMediaData.scale_w);
			mMediaData.scale_h=scale_will;
			mMediaData.scale_w=scale_will;
			
			sureCentrePerScope();
			dealMoveScope(mMediaData.centreX_Per, mMediaData.centreY_Per);
			//编辑器的预览区域的UI参数
			editor_context.getInstance().reloadClipData(mMediaData);
			editor_context.getInstance().refresh();
			updateScaleState();
		}
	}
}
