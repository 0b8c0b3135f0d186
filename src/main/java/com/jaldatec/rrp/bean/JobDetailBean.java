/*
 * Response holder whose Data is one flat job record of fourteen strings, including jobid and tel.
 */
package com.jaldatec.rrp.bean;

public class JobDetailBean
{
    public String result;
    public String message;
    public Data data;
    public static class Data
    {
        public String jobid,uuid,jobname,hrjobname,comment,address,company,workexp,payment,jobtype,education,skills,welfares,tel;
    }
}
