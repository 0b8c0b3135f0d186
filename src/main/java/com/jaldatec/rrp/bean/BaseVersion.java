/*
 * Response holder whose Data carries three version strings: basicversion, addressversion and
 * jobclassversion.
 */
package com.jaldatec.rrp.bean;

public class BaseVersion
{
    public String result;
    public String message;
    public Data data;

    public static class Data
    {
        public String basicversion, addressversion, jobclassversion;
    }
}
