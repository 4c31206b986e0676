/*
 * Abstract callback that passes the header-carrying result on to a(CampaignUnit) without the
 * headers, routes b(int, String) to a(int, String), and does nothing with frame lists.
 */
package com.mobvista.msdk.videofeeds.d;

import com.mobvista.msdk.base.entity.CampaignUnit;
import com.mobvista.msdk.out.Frame;

import java.util.List;

import org.apache.http.Header;

public abstract class b_2 extends c_2 {

    @Override
    public void a(Header[] headers, CampaignUnit campaignUnit) {
        a(campaignUnit);
    }

    @Override
    public void b(int errorNo, String error) {
        a(errorNo, error);
    }

    @Override
    public void a(List<Frame> frames) {
    }

    public abstract void a(int errorNo, String error);

    public abstract void a(CampaignUnit campaignUnit);
}
