/*
 * Collects the header and/or footer LoadingLayout so callers can act on them together. Nulls are
 * skipped, a layout added twice is kept once, insertion order is kept, and getLayouts returns the
 * live set.
 */
package com.evdatia.cloudvision.pulltorefresh;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 一组加载布局（头部和/或底部）
 */
public class LoadingLayoutProxy {

	private final Set<LoadingLayout> mLayouts = new LinkedHashSet<LoadingLayout>();

	public void addLayout(LoadingLayout layout) {
		if (layout != null) {
			mLayouts.add(layout);
		}
	}

	public Collection<LoadingLayout> getLayouts() {
		return mLayouts;
	}
}
