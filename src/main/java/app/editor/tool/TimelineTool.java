/*
 * Edits the engine timeline by stopping the player and then, on a new thread, either changing the
 * item list for a clip's class or rebuilding the whole multitrack model from the listed media,
 * picture-in-picture stickers and music. The entry points that take no item use the selection of
 * the current scene's ToolManager and throw when nothing is selected. removeItem and addItem
 * return the scheduled task as the Promise the caller waits on.
 */
package app.editor.tool;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.editor.timeline.ClipNode;
import app.editor.timeline.ClipUtils;
import app.deferred.Callback2;
import app.deferred.Promise;
import app.deferred.ScheduleTask;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.qihoo.qmeengine.core.component;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.multitrack;
import com.qihoo.qmev3.deferred.Schedule;

import java.util.List;

public class TimelineTool extends BaseTool {
   public TimelineTool(ToolManager manager) {
      super(manager);
      this.setId("tool.timeline");
   }

   private List fetchItems(Class clazz) {
      return ClipUtils.listByClass(clazz);
   }

   /**
    * Precondition: the player is stopped, otherwise this throws. The existing model is cleared and
    * reused, or a multitrack is created when there is none. The main track is filled from
    * MediaData paths, then sticker and music tracks follow, and finally the engine gets the model
    * and boost(true).
    */
   private void rebuildTimeline() {
      if(!this.getPlayer().isStopped()) {
         throw new RuntimeException("You must stop engine before rebuild!!!");
      } else {
         engine currentEngine = this.getPlayer().getEngine();
         element model = currentEngine.model();
         if(model != null) {
            model.clear();
         } else {
            model = currentEngine.create_multitrack();
         }

         // Only a null model returns early here; a model of another type makes the cast throw
         // ClassCastException.
         component tracks = (multitrack)model;
         if(tracks == null) {
            return;
         }

         // main video track
         component mainTrack = currentEngine.create_track(1);
         tracks.add(mainTrack);
         List mediaList = this.fetchItems(MediaData.class);
         for(int i = 0; i < mediaList.size(); ++i) {
            mainTrack.add(currentEngine.create_clip(((MediaData)mediaList.get(i)).path));
         }

         // picture-in-picture stickers
         List stickerList = this.fetchItems(PIPVideoSticker.class);
         component stickerTrack = null;
         for(int i = 0; i < stickerList.size(); ++i) {
            BaseSticker sticker = (PIPVideoSticker)stickerList.get(i);
            // The first sticker always opens a track. A later sticker opens a new track when its
            // time span overlaps any other sticker in the list; otherwise it joins the last opened
            // track. Example: for A 0-5, B 3-8 and C 10-12, A opens track 1, B overlaps A and
            // opens track 2, and C overlaps none and goes on track 2.
            boolean newTrack = stickerTrack == null;
            // j skips i itself, so a sticker is compared only with the other stickers.
            for(int j = 0; j < stickerList.size() && !newTrack; ++j) {
               if(j == i) {
                  continue;
               }
               BaseSticker other = (PIPVideoSticker)stickerList.get(j);
               // RectF.intersect compares strictly, so spans that only touch end to end, such as
               // 0-5 and 5-8, do not count as overlapping. A new RectF is built for each test
               // because intersect shrinks the rect it is called on.
               if(new RectF(sticker.getStartTime(), 0.0F, sticker.getEndTime(), 1.0F)
                     .intersect(new RectF(other.getStartTime(), 0.0F, other.getEndTime(), 1.0F))) {
                  newTrack = true;
               }
            }

            if(newTrack) {
               stickerTrack = currentEngine.create_track(1);
               tracks.add(stickerTrack);
            }

            stickerTrack.add(currentEngine.create_clip(sticker.getPath()));
         }

         // music tracks
         List musicList = this.fetchItems(MusicBean.class);
         component musicTrack = null;
         for(int i = 0; i < musicList.size(); ++i) {
            BaseAudioBean bean = (BaseAudioBean)musicList.get(i);
            // Same grouping rule as for the stickers, but music tracks are created with a
            // different track type, and the inner scan stops at the first overlap.
            boolean newTrack = musicTrack == null;
            for(int j = 0; j < musicList.size() && !newTrack; ++j) {
               if(j == i) {
                  continue;
               }
               BaseAudioBean other = (BaseAudioBean)musicList.get(j);
               if(new RectF(bean.getStartTime(), 0.0F, bean.getEndTime(), 1.0F)
                     .intersect(new RectF(other.getStartTime(), 0.0F, other.getEndTime(), 1.0F))) {
                  newTrack = true;
                  break;
               }
            }

            if(newTrack) {
               musicTrack = currentEngine.create_track(2);
               tracks.add(musicTrack);
            }

            musicTrack.add(currentEngine.create_clip(bean.getFilePath()));
         }

         this.getPlayer().getEngine().set_model(tracks);
         this.getPlayer().getEngine().boost(true);
      }
   }

