package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x engine's GL view. No renderer is set: the game's scenes are drawn by
 * native code that is not in this project.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		// Unlike the engine's view, this requests no OpenGL ES 2 context.
		super(context);
	}
}
