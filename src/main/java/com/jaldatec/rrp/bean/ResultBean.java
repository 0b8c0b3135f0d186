/*
 * Holds only the result field of a server response.
 */
package com.jaldatec.rrp.bean;

public class ResultBean {
    public String result;
}
