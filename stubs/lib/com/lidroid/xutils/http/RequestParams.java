// Stand-in for xUtils 2 RequestParams: a request body, either an entity sent as is or form fields.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {
	private final StringBuilder form = new StringBuilder();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		if (form.length() > 0) form.append('&');
		form.append(URLEncoder.encode(name, StandardCharsets.UTF_8));
		if (value != null) form.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	public void setBodyEntity(HttpEntity entity) {
		bodyEntity = entity;
	}

	/** The body to send: the set entity, else the fields as an urlencoded form, else null. */
	public HttpEntity getEntity() {
		if (bodyEntity != null || form.length() == 0) return bodyEntity;
		try {
			StringEntity entity = new StringEntity(form.toString(), "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			return entity;
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
