/*
 * Row type for the chatlist table handled through xUtils DbUtils, where each annotated field maps
 * to the column of the same name; the class is also Serializable. Rows are built either with the
 * six-argument constructor or with the no-argument constructor followed by setters.
 */
package com.jaldatec.rrp.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@SuppressWarnings("serial")
@Table(name = "chatlist")
public class CreateChat implements Serializable
{
    private int id;
    @Column(column = "other_name")
    private String other_name;
    @Column(column = "other_url")
    private String other_url;
    @Column(column = "other_tel")
    private String other_tel;
    @Column(column = "my_tel")
    private String my_tel;
    @Column(column = "chatid")
    private String chatid;
    @Column(column = "buildTime")
    private String buildTime;

    /**
     * Parameter order differs from field order (buildTime, chatid, other_tel, my_tel, other_name,
     * other_url), so callers must pass my_tel fourth, not third.
     */
    public CreateChat(String buildTime, String chatid, String other_tel,
            String my_tel, String other_name, String other_url)
    {
        this.buildTime = buildTime;
        this.chatid = chatid;
        this.my_tel = my_tel;
        this.other_tel = other_tel;
        this.other_name = other_name;
        this.other_url = other_url;
    }

    public String getBuildTime()
    {
        return buildTime;
    }

    public String getChatid()
    {
        return chatid;
    }

    public String getMy_tel()
    {
        return my_tel;
    }

    public String getOther_name()
    {
        return other_name;
    }

    public String getOther_tel()
    {
        return other_tel;
    }

    public String getOther_url()
    {
        return other_url;
    }

    public void setBuildTime(String buildTime)
    {
        this.buildTime = buildTime;
    }

    public void setChatid(String chatid)
    {
        this.chatid = chatid;
    }

    public void setMy_tel(String my_tel)
    {
        this.my_tel = my_tel;
    }

    public void setOther_name(String other_name)
    {
        this.other_name = other_name;
    }

    public void setOther_tel(String other_tel)
    {
        this.other_tel = other_tel;
    }

    public void setOther_url(String other_url)
    {
        this.other_url = other_url;
    }

    /**
     * No-argument constructor, needed when the reflection-based database layer creates instances
     * before filling their fields.
     */
    public CreateChat()
    {
    }
}
