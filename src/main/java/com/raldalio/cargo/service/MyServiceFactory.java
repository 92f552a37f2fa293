/*
 * Creates services by simple class name from this package through reflection; "RevampStoreService"
 * becomes com.raldalio.cargo.service.RevampStoreService. The class needs a public no-arg
 * constructor, and any failure becomes an IllegalArgumentException.
 */
package com.raldalio.cargo.service;

public class MyServiceFactory {
	/** 按类名新建一个服务，每次调用一个新实例 */
	public static MyService getInstance(String serviceName) {
		try {
			return (MyService) Class.forName(MyServiceFactory.class.getPackage().getName() + "." + serviceName)
					.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(serviceName, e);
		}
	}
}
