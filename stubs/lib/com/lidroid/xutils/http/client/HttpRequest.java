// Stand-in for xUtils 2 HttpRequest: only its HttpMethod names, used by HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod { GET, POST }
}
