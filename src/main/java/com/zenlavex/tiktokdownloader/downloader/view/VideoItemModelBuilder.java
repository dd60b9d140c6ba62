/*
 * Fluent setter contract for a video list item. Each method stores one attribute and returns the
 * builder so calls can be chained, and the video must be set before the model is added.
 */
package com.zenlavex.tiktokdownloader.downloader.view;

import android.view.View;

import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public interface VideoItemModelBuilder {
    VideoItemModelBuilder setClickListener(View.OnClickListener onClickListener);
    VideoItemModelBuilder setModel(TiktokVideo model);
    VideoItemModelBuilder setDeleteListener(Function0<Unit> deleteListener);
    VideoItemModelBuilder setStringId(CharSequence str);
}
