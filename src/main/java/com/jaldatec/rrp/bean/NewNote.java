/*
 * Response holder with an extra opt_type string; Data holds clasttime, clowtime and a list of
 * Cmessage entries, and both are inner classes.
 */
package com.jaldatec.rrp.bean;

import java.util.List;

public class NewNote {
	public String result;
	public String message;
	public String opt_type;
	public Data data;

	public class Data {
		public String clasttime;
		public String clowtime;
		public List<Cmessage> messages;
	}

	public class Cmessage {
		public String buildtime, messid, opptel, content, tel, type, flag;
	}
}
