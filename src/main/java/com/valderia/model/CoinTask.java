/*
 * Plain holder of one task's fields, with a flat JSON form used to store the task list in
 * preferences. toJson and fromJson use the same camelCase keys, so a saved task reads back through
 * the other method, except that missing values are filled with defaults. Only id, rewardCount,
 * complete and taskKind have getters; the other fields are only set, stored and reloaded.
 */
package com.valderia.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One task of the task centre. Kind 0 is a regular task, kind 1 the big gift pack. complete is 1
 * when the task is done.
 */
public class CoinTask {

    private long id;
    private int skipType;
    private int adClickDeep;
    private int adDuration;
    private String rewardCount;
    private int taskCount;
    private int totalTaskCount;
    private String name;
    private String description;
    private String linkUrl;
    private int complete;
    private String channelCode;
    private String taskRate;
    private int taskKind;
    /**
     * A nested JSON object kept as it is, stored under "rawJson" inside the flat form.
     */
    private JSONObject rawJson;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public void setAdClickDeep(int adClickDeep) {
        this.adClickDeep = adClickDeep;
    }

    public void setAdDuration(int adDuration) {
        this.adDuration = adDuration;
    }

    public String getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(String rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setTotalTaskCount(int totalTaskCount) {
        this.totalTaskCount = totalTaskCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setTaskRate(String taskRate) {
        this.taskRate = taskRate;
    }

    public int getTaskKind() {
        return taskKind;
    }

    public void setTaskKind(int taskKind) {
        this.taskKind = taskKind;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    /** The stored form of this task, read back by {@link #fromJson(JSONObject)}. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put drops a key whose value is null, so unset strings and a null rawJson are
        // missing from the stored form.
        json.put("id", id);
        json.put("skipType", skipType);
        json.put("adClickDeep", adClickDeep);
        json.put("adDuration", adDuration);
        json.put("rewardCount", rewardCount);
        json.put("taskCount", taskCount);
        json.put("totalTaskCount", totalTaskCount);
        json.put("name", name);
        json.put("description", description);
        json.put("linkUrl", linkUrl);
        json.put("complete", complete);
        json.put("channelCode", channelCode);
        json.put("taskRate", taskRate);
        json.put("taskKind", taskKind);
        json.put("rawJson", rawJson);
        return json;
    }

    public static CoinTask fromJson(JSONObject json) {
        CoinTask task = new CoinTask();
        // Missing keys read as 0 for numbers and "" for strings, so a task saved with a null name
        // loads with name "". rawJson comes back null when it is absent.
        task.setId(json.optLong("id"));
        task.setSkipType(json.optInt("skipType"));
        task.setAdClickDeep(json.optInt("adClickDeep"));
        task.setAdDuration(json.optInt("adDuration"));
        task.setRewardCount(json.optString("rewardCount"));
        task.setTaskCount(json.optInt("taskCount"));
        task.setTotalTaskCount(json.optInt("totalTaskCount"));
        task.setName(json.optString("name"));
        task.setDescription(json.optString("description"));
        task.setLinkUrl(json.optString("linkUrl"));
        task.setComplete(json.optInt("complete"));
        task.setChannelCode(json.optString("channelCode"));
        task.setTaskRate(json.optString("taskRate"));
        task.setTaskKind(json.optInt("taskKind"));
        // optJSONObject returns null when the value is missing or is not an object.
        task.setRawJson(json.optJSONObject("rawJson"));
        return task;
    }
}
