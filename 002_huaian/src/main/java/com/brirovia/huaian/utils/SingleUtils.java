package com.brirovia.huaian.utils;

/**
 * single to the User info
 * 如果用户更新了名称和头像
 * 就调用这个单例模式
 * <p>
 * 解决 用户更新了 名称和头像所造成的 最新的数据难以保存的问题
 */

public class SingleUtils {
    /**
     * 静态引用
     * */
    private static SingleUtils mSingleUtils;

    private UserInfoUtils mUserInfoUtils;

    /**
     * 使用一个私有的构造器，保证这个类的单态对象的唯一性
     */
    private SingleUtils() {
    }

    /**
     * 我们使用双重验证单态的方式对这个对象进行处理
     * @return 返回一个单态的对象
     * */
    public static SingleUtils getInstance() {
        if (mSingleUtils == null) {
            synchronized (SingleUtils.class) {
                if (mSingleUtils == null) {
                    mSingleUtils = new SingleUtils();
                }
            }
        }
        return mSingleUtils;
    }

    /**
     * 得到了 用户信息对象
     * @return 返回用户信息对象
     * */
    public UserInfoUtils getmUserInfoUtils() {
        return mUserInfoUtils;
    }

    /**
     * 设置用户信息对象
     * @param mUserInfoUtils    set User info to single utils objects
     * */
    public void setmUserInfoUtils(UserInfoUtils mUserInfoUtils) {
        this.mUserInfoUtils = mUserInfoUtils;
    }
}
