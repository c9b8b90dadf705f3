/*
 * Immutable holder of one user id, as ConfigStore.getUser builds it.
 */
package com.valderia.model;

/**
 * The coin server user this device acts for. A user id of 0 means none is known yet.
 */
public class UserInfo {

    private final long userId;

    public UserInfo(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
