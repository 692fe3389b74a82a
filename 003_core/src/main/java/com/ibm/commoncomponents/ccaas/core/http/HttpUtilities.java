package com.ibm.commoncomponents.ccaas.core.http;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common routines used by the HTTP client and the servlets.
 */
public class HttpUtilities {

	/**
	 * One Gson instance shared by every caller.
	 */
	private static final Gson fGson = new Gson();

	// Prevent creation of instances.
	private HttpUtilities() {}

	/**
	 * @return the shared Gson instance.
	 */
	public static Gson getGson() {
		return fGson;
	}

	/**
	 * Builds a query string holding one parameter.
	 * 
	 * @param key the parameter name.
	 * @param value the parameter value.
	 * @return the query string, such as "?key=value", URL-encoded.
	 */
	public static String getParamsString(String key, String value) {
		return getParamsString(getParamsMap(key, value));
	}

	/**
	 * Builds a query string from the parameters, in the map's iteration order.
	 * 
	 * @param params the parameters.
	 * @return the query string beginning with "?", URL-encoded, or an empty string for no parameters.
	 */
	public static String getParamsString(Map<String, String> params) {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			result.append(result.length() == 0 ? "?" : "&")
					.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
					.append('=')
					.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
		}
		return result.toString();
	}

	/**
	 * Creates a parameter map, keeping insertion order, holding one parameter.
	 * 
	 * @param key the parameter name.
	 * @param value the parameter value.
	 * @return the parameter map.
	 */
	public static Map<String, String> getParamsMap(String key, String value) {
		return addParamsMap(key, value, new LinkedHashMap<>());
	}

	/**
	 * Adds a parameter to the map.
	 * 
	 * @param key the parameter name.
	 * @param value the parameter value.
	 * @param params the parameter map.
	 * @return the parameter map.
	 */
	public static Map<String, String> addParamsMap(String key, String value, Map<String, String> params) {
		params.put(key, value);
		return params;
	}

}
