/*
 * Static wrappers over fastjson for pulling arrays and values out of a JSONObject, mapping JSON
 * text to typed beans or lists, and serialising objects back to JSON text.
 */
package cn.ixviza.app.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtils {

	private static final String DEFAULT_CHARSET_NAME = "UTF-8";

	public static JSONArray toArray(JSONObject jsonObject,String key){
		return jsonObject.getJSONArray(key);
	}
	/**
	 * The array is turned back into JSON text and parsed again, so each element is mapped onto
	 * clazz rather than left as a generic JSON value.
	 */
	public static <T> List<T> getBeans(JSONObject jsonObject,Class<T> clazz,String key) {
		JSONArray arrays = jsonObject.getJSONArray(key);
		String json = JSON.toJSONString(arrays);
		return JSON.parseArray(json, clazz);
	}
	public static <T> List<T> getBeans(String json,Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
	public static <T> T deserialize(String string, Class<T> clz) {
		return JSON.parseObject(string, clz);
	}
	public static Object getValue(JSONObject content,String key){
		return content.get(key);
	}
	public static String toJSONString(Object object){
		return JSONObject.toJSONString(object);
	}
}
