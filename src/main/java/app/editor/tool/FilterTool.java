/*
 * Queues filter property updates for clips and applies them one at a time through the FilterPlugin
 * registered for the current filter id. enqueueRequest appends a request and starts processing
 * only when the queue was empty. Each request stays at the head of the queue while it runs, and
 * pollPending removes it when the next one is fetched. Execution runs on a background schedule.
 * When the plugin supports the id, the first pass only routes the request through dispatchFilter,
 * which pauses the player, and the second pass applies the handler.
 */
package app.editor.tool;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import core.checks.ObjectChecks;
import app.effect.plugin.FilterPlugin;
import app.effect.plugin.PluginRegistry;
import app.editor.timeline.ClipNode;
import app.editor.timeline.ClipUtils;
import app.deferred.Callback2;
import app.deferred.ScheduleTask;
import app.core.util.thread.ThreadManager;

import com.qihoo.qme.plugins.Plugin;
import com.qihoo.qmeengine.core.filter;
import com.qihoo.qmev3.deferred.Schedule;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Applies filter plugins to clips; requests are queued and handled one after another.
 */
public class FilterTool extends BaseTool {
    /**
     * Cached engine filter for filterId on the selected clip; getFilter builds it on first use and
     * setFilterId deletes it.
     */
    public filter filter = null;
    /**
     * addLast adds at the tail, and pollPending reads and removes from the head.
     */
    public Deque<FilterRequest> queue = new LinkedList<>();
    /**
     * The request handled last, or the one sent through the player's pause. While it is non-null,
     * its entry is still at the head of the queue.
     */
    public FilterRequest pending = null;
    public String filterId;

    public FilterTool(ToolManager manager) {
        super(manager);
        //设置对应Tool的Id
        this.setId("tool.filter");
    }

    /**
     * Example: the queue holds [A(h1), B(h1), C(h2)] and pending is A. A's entry is removed, B
     * shares A's handle object and is dropped, and C is returned while pending stays A until C
     * runs. An empty result clears pending, so the next enqueueRequest restarts the chain.
     */
    private FilterRequest pollPending() {
        ThreadManager.assertMainThread();
        if (this.queue.isEmpty()) {
            this.pending = null;
            return null;
        } else {
            if (this.pending != null) {
                this.queue.removeFirst();
            }

            // Handles are compared by reference. The loop ends at the first head with a different
            // handle, or when the queue runs out.
            FilterRequest peek = this.queue.isEmpty() ? null : this.queue.peek();

            // skip the requests that target the filter handled last
            for (FilterRequest contains = this.pending; peek != null && contains != null && peek.filterHandle == contains.filterHandle; peek = this.queue.peek()) {
                this.queue.removeFirst();
            }

            if (peek == null) {
                this.pending = null;
            }

            return peek;
        }
    }

    public String getFilterId() {
        return this.filterId;
    }

    public boolean isQueueEmpty() {
        return this.queue.isEmpty();
    }

    /**
     * With no selected clip this returns null without caching, so a later call tries again.
     * Otherwise the FilterPlugin for filterId creates or returns the filter on the engine element
     * found by the clip's id. A missing plugin, or one that is not a FilterPlugin, leaves the
     * field null.
     */
    public filter getFilter() {
        if (this.filter == null && !this.filterId.isEmpty()) {
            ClipNode target = this.getTarget();
            if (target == null) {
                return this.filter;
            }

            Plugin plugin = PluginRegistry.getInstance().findFilterPlugin(this.filterId);
            if (plugin != null && plugin instanceof FilterPlugin) {
                FilterPlugin filterPlugin = (FilterPlugin) plugin;
                if (filterPlugin != null) {
                    this.filter = filterPlugin.getOrCreateFilter(ClipUtils.findElement(this.getEngine(), target.id()), this.filterId);
                }
            }
        }

        return this.filter;
    }

    public void submitProperties(ClipNode clip, Properties props) {
        this.enqueueRequest(clip, props);
    }

    /**
     * Deleting the cached filter makes the next getFilter build one for the new id.
     */
    public void setFilterId(String id) {
        this.filterId = id;
        if (this.filter != null) {
            this.filter.delete();
            this.filter = null;
        }
    }

    /**
     * A null request, which pollPending returns for an empty queue, ends the chain here. Off the
     * main thread a UI step runs before the background execution; on the main thread the execution
     * is scheduled on the background directly.
     */
    private void scheduleRequest(FilterRequest request) {
        if (request == null) {
            return;
        }

        if (!ThreadManager.isMainThread()) {
            ScheduleTask.schedule(Schedule.UI, new Callback2<FilterRequest>() {
                @Override
                public void run(FilterRequest value) {
                    ScheduleTask.getInstance().dispatch(value);
                }
            }).thenOn(Schedule.BACKGROUND, new Callback2<FilterRequest>() {
                @Override
                public void run(FilterRequest value) {
                    FilterTool.this.executeRequest(value);
                }
            }).submit(request);
        } else {
            ScheduleTask.schedule(Schedule.BACKGROUND, new Callback2<FilterRequest>() {
                @Override
                public void run(FilterRequest value) {
                    FilterTool.this.executeRequest(value);
                }
            }).submit(request);
        }
    }

