/*
 * Builder contract that lets callers set an EmptyItemModel's string id.
 */
package com.zenlavex.tiktokdownloader.downloader.view;

public interface EmptyItemModelBuilder {
    EmptyItemModelBuilder setStringId(CharSequence str);
}
