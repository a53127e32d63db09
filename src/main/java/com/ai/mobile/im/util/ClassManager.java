/*
 * Creates and caches one instance per class name, refusing classes that carry mutable fields.
 * createInstance first returns any cached instance. Otherwise it walks the class, its directly
 * implemented interfaces and its superclasses up to Object, looking for any declared field without
 * the final modifier, static or not; if one exists it throws through PushUtility.error. If none is
 * found, the no-argument constructor is called and the result cached.
 */
package com.ai.mobile.im.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务实例管理控制
 */
public class ClassManager {

	/*服务实例缓存*/
	private static Map<String, Object> instanceCache = new HashMap<String, Object>();

	private static String FINAL = "final";

	/*检查类本身、其接口及父类是否存在非final成员变量*/
	public static boolean checkExistField(Class<?> clazz) {
		if (isExistField(clazz)) {
			return true;
		}
		Class<?>[] classes = clazz.getInterfaces();
		for (Class<?> intClass : classes) {
			if (isExistField(intClass)) {
				return true;
			}
		}
		// Recursion covers each superclass and its interfaces; Object itself is never inspected.
		if (clazz.getSuperclass() != null && !clazz.getSuperclass().equals(Object.class)) {
			if (checkExistField(clazz.getSuperclass())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isExistField(Class<?> clazz) {
		//获取成员变量
		Field[] fields = clazz.getDeclaredFields();

		for (Field field : fields) {
			String modifier = Modifier.toString(field.getModifiers());
			// Modifier.toString gives text such as "private static final", so a substring test
			// detects final.
			if (modifier.contains(FINAL)) {
				//修饰符包含final
				continue;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 实例化类并缓存，实例化前校验是否存在可修改的成员变量
	 * 
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <Type> Type createInstance(Class<Type> clazz) {
		String clazzName = clazz.getName();
		// Keyed by fully qualified name; a cached instance is returned without repeating the field
		// check.
		if (instanceCache.containsKey(clazzName)) {
			return (Type) instanceCache.get(clazzName);
		}

		if (checkExistField(clazz)) {
			PushUtility.error(clazzName+"存在可修改全局变量,无法被实例化");
		}
		
		try {
			Type instance = clazz.newInstance();
			instanceCache.put(clazzName, instance);
			return instance;
		} catch (InstantiationException e) {
			PushUtility.error("无法创建服务实例[" + clazzName + "]", e);
		} catch (IllegalAccessException e) {
			PushUtility.error("服务实例访问异常[" + clazzName + "]", e);
		}

		// Every PushUtility.error overload throws, so this return only satisfies the compiler.
		return null;
	}
}
