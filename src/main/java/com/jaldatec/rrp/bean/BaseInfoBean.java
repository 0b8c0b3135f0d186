/*
 * Response holder whose Data groups several lists of name and id pairs, one list per category,
 * plus a Payment object that itself splits into three such lists.
 */
package com.jaldatec.rrp.bean;

import java.util.ArrayList;

public class BaseInfoBean
{
    public String result;
    public String message;
    public Data data;

    public static class Data
    {
        public ArrayList<Workyear> workyear;
        public ArrayList<Age> age;
        public ArrayList<Education> education;
        public ArrayList<JobType> jobtype;
        /**
         * Unlike the other Data fields, payment is a single object rather than a list, and its
         * three lists sit one level deeper.
         */
        public Payment payment;
        public ArrayList<Sex> sex;
        public ArrayList<Welfare> welfares;
        public ArrayList<PayType> paytype;
    }
    
    /**
     * Every nested class from here on except Payment has the same two string fields, name and id,
     * kept as separate types so that each list is typed by its category.
     */
    public static class PayType
    { 
        public String name,id;
    }
    
    public static class Workyear
    {
        public String name,id;
    }

    public static class Age
    {
        public String name,id;
    }
    
    public static class Education
    {
        public String name,id;
    }
    
    public static class JobType
    {
        public String name,id;
    }

    public static class Payment
    {
        public ArrayList<Paymentday> paymentday;
        public ArrayList<Paymenthour> paymenthour;
        public ArrayList<Paymentmouth> paymentmouth;
    }
    
    public static class Paymentday
    {
        public String name,id;
    }
    
    public static class Paymenthour
    {
        public String name,id;
    }
    
    public static class Paymentmouth
    {
        public String name,id;
    }
    
    public static class Sex
    {
        public String name,id;
    }
    
    public static class Welfare
    {
        public String name,id;
    }
}
