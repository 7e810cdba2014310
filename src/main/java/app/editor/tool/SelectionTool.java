/*
 * Holds the selected clip id and a duplicate-free list of further ids for a ToolManager. The
 * selected id is static, so every SelectionTool instance, in all three managers, shares it.
 * getTarget builds a new ClipNode from that id on each call.
 */
package app.editor.tool;

import android.text.TextUtils;

import app.editor.timeline.ClipNode;
import app.editor.timeline.ClipUtils;
import app.core.util.thread.ThreadManager;

import java.util.LinkedList;
import java.util.List;

public class SelectionTool extends BaseTool {
   public static String selectedId;
   public List<String> selection = new LinkedList<>();

   public SelectionTool(ToolManager manager) {
      super(manager);
      this.setId("tool.selection");
   }

   @Override
   public void select(String clipId) {
      ThreadManager.assertMainThread();
      selectedId = clipId;
   }

   public void addSelection(String id) {
      if(!this.selection.contains(id)) {
         this.selection.add(id);
      }

   }

   public void removeSelection(String id) {
      if(this.selection.contains(id)) {
         this.selection.remove(id);
      }

   }

   public void reset() {
   }

   @Override
   public ClipNode getTarget() {
      // A null or empty id yields no target.
      return !TextUtils.isEmpty(selectedId)?ClipUtils.createNode(this.getEngine(), selectedId):null;
   }

   public String getSelectedId() {
      return selectedId;
   }

   public List<String> getSelection() {
      return this.selection;
   }
}
