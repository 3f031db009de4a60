/*
 * Base class for reader pages that InfoContainer drives by volume keys. Each hook returns false
 * here, and for volume keys that false is what InfoContainer passes back, unless a subclass
 * overrides the hook.
 */
package com.tencent.mtt.external.read;

import android.content.Context;

import com.tencent.mtt.base.page.NativePage;
import com.tencent.mtt.base.nativeframe.NativePageContainer;

public class ReadPage extends NativePage {
	protected ReadPage(Context context, android.widget.FrameLayout.LayoutParams params, NativePageContainer container, int type) {
		super(context, params, container, type);
	}
	
	public void destroy() {
		
	}
	
	public boolean onVolumeUp() { return false; }

	public boolean onVolumeDown() { return false; }

	public boolean pageDown(boolean topOrBottom) {
		return false;
	}
	
	public boolean pageUp(boolean topOrBottom) {
		return false;
	}
}
