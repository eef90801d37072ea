// Stand-in for xUtils 2's RequestParams: the form parameters of one request, sent as a UTF-8 body.
package com.lidroid.xutils.http;

import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, UTF_8))
				.append('=').append(value == null ? "" : URLEncoder.encode(value, UTF_8));
	}

	public String toBody() {
		return body.toString();
	}
}
