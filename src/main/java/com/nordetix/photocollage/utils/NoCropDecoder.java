package com.nordetix.photocollage.utils;

import com.nordetix.filter.opengl.ShaderDecoder;

/**
 * The app's shader reader for the filter library; the stand-in library renders without shader
 * files, so it reads nothing.
 */
public class NoCropDecoder implements ShaderDecoder {
}
