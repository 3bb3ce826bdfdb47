/*
 * Single callback, with no arguments, that asks its implementer to load more.
 */
package com.renvenix.prompt.constants;

public interface OnLoadMoreListener {
    void onLoadMore();
}
