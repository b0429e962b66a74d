package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.api.UserTaskCommitInterface;
import com.gavin.memedia.http.api.UserTaskListInterface;
import com.gavin.memedia.http.model.reponse.HttpUserTaskList;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's novice and daily tasks with the points each pays, a page at a time from page 0.
 * Tapping an unfinished task reports it done; the server decides, and on success the task shows
 * as finished and the user's assets are fetched again.
 */
public class UserTaskFragment extends BaseFragment implements
        UserTaskListInterface.UserTaskListCallback, UserTaskCommitInterface.TaskCommitCallback,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    PullToRefreshListView listView;
    LoadingView loadingView;
    View emptyView;
    TaskAdapter adapter;
    List<HttpUserTaskList.UserTask> tasks = new ArrayList<HttpUserTaskList.UserTask>();
    int page = 0;
    boolean hasMore = true;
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
        View view = inflater.inflate(R.layout.fragment_paged_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.show();
        taskListRequest.fetchTasks(page, this);
        return view;
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onPageShown() {
        loadingView.show();
        taskListRequest.fetchTasks(page, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        taskListRequest.fetchTasks(page, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasMore) {
            page++;
            taskListRequest.fetchTasks(page, this);
        } else {
            ToastUtils.showShortToast(context, R.string.to_the_end);
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(HttpUserTaskList taskList) {
        loadingView.hide();
        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (page == 0) {
            tasks.clear();
        }
        if (taskList.taskList != null) {
            tasks.addAll(taskList.taskList);
        }
        hasMore = taskList.recordCount > tasks.size();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        loadingView.hide();
        listView.onRefreshComplete();
        ToastUtils.showShortToast(context, message);
        if (page == 0 && tasks.isEmpty()) {
            dismissDialog();
        } else if (page > 0) {
            page--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view counts its header rows in position; getItemAtPosition does not.
        HttpUserTaskList.UserTask task = (HttpUserTaskList.UserTask) parent.getItemAtPosition(position);
        if (task != null && task.taskStatus == HttpUserTaskList.UserTask.TASK_NOT_FINISHED) {
            loadingView.show();
            taskCommitRequest.commitTask(task.noviceTaskKey);
        }
    }

    @Override
    public void onSuccess(int taskKey) {
        loadingView.hide();
        for (HttpUserTaskList.UserTask task : tasks) {
            if (task.noviceTaskKey == taskKey) {
                task.taskStatus = HttpUserTaskList.UserTask.TASK_HAS_FINISHED;
            }
        }
        adapter.notifyDataSetChanged();
        UserAssetManager.getInstance(context).refresh();
    }

    @Override
    public void onFailure(int taskKey, String message) {
        loadingView.hide();
        ToastUtils.showShortToast(context, message);
    }

    class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return tasks.get(position).noviceTaskKey;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.list_item_two_lines, parent, false);
            }
            HttpUserTaskList.UserTask task = tasks.get(position);
            ((TextView) row.findViewById(R.id.item_title)).setText(task.taskName + "  "
                    + getString(R.string.task_reward_format, CommonUtils.formatCents(task.experience)));
            ((TextView) row.findViewById(R.id.item_subtitle)).setText(task.taskDescribe);
            ((TextView) row.findViewById(R.id.item_value)).setText(
                    task.taskStatus == HttpUserTaskList.UserTask.TASK_HAS_FINISHED ? R.string.task_done
                            : R.string.task_todo);
            return row;
        }
    }
}
