/*
 * An empty type passed along with request callbacks; the shown callers pass null.
 */
package com.nordetix.photocollage.net;

public interface BaseInterface {
}
