/*
 * Plain data holder with package-private id, count and scale fields.
 */
package com.game.BMX_Boy.ui;

final class Slot
{
    int slotId;
    int slotCount;
    float slotScale;
}
