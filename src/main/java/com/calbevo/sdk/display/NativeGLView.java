/*
 * A GLSurfaceView that asks for an OpenGL ES 2.0 context, which the GLES20 rendering code in this
 * package needs.
 */
package com.calbevo.sdk.display;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import androidx.annotation.Keep;

@Keep
public class NativeGLView extends GLSurfaceView {

    public NativeGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }
}
