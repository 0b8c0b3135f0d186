/*
 * Holds a contact's photo id, sort key, number and name through plain getters and setters. A
 * static helper loads a photo bitmap from the Android contacts provider by data row id.
 */
package com.jaldatec.rrp.bean;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

public class Contact {
	private String photo_id;
	private String sortKey;
	private String number;
	private String name;


	public static int i = 0;

	/**
	 * Queries ContactsContract.Data for the row whose _ID equals id, then reads and decodes its
	 * data15 blob. A null or empty id, a null blob, or any exception yields null; an empty cursor
	 * makes getBlob throw, which also ends in null. It is synchronized on the class, so calls run
	 * one at a time.
	 */
	public static synchronized Bitmap loadContactPhoto(Context context, String id) {
		String selection;
		byte[] photoBytes;
		Bitmap bmp = null;
		if(id!=null&&!id.equals("")){
			try {
				String[] projection = new String[] { "data15" };
				selection = ContactsContract.Data._ID + " = ?";
				Cursor cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, new String[] { id }, null);
				cur.moveToFirst();
				if (cur.getBlob(cur.getColumnIndex("data15")) != null) {
					photoBytes = cur.getBlob(cur.getColumnIndex("data15"));
					bmp = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
				}
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


}
