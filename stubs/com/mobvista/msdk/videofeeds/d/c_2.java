/* Stand-in for the MobVista SDK (not the real library): the base of the project's b_2, with the
 * callbacks it overrides. */
package com.mobvista.msdk.videofeeds.d;

import com.mobvista.msdk.base.entity.CampaignUnit;
import com.mobvista.msdk.out.Frame;

import java.util.List;

import org.apache.http.Header;

public abstract class c_2 {
    public abstract void a(Header[] headers, CampaignUnit campaignUnit);

    public abstract void b(int errorNo, String error);

    public abstract void a(List<Frame> frames);
}
