/*
 * Plain mutable holder for a chat contact. ContactAdapter reads username for lookups and header
 * for index letters, treating a blank header as "#".
 */
package com.jaldatec.rrp.bean;

/**
 * A chat contact: chat name, display name, profile uuid, avatar and index letter.
 */
public class User {
    /**
     * The chat name is the key into the local user table; the adapters show the display name from
     * that table, not nick.
     */
    private String username;
    private String nick;
    private String touuid;
    private String imgurl;
    private String header;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTouuid() {
        return touuid;
    }

    public void setTouuid(String touuid) {
        this.touuid = touuid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
