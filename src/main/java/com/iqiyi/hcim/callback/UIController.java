/*
 * Holds process-wide UI callback slots as public static fields, each starting with a default
 * implementation at class load. Bind methods swap in a screen's callback and the unbind methods
 * set a slot to null, so any reader must null-check. onMessageReceive and onMessageSent fan one
 * message out to the session list, the second session list and the open chat, skipping any slot
 * that is null.
 */
package com.iqiyi.hcim.callback;

import com.iqiyi.hcim.entity.MessageEntity;

import java.util.List;

public class UIController {
    /**
     * Starts as a default so dispatch works before any chat screen binds; unbindChatActivity sets
     * it to null, and no method here puts the default back.
     */
    public static UIController$UIChatCallback chat = new DefaultChatCallback();
    public static UIController$UIListCallback session = new DefaultSessionCallback();
    public static UIController$UIListCallback groups = new DefaultGroupsCallback();
    public static UIController$UIListCallback roster = new DefaultRosterCallback();
    public static UIController$UIListCallback secondsession = new DefaultSecondSessionCallback();

    public static UIRecmdsCallback recmds = new DefaultRecmdsCallback();
    public static UIRecmdsCallback squares = new DefaultSquaresCallback();

    public static UIController$UIUnreadTips unread = new DefaultUnreadTips();

    public static void bindSession(UIController$UIListCallback uiListCallback) {
        session = uiListCallback;
    }

    public static void bindSecondSession(UIController$UIListCallback uiListCallback) {
        secondsession = uiListCallback;
    }

    public static void unbindSecondSession() {
        // Setting null rather than the default makes onMessageReceive and onMessageSent skip this
        // slot until bindSecondSession is called again.
        secondsession = null;
    }

    public static void bindRoster(UIController$UIListCallback uiListCallback) {
        roster = uiListCallback;
    }

    public static void bindGroups(UIController$UIListCallback uiListCallback) {
        groups = uiListCallback;
    }

    public static void bindChatActivity(UIController$UIChatCallback uiChatCallback) {
        chat = uiChatCallback;
    }

    public static void unbindChatActivity() {
        chat = null;
    }

    /**
     * Both list slots only get a refresh signal with no message, while the chat slot receives the
     * message itself; onMessageSent keeps the same order.
     */
    public static void onMessageReceive(MessageEntity msg) {
        if (session != null) session.uiCallbackUpdate();
        if (secondsession != null) secondsession.uiCallbackUpdate();
        if (chat != null) chat.uiCallbackOnMessageReceive(msg);
    }

    public static void onMessageSent(MessageEntity msg) {
        if (session != null) session.uiCallbackUpdate();
        if (secondsession != null) secondsession.uiCallbackUpdate();
        if (chat != null) chat.uiCallbackOnMessageSent(msg);
    }


    public static void bindRecmds(UIRecmdsCallback uiRecmdsCallback) {
        recmds = uiRecmdsCallback;
    }


    public static void bindSquare(UIRecmdsCallback uiRecmdsCallback) {
        squares = uiRecmdsCallback;
    }

    public static void bindUnreadTips(UIController$UIUnreadTips uiUnreadTips) {
        unread = uiUnreadTips;
    }

    public static void unBindUnreadTips() {
        unread = null;
    }

    public interface UIRecmdsCallback {
        void uiCallbackDelete(Long uid);

        void uiCallbackAdd(List entity);
    }
}
