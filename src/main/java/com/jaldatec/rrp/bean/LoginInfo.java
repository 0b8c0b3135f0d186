/*
 * Response holder for user data much like LoginBean's, with an added praisecount; its HXData holds
 * hxname and hxpwd and is static, so it needs no enclosing instance.
 */
package com.jaldatec.rrp.bean;

public class LoginInfo{
    public String result;
    public String message;
    public Data data;
    
    public static class Data
    {
        public String username;
        public String kopvalue;
        public String imgurl;
        public String sessionid;
        public String tel;
        public String uuid;
        public HXData hxuser;
        public String praisecount;
        public String integral;
    }
    
    public static class HXData
    {
        public String hxname,hxpwd;
    }
}
