// Stand-in for the maker's GL filter library: turns a stored shader file into its source text.
package com.nordetix.filter.opengl;

public interface ShaderDecoder {
	String decode(byte[] data);
}
