/*
 * Lists the photo edit actions offered in the editor. Each action has a numeric id, a name string
 * resource and an icon resource. getEditOperations returns them in menu order.
 */
package com.nordetix.photocollage.bean;

import com.nordetix.photocollage.R;

public class EditOperation {

	public final static int ID_CENTER = 0;
	public final static int ID_FULL = 1;
	public final static int ID_ROTATE_90 = 2;
	public final static int ID_MIRROR_HOR = 3;
	public final static int ID_MIRROR_VER = 4;
	public final static int ID_CROP = 5;

	private int operationId;
	private int operationNameResId;
	private int operationIconResId;
	
	public EditOperation(int operationId, int operationNameResId, int operationIconResId) {
		this.operationId = operationId;
		this.operationNameResId = operationNameResId;
		this.operationIconResId = operationIconResId;
	}

	/**
	 * @return the operationId
	 */
	public int getOperationId() {
		return operationId;
	}

	/**
	 * @return the operationNameResId
	 */
	public int getOperationNameResId() {
		return operationNameResId;
	}

	/**
	 * @return the operationIconResId
	 */
	public int getOperationIconResId() {
		return operationIconResId;
	}
	/**
	 * Returns a new array on each call. Its order is not id order: ID_FULL (1) comes before
	 * ID_CENTER (0). Callers must therefore dispatch on getOperationId(), not on the position in
	 * the array. All six entries share the same name resource.
	 */
	public static EditOperation[] getEditOperations(){
		return new EditOperation[]{
					new EditOperation(ID_FULL,R.string.app_name, R.drawable.listitem_edit_full),
					new EditOperation(ID_CENTER,R.string.app_name, R.drawable.listitem_edit_center),
					new EditOperation(ID_ROTATE_90,R.string.app_name, R.drawable.listitem_edit_rotate),
					new EditOperation(ID_MIRROR_HOR,R.string.app_name, R.drawable.listitem_edit_mirror_hor),
					new EditOperation(ID_MIRROR_VER,R.string.app_name, R.drawable.listitem_edit_mirror_ver),
					new EditOperation(ID_CROP,R.string.app_name, R.drawable.listitem_edit_crop)
			};
	}

}
