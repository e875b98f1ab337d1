/*
 * Keeps PropertyInjection descriptions in insertion order, so
 * ReflectUtil.injectionPropertyInjectionCache can apply them one after another through the
 * iterator.
 */
package cn.com.garvodor.reflect.bean;

import java.util.Iterator;
import java.util.LinkedList;

public class PropertyInjectionCache implements Iterable<PropertyInjection>{

	private LinkedList<PropertyInjection> mCache;
	
	public PropertyInjectionCache() {
		mCache = new LinkedList<>();
	}

	public PropertyInjectionCache add(PropertyInjection injection){
		mCache.add(injection);
		return this;
	}

	/**
	 * On an empty cache, this and the other first/last methods throw NoSuchElementException from
	 * LinkedList.
	 */
	public PropertyInjection removeFirst() {
		return mCache.removeFirst();
	}

	public PropertyInjection removeLast() {
		return mCache.removeLast();
	}

	public PropertyInjection getFirst() {
		return mCache.getFirst();
	}

	public PropertyInjection getLast() {
		return mCache.getLast();
	}

	public PropertyInjection get(int index) {
		return mCache.get(index);
	}

	@Override
	public Iterator<PropertyInjection> iterator() {
		return mCache.iterator();
	}
}
