/*
 * Builds an object from JSON text by reflection. parse wraps toObject, which walks the class and
 * its superclasses and sets each annotated field from its key. toValue converts each JSON value to
 * the field's type, recursing into nested objects and lists.
 */
package mobi.zendanix.sdk.json;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import mobi.zendanix.sdk.android.log.Logger;

/**
 * 把JSON对象解析为带有JSONField注解字段的类（包括父类中的字段）
 */
public class JSONParser {

	/**
	 * 解析失败（JSON格式错误、根不是对象、类无法创建）时返回null，不抛出异常。
	 * 缺少的键和null值保持字段的默认值。
	 */
	public static <T> T parse(Class<T> objClass, String json) {
		try {
			return toObject(objClass, new JSONObject(json));
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	private static <T> T toObject(Class<T> objClass, JSONObject jso) throws Exception {
		// newInstance needs an accessible no-argument constructor; otherwise the exception reaches
		// parse, which returns null.
		T obj = objClass.newInstance();
		// The walk stops before Object, so inherited annotated fields are filled too, such as
		// ServerResponse's code in a subclass.
		for (Class<?> c = objClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				JSONField jsonField = field.getAnnotation(JSONField.class);
				if (jsonField == null || jso.isNull(jsonField.value())) {
					continue;
				}
				field.setAccessible(true);
				field.set(obj, toValue(field.getType(), field.getGenericType(), jso.get(jsonField.value())));
			}
		}
		return obj;
	}

	private static Object toValue(Class<?> type, Type genericType, Object value) throws Exception {
		if (type == String.class) {
			// toString lets a JSON number fill a String field; for example, 10 becomes "10".
			return value.toString();
		} else if (type == int.class) {
			// The cast to Number truncates, so 3.9 fills an int field as 3; a string value throws
			// and the whole parse fails.
			return Integer.valueOf(((Number) value).intValue());
		} else if (type == double.class) {
			return Double.valueOf(((Number) value).doubleValue());
		} else if (type == List.class) {
			// The element type comes from the field's generic signature, for example IndexCode for
			// List<IndexCode>, and each array element is converted as that class.
			Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue((Class<?>) itemType, itemType, array.get(i)));
			}
			return list;
		}
		// Any other field type is parsed as a nested object, and a value that is not an object
		// throws and ends the parse.
		return toObject(type, (JSONObject) value);
	}
}
