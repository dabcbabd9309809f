package com.nordetix.moreapp.util;

/**
 * The store screens' name for {@link com.nordetix.photocollage.utils.BoundDisplayer}.
 */
public class BoundDisplayer extends com.nordetix.photocollage.utils.BoundDisplayer {
}
