package com.soltetia.cartoon.module.save;

import app.cachedb.TaskRecordApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务记录存取
 */
public class TaskRecordRepo {

    /**
     * 添加记录
     *
     * @param taskRecordId 记录ID
     * @param taskRecordUserId 用户ID
     */
    public static void insertTaskRecord(int taskRecordId, String taskRecordUserId) {
        // The user id is a String here, unlike the int user ids in the other repos. Pass it in the
        // same form to getTaskRecordValue.
        TaskRecordApi.insertRecord(taskRecordId, taskRecordUserId);
    }

    /**
     * 删除记录
     *
     * @param taskRecordId 记录ID
     */
    public static void deleteTaskRecord(int taskRecordId) {
        TaskRecordApi.deleteRecord(taskRecordId);
    }

    /**
     * 获取记录值
     *
     * @param taskRecordId 记录ID
     * @param taskRecordUserId 用户ID
     * @return 记录值
     */
    public static String getTaskRecordValue(int taskRecordId, String taskRecordUserId) {
        return TaskRecordApi.getRecordValue(taskRecordId, taskRecordUserId);
    }


    /**
     * 获取记录列表
     *
     * @param taskRecordId 记录ID
     * @return 记录列表
     */
    public static ArrayList<HashMap<String, String>> getTaskRecordMaps(int taskRecordId) {
        return TaskRecordApi.getRecordMaps(taskRecordId);
    }

    /**
     * 保存记录，值1与值2均为 "0"
     *
     * @param value      标签值
     * @param taskRecordId 标签ID
     */
    public static void saveTaskRecordDefault(String value, int taskRecordId) {
        // putRecord takes the tag value first and the record id second, the reverse of insert and
        // get. No user id is stored by this call.
        TaskRecordApi.putRecord(value, taskRecordId, "0", String.valueOf(0));
    }

    /**
     * 保存记录，值2为 "0"
     *
     * @param value      标签值
     * @param taskRecordId 标签ID
     * @param value1    值1
     */
    public static void saveTaskRecordWithValue(String value, int taskRecordId, String value1) {
        // Only value 2 is fixed at "0"; value1 is passed through unchanged.
        TaskRecordApi.putRecord(value, taskRecordId, value1, String.valueOf(0));
    }


    /**
     * 保存记录（带值1和值2）
     *
     * @param value      标签值
     * @param taskRecordId 标签ID
     * @param value1    值1
     * @param currentTime 值2
     */
    public static void saveTaskRecordFull(String value, int taskRecordId, String value1, String currentTime) {
        // currentTime is stored as given; nothing here formats or checks it.
        TaskRecordApi.putRecord(value, taskRecordId, value1, currentTime);
    }
}
