/*
 * Response holder for login data: user strings such as uuid, tel and sessionid plus a nested
 * Hxuser. Hxuser is an inner class, so it needs an enclosing LoginBean.
 */
package com.jaldatec.rrp.bean;

public class LoginBean
{
    public String result;
    public String message;
    public Data data;

    public static class Data
    {
        public String uuid;
        public String tel;
        public String username;
        public String kopvalue;
        public String imgurl;
        public String sessionid;
        public String integral;
        public Hxuser hxuser;
        
    }
    
    public class Hxuser
    {
        public String hxpwd,hxname;
    }
}