   public Promise<Integer> insertAt(int timeline) throws RuntimeException {
      // The target comes from the manager of the current scene, which may differ from this tool's
      // own manager. A missing selection throws, so the UI can hide or disable the control.
      ClipNode target = ToolManager.getIndexInParent().getDepth().getTarget();
      if(target == null) {
         throw new RuntimeException("当前UI不可操作！请隐藏或disable");
      } else {
         return this.insertItemAt(target, timeline);
      }
   }

   public Promise<Integer> addCurrentClip() throws RuntimeException {
      ClipNode target = ToolManager.getIndexInParent().getDepth().getTarget();
      if(target == null) {
         throw new RuntimeException("当前UI不可操作！请隐藏或disable");
      } else {
         return this.addObject(target);
      }
   }

   public Promise<Integer> removeCurrent() throws RuntimeException {
      ClipNode target = ToolManager.getIndexInParent().getDepth().getTarget();
      if(target == null) {
         throw new RuntimeException("当前UI不可操作！请隐藏或disable");
      } else {
         return this.removeItem(target);
      }
   }

   public Promise<Integer> deleteAt(int index) throws RuntimeException {
      ClipNode target = ToolManager.getIndexInParent().getDepth().getTarget();
      if(target == null) {
         throw new RuntimeException("当前UI不可操作！请隐藏或disable");
      } else {
         return this.removeItem(target);
      }
   }

   /**
    * Returns null only when no player is available. The task is queued on a new thread but
    * submitted only from the observer of the stop result, and only if the player then reports
    * stopped, so rebuildTimeline runs after the player has stopped.
    */
   public Promise<Integer> removeItem(final Object item) {
      if(this.getPlayer() == null) {
         return null;
      } else {
         final ScheduleTask scheduleTask = ScheduleTask.schedule(Schedule.NEW_THREAD, new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
               List items = TimelineTool.this.fetchItems(item.getClass());
               int index;
               // indexOf yields an int, so remove(int) drops the item by position. A null list, or
               // an item missing from its class list, triggers a full rebuild instead.
               if(items != null && (index = items.indexOf(item)) != -1) {
                  items.remove(index);
               } else {
                  TimelineTool.this.rebuildTimeline();
               }

               ScheduleTask.getInstance().dispatch((Object)null);
            }
         });
         this.getPlayer().stop().observe(new Callback2<Integer>() {
           @Override
           public void run(Integer value) {
              if(getPlayer().isStopped()) {
                 scheduleTask.submit((Object)null);
              }

           }
         }).setResult((Integer)null);

         return scheduleTask;
      }
   }

   public Promise<Integer> moveAt(int from, int to) throws RuntimeException {
      ClipNode target = ToolManager.getIndexInParent().getDepth().getTarget();
      if(target == null) {
         throw new RuntimeException("当前UI不可操作！请隐藏或disable");
      } else {
         return this.moveObject(target, from, to);
      }
   }

   /**
    * Follows the same stop-then-submit order as removeItem.
    */
   public Promise<Integer> addItem(final ClipNode clip) {
      if(this.getPlayer() == null) {
         return null;
      } else {
         final ScheduleTask scheduleTask = ScheduleTask.schedule(Schedule.NEW_THREAD, new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
               List items = TimelineTool.this.fetchItems(clip.getClass());
               // The clip is added to the list only when it is not yet in it. A null list or a
               // clip already present triggers a full rebuild.
               if(items != null && items.indexOf(clip) == -1) {
                  items.add(clip);
               } else {
                  TimelineTool.this.rebuildTimeline();
               }

               ScheduleTask.getInstance().dispatch((Object)null);
            }
         });
         this.getPlayer().stop().observe(new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
               if(getPlayer().isStopped()) {
                  scheduleTask.submit((Object)null);
               }

            }
         }).setResult((Integer)null);
         return scheduleTask;
      }
   }

   public Promise<Integer> addObject(Object clipNode) {
      return null;
   }

   public Promise<Integer> insertObject(Object clipNode, int index) {
      return null;
   }

   public Promise<Integer> moveObject(Object clipNode, int from, int to) {
      return null;
   }

   @Override
   public void onPointerDown(View view, Point point) {
   }

   public Promise<Integer> insertItemAt(Object clipNode, int timeline) {
      return null;
   }

   @Override
   public void onTouchUp(View view, MotionEvent event) {
   }

}
