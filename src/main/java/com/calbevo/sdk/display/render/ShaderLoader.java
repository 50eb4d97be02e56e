/*
 * Builds a linked GL program from vertex and fragment shader source stored under the Shaders asset
 * folder. loadProgram reads both files, compiles each shader, attaches both, links, and returns
 * the program id, or 0 when linking fails. Diagnostics go to standard output. Calls must run on
 * the thread that holds the GL context.
 */
package com.calbevo.sdk.display.render;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.IntBuffer;

public class ShaderLoader {

    private AssetManager assets;

    public ShaderLoader(AssetManager assets) {
        this.assets = assets;
    }

    private int compileShader(String code, String name, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        IntBuffer buffer = IntBuffer.allocate(1);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, buffer);
        // GL_COMPILE_STATUS is 0 on failure; the info log is then printed and 0 is returned in
        // place of a shader id.
        boolean fail = buffer.get(0) == 0;
        if (fail) {
            String log = GLES20.glGetShaderInfoLog(shader);
            System.out.println("Shader link error:");
            if (log != null && !log.equals("")) {
                System.out.println(log);
            } else {
                System.out.println("No error message received from GPU");
            }
            return 0;
        }
        System.out.println("Shader compiled");
        return shader;
    }
    private String readAsset(String name) {
        String path = "Shaders/" + name;
        try {
            InputStream io = this.assets.open(path);
            // readLine strips line endings, so each one is added back; without them a // comment
            // in the shader would swallow the code joined after it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(io));
            String line;
            StringBuilder out = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append("\n");
            }
            reader.close();
            io.close();
            System.out.println("Loaded shader file: " + path);
            return out.toString();
        } catch (IOException error) {
            System.out.println("Error loading " + name + " : " + error);
            // A missing or unreadable asset is logged, and loading carries on with empty source.
            return "";
        }
    }

    public int loadProgram(String fnVertex, String fnFragment) {
        String codeVertex = this.readAsset(fnVertex);
        String codeFragment = this.readAsset(fnFragment);
        int vertexShader = compileShader(codeVertex, "vertex shader", GLES20.GL_VERTEX_SHADER);
        int fragmentShader = compileShader(codeFragment, "fragment shader", GLES20.GL_FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        IntBuffer buffer = IntBuffer.allocate(1);
        // A link status of 0 means the program cannot be used, so the program log is printed and 0
        // is returned.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, buffer);
        boolean fail = buffer.get(0) == 0;
        if (fail) {
            String log = GLES20.glGetProgramInfoLog(program);
            System.out.println("Program link error:");
            if (log != null && !log.equals("")) {
                System.out.println(log);
            } else {
                System.out.println("No error message received from GPU");
            }
            return 0;
        }
        System.out.println("Program compiled");
        return program;
    }
}
