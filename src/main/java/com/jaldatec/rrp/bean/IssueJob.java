/*
 * Mutable holder for one job entry made of five strings and a boolean flag, set either all at once
 * through the six-argument constructor or one by one through setters.
 */
package com.jaldatec.rrp.bean;

public class IssueJob
{
    private  String job,workyear,jobDescribe,jobID,workaddress;
    private boolean delButton;

    
    /**
     * Leaves every string null and delButton false until setters are called.
     */
    public IssueJob()
    {
        super();
    }

    /**
     * Stores its arguments in the order job, workyear, jobDescribe, jobID, workaddress, delButton;
     * the getters and setters read and write these same fields with no checks.
     */
    public IssueJob(String job, String workyear, String jobDescribe, String jobID, String workaddress, boolean delButton)
    {
        super();
        this.job = job;
        this.workyear = workyear;
        this.jobDescribe = jobDescribe;
        this.jobID = jobID;
        this.workaddress = workaddress;
        this.delButton = delButton;
    }

    public String getJob()
    {
        return job;
    }

    public String getJobDescribe()
    {
        return jobDescribe;
    }

    public String getJobID()
    {
        return jobID;
    }

    public String getWorkaddress()
    {
        return workaddress;
    }

    public String getWorkyear()
    {
        return workyear;
    }

    public boolean isDelButton()
    {
        return delButton;
    }

    public void setDelButton(boolean delButton)
    {
        this.delButton = delButton;
    }

    public void setJob(String job)
    {
        this.job = job;
    }

    public void setJobDescribe(String jobDescribe)
    {
        this.jobDescribe = jobDescribe;
    }

    public void setJobID(String jobID)
    {
        this.jobID = jobID;
    }

    public void setWorkaddress(String workaddress)
    {
        this.workaddress = workaddress;
    }

    public void setWorkyear(String workyear)
    {
        this.workyear = workyear;
    }
    
}
