package com.quick.jsbridge.eventbus;

/**
 * Posted on EventBus when the page may record audio (RECORD_AUDIO granted).
 */
public class MessageEvent {
}
