/*
 * Response holder whose data is a list of MessageInfo directly, with no Data wrapper.
 */
package com.jaldatec.rrp.bean;

import java.io.Serializable;
import java.util.List;

public class NotifyMessage {
    public List<MessageInfo> data;
    public String message;
    public String result;

    /**
     * Inner and Serializable; its explicit no-argument constructor leaves every field null.
     */
    public class MessageInfo implements Serializable {
        public String buildtime;
        public String content;
        public String flag;
        public String isread;
        public String messid;
        public String opptel;
        public String tel;
        public String type;
        public String oppusername, oppimgurl;

        public MessageInfo() {
        };
    }
}
