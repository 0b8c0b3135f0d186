/*
 * Response holder whose Data holds clowtime and a list of Note entries; Data and Note are inner
 * classes, and Note's explicit constructor leaves its fields null.
 */
package com.jaldatec.rrp.bean;

import java.util.List;

public class OldNews {
	public String result;
	public String message;
	public Data data;

	public class Data {
		public String clowtime;
		public List<Note> messages;
	}

	public class Note {
		public String messageid;
		public String content;
		public String opptel;
		public String tel;

		public Note() {
		};
	}
}
