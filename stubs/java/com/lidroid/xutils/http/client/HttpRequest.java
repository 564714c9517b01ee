// Stand-in for xUtils' HttpRequest (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
