/* Stand-in for the MobVista SDK (not the real library). */
package com.mobvista.msdk.base.entity;

public class CampaignUnit {
}
