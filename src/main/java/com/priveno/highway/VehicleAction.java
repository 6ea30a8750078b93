/*
 * Lists the left, right, speed-up, slow-down and no-op vehicle actions.
 */
package com.priveno.highway;

public enum VehicleAction {
	moveLeft,
	moveRight,
	speedUp,
	slowDown,
	none
}
