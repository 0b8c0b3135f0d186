/*
 * Response holder for a page of Employer entries plus a minid string; every class in it is
 * Serializable, so the whole tree can be serialized together.
 */
package com.jaldatec.rrp.bean;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class EmployerMarket implements Serializable
{
    public String result;
    public String message;
    public String minid;
    public Data data;

    public static class Data implements Serializable
    {
        public ArrayList<Employer> list;
    }
    
    public static class Employer implements Serializable
    {
        public String uuid,jobname,payment,company,welfares,jobid,kopvalue,username,paymenttype,imgurl;
    }
    
}
