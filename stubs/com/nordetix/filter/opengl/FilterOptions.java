// Stand-in for the maker's GL filter library: options handed to every filter.
package com.nordetix.filter.opengl;

public class FilterOptions {
	private final ShaderDecoder shaderDecoder;

	private FilterOptions(Builder builder) {
		shaderDecoder = builder.shaderDecoder;
	}

	public static class Builder {
		private ShaderDecoder shaderDecoder;

		public Builder setShaderDecoder(ShaderDecoder decoder) {
			shaderDecoder = decoder;
			return this;
		}

		public FilterOptions build() {
			return new FilterOptions(this);
		}
	}
}
