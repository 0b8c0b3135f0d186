/*
 * Response holder for a list of feeds, where each Feed carries its message body and lists of
 * comment, praise and transmit entries. Data and Feed are inner classes, so each of their
 * instances needs an enclosing FcircleFeeds; the other nested types are static.
 */
package com.jaldatec.rrp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FcircleFeeds
{
    public String result;
    public String message;
    public Data data;

    public  class Data
    {
        public String minid;
        public ArrayList<Feed> list;
    }

    public  class Feed implements  Serializable
    {
        public String uuid,feedid,feedtype,imgurl,buildtime,name,istransmit;
        public Feedmsg feedmsg;
        public ArrayList<Comments> comments;
        public ArrayList<Praise> praise;
        public ArrayList<Transmit> transmit;
        public String ispraise;

        /**
         * Defaults istransmit to "0", so a Feed whose istransmit is never filled still reads "0"
         * rather than null.
         */
        public Feed() {
            super();
            this.istransmit="0";
        }

        /**
         * Joins eight fields with no separators and prints nulls as "null"; for uuid "u1",
         * feedtype "2" and everything else null, the result is "u12nullnullnullnullnullnull".
         */
        @Override
        public String toString()
        {
            return uuid+feedtype+imgurl+name+feedmsg+comments+praise+transmit;
        }
    }
    
    
    public static class Transmit implements  Serializable
    {
        public String uuid,name,bname;

        @Override
        public String toString()
        {
            return "Transmit [uuid=" + uuid + ", name=" + name + ", bname=" + bname + "]";
        }
        
        
    }
    
    public static class Praise implements  Serializable
    {
        public String uuid,name,bname;

        @Override
        public String toString()
        {
            return "Praise [uuid=" + uuid + ", name=" + name + ", bname=" + bname + "]";
        }
        
        
    }
    
    
    public static class Comments implements  Serializable
    {
        public String cmtname,comment,uuid;

        @Override
        public String toString()
        {
            return "Comments [cmtname=" + cmtname + ", comment=" + comment + ", uuid=" + uuid
                    + "]";
        }
        
        
    }
    
    public static class Feedmsg implements  Serializable
    {
        public String comment,content,bcmtname,bname,jobname,address,company,
        workexp,payment,jobtype,education,responsibility,skills,welfares,uuid,name,job,msg,
        imgurl,jobs,kopvalue;
        public ArrayList<String> imglist;

        /**
         * Covers fifteen of the string fields in declaration order but skips bname, and leaves out
         * job, msg, imgurl, jobs, kopvalue and imglist.
         */
        @Override
        public String toString()
        {
            return comment+content+bcmtname+jobname+address+company+workexp+payment+jobtype+
            education+responsibility+skills+welfares+uuid+name;
        }

       
        
        
    }
}
