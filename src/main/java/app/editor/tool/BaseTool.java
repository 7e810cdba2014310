/*
 * Base class for editor tools that a ToolManager owns and looks up by id. The engine is reached
 * through the manager, and the current clip target comes from the manager's selection tool. A
 * Player bound to the tool's id and a WaveDrawer are each created on first use and then cached in
 * fields. The touch, key and pointer hooks and the hit-test methods are defaults for subclasses to
 * override, and among the hooks only onTouch changes state.
 */
package app.editor.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.editor.timeline.ClipNode;
import app.editor.timeline.MultiTrackNode;
import app.wave.WaveDrawer;
import app.wave.WaveManager;

import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.multitrack;
import com.qihoo.qmeengine.core.playlist;
import com.qihoo.qmev3.biz.Player;

import java.util.List;

public abstract class BaseTool {
   public String id;
   public Player player;
   public WaveDrawer painter;
   public boolean active = false;
   public boolean touched = false;
   public ToolManager manager;

   public BaseTool(ToolManager manager) {
      this.manager = manager;
   }

   /**
    * Forwards the id to the manager's selection tool, which stores it; with a null manager nothing
    * happens.
    */
   public void select(String id) {
      if(this.getManager() != null) {
         this.getManager().getDepth().select(id);
      }

   }

   public void setId(String id) {
      this.id = id;
   }

   public void activate() {
      this.active = true;
   }

   public boolean isTouched() {
      return this.touched;
   }

   public engine getEngine() {
      return this.getManager().getEndFrame();
   }

   public ClipNode getTarget() {
      return this.getManager() != null ? this.getManager().getDepth().getTarget() : null;
   }

   public String getId() {
      return this.id;
   }

   public void deactivate() {
      this.active = false;
   }

   /**
    * Returns null when the engine's model is not a multitrack; otherwise each call wraps it, with
    * the engine, in a new MultiTrackNode.
    */
   public MultiTrackNode getTrackInfo() {
      multitrack tracks = multitrack.dyn_cast(this.getEngine().model());
      return tracks != null?new MultiTrackNode(this.getEngine(), tracks):null;
   }

   /**
    * The player is keyed by this tool's id on the engine's playlist, and an existing one is reused
    * before a new one is opened. The result is cached, so later calls skip both lookups. The id
    * must be set first, as the FilterTool, SelectionTool and TimelineTool constructors do.
    */
   public Player getPlayer() {
      if(this.player == null) {
         String toolId = this.getId();
         playlist currentPlaylist = this.getEngine().playlist();
         this.player = Player.find(currentPlaylist, toolId);
         if(this.player == null) {
            this.player = Player.open(currentPlaylist, toolId);
         }
      }

      return this.player;
   }

   public ToolManager getManager() {
      return this.manager;
   }

   public boolean isActive() {
      return this.active;
   }

   /**
    * The drawer is requested with BaseTool.class rather than the subclass. If the request yields
    * null, it is tried again on the next draw.
    */
   public void draw(Canvas canvas, Rect rect) {
      if(this.painter == null) {
         this.painter = WaveManager.getInstance().createDrawer(BaseTool.class);
      }

      if(this.painter != null) {
         this.painter.draw(this, canvas, rect);
      }

   }

   public void onTouch(View view, MotionEvent event) {
      this.touched = true;
   }

   /**
    * The default hit test reports no match with -1.
    */
   public int findIndex(Point point) {
      return -1;
   }

   public void onKey(View view, int keyCode, KeyEvent event) {
   }

   public void onPointerDown(View view, Point point) {
   }

   public ClipNode targetAt(Point point) {
      return null;
   }

   public List<Point> getPoints() {
      return null;
   }

   public void onKeyUp(View view, int keyCode, KeyEvent event) {
   }

   public void onTouchDown(View view, MotionEvent event) {
   }

   public void onTouchMove(View view, MotionEvent event) {
   }

   public void onTouchUp(View view, MotionEvent event) {
   }
}
