/*
 * Scans every phone number in the device contacts, normalizes each one, and reports whether any
 * equals the given number.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsUtil {

	public static boolean hasContactWithPhone(Context context,String phoneNum) {
		Cursor cursor = context
				.getContentResolver()
				.query(Phone.CONTENT_URI,
						new String[] { Phone.NUMBER },
						null, null, null);
		while(cursor.moveToNext()) {
			String num = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
			if(num!=null){
			num = PhoneNormalizer.normalizePhone(num);
			// phoneNum is compared as given, so it must already be normalized. A null phoneNum
			// throws on the first non-null contact number.
			if(phoneNum.equals(num)){
				cursor.close();
				return true;
			}
			}
		}
		
		cursor.close();
		return false;

	}
	
	
}
