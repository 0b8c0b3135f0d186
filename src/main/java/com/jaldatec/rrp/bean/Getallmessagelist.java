/*
 * Response holder whose Data carries two strings and a list of Intentionmessage entries; both
 * nested classes are inner, so they need an enclosing instance.
 */
package com.jaldatec.rrp.bean;

import java.util.List;

public class Getallmessagelist
{
    private String getallmessagelist;
    public String result;
    public String message;
    public Data data;

    public class Data
    {
        public String requestmessage;
        public String systemwarning;
        public List<Intentionmessage> intentionmessage;
    }
    
    public class Intentionmessage
    {
        public String oppusername,tel,opptel,buildtime,messid,flag,username,content,type;
    }


    
}
