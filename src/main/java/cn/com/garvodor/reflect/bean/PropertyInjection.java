/*
 * Describes one reflective injection: the target class and object, the member name, the value or
 * arguments, whether to search superclasses, and whether it sets a field or calls a method.
 * Setters return this, so a description can be built in one chain. setFieldInjection and
 * setMethodInjection each fill every member their kind needs in a single call. checkValidity
 * decides whether the description is complete enough for ReflectUtil.injectionPropertyInjection to
 * act on, and toString supplies the text for that method's error logs.
 */
package cn.com.garvodor.reflect.bean;

import java.util.Arrays;

public class PropertyInjection {
	/** 注入属性所在类 */
	private Class<?> injectionClass;
	/** 注入的系统属性反射类 */
	private Object injectionBean;
	/** 注入属性名称 */
	private String propertyName;
	/** 注入属性的值 */
	private Object propertyValues;
	/** 方法类型注入要 注入方法的 参数类型 */
	private Class<?>[] parameterTypes;
	/** reflect superClass  */
	private boolean reflectSuperClass;
	/** 注入的种类 方法或者属性 */
	private InjectionType injectionType;

	/** 注入反射的类型：字段属性或者方法类型 */
	public enum InjectionType {
		/** 通过反射实现调用方法注入 */
		injectionMethod, 
		/** 通过反射实现字段属性注入 */
		injectionField;
	}

	public PropertyInjection() {
	}

	/**
	 * Protected, so only subclasses or code in this package can set the class and bean together
	 * here; every other member stays unset until a setter runs.
	 */
	protected PropertyInjection(Class<?> injectionClass, Object injectionBean) {
		super();
		this.injectionClass = injectionClass;
		this.injectionBean = injectionBean;
	}

	public Object getInjectionBean() {
		return injectionBean;
	}

	public PropertyInjection setInjectionBean(Object injectionBean) {
		this.injectionBean = injectionBean;
		return this;
	}

	public Class<?> getInjectionClass() {
		return injectionClass;
	}

	public PropertyInjection setInjectionClass(Class<?> injectionClass) {
		this.injectionClass = injectionClass;
		return this;
	}

	/**
	 * The class is taken from the object's runtime type, so class and bean always agree; a null
	 * argument leaves both fields unchanged rather than clearing them.
	 */
	public PropertyInjection setInjectionClassAndBean(Object injectionBean) {
		if (injectionBean != null) {
			this.injectionClass = injectionBean.getClass();
			this.injectionBean = injectionBean;
		}
		return this;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public PropertyInjection setPropertyName(String propertyName) {
		this.propertyName = propertyName;
		return this;
	}

	public Object getPropertyValues() {
		return propertyValues;
	}

	/**
	 * The varargs form stores the whole argument array as the value, e.g. setPropertyValues(a, b)
	 * stores Object[]{a, b}.
	 */
	public PropertyInjection setPropertyValues(Object... propertyValues) {
		this.propertyValues = propertyValues;
		return this;
	}

	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	public PropertyInjection setParameterTypes(Class<?>[] parameterTypes) {
		this.parameterTypes = parameterTypes;
		return this;
	}
	

	public InjectionType getInjectionType() {
		return injectionType;
	}
	
	

	public boolean isReflectSuperClass() {
		return reflectSuperClass;
	}

	public void setReflectSuperClass(boolean reflectSuperClass) {
		this.reflectSuperClass = reflectSuperClass;
	}

	public PropertyInjection setInjectionType(InjectionType injectionType) {
		this.injectionType = injectionType;
		return this;
	}

	public PropertyInjection setMethodInjection(final String methodName, final Class<?>[] parameterTypes, Object[] propertyValues, boolean reflectSuperClass) {
		this.injectionType = InjectionType.injectionMethod;
		this.propertyName = methodName;
		this.parameterTypes = parameterTypes;
		this.propertyValues = propertyValues;
		this.reflectSuperClass = reflectSuperClass;
		return this;
	}

	/**
	 * Unlike setPropertyValues, the single value is stored as is, and parameterTypes keeps
	 * whatever it held before.
	 */
	public PropertyInjection setFieldInjection(final String fieldName, Object fieldValue, boolean reflectSuperClass) {
		this.injectionType = InjectionType.injectionField;
		this.propertyName = fieldName;
		this.propertyValues = fieldValue;
		this.reflectSuperClass = reflectSuperClass;
		return this;
	}

	/** 检测 注入对象对象是否有效，检查 值 类型 字段名称参数等内容不为空 */
	public boolean checkValidity() {
		// The bean is not checked, so a null bean passes; the type, name, value and class must all
		// be set.
		if (injectionType == null || propertyName == null || propertyValues == null || injectionClass == null) {
			return false;
		}
		if (injectionType == InjectionType.injectionField) {
			return true;
		} else if (injectionType == InjectionType.injectionMethod) {
			// Method injection also needs parameter types, because they select the method
			// overload.
			return parameterTypes != null;
		}
		return false;
	}

	@Override
	public String toString() {
		return "PropertyInjection [injectionBean=" + injectionBean + ", injectionClass=" + injectionClass + ", propertyName=" + propertyName
				+ ", propertyValues=" + propertyValues + ", parameterTypes=" + Arrays.toString(parameterTypes) + ", injectionType=" + injectionType
				+ "]";
	}

}
