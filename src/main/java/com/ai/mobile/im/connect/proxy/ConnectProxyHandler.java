/*
 * Wraps an IConnectProcesser in a JDK dynamic proxy that forwards every interface call to the
 * wrapped object by reflection. getProxy builds the proxy from the interfaces declared directly on
 * the target's class, so the cast works only if that class itself declares IConnectProcesser, as
 * ConnectProcesser does.
 */
package com.ai.mobile.im.connect.proxy;

import com.ai.mobile.im.connect.IConnectProcesser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ConnectProxyHandler implements InvocationHandler {
	private IConnectProcesser connectProcesser;
	
	public ConnectProxyHandler(IConnectProcesser connectProcesser) {
		this.connectProcesser = connectProcesser;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// Exceptions thrown by the target are unwrapped, so callers get them unchanged.
		try {
			return method.invoke(connectProcesser, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
	
	public IConnectProcesser getProxy() {
		return (IConnectProcesser) Proxy.newProxyInstance(connectProcesser.getClass().getClassLoader(), connectProcesser.getClass().getInterfaces(), this);
	}
	
}
