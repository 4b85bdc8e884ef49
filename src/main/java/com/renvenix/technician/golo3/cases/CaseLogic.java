/*
 * Groups case-screen event codes that are broadcast through the PropertyObservable base, and
 * builds a MaintenanceCaseInterface from the context passed in; the list screen keeps one instance
 * shared through Singlton.
 */
package com.renvenix.technician.golo3.cases;

import android.content.Context;

import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;

/**
 * 查看案例类
 * */
public class CaseLogic extends PropertyObservable{

	/** 用户点击查看案例的发帖人 */
	public static final int CASE_POST_CLICK = 1;

	/** 帖子筛选 */
	public static final int CASE_LIST_FILTER = 3;

	@SuppressWarnings("unused")
	private MaintenanceCaseInterface caseInterface;
	@SuppressWarnings("unused")
	private FileUploadInterfaces uploadInterfaces;

	/**
	 * 初始化
	 * */
	public CaseLogic(Context context) {
		if (caseInterface == null) {
			caseInterface = new MaintenanceCaseInterface(context);
		}
	}
}
