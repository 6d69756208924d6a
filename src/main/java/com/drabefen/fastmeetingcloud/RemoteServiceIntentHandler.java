/*
 * One link in a chain of intent handlers: it reads the intent's action and handles the exit and
 * disconnect actions itself through the shared presenter. It passes any other intent, including a
 * null or action-less one, to the next handler if one is set.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Intent;
import android.text.TextUtils;

import cn.robotpen.pen.service.RobotServiceContract;

/**
 * 远程服务的链式责任类
 */
public class RemoteServiceIntentHandler extends PenDataHandler<Intent> {

    public RemoteServiceIntentHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    /**
     * 获取action
     *
     * @param intent 启动意图
     * @return action 意图
     */
    private String getIntentAction(Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        // A null intent and a null action both become the empty string, which the switch needs
        // because switching on a null String throws.
        return TextUtils.isEmpty(action) ? "" : action;
    }

    /**
     * 处理意图
     *
     * @param intent 意图
     */
    @Override
    public void handleIntent(Intent intent) {
        String action = getIntentAction(intent);

        switch (action) {
            case "cn.robotpen.app.remoteservice.exit.action":
                presenter.exitSafly();
                break;
            case "cn.robotpen.app.remoteservice.disconnect.action":
                presenter.disconnectDevice(false);
                break;
            default:
                PenDataHandler<Intent> next = this.next;
                if (next != null) {
                    next.handleIntent(intent);
                }
                break;
        }
    }
}
