/*
 * Holds one shared Biz object, which getInstance creates lazily on its first call and then returns
 * on every later call.
 */
package com.el.sdk.biz;

public class Biz {
    protected Biz() {
        // Each construction, including one by a subclass, overwrites the shared instance.
        instance = this;
    }
    public static Biz instance;                 // 业务单例

    // 获取单例
    public static Biz getInstance() {
        if (instance == null) {
            instance = new Biz();
            return instance;
        }
        return instance;
    }


}
