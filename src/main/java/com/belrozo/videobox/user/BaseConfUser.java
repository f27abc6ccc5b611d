/*
 * Holds one conference user's instance type and id for a renderer unit; the id starts at 0,
 * setUser replaces both values, resetUser clears only the id, and subclasses supply removeUser.
 */
package com.belrozo.videobox.user;

import com.belrozo.videobox.confapp.IRendererUnit;

/**
 * 会议用户基类
 */
public abstract class BaseConfUser implements IRendererUnit {

    protected int mConfInstType;
    /**
     * 0 marks "no user": isValidUser and resetUser both rely on it.
     */
    protected long mUserId = 0;

    public BaseConfUser(int confInstType){
        mConfInstType = confInstType;
    }

    /**
     * 获取当前用户会议实例类型
     */
    public int getConfInstType(){
        return mConfInstType;
    }

    /**
     * 获取当前用户id
     */
    public long getUser() {
        return mUserId;
    }

    /**
     * 当前用户会议实例类型和id是否相同
     */
    public boolean isSameUser(int confInstType,long userId){
        // Both the instance type and the id must match.
        return confInstType == mConfInstType && mUserId == userId;
    }

    /**
     * 当前用户是否有效用户
     */
    public boolean isValidUser() {
        return this.mUserId != 0;
    }

    /**
     * 重置
     */
    protected void resetUser() {
        // The instance type is kept, so getConfInstType still reports the last value.
        this.mUserId = 0;
    }

    /**
     * 设置用户
     */
    public void setUser(int confInstType,long userId) {
        this.mConfInstType = confInstType;
        this.mUserId = userId;
    }

    /**
     * 移除用户
     */
    public abstract void removeUser();
}
