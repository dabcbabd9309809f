package com.nordetix.photocollage.utils;

import com.nordetix.filter.opengl.ShaderDecoder;

import java.nio.charset.Charset;

/**
 * Reads the filter library's shader files, which the app ships as plain UTF-8 text.
 */
public class NoCropDecoder implements ShaderDecoder {
	@Override
	public String decode(byte[] data) {
		return new String(data, Charset.forName("UTF-8"));
	}
}
