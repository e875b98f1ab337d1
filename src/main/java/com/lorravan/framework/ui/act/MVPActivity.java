/*
 * Ties a presenter's lifecycle to the activity. When the base class calls beforeInitView, the
 * presenter type is looked up by reflection from the subclass's generic superclass. It is then
 * built through its public constructor taking a VI, with this activity as the argument, and sent
 * onCreate. Each later lifecycle callback runs the activity's own handling first and then forwards
 * to the presenter, and onDestroy drops the reference.
 */
package com.lorravan.framework.ui.act;

import cn.com.garvodor.reflect.util.ReflectUtil;

import com.lorravan.framework.presenter.Presenter;
import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * 泛型为Presenter的MVP+S的Activity 只需继承该类即可无需处理V,P的逻辑
 * Presenter与这个Activity绑定
 * 
 */
public abstract class MVPActivity<P extends Presenter> extends BaseActivity
{
	/**
	 * Null until initSelfVI runs and again after onDestroy; every forwarder below dereferences it
	 * without a check, so those callbacks rely on beforeInitView having run first.
	 */
	protected P mPresenter;

	@Override
	protected void beforeInitView() {
		super.beforeInitView();
		initSelfVI();
		// onCreate is sent only after initSelfVI has assigned the presenter; a failed creation
		// throws before reaching this line.
		mPresenter.onCreate();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.onResume();
	};

	@Override
	public void onPause() {
		super.onPause();
		mPresenter.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mPresenter.onStop();

	}

	@Override
	public void onStart() {
		super.onStart();
		mPresenter.onStart();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPresenter.onDestory();
		mPresenter = null;
	}

	/**
	 * 根据父类上的泛型类型反射创建Presenter, 以当前VI作为构造参数
	 */
	@SuppressWarnings("unchecked")
	protected void initSelfVI() {
		// Holds whichever reflection failure was caught, so that after logging one wrapped
		// RuntimeException is thrown and mPresenter is never left null silently.
		Exception simpleExce = null;

		try {
			Class<P> presenterClass = (Class<P>) ReflectUtil
					.getGenericSuperClass(getClass());

			// getConstructor matches only a public constructor whose single declared parameter
			// type is exactly VI; a constructor taking a subtype of VI ends in
			// NoSuchMethodException.
			Constructor<P> presenterConstructor = presenterClass
					.getConstructor(VI.class);

			mPresenter = presenterConstructor.newInstance(this);

		} catch (ClassNotFoundException e) {
			simpleExce = e;
			LogUtil.e(getSimpleName(), getClass().getName()
					+ ".initSelfVI()获取设置在父类上的泛型类型找不到 class:", simpleExce);

		} catch (IllegalAccessException e) {
			simpleExce = e;
			LogUtil.e(getSimpleName(), getClass().getName()
					+ ".initSelfVI()获取设置在父类上的泛型类型的指定常量值失败请检查该类型 class:",
					simpleExce);

		} catch (IllegalArgumentException e) {
			simpleExce = e;
			LogUtil.e(getSimpleName(), getClass().getName()
					+ ".initSelfVI()获取设置在父类上的泛型类型的指定常量值失败请检查该类型 class:",
					simpleExce);

		} catch (InstantiationException e) {
			simpleExce = e;
			LogUtil.e(getSimpleName(), getClass().getName()
					+ ".initSelfVI()获取设置在父类上的泛型类型的指定常量值失败请检查该类型 class:",
					simpleExce);

		} catch (NoSuchMethodException e) {
			simpleExce = e;
			LogUtil.e(getSimpleName(), getClass().getName()
					+ ".initSelfVI()获取设置在父类上的泛型类型的特定构造方法失败 请检查该类型 class:",
					simpleExce);

		} catch (InvocationTargetException e) {
			simpleExce = e;
			LogUtil.e(getSimpleName(), getClass().getName()
					+ ".initSelfVI()根据设置在父类上的泛型类型的特定构造方法创建实例失败 请检查该类型 class:",
					simpleExce);
		}
		if (simpleExce != null) {
			throw new RuntimeException(simpleExce);
		}
	}
}
