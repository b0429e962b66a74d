/*
 * Lists tasks through the paging base class and turns a tap on an unfinished task into a commit
 * request. onCreate makes both request objects; the commit one gets this fragment as its callback
 * once, while the list one takes it on every fetch. The loading view is shown when a commit starts
 * and hidden in both commit callbacks. A successful commit updates the row in place instead of
 * reloading the page.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.api.UserTaskCommitInterface;
import com.gavin.memedia.http.api.UserTaskListInterface;
import com.gavin.memedia.http.model.reponse.HttpUserTaskList;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

/**
 * The user's novice and daily tasks with the points each pays, a page at a time.
 * Tapping an unfinished task reports it done; the server decides, and on success the task shows
 * as finished and the user's assets are fetched again.
 */
public class UserTaskFragment extends PagedListFragment<HttpUserTaskList.UserTask> implements
        UserTaskListInterface.UserTaskListCallback, UserTaskCommitInterface.TaskCommitCallback,
        AdapterView.OnItemClickListener {

    private UserTaskListInterface taskListRequest;
    private UserTaskCommitInterface taskCommitRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskListRequest = new UserTaskListInterface(context);
        taskCommitRequest = new UserTaskCommitInterface(context);
        taskCommitRequest.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // listView exists only after super.onCreateView has built the layout, so the listener is
        // attached afterwards.
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    void loadPage() {
        taskListRequest.fetchTasks(page, this);
    }

    @Override
    public void onSuccess(HttpUserTaskList taskList) {
        onPageLoaded(taskList.taskList, taskList.recordCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view counts its header rows in position; getItemAtPosition does not.
        HttpUserTaskList.UserTask task = (HttpUserTaskList.UserTask) parent.getItemAtPosition(position);
        // A null item, such as a header or footer row, is ignored, and so is a finished task;
        // tapping a done task sends nothing.
        if (task != null && task.taskStatus == HttpUserTaskList.UserTask.TASK_NOT_FINISHED) {
            loadingView.show();
            taskCommitRequest.commitTask(task.noviceTaskKey);
        }
    }

    @Override
    public void onSuccess(int taskKey) {
        loadingView.hide();
        // There is no break, so every loaded row that carries the key is marked finished.
        for (HttpUserTaskList.UserTask task : items) {
            if (task.noviceTaskKey == taskKey) {
                task.taskStatus = HttpUserTaskList.UserTask.TASK_HAS_FINISHED;
            }
        }
        adapter.notifyDataSetChanged();
        // The reward is not added locally; the asset totals are fetched again through
        // UserAssetManager's refresh.
        UserAssetManager.getInstance(context).refresh();
    }

    @Override
    public void onFailure(int taskKey, String message) {
        loadingView.hide();
        // The task keeps its unfinished status, so it can be tapped again. The server's message is
        // shown unchanged.
        ToastUtils.showShortToast(context, message);
    }

    @Override
    void bindRow(View row, HttpUserTaskList.UserTask task) {
        ((TextView) row.findViewById(R.id.item_title)).setText(task.taskName + "  "
                + getString(R.string.task_reward_format, CommonUtils.formatCents(task.experience)));
        ((TextView) row.findViewById(R.id.item_subtitle)).setText(task.taskDescribe);
        ((TextView) row.findViewById(R.id.item_value)).setText(
                task.taskStatus == HttpUserTaskList.UserTask.TASK_HAS_FINISHED ? R.string.task_done
                        : R.string.task_todo);
    }
}