    public void applyToFragment(Fragment frag, Object... userData) {
        ClipNode target = this.getTarget();
        if (target == null) {
            return;
        } else {
            this.applyFilter(frag, target, userData);
        }
    }

    public void applyFilter(Fragment frag, ClipNode clip, Object... params) {
        ThreadManager.assertMainThread();
        ObjectChecks.require(!TextUtils.isEmpty(this.filterId), "id不能为空");
        Plugin plugin = PluginRegistry.getInstance().findFilterPlugin(this.filterId);
        if (plugin != null && plugin instanceof FilterPlugin) {
            FilterPlugin filterPlugin = (FilterPlugin) plugin;
            filterPlugin.apply(frag, this.filterId, clip, params);
        }

    }

    /**
     * The observer on the pause result sends the request back through scheduleRequest. On that
     * pass executeRequest finds the request equal to pending and applies it.
     */
    private void dispatchRequest(final FilterRequest request) {
        ThreadManager.assertMainThread();
        this.getPlayer().pause().observe(new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
                ThreadManager.assertMainThread();
                FilterTool.this.scheduleRequest(request);
            }
        }).setResult(0);
    }

    public void submitClip(ClipNode clip) {
        ThreadManager.assertMainThread();
        Properties props = clip.getPropertiesFor(this.filterId);
        if (props != null) {
            this.enqueueRequest(clip, props);
        }
    }

    /**
     * filterHandle is captured at this point, so a later setFilterId does not change the filter
     * this request targets. Only an entry added to an empty queue calls dispatchNext; later
     * entries wait for the running request to call it.
     */
    public void enqueueRequest(ClipNode clip, Properties props) {
        ThreadManager.assertMainThread();
        FilterRequest request = new FilterRequest();
        request.clip = clip;
        request.pluginId = this.getFilterId();
        request.props = props;
        request.filterHandle = this.getFilter();
        this.queue.addLast(request);
        if (this.queue.size() == 1) {
            this.dispatchNext();
        }

    }

    /**
     * result stays -1 when the plugin, clip, filter or handler checks fail or no update is needed.
     * Such a request is still marked pending and the queue moves on, as after an applied one
     * (result 0). Only result 1 keeps the queue in place and dispatches the same request again.
     */
    private void executeRequest(FilterRequest request) {
        int result = -1;
        String pluginId = request.pluginId;
        Plugin plugin = PluginRegistry.getInstance().findPluginByName(pluginId);
        if (plugin != null && plugin.getType() == Plugin.Type.FILTER) {
            ClipNode clip = request.clip;
            filter filter = request.filterHandle;
            if (clip != null && filter != null && filter.valid()) {
                FilterPlugin filterPlugin = (FilterPlugin) plugin;
                FilterPlugin.FilterHandler handler = filterPlugin.handlerFor(filter.uri());
                if (handler != null && handler.needsUpdate(clip, request.props, filter)) {
                    // When the plugin supports the id, the request first goes back through pause
                    // and scheduling, and is applied here when it comes back as pending.
                    if (plugin.supports(request.pluginId) && this.pending != request) {
                        result = 1;
                    } else {
                        result = 0;
                        FilterPlugin.setFilterEnabled(filter, handler.apply(clip, request.props, filter));
                    }
                }
            }
        }

        if (result == 1) {
            this.pending = request;
            this.dispatchFilter(request);
        } else {
            this.pending = request;
            this.dispatchNext();
        }

    }

    /**
     * The queue is read on the main thread only, so a call from the background posts the poll to
     * the UI schedule.
     */
    private void dispatchNext() {
        if (ThreadManager.isMainThread()) {
            this.scheduleRequest(this.pollPending());
        } else {
            ScheduleTask task = ScheduleTask.schedule(Schedule.UI, new Callback2<Void>() {
                @Override
                public void run(Void value) {
                    FilterTool.this.scheduleRequest(FilterTool.this.pollPending());
                }
            });
            task.submit((Object) null);
        }
    }

    /**
     * dispatchRequest asserts the main thread, so a background caller posts it to the UI schedule
     * first.
     */
    private void dispatchFilter(final FilterRequest request) {
        if (ThreadManager.isMainThread()) {
            this.dispatchRequest(request);
        } else {
            ScheduleTask task = ScheduleTask.schedule(Schedule.UI, new Callback2<FilterRequest>() {
                @Override
                public void run(FilterRequest value) {
                    FilterTool.this.dispatchRequest(request);
                }
            });
            task.submit(request);
        }
    }

    public class FilterRequest {
        public String pluginId;
        public filter filterHandle;
        public Properties props;
        public ClipNode clip;
    }
}
