/*
 * Serializable type that declares no fields or methods, so instances carry no state.
 */
package com.nordetix.photocollage.bean;

import java.io.Serializable;

public class StickerTemplate implements Serializable {
	
	
	
}
