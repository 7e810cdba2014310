/*
 * Shows saved projects in a RecyclerView. Both the count and each row are read from ProjectStore's
 * list for the current dirty flag on every call, and the adapter holds no list of its own. Each
 * row's position is stored as a view tag at bind time; the row click and the delete icon read it
 * back and report it to the item and menu listeners. The more icon opens a three-button dialog
 * whose rename and copy buttons pass the bind-time position on.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.project.ProjectStore;
import app.cloud.config.DurationFormatter;
import app.cloud.config.ResourceUtils;
import app.cloud.config.SaveDraftDialog;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.mainedit.MyProjectItem;

public class MyProjectAdapter extends RecyclerView.Adapter<MyProjectAdapter.MyProjectViewHolder> {
    public final String TAG = MyProjectAdapter.class.getSimpleName();
    public Context context;
    /**
     * Passed to ProjectStore on every read. markDirty sets it and nothing in this class clears it,
     * so the count and the rows use the same flag value.
     */
    public boolean dirty = false;

    public OnItemClickListener itemClickListener;
    public OnMenuClickListener menuClickListener;
    public int selectedPosition;
    /**
     * Holds the most recent menu dialog; its buttons dismiss whatever this field holds at the
     * moment of the tap.
     */
    public SaveDraftDialog menuDialog;

    public MyProjectAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public static class MyProjectViewHolder extends RecyclerView.ViewHolder {

        public ImageView moreIcon;
        public ImageView backgroundImage;
        public TextView titleText, updateTimeText, cutNumText;
        public ImageView deleteIcon;

        public MyProjectViewHolder(View itemView) {
            super(itemView);
            moreIcon = itemView.findViewById(R.id.iv_project_more);
            backgroundImage = itemView.findViewById(R.id.project_item_bg);
            titleText = itemView.findViewById(R.id.tv_project_title);
            deleteIcon = itemView.findViewById(R.id.iv_project_delete);
            updateTimeText = itemView.findViewById(R.id.update_time);
            cutNumText = itemView.findViewById(R.id.cut_num);
        }
    }

    @Override
    public MyProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced by the parent's context, so the menu dialog is built on the context the list
        // lives in.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position tag set in onBindViewHolder. itemClickListener is not
                // null-checked, so it must be set before any row is tapped.
                itemClickListener.onItemClick(v, (int) v.getTag());
            }
        });
        return new MyProjectViewHolder(view);
    }

    private void onBindExtra(MyProjectViewHolder viewHolder, int position) {

    }

    public void markDirty() {
        dirty = true;
    }

    @Override
    public void onBindViewHolder(MyProjectViewHolder holder, int position) {

        onBindExtra(holder, position);

        // The store list is fetched twice per bind: once for the title and again for the item used
        // below.
        holder.titleText.setText(ProjectStore.getInstance().getProjects(dirty).get(position).name);

        holder.itemView.setTag(position);
        holder.deleteIcon.setTag(position);
        // The delete icon shares menuItemClickHandler, which reports onMoreClick with this
        // position.
        holder.deleteIcon.setOnClickListener(menuItemClickHandler);

        MyProjectItem item = ProjectStore.getInstance().getProjects(dirty).get(position);

        //显示时长
        if(item.clipsCount <= 0){
            // A project with zero or fewer clips shows neither time nor clip count. Both are made
            // visible again in the other branch because holders are reused.
            holder.updateTimeText.setVisibility(View.GONE);
            holder.cutNumText.setVisibility(View.GONE);
        }else{
            holder.updateTimeText.setVisibility(View.VISIBLE);
            holder.cutNumText.setVisibility(View.VISIBLE);

            // lastTime is formatted as year-month-day, a dash, then hour:minute, and appended to
            // the update_at label.
            String ts = Tools.formatTime(item.lastTime, "yyyy-MM-dd - HH:mm");
            holder.updateTimeText.setText(ResourceUtils.getString(R.string.update_at) + ts);

            String durationStr = DurationFormatter.format(item.lDuring);
            // For 3 clips the text is 3, then the fragment label, then a bar separator and the
            // formatted duration.
            durationStr = item.clipsCount + ResourceUtils.getString(R.string.fragment) + " | " + durationStr; // 在这里增加片段数据
            holder.cutNumText.setText(durationStr);
        }

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context != null){
                    // A new dialog is built on each tap. Rename and copy use the position captured
                    // when the row was bound, and each of the three buttons closes the dialog.
                    menuDialog = new SaveDraftDialog(context)
                            .setFirstButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(menuClickListener != null)
                                        menuClickListener.onRename(position);
                                    menuDialog.dismiss();
                                }
                            }, ResourceUtils.getString(R.string.modify_draft_name), "")
                            .setSecondButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(menuClickListener != null){
                                        menuClickListener.onCopy(position);
                                    }
                                    menuDialog.dismiss();
                                }
                            }, ResourceUtils.getString(R.string.copy_draft), "")
                            .setThirdButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    menuDialog.dismiss();
                                }
                            }, ResourceUtils.getString(R.string.cancel), "");
                            menuDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ProjectStore.getInstance().getProjects(dirty).size();
    }

    public View.OnClickListener menuItemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // A missing tag or a null listener throws here; the exception is printed and
                // ignored, so the tap does nothing.
                int position = (int) view.getTag();
                menuClickListener.onMoreClick(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //当条目的更多项被点击的时候调用
    public static interface OnMenuClickListener {

        /**
         * Raised by the delete icon with the tapped row's position.
         */
        void onMoreClick(int position);

        void onCopy(int position);

        void onRename(int position);
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }



}
