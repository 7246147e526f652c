/*
 * Static helpers: quiet close, flush and delete that log a warning instead of throwing, JSON
 * parsing and recursive key or value searches over json-lib structures, JsonConfig creation with a
 * filter that drops empty values, map property readers, CSV conversion, file reading,
 * printable-character filtering and running an external command. The JSON searches come in object
 * and array pairs that call each other to descend through nesting, and they collect matches in
 * iteration order. The only static field holds a single property name.
 */
package com.seldevel.ms.adminconsole;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

public final class Utility {
	/**
	 * Key under which toJSONObject wraps input that parses as an array but not as an object.
	 */
	private static String JSONARRAY_DEFAULT_PROPERTY = "contents";
	
	private Utility() { 
		/* Do not instantiate Utility; */ 
	}
	
	/**
	 * A null argument is ignored. An IOException is logged as a warning through Application.logger
	 * and swallowed.
	 */
	public static void close(Closeable c) {
		if(c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Application.logger.warn("Failed to close.");
			}
		}
	}
	
	public static void flush(Flushable f) {
		if(f != null) {
			try {
				f.flush();
			} catch (IOException e) {
				Application.logger.warn("Failed to flush.");
			}
		}		
	}
	
	/**
	 * Files.delete also raises an IOException when the file does not exist, so a missing file is
	 * only logged.
	 */
	public static void deleteFile(Path path) {
		if (null != path) {
			try {
				Files.delete(path);
			}
			catch (IOException e) {
				Application.logger.warn(String.format("Failed to delete file (%s)", path.toAbsolutePath().toString()));
			}			
		}
	}

    /**
     * Tries to parse an object first, then an array, which it wraps under "contents". For example,
     * "[1,2]" becomes {"contents":[1,2]}. Input that parses as neither gives an empty object
     * instead of a JSONException.
     */
    public static JSONObject toJSONObject(String jsonString) {
		try {
			return JSONObject.fromObject(jsonString);
		} catch (JSONException e) {
			try {
				JSONObject retVal = new JSONObject();
				JSONArray array = JSONArray.fromObject(jsonString);
				retVal.put(JSONARRAY_DEFAULT_PROPERTY, array);
				
				return retVal;
			} catch (JSONException e2) {
				return new JSONObject();
			}
		}
	}
    
    /**
     * Removes at most one leading slash, so "//a" becomes "/a".
     */
    public static String trimPreSlash(String value) {
    	if (value == null) {
    		return null;
    	}
    	
		if (value.startsWith("/")) {
			return value.substring(1);
		}
		
		return value;
    }
    
	/**
	 * Searches depth first. When a key matches the whole pattern, its value is added and is not
	 * searched further. Otherwise nested objects and arrays are searched. A null or empty object
	 * gives an empty list.
	 */
	public static List<Object> searchJSONObjectKeys(Pattern pattern, JSONObject jsonObject) {
		if (jsonObject.isNullObject() || jsonObject.isEmpty()) {
			return new ArrayList<>();
		}
		
		Iterator it = jsonObject.keys();
		List<Object> retVal = new ArrayList<>();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = jsonObject.get(key);
			
			Matcher matcher = pattern.matcher(key);
			if (matcher.matches()) {
				retVal.add(value);
				continue;
			}
			else if (value instanceof JSONObject) {
				retVal.addAll(searchJSONObjectKeys(pattern, (JSONObject)value));
				continue;
			}
			else if (value instanceof JSONArray) {
				retVal.addAll(searchJSONArrayKeys(pattern, (JSONArray)value));
			}
		} 
		
		return retVal;
	}
	
	/**
	 * Only object elements are searched. Strings, numbers and arrays placed directly in the array
	 * are skipped.
	 */
	public static List<Object> searchJSONArrayKeys(Pattern pattern, JSONArray jsonArray) {
		if (jsonArray.isEmpty()) {
			return new ArrayList<>();
		}
		
		Iterator it = jsonArray.iterator();
		List<Object> retVal = new ArrayList<>();
		while(it.hasNext()) {
			Object object = it.next();
			if (object instanceof JSONObject) {
				retVal.addAll(searchJSONObjectKeys(pattern, (JSONObject) object));
			}
		}
		
		return retVal;
	}
	
	/**
	 * Collects matching string values through the two-argument overload, then matches each again
	 * to extract the requested group. For example, pattern v(\d+) with group 1 over {"a":"v12"}
	 * gives ["12"]. A group number above the pattern's group count throws
	 * IndexOutOfBoundsException.
	 */
	public static List<String> searchJSONObjectValue(Pattern pattern, int patternGroup, JSONObject jsonObject) {
		if (jsonObject.isNullObject() || jsonObject.isEmpty()) {
			return new ArrayList<>();
		}
		
		List<String> foundList = searchJSONObjectValue(pattern, jsonObject);
		List<String> retVal = new ArrayList<>();
		
		for (String s : foundList) {
			// The matching is repeated here because the found list holds plain strings, not
			// matchers.
			Matcher matcher = pattern.matcher(s);
			if (matcher.matches()) {
				retVal.add(matcher.group(patternGroup));				
			}
		}
		
		return retVal;

	}
	
	/**
	 * Only string values are tested, and they must match the whole pattern. Keys play no part.
	 */
	public static List<String> searchJSONObjectValue(Pattern pattern, JSONObject jsonObject) {
		if (jsonObject.isNullObject() || jsonObject.isEmpty()) {
			return new ArrayList<>();
		}
		
		Iterator it = jsonObject.keys();
		List<String> retVal = new ArrayList<>();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = jsonObject.get(key);
			
			if (value instanceof String && pattern.matcher((String)value).matches()) {
				retVal.add((String)value);
				continue;
			}				
			else if (value instanceof JSONObject) {
				retVal.addAll(searchJSONObjectValue(pattern, (JSONObject)value));
				continue;
			}
			else if (value instanceof JSONArray) {
				retVal.addAll(searchJSONArrayValue(pattern, (JSONArray)value));
			}
		} 
		
		return retVal;
	}
	
	/**
	 * Unlike searchJSONArrayKeys, string elements are tested directly. Arrays nested directly
	 * inside an array are still skipped.
	 */
	public static List<String> searchJSONArrayValue(Pattern pattern, JSONArray jsonArray) {
		if (jsonArray.isEmpty()) {
			return new ArrayList<>();
		}
		
		Iterator it = jsonArray.iterator();
		List<String> retVal = new ArrayList<>();
		while(it.hasNext()) {
			Object object = it.next();
			
			if (object instanceof String && pattern.matcher((String)object).matches()) {
				retVal.add((String)object);
				continue;
			}				
			else if (object instanceof JSONObject) {
				retVal.addAll(searchJSONObjectValue(pattern, (JSONObject) object));
				continue;
			}
		}
		
		return retVal;
	}
	
	/**
	 * An interrupt ends the sleep early and is swallowed. Because the exception has cleared the
	 * thread's interrupt flag, callers cannot see that the interrupt happened.
	 */
	public static void waitTime(long waitMsec) {
    	try {
    		Thread.sleep(waitMsec);
    	} catch (InterruptedException e) {
    	}
	}
	
	public static JsonConfig createDefaultJsonConfig(Class rootClass) {
		return createDefaultJsonConfig(rootClass, null);
	}
	
	/**
	 * In json-lib a filter that returns true excludes the property. Output therefore omits nulls,
	 * empty strings, empty or null JSON objects, empty sets, maps and lists, and any property
	 * named in excludedProperties.
	 */
	public static JsonConfig createDefaultJsonConfig(Class rootClass, String[] excludedProperties) {
		JsonConfig jsonConfig = new JsonConfig();
		// A null array becomes an empty list, so the filter never excludes a property by name.
		final List<String> excludeList = (excludedProperties == null) ? new ArrayList<>() : Arrays.asList(excludedProperties);

		if (rootClass != null) {
			jsonConfig.setRootClass(rootClass);
		}

		PropertyFilter filter = new PropertyFilter() {
 
			@Override
			public boolean apply(Object source, String name, Object value) {
				if (value == null) {
					return true;
				}
				else if (value instanceof String && ((String)value).isEmpty()) {
					return true;
				}
				else if (value instanceof JSONObject && (((JSONObject)value).isEmpty() || ((JSONObject)value).isNullObject())) {
					return true;
				}
				else if (value instanceof Set && ((Set)value).isEmpty()) {
					return true;
				}
				else if (value instanceof Map && ((Map)value).isEmpty()) {
					return true;
				}
				else if (value instanceof List && ((List)value).isEmpty()) {
					return true;
				}
				else if (excludeList != null && excludeList.contains(name)) {
					return true;
				}

				return false;
			}
		};

		jsonConfig.setJsonPropertyFilter(filter);
		return jsonConfig;
	}


	/**
	 * Serializes with the default config, so null and empty properties are left out.
	 */
	public static JSONObject fromObject(Object object, Class rootClass) {
		return JSONObject.fromObject(object, Utility.createDefaultJsonConfig(rootClass));
	}

	public static JSONArray fromObjectArray(Object object) {
		return JSONArray.fromObject(object, Utility.createDefaultJsonConfig(null));
	}
	
	/**
	 * A missing key gives an empty string. Any other value is converted with toString.
	 */
	public static String getStringProp(Map<String, Object> props, String key) {
		return props.containsKey(key) ? props.get(key).toString() : "";
	}
	
	@SuppressWarnings("all")
	public static List<String> getListStringProp(Map<String, Object> props, String key) {
		List<String> retVal = new ArrayList<>();
		if (!props.containsKey(key)) {
			return retVal;
		}
		
		Object obj = props.get(key);
		if (obj instanceof Iterable) {
			Iterator it = ((Iterable)obj).iterator();
			while(it.hasNext()) {
				retVal.add((String) it.next());
			}
		}
		else if (obj instanceof AbstractMap) {
			retVal.addAll(((AbstractMap)obj).values());
		}
		
		return retVal;
	}
	
	/**
	 * Joins values with commas and no spaces, so [a, b] gives "a,b".
	 */
	public static String toCSV(Collection<String> values) {
		if (values == null || values.isEmpty()) {
			return "";
		}
		
		StringBuilder retVal = new StringBuilder();
		for (String s : values) {
			retVal.append(s);
			retVal.append(",");
		}
		
		// Removes the trailing comma added by the last iteration of the loop.
		return (retVal.length() > 0) ? retVal.substring(0, retVal.length() - 1) : "";
	}
	
	/**
	 * Whitespace at the very start or end of csv is kept on the first and last items. The list
	 * comes from Arrays.asList, so it has a fixed size and add or remove throw
	 * UnsupportedOperationException.
	 */
	public static List<String> fromCSV(String csv) {
		if (csv == null || csv.isEmpty()) {
			return new ArrayList<>();
		}
		
		String strArray[] = csv.split(Constants.CSV_DELIM_REGEX);
		return Arrays.asList(strArray);
	}
	
	public static String readFile(String path, Charset encoding) 
			throws IOException {

		// Reads the whole file into memory at once, then decodes it with the given charset.
		byte[] encoded = Files.readAllBytes(Paths.get(path));
		return new String(encoded, encoding);
	}
    
    /**
     * Keeps letters and digits in any script plus ASCII 32 to 126. Control characters such as tab
     * and newline are dropped, while a character like é is kept.
     */
    public static String filterPrintable(String string) {

    	char character;
    	StringBuffer sb = new StringBuffer();
    	char[] charArray = string.toCharArray();

    	for(int i = 0; i < charArray.length; i++) {
    		character = charArray[i];
    		
    		if(Character.isLetterOrDigit(character) || (character >= 32 && character <= 126)) {
    			sb.append(character);
    		}
    	}

    	return sb.toString();
	}
    
	/**
	 * Walks nested maps one key per level, and with no keys returns the input map. A missing last
	 * key returns null. A missing earlier key makes the next get throw NullPointerException, and a
	 * value that is not a map throws ClassCastException.
	 */
	@SuppressWarnings("all")
	public static Map<String, Object> getMap(Map<String, Object> map, String... keys) {
    	Map<String, Object> current = map;
    	for(String key : keys) {
    		current = (Map<String, Object>) current.get(key); 
    	}
    	
    	return current;
    }
	
	/**
	 * No shell is involved, so quotes, pipes and redirection are not interpreted, and an argument
	 * that contains spaces becomes several arguments. Each output line gets a newline appended.
	 */
	public static String executeCommand(String command) {
		StringBuffer output = new StringBuffer();
		BufferedReader reader = null;
		Process p = null;
		
		try {
			// Split on whitespace like Runtime.exec; standard error is discarded so it never fills up.
			p = new ProcessBuilder(command.trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// Standard output is read to its end before waiting for the exit. Any exception yields null.
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		
			String line = "";
			while ((line = reader.readLine())!= null) {
			    output.append(line + "\n");
			}
			// The exit status from waitFor is ignored, so a failing command still returns whatever
			// it printed.
			p.waitFor();
		
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (p != null) {
				// Called on every path, including after a normal exit. Destroying a process that
				// has already finished has no effect.
				p.destroy();
			}
			
			close(reader);
		}
		
		return output.toString();
	}
	
    /**
     * Returns true for any non-empty string, including one made only of whitespace such as " ".
     */
    public static boolean isValid(String value) {
    	if(value == null || value.isEmpty()) {
    		return false;
    	}
    	
		return true;
    }
}
