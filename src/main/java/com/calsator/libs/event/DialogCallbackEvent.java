/*
 * Mutable bus event with a type and a message; type is set by the constructor or the setter, msg
 * only by its setter.
 */
package com.calsator.libs.event;

/**
 * 播放页发给广告对象的事件(事件总线), type 见接收方
 */
public class DialogCallbackEvent {

    private int type;
    private String msg;

    public DialogCallbackEvent() {
    }

    public DialogCallbackEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
