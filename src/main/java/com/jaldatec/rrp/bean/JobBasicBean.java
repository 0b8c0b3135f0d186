/*
 * Response holder for a list of JobItem entries, each with classid, classname and a parentid.
 */
package com.jaldatec.rrp.bean;

import java.util.ArrayList;

public class JobBasicBean
{
    public String result;
    public String message;
    public Data data;
    
    public static class Data
    {
        public ArrayList<JobItem> list;
    }

    public static class JobItem
    {
        public String classid,classname,parentid;
    }
}
