/*
 * Converts between JSON text and Java objects, using Gson for typed objects, lists and nested
 * maps, and org.json JSONObject for single-key lookups. Most methods catch their own failures and
 * return an empty string, null or an empty object instead of throwing, so callers must check what
 * they get back. Each method builds its own Gson instance, and no state is shared between calls.
 * jsonToHierarchicalMap and jsonToMap register a custom deserializer for LinkedHashMap that
 * recurses by calling itself directly. jsonObjList chains jsonToList and jsonToMapGson,
 * re-serializing each list element and parsing it back as a map.
 */
package cn.welravia.common_config.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * <p>Description: 将对象转换为json格式字符串 </p>
     *
     * @param obj
     * @return String
     */
    public static String toJson(Object obj) {
        // Returns "" for null input rather than the "null" text Gson would write. It also returns
        // "" when serialization throws, so callers can't tell a failure from a null argument.
        try {
            if (obj == null) {
                return "";
            }
            Gson gson = new Gson();
            return gson.toJson(obj);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * <p>Description: 将json格式的字符串转换为对象 </p>
     *
     * @param jsonStr
     * @param clazz
     * @return T
     */
    public static <T> T toObject(String jsonStr, Class<T> clazz) {
        // When clazz is null or StringUtil reports the text empty, returns null without parsing.
        if (clazz == null || StringUtil.isEmpty(jsonStr)) {
            return null;
        }
        T t = null;
        // If parsing throws, this falls back to a fresh instance from the no-argument constructor,
        // so malformed JSON yields a default object rather than null. It yields null only when
        // that constructor throws IllegalAccessException or InstantiationException.
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            try {
                t = clazz.newInstance();
            } catch (IllegalAccessException | InstantiationException e1) {
                t = null;
            }
        }
        return t;
    }

    /**
     * Parses the text as a JsonArray, then converts each element to clazz one at a time, so the
     * element type is known even though List<T> is erased. Any failure, including text that is not
     * an array, returns null rather than a partial list. For example, "[{..},{..}]" gives a list
     * of two T.
     */
    public static <T> List<T> toList(String jsonStr, Class<T> clazz) {
        if (clazz == null || StringUtil.isEmpty(jsonStr)) {
            return null;
        }
        List<T> t = null;
        try {
            Gson gson = new Gson();
            JsonArray array = gson.fromJson(jsonStr, JsonArray.class);
            t = new ArrayList<>();
            for (JsonElement element : array) {
                t.add(gson.fromJson(element, clazz));
            }
        } catch (Exception e) {
            return null;
        }
        return t;
    }

    /**
     * 将String转换成JSONObject
     *
     * @param jsonString
     * @return
     */
    public static JSONObject parseJSON(String jsonString) {
        // Text that org.json can't parse yields an empty JSONObject instead of an exception.
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(jsonString);
            return jsonObject;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 将json字符串转换为map对象
     *
     * @param jsonString 将要转换为map对象的json字符串
     * @return jsonObject
     */
    public static Object jsonToHierarchicalMap(String jsonString) {
        // The registered deserializer turns arrays into ArrayList, turns objects into
        // LinkedHashMap in their original key order, and turns every primitive into its string
        // form. JSON null elements and null member values are skipped. For example,
        // {"a":1,"b":[true,null],"c":null} becomes {a="1", b=["true"]}.
        Gson gson = new GsonBuilder().registerTypeAdapter(
                LinkedHashMap.class, new JsonDeserializer() {

                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context)
                            throws JsonParseException {
                        Object jsonObject = null;
                        if (json.isJsonArray()) {// array
                            jsonObject = new ArrayList();
                            JsonArray jsonArray = json.getAsJsonArray();
                            for (JsonElement jsonElement : jsonArray) {
                                if (jsonElement.isJsonNull()) {
                                    continue;
                                }
                                ((ArrayList) jsonObject)
                                        .add(deserialize(jsonElement, null, null));
                            }
                        } else if (json.isJsonObject()) {// jsonobject
                            jsonObject = new LinkedHashMap();
                            Iterator<Entry<String, JsonElement>> it = json
                                    .getAsJsonObject().entrySet().iterator();
                            while (it.hasNext()) {
                                Entry<String, JsonElement> entry = it.next();
                                JsonElement value = entry.getValue();
                                if (value.isJsonNull()) {
                                    continue;
                                }
                                ((LinkedHashMap) jsonObject).put(
                                        entry.getKey(),
                                        deserialize(value, null, null));
                            }
                        } else if (json.isJsonPrimitive()) {// string
                            // Numbers and booleans also come back as strings, e.g. 1.5 becomes
                            // "1.5".
                            return json.getAsString();
                        } else if (json.isJsonNull()) {// null
                            return "";
                        }
                        return jsonObject;
                    }
                }).create();
        return gson.fromJson(jsonString, LinkedHashMap.class);
    }

    /**
     * 将json字符串转换为map对象
     *
     * @param jsonString 将要转换的json
     * @return 转换后的map
     */
    public static Map<String, Object> jsonToMap(String jsonString) {
        // The deserializer flattens nesting into one level. Primitive members keep their own key,
        // while nested objects, and objects inside arrays, merge their members in and drop the
        // parent key. Because putAll overwrites, later duplicates win. For example,
        // {"a":"1","b":{"c":2,"a":3}} becomes {a="3", c="2"}, with a keeping its first position.
        // Null members are skipped.
        Gson gson = new GsonBuilder().registerTypeAdapter(
                LinkedHashMap.class, new JsonDeserializer() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public LinkedHashMap deserialize(JsonElement json, Type typeOfT,
                                                     JsonDeserializationContext context)
                            throws JsonParseException {
                        LinkedHashMap jsonObject = new LinkedHashMap();
                        if (json.isJsonArray()) {// array
                            List list = new ArrayList();
                            JsonArray jsonArray = json.getAsJsonArray();
                            for (JsonElement jsonElement : jsonArray) {
                                // Each element is deserialized to a map and merged. A primitive
                                // element falls through both branches and yields an empty map, so
                                // it adds nothing.
                                jsonObject.putAll(deserialize(jsonElement, null,
                                        null));
                            }
                        } else if (json.isJsonObject()) {// jsonobject
                            Iterator<Entry<String, JsonElement>> it = json
                                    .getAsJsonObject().entrySet().iterator();
                            while (it.hasNext()) {
                                Entry<String, JsonElement> entry = it.next();
                                String key = entry.getKey();
                                JsonElement value = entry.getValue();
                                if (value.isJsonArray()) {
                                    List list = new ArrayList();
                                    JsonArray jsonArray = value.getAsJsonArray();
                                    for (JsonElement jsonElement : jsonArray) {
                                        jsonObject.putAll(deserialize(jsonElement,
                                                null, null));
                                    }
                                } else if (value.isJsonObject()) {
                                    // The key of the nested object is not kept; its members land
                                    // at this level.
                                    jsonObject.putAll((Map) deserialize(
                                            value.getAsJsonObject(), null, null));
                                } else if (value.isJsonPrimitive()) {
                                    jsonObject.put(key, value.getAsString());
                                }
                            }
                        }
                        return jsonObject;
                    }
                }).create();
        return gson.fromJson(jsonString, LinkedHashMap.class);
    }

    /**
     * 根据键获取对应的值
     *
     * @param jsonObj jsonObject
     * @param name    key
     * @return String
     */
    public static String getValue(JSONObject jsonObj, String name) {
        // Returns "" when jsonObj is null or when isNull(name) is true, which covers both a
        // missing key and a JSON null. A getString failure is printed, and the "" is kept.
        String retVal = "";
        if (jsonObj != null && !jsonObj.isNull(name)) {
            try {
                retVal = jsonObj.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    public static String getValue(JSONObject jsonObj, String name, String defaultStr) {
        // A default that StringUtil reports empty becomes "". The default is returned when the key
        // is missing or null, or when getString throws.
        String retVal = StringUtil.isEmpty(defaultStr) ? "" : defaultStr;
        if (jsonObj != null && !jsonObj.isNull(name)) {
            try {
                retVal = jsonObj.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * 得到map的key值
     */
    public static List<Object> mapKeys(Map<?, ?> map) {
        // Ignores the actual keys and generates the placeholder names column1..columnN, one per
        // key. For example, a map with 3 entries gives [column1, column2, column3].
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < map.keySet().size(); i++) {
            list.add("column" + (i + 1));
        }
        return list;
    }

    /**
     * jsonobject的字符串转list<Map<String,Object>>
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> jsonObjList(String json) {
        // Each element from jsonToList is written back to JSON by a Gson limited to @Expose
        // fields, then parsed as a map and cast to Map<String,Object>, so every element must
        // serialize to a JSON object.
        List<Map<String, Object>> list = new ArrayList();
        List<?> objlist = jsonToList(json);
        for (Object obj : objlist) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
            String gsonString = gson.toJson(obj);
            list.add((Map<String, Object>) JsonUtil.jsonToMapGson(gsonString));
        }
        return list;
    }

    /**
     * json字符串转list
     */
    public static List<?> jsonToList(String json) {
        // With a wildcard element type, Gson builds its default structures (maps, lists, strings,
        // and Double for numbers).
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<?>>() {
        }.getType());
    }

    /**
     * json字符串转map
     */
    public static Map<?, ?> jsonToMapGson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<Map<?, ?>>() {
        }.getType());
    }

    /**
     * Returns "" only when the key is absent; a key present with a null value returns null.
     */
    public static String getMapSValue(Map<String, String> map, String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return "";
        }
    }
}
