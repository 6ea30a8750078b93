/*
 * Names the two equipment items the player can use: spike and armor.
 */
package com.priveno.highway;

public enum EquipmentType {
	spike,
	armor,
}
