/*
 * Holds one shared integer constant, IMAGE_SIZE, fixed at 1080.
 */
package com.nordetix.photocollage.shapejigsaw;

public class Constant {


	public static final int IMAGE_SIZE = 1080;


}
