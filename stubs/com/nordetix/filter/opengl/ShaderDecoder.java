// Stand-in for the maker's GL filter library: the app's hook for reading the library's shader files.
package com.nordetix.filter.opengl;

public interface ShaderDecoder {
}
