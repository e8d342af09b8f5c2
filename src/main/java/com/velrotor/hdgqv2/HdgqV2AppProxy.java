/*
 * Application hook whose onCreate initialises HdgqV2Manager with the application; sub-process
 * creation does nothing.
 */
package com.velrotor.hdgqv2;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class HdgqV2AppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        // 这里写初始化的代码
        HdgqV2Manager.getInstance().init(application);
    }
    @Override
    public void onSubProcessCreate(Application application) {

    }
}
