/*
 * Loads every task from TaskDao and groups the tasks in memory by list name. getTaskDatas returns
 * that same map rather than a copy, so all callers share its contents. The map stays empty until
 * initTasks has run.
 */
package me.selvinix.timelogger.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.database.dao.TaskDao;

public class TaskManager {

    private static TaskManager INSTANCE = null;
    private HashMap<String, List<TaskBean>> taskMap = new HashMap<>();


    public static TaskManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TaskManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskManager();
                }
            }
        }
        return INSTANCE;
    }


    public void initTasks() {

        List<TaskBean> allTasks = TaskDao.getAllTasks();
        for (int i = 0; i < allTasks.size(); i++) {
            TaskBean task = allTasks.get(i);
            // The first task of a list creates its ArrayList, and later ones are appended in the
            // order TaskDao returned them. A null listName is an allowed HashMap key.
            if (taskMap.containsKey(task.listName)) {
                taskMap.get(task.listName).add(task);
            } else {
                List<TaskBean> list = new ArrayList<TaskBean>();
                list.add(task);
                taskMap.put(task.listName, list);
            }
        }
    }

    public HashMap<String, List<TaskBean>> getTaskDatas() {
        return taskMap;
    }
}
