/*
 * Keeps one ToolManager per scene. Each manager holds its own selection, timeline and filter tools
 * keyed by tool id, plus the current tool and the engine the tools use. getIndexInParent picks the
 * manager for the scene ConfigManager reports, and tools reach the engine through getEndFrame.
 */
package app.editor.tool;

import app.timeline.refactor.ConfigManager;
import app.core.util.thread.ThreadManager;

import com.qihoo.qme.biz.Scene;
import com.qihoo.qmeengine.core.engine;

import java.util.HashMap;

public class ToolManager {
   public static final ToolManager sketchManager = new ToolManager();
   public static final ToolManager editingManager = new ToolManager();
   public static final ToolManager exportManager = new ToolManager();
   public HashMap<String, BaseTool> tools = new HashMap<>();
   public BaseTool current = null;
   public engine engine = null;

   public ToolManager() {
      this.getLevel();
   }

   /**
    * Any other scene value maps to null.
    */
   public static ToolManager forScene(Scene scene) {
      switch(scene) {
      case SKETCH:
         return sketchManager;
      case EDITING:
         return editingManager;
      case EXPORT:
         return exportManager;
      default:
         return null;
      }
   }

   public static ToolManager getIndexInParent() {
      return forScene(ConfigManager.getInstance().getScene());
   }

   /**
    * Clears the map first, so the set is rebuilt from scratch, then registers each tool under its
    * own id; a repeated id would replace the earlier tool. Always returns true.
    */
   public boolean getLevel() {
      this.getSpeed();
      SelectionTool selectionTool = new SelectionTool(this);
      this.tools.put(selectionTool.getId(), selectionTool);
      TimelineTool timelineTool = new TimelineTool(this);
      this.tools.put(timelineTool.getId(), timelineTool);

      FilterTool filterTool = new FilterTool(this);
      this.tools.put(filterTool.getId(), filterTool);
      return true;
   }

   public void compareDepth(BaseTool baseTool) {
      ThreadManager.assertMainThread();
      this.current = baseTool;
   }

   public BaseTool getStartFrame() {
      return this.current;
   }

   public BaseTool findClip(String toolId) {
      return this.tools.get(toolId);
   }

   /**
    * When no engine is stored, asks ConfigManager to ensure one, then returns the field. The field
    * stays null unless an engine has been stored by that point.
    */
   public engine getEndFrame() {
      if(this.engine == null) {
         ConfigManager.getInstance().ensureEngine();
      }

      return this.engine;
   }

   /**
    * Returns the number of registered tools, which is three after construction.
    */
   public int isActive() {
      return this.tools.size();
   }

   /**
    * Returns null both when no tool has the id and when the tool is not of the requested class.
    */
   private <T> T findTool(String toolId, Class<T> clazz) {
      BaseTool tool = this.findClip(toolId);
      if(tool != null && clazz.isInstance(tool)) {
         return (T)tool;
      } else {
         return null;
      }
   }

   public TimelineTool isLocked() {
      return this.findTool("tool.timeline", TimelineTool.class);
   }

   public FilterTool getTrackIndex() {
      return this.findTool("tool.filter", FilterTool.class);
   }

   public SelectionTool getDepth() {
      return this.findTool("tool.selection", SelectionTool.class);
   }

   public void getSpeed() {
      this.tools.clear();
   }

   public void setEngine(engine engine) {
      this.engine = engine;
   }
}
