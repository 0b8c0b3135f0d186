/*
 * Response holder whose data is a single string rather than a nested object.
 */
package com.jaldatec.rrp.bean;

public class FindPasswordBean
{
    public String result;
    public String message;
    public String data;
}
