/*
 * Video player view built on JzvdStd that shows the title only while fullscreen, hides the
 * fullscreen button in both the inline and fullscreen layouts, and reports each playback error's
 * code to Analytics.INSTANCE under the event name event_player_error.
 */
package com.zenlavex.tiktokdownloader.downloader.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;
import com.zenlavex.tiktokdownloader.downloader.analytics.Analytics;

public class JzvdStdShowTitleAfterFullscreen extends JzvdStd {

    public JzvdStdShowTitleAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdShowTitleAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // These calls come after super.setUp, so they override whatever visibility the parent
        // applied during setup. The view therefore starts with no title and no fullscreen button.
        titleTextView.setVisibility(INVISIBLE);
        fullscreenButton.setVisibility(INVISIBLE);
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        titleTextView.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(INVISIBLE);

    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        titleTextView.setVisibility(INVISIBLE);
        fullscreenButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", what);
        // Only the first error code, what, is logged. The extra value still goes to the parent
        // handler but is not reported.
        Analytics.INSTANCE.logEvent("event_player_error", bundle);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }
}
