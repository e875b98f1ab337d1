/*
 * Reflection helpers that load classes by name, find fields and methods, optionally through
 * superclasses, and read, write or invoke them after forcing access. They also resolve the first
 * generic argument of a class's superclass. The injection methods take PropertyInjection
 * descriptions, check them, and route field descriptions through setField and getDeclaredField,
 * logging failures through LogF and reducing them to false. No state is shared between calls
 * beyond the log tag.
 */
package cn.com.garvodor.reflect.util;

import android.text.TextUtils;

import cn.com.garvodor.reflect.bean.PropertyInjection;
import cn.com.garvodor.reflect.bean.PropertyInjection.InjectionType;
import cn.com.garvodor.reflect.bean.PropertyInjectionCache;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtil {
	private final static String TAG = "ReflectUtil";
	
	/**
	 * A null or empty name yields null instead of an exception; otherwise the class needs an
	 * accessible no-argument constructor. The cast to T is unchecked, so a wrong T fails only
	 * where the caller uses the result.
	 */
	public static <T> T newDefaultInstance(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		Class<?> c = getClass(className);
		return c==null? null : (T) c.newInstance();
	}
	
	public static Class<?> getClass(String className) throws ClassNotFoundException{
		// TextUtils.isEmpty treats both null and "" as empty.
		return isEmpty(className) ? null : Class.forName(className);
	}

	
	/**
	 * Searches the class itself first, then, when reflectSuperClass is set, recurses up the chain
	 * and stops before Object. For C extends B extends A with the field in A, C and B miss and A's
	 * field is returned. If every level misses, the exception from the last class tried
	 * propagates.
	 */
	public static Field getDeclaredField(Class<?> clazz,String fieldName, boolean reflectSuperClass) throws NoSuchFieldException {
		try {
			return clazz.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			if(reflectSuperClass){
				Class<?> superClass = clazz.getSuperclass();
				if(superClass != Object.class){
					return getDeclaredField(superClass, fieldName, reflectSuperClass);
				}
			}
			throw e;
		}
	}
	
	/**
	 * Unlike getDeclaredField, this looks only one level up: the class, then its direct superclass
	 * unless that is Object. A miss there propagates the superclass's NoSuchMethodException.
	 */
	public static Method getDeclaredMethod(Class<?> clazz, boolean reflectSuperClass, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException{
		try {
			return clazz.getDeclaredMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			if(reflectSuperClass){
				Class<?> superClass = clazz.getSuperclass();
				if(superClass != Object.class){
					return superClass.getDeclaredMethod(methodName, parameterTypes);
				}
			}
			throw e;
		}
	}

	public static Object getField(String fieldName, String className, Object bean, boolean reflectSuperClass) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException, ClassNotFoundException{
		return getField(fieldName, getClass(className), bean, reflectSuperClass);
	}
	public static Object getField(String fieldName, Class<?> clazz, Object bean, boolean reflectSuperClass) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException{
		Field field = getDeclaredField(clazz, fieldName, reflectSuperClass);

		// setAccessible lets private or protected fields be read; a null bean works only for
		// static fields.
		field.setAccessible(true);
		return field.get(bean);
	}

	public static void setField(String fieldName,Object value, Class<?> clazz, Object bean, boolean reflectSuperClass) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
		Field field = getDeclaredField(clazz, fieldName, reflectSuperClass);
		field.setAccessible(true);
		field.set(bean, value);
	}

	public static Object callMethod(String methodName, Class<?>[] parameterTypes, Object[] parameters, Class<?> clazz, Object bean, boolean reflectSuperClass) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Method method = getDeclaredMethod(clazz, reflectSuperClass, methodName, parameterTypes);
		method.setAccessible(true);
	    // invoke wraps any exception thrown by the target method in InvocationTargetException.
	    return method.invoke(bean, parameters);
	}

	public static Class<?> getGenericSuperClass(Class<?> clazz) throws ClassNotFoundException {
		if (clazz == null) {
			return null;
		}
		Type genType = clazz.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return null;
		}
		// Only the first type argument is used, e.g. Foo extends Base<User, Long> yields User. The
		// argument must resolve to a Class, since a type variable or wildcard cannot be cast to
		// one.
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		// A parameterized argument such as List<String> resolves to its raw class List.
		Type param = params[0] instanceof ParameterizedType ? ((ParameterizedType) params[0]).getRawType() : params[0];
		String fullClassName = ((Class<?>) param).getName();
		return Class.forName(fullClassName);
	}
	
	public static Object getGenericSuperInstance(Class<?> clazz) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (clazz == null) {
			return null;
		}
		Type genType = clazz.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return null;
		}
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		// A parameterized argument such as List<String> resolves to its raw class List.
		Type param = params[0] instanceof ParameterizedType ? ((ParameterizedType) params[0]).getRawType() : params[0];
		String fullClassName = ((Class<?>) param).getName();
		// newInstance needs an accessible no-argument constructor on the resolved class.
		return Class.forName(fullClassName).newInstance();
	}

	public static Class<?> getGenericSuperClass(String className) throws ClassNotFoundException {
		return getGenericSuperClass(getClass(className));
	}
	
	
	public static void injectionPropertyInjectionCache(PropertyInjectionCache cache){
		if(cache == null){
			return;
		}
		// Entries run in cache order and each result is ignored, so one failed injection does not
		// stop the rest.
		for(PropertyInjection injection:cache){
			injectionPropertyInjection(injection);
		}
	}
	/** 根据PropertyInjection信息设置类成员字段属性值  */
	public static boolean injectionPropertyInjection(PropertyInjection injection){
		// An incomplete description fails here, before any reflection happens.
		if(injection == null || !injection.checkValidity()){
			return false;
		}
		Object injectionBean = injection.getInjectionBean();
		InjectionType injectionType = injection.getInjectionType();
		Class<?> injectionClass = injection.getInjectionClass();
		String propertyName = injection.getPropertyName();
		Object propertyValues = injection.getPropertyValues();
		
		if(InjectionType.injectionField == injectionType){
			try {
				// Each of the three reflection failures below is logged with the description's
				// toString and reduced to false, so callers only learn whether the field was set.
				setField(propertyName, propertyValues, injectionClass, injectionBean, injection.isReflectSuperClass());
				return true;
			} catch (NoSuchFieldException e) {
				LogF.e(TAG, "injectionPropertyInjectionCache() 更具PropertyInjection注入值失败 " +
						"类里面找不到属性名 PropertyInjection:"+injection, e);
				return false;
			} catch (IllegalAccessException e) {
				LogF.e(TAG, "injectionPropertyInjectionCache() 更具PropertyInjection注入值失败 " +
						"反射属性没放访问权限 PropertyInjection:"+injection, e);
				return false;
			} catch (IllegalArgumentException e) {
				LogF.e(TAG, "injectionPropertyInjectionCache() 更具PropertyInjection注入值失败 " +
						" 传入参数不正确  PropertyInjection:"+injection, e);
				return false;
			}
		}else if(InjectionType.injectionMethod == injectionType){
			injection.getParameterTypes();
			return false;
		}else{
			return false;
		}
	}
	
	private static boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str);
	}

	
}
