/* Stand-in for the MobVista SDK (not the real library). */
package com.mobvista.msdk.out;

public class Frame {
}
