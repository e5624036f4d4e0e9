/*
 * Keeps per-user JSON configuration in a static map and reads typed values from it with
 * caller-supplied defaults. b(json) fills the map: each top-level key is a user whose object is
 * stored or merged through the private a(user, JSONObject). The int, String and boolean getters
 * look the user up through c and fall back to the default when nothing is stored. a(Context,
 * params) rewrites res_path values by way of r.a, and d splits a "key=value, key=value" string
 * into an f.
 */
package com.iflytek.aiui.pro;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class g {
	
	
	/**
	 * Keyed by user; written only through the private a(user, JSONObject) and read through c, and
	 * shared by every caller because it is static.
	 */
	private static Map<String, JSONObject> b = new HashMap<String, JSONObject>();

	/**
	 * Maps the name() text of each of the three r.a constants to the constant, so a res_type
	 * string can be looked up.
	 */
	public static Map<String, r.a> a_3 = new HashMap<String, r.a>();
	
	static {
		a_3.put(r.a.assets.name(), r.a.assets);
		a_3.put(r.a.path.name(), r.a.path);
		a_3.put(r.a.res.name(), r.a.res);
	}

	/**
	 * optInt also accepts numeric strings, which matters because merged values are stored as
	 * strings: a stored "16" returns 16, while a missing or non-numeric value returns defaultVal.
	 */
	public static int a(String user, String key, int defaultVal) {
		JSONObject obj = c(user);
		if (obj != null){
			return obj.optInt(key, defaultVal);
		}
		return defaultVal;
	}
	
	public static r.a a(String key) {
		return a_3.get(key);
	}
	
	/**
	 * Every top-level value must be an object, or getJSONObject throws and the untouched params
	 * are returned, discarding rewrites already made. A res_type not found in a_3 leaves the entry
	 * as it is. Example: {"k":{"res_type":"assets","res_path":"x"}} gets res_path replaced by
	 * r.a(ctx, assets, "x").
	 */
	public static String a(Context ctx, String params) {
		try {
			JSONObject obj = new JSONObject(params);
			Iterator<String> iter = obj.keys();
			while (iter.hasNext()) {
			    String key = iter.next();
			    JSONObject item = obj.getJSONObject(key);
			    if(item.has("res_type")){
			    	String res_type = item.optString("res_type");
			        String res_path = item.optString("res_path");
			        // paths holding several entries separated by ';' are left unresolved
			        if(res_path.indexOf(";")==-1){
			        	r.a resType = a(res_type);
				        if(resType!=null){
				        	item.put("res_path", r.a(ctx, resType, res_path));
				        }
			        }
			    }
			}
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	public static String a(String user, String key, String defaultVal) {
		JSONObject obj = c(user);
		if (obj != null){
			return obj.optString(key, defaultVal);
		}
		return defaultVal;
	}

	/**
	 * optString gives "" for a missing key, so the default is kept; any other non-empty text
	 * except "0" or "false" (case-sensitive) reads as true, so "1", "yes" and "False" all give
	 * true.
	 */
	public static boolean a(String user, String key, boolean defaultVal) {
		JSONObject obj = c(user);
		if (obj != null){
			String r = obj.optString(key);
			if (!TextUtils.isEmpty(r)) {
				if ("0".equals(r) || "false".equals(r)) {
					defaultVal = false;
				} else {
					defaultVal = true; 
				}
			}
		}
		return defaultVal;
	}

	@SuppressWarnings("unchecked")
	private static boolean a(String user, JSONObject newConfig) {
		if (!TextUtils.isEmpty(user) && newConfig != null) {
			// merge into an existing entry, values stored as strings
			if (b.containsKey(user)) {
				JSONObject old = b.get(user);
				Iterator<String> iter = newConfig.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					Object v = newConfig.optString(key);
					try {
						old.put(key, v);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			} else {
				b.put(user, newConfig);
			}
			return true;
		}
		return false;
	}

	/**
	 * split takes a regular expression; only an exact two-part result is returned, so "a=b=c"
	 * (three parts) and "a=" (split drops the trailing empty part, leaving one) both give null.
	 */
	private static  String[] a(String pair, String separator) {
		String[] kv = pair.split(separator);
		if (null != kv && 2 == kv.length) {
			return kv;
		}
		return null;
	}
	
	/**
	 * Returns false only for null or unparseable text; a user whose value is not an object is
	 * skipped and the result is still true.
	 */
	public static boolean b(String json) {
		if (json != null) {
			JSONObject all;
			try {
				all = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

			for (Iterator<String> iter = all.keys(); iter.hasNext();) {
				String user = iter.next();
				try {
					a(user, all.getJSONObject(user));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Null when the user was never loaded by b.
	 */
	public static JSONObject c(String user) {
		return b.get(user);
	}
	

	/**
	 * Example: "engine=cloud, sub=iat" finds ", sub=" at index 12, storing "engine"→"cloud"; the
	 * tail " sub=iat" gives key " sub", trimmed later. A comma not followed by key= stays in the
	 * value, and for a repeated key the last one wins.
	 */
	public static f d(String paramstr) {
		
		if(TextUtils.isEmpty(paramstr)){
			return new f();
		}
		// splits "key=value, key2=value2" at each comma that starts a new key
		Pattern p = Pattern.compile(",[ ]*[\\w\\.:]+=");	
		Matcher m = p.matcher(paramstr);
		int cursor = 0;
		Map<String, String> pmap = new HashMap<String, String>();
		while (m.find()) {
			String pitem = paramstr.substring(cursor, m.start());
			// Skips only the comma; spaces before the next key remain and are removed by trim when
			// keys are copied into base.
			cursor = m.start() + 1;
			String[] kv = a(pitem, "=");
			if (null != kv) {
				pmap.put(kv[0], kv[1]);
			}
		}
		{
			// The text after the last separator (or the whole string if none matched) is the final
			// pair.
			String[] kv = a(paramstr.substring(cursor), "=");
			if (null != kv) {
				pmap.put(kv[0], kv[1]);
			}
		}

		f base = new f();

		// HashMap iteration order decides the order of base.a calls, not the input order.
		for (Map.Entry<String, String> entry : pmap.entrySet()) {
			String key = entry.getKey().trim();
			String val = entry.getValue();
			base.a(key, val);
		}
		
		return base;
	}

}
