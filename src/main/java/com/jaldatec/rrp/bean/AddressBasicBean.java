/*
 * Response holder with result and message strings plus a Data list of address items, each carrying
 * its own id and a parentid.
 */
package com.jaldatec.rrp.bean;

import java.util.ArrayList;

public class AddressBasicBean
{
    public String result;
    public String message;
    public Data data;

    public static class Data
    {
        public ArrayList<AddressItem> list;
    }

    public static class AddressItem
    {
        public String level,id,parentid,areaname;
    }

}
