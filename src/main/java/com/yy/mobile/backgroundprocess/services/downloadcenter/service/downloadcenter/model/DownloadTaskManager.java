/*
 * Keeps an in-memory list of download tasks in step with the SQLite table behind
 * DownloadDatabaseHelper. The constructor opens the database and loads every stored row. After
 * that, each add, remove and update first changes the list or the TaskBundle itself and then
 * writes the same change through the helper. Mutators ignore tasks not already in the list, and
 * lookups by url or by path and file name search only the in-memory list, not the database.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.Context;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadTaskManager {

    private static final String DB_NAME = "download_database.db";
    private static final int DB_VERSION = 1;

    /**
     * Membership checks go through ArrayList.contains and so TaskBundle's equals; this list backs
     * every lookup and is returned directly by getTasks.
     */
    private final ArrayList<TaskBundle> tasks = new ArrayList<TaskBundle>();
    private DownloadDatabaseHelper dbHelper;

    public DownloadTaskManager(Context ctx) {
        dbHelper = new DownloadDatabaseHelper(ctx, DB_NAME, null, DB_VERSION);
        // Loading happens synchronously in the constructor, so the list is filled before any
        // caller can add to it.
        loadFromDatabase();
    }

    private void loadFromDatabase() {
        final ArrayList<TaskBundle> taskArray = dbHelper.queryAllTasks();
        if (taskArray != null && taskArray.size() > 0) {
            tasks.addAll(taskArray);
        }
    }

    public void addTask(final TaskBundle task) {
        if (task == null) {
            return;
        }
        if (tasks.contains(task)) {
            return;
        }
        tasks.add(task);
        // The task stays in the list even if the insert fails, because the helper's boolean result
        // is not checked.
        dbHelper.insertTask(task);
    }

    public void removeTask(final TaskBundle task) {
        if (!tasks.contains(task)) {
            return;
        }
        tasks.remove(task);
        dbHelper.deleteTask(task);
    }

    public void updateState(final TaskBundle task, int state) {
        if (!tasks.contains(task)) {
            return;
        }
        // An unchanged state skips the write, so repeated calls with the same value cause no
        // database update.
        if (task != null && state != task.getIntValue("state")) {
            task.putIntValue("state", state);
            dbHelper.updateTaskState(task);
        }
    }

    public void updateRetryTimes(final TaskBundle task, int retryTimes) {
        if (!tasks.contains(task)) {
            return;
        }
        if (task != null && retryTimes != task.getIntValue("crtimes")) {
            task.putIntValue("crtimes", retryTimes);
            dbHelper.updateTaskRetryTimes(task);
        }
    }

    public void updateProgress(final TaskBundle task, long totalLen, long progress) {
        if (!tasks.contains(task)) {
            return;
        }
        // Unlike state and retry count, progress is written on every call even when the values are
        // unchanged.
        if (task != null) {
            task.putLongValue("size", totalLen);
            task.putLongValue("cursize", progress);
            dbHelper.updateTaskProgress(task);
        }
    }

    public boolean containsTask(final TaskBundle task) {
        return task != null && tasks.contains(task);
    }

    public TaskBundle findByUrl(String url) {
        TaskBundle findTask = null;
        if (StringUtils.isNullOrEmpty(url)) {
            return null;
        }
        for (TaskBundle task : tasks) {
            // The first task whose url matches is returned; null or empty input returns null
            // without scanning.
            if (task != null && StringUtils.equal(url, task.getStringValue("url"), true)) {
                findTask = task;
                break;
            }
        }
        return findTask;
    }

    public TaskBundle findByPathAndFileName(String path, String filename) {
        TaskBundle findTask = null;
        if (!StringUtils.isNullOrEmpty(path) && !StringUtils.isNullOrEmpty(filename)) {
            for (TaskBundle task : tasks) {
                if (task != null && StringUtils.equal(filename, task.getStringValue("filename"), true)) {
                    String taskPath = task.getStringValue("path");
                    // make both paths end with a separator before comparing
                    if (!path.endsWith(File.separator)) {
                        if (taskPath.endsWith(File.separator)) {
                            path += File.separator;
                        }
                    } else {
                        if (!taskPath.endsWith(File.separator)) {
                            taskPath += File.separator;
                        }
                    }
                    if (StringUtils.equal(path, taskPath, true)) {
                        findTask = task;
                        break;
                    }
                }
            }
        }
        return findTask;
    }

    public ArrayList<TaskBundle> getTasks() {
        // Returns the live list, not a copy; changes made through it do not reach the database.
        return tasks;
    }
}
