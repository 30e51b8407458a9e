/*
 * Stand-in for the cocos2d-x engine's game view: a plain view holding its edit box, no renderer.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class Cocos2dxGLSurfaceView extends FrameLayout {

	private final Cocos2dxEditBox mEditText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mEditText = new Cocos2dxEditBox(context);
		addView(mEditText);
	}

	public Cocos2dxEditBox getCocos2dxEditText() {
		return mEditText;
	}
}
