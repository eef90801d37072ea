package com.prisatix.pub;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共常量
 */
public class ConstantsPub {
	/** The server's base URL, ending in "/". By default the stub server on this machine. */
	public static String SERVERURL = "http://127.0.0.1:8090/";
	public static JsonParser parser = new JsonParser();
	public static Gson gson = new Gson();
	/** Shown when a request gets no answer or an answer that can't be read. */
	public static final String FAIL_MSG = "请求失败，请稍后重试";
	/** Screens that add themselves here while open. */
	public static List<Activity> activity = new ArrayList<Activity>();
}
