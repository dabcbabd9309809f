/*
 * Simple id and title pair with public, mutable fields.
 */
package com.nordetix.photocollage.bean;

public class FragmentInfo {
	public int id;
	public String title;
	public FragmentInfo(){}
	public FragmentInfo(int id,String title){
		this.id=id;
		this.title=title;
	}
}
