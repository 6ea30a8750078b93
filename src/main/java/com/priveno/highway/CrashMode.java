/*
 * Lists four kinds of crash, named by the side involved.
 */
package com.priveno.highway;

public enum CrashMode {
    theStraitOne,
	theSideOne,
	theFrontOne,
	theBackOne,
	;
}
