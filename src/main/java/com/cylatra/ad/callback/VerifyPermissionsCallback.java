/*
 * Reports whether all requested permissions were granted, or hands back an array of permissions on
 * denial.
 */
package com.cylatra.ad.callback;

public interface VerifyPermissionsCallback {

	/**
	 * 获得全部权限
	 */
	void onPermissionAllGranted();

	/**
	 * 未获得权限
	 */
	void onPermissionDeny(String[] permissions);

}
