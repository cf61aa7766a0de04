/*
 * Shows install tasks as cards, each with a logo, a name, a description and a "+reward" badge,
 * taken from a TaskEntity list. The adapter keeps the caller's list, so the caller's later edits
 * are what it reads. Rows whose task is finished get a plain badge and no click action. Clicking
 * an unfinished row opens DownTackActivity with the whole entity attached, then sends a "click"
 * TaskAgentInfo report through SysTask.taskAgent.
 */
package com.zenrevo.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevo.interaction.systask.SysTask;
import com.zenrevo.interaction.systask.TaskAgentInfo;
import com.zenrevo.news.LBApplication;
import com.zenrevo.news.R;
import com.zenrevo.news.entity.TaskEntity;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.task.DownTackActivity;
import com.zenrevo.news.util.BoolenCallBackImp;
import com.zenrevo.packlib.ImageLoad;
import com.umeng.commonsdk.utils.UMUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskInstallAdapter extends RecyclerView.Adapter<Holder> {
    private Context mContext;
    /**
     * The list is held by reference, not copied, and may be null.
     */
    private ArrayList<TaskEntity> mTaskList;

    public TaskInstallAdapter(Context mContext, ArrayList<TaskEntity> mTaskList) {
        this.mContext = mContext;
        this.mTaskList = mTaskList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_task_install, parent, false);
        return new Holder(v);
    }

    /**
     * Display reads use the bound position, but the click handler looks the entity up again by
     * getAdapterPosition, because the bound position goes stale once rows move or are removed.
     */
    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        ImageView logo = (ImageView) holder.getView(R.id.ivInstallLogo);
        ImageLoad.loadWithNormal(logo.getContext(), logo, this.mTaskList.get(position).tasklogo);
        ((TextView) holder.getView(R.id.tvInstallName)).setText(this.mTaskList.get(position).taskname);
        ((TextView) holder.getView(R.id.tvInstallDes)).setText(this.mTaskList.get(position).taskdes);
        ((TextView) holder.getView(R.id.tvInstallReword)).setText("+" + this.mTaskList.get(position).taskreward);
        // Finished tasks get the plain badge and lose the click listener of an earlier bind.
        if (this.mTaskList.get(position).isFinish) {
            holder.getView(R.id.tvInstallReword).setBackgroundResource(R.drawable.shape_down_normal_bg);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.getView(R.id.tvInstallReword).setBackgroundResource(R.drawable.answer_thr);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position is NO_POSITION when the row is being removed or is not laid out
                    // yet. Returning early avoids an invalid list index.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(TaskInstallAdapter.this.mContext, DownTackActivity.class);
                    // The cast needs TaskEntity to implement Serializable, or the click throws
                    // ClassCastException.
                    intent.putExtra("DOWN_MESSAGE", (Serializable) TaskInstallAdapter.this.mTaskList.get(pos));
                    TaskInstallAdapter.this.mContext.startActivity(intent);
                    // The report is built and sent only after the activity start has been
                    // requested.
                    TaskAgentInfo info = new TaskAgentInfo();
                    info.p_num = 1;
                    // Seconds are found by integer division, so 12345 ms becomes 12.
                    info.p_time = System.currentTimeMillis() / 1000;
                    info.p_channel = UMUtils.getChannelByXML(LBApplication.getInstance());
                    info.p_version = "3.0.0";
                    info.p_version_id = 55;
                    info.source_id = ((TaskEntity) TaskInstallAdapter.this.mTaskList.get(pos)).source_id;
                    info.task_id = ((TaskEntity) TaskInstallAdapter.this.mTaskList.get(pos)).id;
                    info.p_user_id = AppManager.mUserInfo.id;
                    info.type = "click";
                    SysTask.taskAgent(info, new BoolenCallBackImp());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return mTaskList == null ? 0 : mTaskList.size();
    }
}
