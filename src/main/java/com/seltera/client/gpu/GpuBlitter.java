/*
 * Draws a CPU-side frame of 0xAARRGGBB ints over the current GL back buffer, using a texture and a
 * shader that draws one triangle. blit first calls ensureProgram, which builds the program with
 * compileShader and then creates the vertex array and texture. blit then re-uploads the pixels
 * only when the size or the hashPixels value has changed. The native pixel buffer, the texture and
 * the last hash persist across calls and belong to this object until release frees them. Every GL
 * call here needs the caller's context to be current.
 */
package com.seltera.client.gpu;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

import java.nio.IntBuffer;

import org.lwjgl.system.MemoryUtil;

final class GpuBlitter {
    private int program, vertexArray, texture;
    /**
     * pixelBufferCapacity is the native buffer's size in ints; the buffer grows but never shrinks.
     */
    private int textureWidth, textureHeight, pixelBufferCapacity;
    private IntBuffer pixelBuffer;
    /**
     * Long.MIN_VALUE marks that nothing has been uploaded yet; a zero texture size also forces the
     * first upload.
     */
    private long lastPixelHash = Long.MIN_VALUE;

    /**
     * Uploads the pixels only when the size or the pixels' hash changes, then draws one
     * full-screen triangle into the default back buffer. Returns false on bad arguments or if the
     * shader program cannot be built.
     */
    boolean blit(int[] pixels, int width, int height, int viewportWidth, int viewportHeight) {
        // ensureProgram is checked last, so GL objects are only created once the arguments have
        // passed.
        if (pixels == null || width <= 0 || height <= 0
                || viewportWidth <= 0 || viewportHeight <= 0
                || pixels.length < width * height || !ensureProgram()) return false;
        int pixelCount = width * height;
        long hash = hashPixels(pixels, pixelCount);
        boolean sizeChanged = textureWidth != width || textureHeight != height;
        boolean contentChanged = sizeChanged || hash != lastPixelHash;
        if (contentChanged) {
            // A smaller frame reuses the larger buffer: after 800x600, a 640x480 frame writes into
            // the same 480000-int buffer.
            if (pixelBuffer == null || pixelBufferCapacity < pixelCount) {
                if (pixelBuffer != null) MemoryUtil.memFree(pixelBuffer);
                pixelBuffer = MemoryUtil.memAllocInt(pixelCount);
                pixelBufferCapacity = pixelCount;
            }
            // clear, put, then flip leave position 0 and limit pixelCount, so GL reads only this
            // frame even from a larger buffer.
            pixelBuffer.clear();
            pixelBuffer.put(pixels, 0, pixelCount).flip();
        }
        // The texture is bound even when nothing was uploaded, because the draw samples unit 0.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        // A new size needs new storage via glTexImage2D; the same size overwrites the storage in
        // place with glTexSubImage2D.
        if (contentChanged && sizeChanged) {
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, width, height, 0,
                    GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, pixelBuffer);
            textureWidth = width;
            textureHeight = height;
            lastPixelHash = hash;
        } else if (contentChanged) {
            glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, pixelBuffer);
            lastPixelHash = hash;
        }

        // Drawing goes to the default framebuffer's back buffer; this method never swaps, so the
        // caller must present the result.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glDrawBuffer(GL_BACK);
        glViewport(0, 0, viewportWidth, viewportHeight);
        glDisable(GL_DEPTH_TEST);
        glDisable(GL_CULL_FACE);
        glEnable(GL_BLEND);
        // Blending for premultiplied alpha: the source is added unchanged and the destination is
        // scaled by one minus the source alpha, so the frame lies over whatever the back buffer
        // already holds.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glUseProgram(program);
        // The sampler uniform is pointed at texture unit 0 on every draw.
        glUniform1i(glGetUniformLocation(program, "uUi"), 0);
        glBindVertexArray(vertexArray);
        // The three vertices come from gl_VertexID in the shader; the empty vertex array is bound
        // only because core profile needs one.
        glDrawArrays(GL_TRIANGLES, 0, 3);
        glBindVertexArray(0);
        glUseProgram(0);
        return true;
    }

    /**
     * Must run with the context current. Zeroing program, sizes and hash makes the next blit
     * rebuild every GL object and upload in full.
     */
    void release() {
        if (texture != 0) { glDeleteTextures(texture); texture = 0; }
        if (vertexArray != 0) { glDeleteVertexArrays(vertexArray); vertexArray = 0; }
        if (program != 0) { glDeleteProgram(program); program = 0; }
        if (pixelBuffer != null) { MemoryUtil.memFree(pixelBuffer); pixelBuffer = null; }
        pixelBufferCapacity = 0;
        textureWidth = textureHeight = 0;
        lastPixelHash = Long.MIN_VALUE;
    }

    /** Hash of every pixel of the frame (a one-pixel change such as a caret counts), used to skip unchanged uploads. */
    static long hashPixels(int[] pixels, int count) {
        // Seeding with count makes frames of different sizes hash differently even when their
        // pixels match.
        long hash = count;
        for (int index = 0; index < count; index++) {
            // Masking to an unsigned long stops a set alpha bit from making the term negative.
            hash = hash * 31L + (pixels[index] & 0xffff_ffffL);
        }
        return hash;
    }

    private boolean ensureProgram() {
        if (program != 0) return true;
        // The triangle spans (-1,-1), (3,-1), (-1,3), which covers the whole clip square. At x=1
        // the u value interpolates to 1, and at y=1 the v value interpolates to 0, so the first
        // row of the pixel array lands at the top of the screen.
        final String vertex = """
                #version 330
                out vec2 vUv;
                void main() {
                  vec2 positions[3] = vec2[](vec2(-1.0, -1.0), vec2(3.0, -1.0), vec2(-1.0, 3.0));
                  vec2 uvs[3] = vec2[](vec2(0.0, 1.0), vec2(2.0, 1.0), vec2(0.0, -1.0));
                  gl_Position = vec4(positions[gl_VertexID], 0.0, 1.0);
                  vUv = uvs[gl_VertexID];
                }
                """;
        final String fragment = """
                #version 330
                uniform sampler2D uUi;
                in vec2 vUv;
                out vec4 fragColor;
                void main() { fragColor = texture(uUi, vUv); }
                """;
        int vertexShader = compileShader(GL_VERTEX_SHADER, vertex);
        int fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragment);
        if (vertexShader == 0 || fragmentShader == 0) {
            // Deleting shader 0 is ignored by GL, so only the compiled shader is freed.
            glDeleteShader(vertexShader);
            glDeleteShader(fragmentShader);
            return false;
        }
        program = glCreateProgram();
        glAttachShader(program, vertexShader);
        glAttachShader(program, fragmentShader);
        // Binds the fragColor output to color attachment 0 before linking.
        glBindFragDataLocation(program, 0, "fragColor");
        glLinkProgram(program);
        // Once linked, the program keeps the shaders it needs, so the shader objects can be
        // deleted here.
        glDeleteShader(vertexShader);
        glDeleteShader(fragmentShader);
        // On link failure the log is printed and program goes back to 0, so the next blit tries
        // the whole build again.
        if (glGetProgrami(program, GL_LINK_STATUS) == GL_FALSE) {
            System.err.println(glGetProgramInfoLog(program));
            glDeleteProgram(program);
            program = 0;
            return false;
        }
        // The vertex array and texture are created only after a successful link. Nearest filtering
        // and edge clamping keep pixels sharp and stop edge wrap.
        vertexArray = glGenVertexArrays();
        texture = glGenTextures();
        glBindTexture(GL_TEXTURE_2D, texture);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        return true;
    }

    /**
     * Returns 0 after printing the compile log on failure; ensureProgram treats 0 as failure.
     */
    private static int compileShader(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        if (glGetShaderi(shader, GL_COMPILE_STATUS) == GL_FALSE) {
            System.err.println(glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
