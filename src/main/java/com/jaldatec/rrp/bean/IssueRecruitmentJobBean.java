/*
 * Response holder whose Data carries only the jobid string.
 */
package com.jaldatec.rrp.bean;

public class IssueRecruitmentJobBean {
    public String result;
    public String message;
    public Data data;

    public static class Data {
        public String jobid;
    }

}
