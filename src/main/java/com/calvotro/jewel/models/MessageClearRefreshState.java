/*
 * Declares no fields and no behavior beyond an empty public constructor.
 */
package com.calvotro.jewel.models;

/**
 * 用来清除刷新状态相关变量
 */
public class MessageClearRefreshState {
    public MessageClearRefreshState() {
    }
}
