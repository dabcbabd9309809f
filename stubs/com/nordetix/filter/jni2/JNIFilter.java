// Stand-in for the maker's native filters: the same index-chosen colour transform as Filter.
package com.nordetix.filter.jni2;

import com.nordetix.filter.opengl.Filter;

public class JNIFilter extends Filter {
	public JNIFilter(int index) {
		super(index);
	}
}
