package com.zenlavex.tiktokdownloader.downloader.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import cn.jzvd.f;
import com.zenlavex.tiktokdownloader.downloader.analytics.Analytics;

public class JzvdStdShowTitleAfterFullscreen extends f {

    public JzvdStdShowTitleAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdShowTitleAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(cn.jzvd.a_2 screen, int videoAspocRatio) {
        super.a(screen, videoAspocRatio);
        // These run after super, so both an and z end up hidden whatever the superclass set.
        an.setVisibility(INVISIBLE);
        z.setVisibility(INVISIBLE);
    }

    @Override
    public void y() {
        super.y();
        // This is the only override that shows an; z stays hidden in every override here.
        an.setVisibility(VISIBLE);
        z.setVisibility(INVISIBLE);

    }

    @Override
    public void z() {
        super.z();
        an.setVisibility(INVISIBLE);
        z.setVisibility(INVISIBLE);
    }

    @Override
    public void b(int what, int extra) {
        // Only the what code is logged as errorCode; extra is not reported.
        super.b(what, extra);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", what);
        Analytics.Companion.logEvent("event_player_error", bundle);
    }

    @Override
    public void l() {
        super.l();
    }
}
