/*
 * Builds column-major 4x4 matrices for an orthographic light view around a focus point.
 * clampCameraTarget picks the focus: the source's own centre if it has one, otherwise a point from
 * interpolateCameraPoint. It then snaps that point to a texel grid. buildViewMatrix puts an eye
 * along the light direction from the focus, multiplies lookAtMatrix by orthographicMatrix, and
 * transformPoint applies such a matrix to one point with a perspective divide.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.gpu.model.ModelSource;

public final class MatrixMath {
    /**
     * When the source is null or has no centre, minimum and maximum are read as 3-element bounds,
     * so they must then be non-null.
     */
    public static float[] clampCameraTarget(ModelSource source, float[] minimum, float[] maximum, float distance, int resolution) {
        float[] target = null;
        if (source != null && source.hasCenter()) {
            target = new float[]{
                    source.getCenterX(),
                    source.getCenterY(),
                    source.getCenterZ()
            };
        }
        if (target == null) {
            target = interpolateCameraPoint(source, minimum, maximum);
        }

        // Only x and z snap, to a grid whose step is the frustum width over the resolution.
        // Distance 1024 and resolution 2048 give step 1; distances below 128 count as 128, and
        // resolutions below 1 count as 1.
        float distanceFromCenter = Math.max(128.0F, distance);
        float cameraSpan = distanceFromCenter * 2.0F;
        float step = cameraSpan / Math.max(1, resolution);
        target[0] = Math.round(target[0] / step) * step;
        target[2] = Math.round(target[2] / step) * step;
        return target;
    }

    public static float[] interpolateCameraPoint(ModelSource source, float[] minimum, float[] maximum) {
        float x = (minimum[0] + maximum[0]) * 0.5F;
        float y = maximum[1];
        float z = (minimum[2] + maximum[2]) * 0.5F;

        ModelSource.CameraTransform transform = source == null
                ? null
                : source.getCameraTransform();
        // The ray is followed only when the pitch sine exceeds 1024 and y is greater than the
        // transform's y; otherwise the bounds centre stays.
        if (transform != null && transform.getPitchSine() > 1024 && y > transform.getY()) {
            // Follow the camera's view ray down to the given height.
            float scale = (y - transform.getY()) * transform.getPitchCosine() / transform.getPitchSine();
            // Yaw terms are fixed point scaled by 65536, while the pitch terms cancel as a ratio.
            // Clamping keeps the result inside the bounds.
            float centerX = transform.getX() - scale * transform.getYawSine() / 65536.0F;
            float centerZ = transform.getZ() + scale * transform.getYawCosine() / 65536.0F;
            x = Math.max(minimum[0], Math.min(maximum[0], centerX));
            z = Math.max(minimum[2], Math.min(maximum[2], centerZ));
        }
        return new float[]{x, y, z};
    }

    public static float[] buildViewMatrix(
            float directionX,
            float directionY,
            float directionZ,
            float centerX,
            float centerY,
            float centerZ,
            float distance,
            int resolution
    ) {
        float directionLength = (float) Math.sqrt(
                directionX * directionX + directionY * directionY + directionZ * directionZ
        );
        // A zero-length direction would divide by zero below, so a fixed default direction
        // replaces it.
        if (directionLength < 0.00001F) {
            directionX = 0.35F;
            directionY = -0.82F;
            directionZ = 0.43F;
            directionLength = (float) Math.sqrt(
                    directionX * directionX + directionY * directionY + directionZ * directionZ
            );
        }

        float lightX = directionX / directionLength;
        float lightY = directionY / directionLength;
        float lightZ = directionZ / directionLength;
        // The eye sits lightDistance from the centre along the direction, looking back at it.
        // Depth runs from 1 to 2·lightDistance+128, which leaves the centre at depth
        // lightDistance.
        float lightDistance = Math.max(128.0F, distance);
        float[] view = lookAtMatrix(
                centerX + lightX * lightDistance,
                centerY + lightY * lightDistance,
                centerZ + lightZ * lightDistance,
                centerX,
                centerY,
                centerZ
        );

        // Snap the view translation to whole texels to keep shadows stable.
        float cameraSpan = lightDistance * 2.0F;
        float step = cameraSpan / Math.max(1, resolution);
        // Snapping elements 12 and 13 shifts only the view's own x and y and leaves depth alone,
        // using the same step formula as clampCameraTarget.
        view[12] = Math.round(view[12] / step) * step;
        view[13] = Math.round(view[13] / step) * step;
        float[] projection = orthographicMatrix(
                -lightDistance,
                lightDistance,
                -lightDistance,
                lightDistance,
                1.0F,
                lightDistance * 2.0F + 128.0F
        );
        return multiplyMatrices(projection, view);
    }

    public static void transformPoint(float[] matrix, float x, float y, float z, float[] target) {
        float outX = matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12];
        float outY = matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13];
        float outZ = matrix[2] * x + matrix[6] * y + matrix[10] * z + matrix[14];
        float outW = matrix[3] * x + matrix[7] * y + matrix[11] * z + matrix[15];
        // The divide is skipped when w is near zero; for the orthographic products built here, w
        // is always 1.
        if (Math.abs(outW) > 0.000001F) {
            outX /= outW;
            outY /= outW;
            outZ /= outW;
        }
        target[0] = outX;
        target[1] = outY;
        target[2] = outZ;
    }

    static float[] lookAtMatrix(
            float eyeX,
            float eyeY,
            float eyeZ,
            float targetX,
            float targetY,
            float targetZ
    ) {
        float forwardX = targetX - eyeX;
        float forwardY = targetY - eyeY;
        float forwardZ = targetZ - eyeZ;
        float forwardLength = (float) Math.sqrt(
                forwardX * forwardX + forwardY * forwardY + forwardZ * forwardZ
        );
        // Eye and target must differ, or the length is 0 and the axes become NaN; buildViewMatrix
        // keeps them at least 128 apart.
        forwardX /= forwardLength;
        forwardY /= forwardLength;
        forwardZ /= forwardLength;

        float upX = 0.0F;
        float upY = 1.0F;
        float upZ = 0.0F;
        float sideX = forwardY * upZ - forwardZ * upY;
        float sideY = forwardZ * upX - forwardX * upZ;
        float sideZ = forwardX * upY - forwardY * upX;
        float sideLength = (float) Math.sqrt(sideX * sideX + sideY * sideY + sideZ * sideZ);
        // Looking straight up or down makes forward parallel to world up, so the side vector
        // vanishes and the x axis serves as up instead.
        if (sideLength < 0.00001F) {
            upX = 1.0F;
            upY = 0.0F;
            upZ = 0.0F;
            sideX = forwardY * upZ - forwardZ * upY;
            sideY = forwardZ * upX - forwardX * upZ;
            sideZ = forwardX * upY - forwardY * upX;
            sideLength = (float) Math.sqrt(sideX * sideX + sideY * sideY + sideZ * sideZ);
        }

        sideX /= sideLength;
        sideY /= sideLength;
        sideZ /= sideLength;
        // Recomputing up from side and forward keeps the three axes orthogonal when forward is
        // tilted.
        float correctedUpX = sideY * forwardZ - sideZ * forwardY;
        float correctedUpY = sideZ * forwardX - sideX * forwardZ;
        float correctedUpZ = sideX * forwardY - sideY * forwardX;

        float[] matrix = new float[16];
        // Side, up and -forward fill the first three rows, so the view looks down its own negative
        // z. Elements 12 to 14 hold the eye expressed in those axes, negated.
        matrix[0] = sideX;
        matrix[1] = correctedUpX;
        matrix[2] = -forwardX;
        matrix[3] = 0.0F;
        matrix[4] = sideY;
        matrix[5] = correctedUpY;
        matrix[6] = -forwardY;
        matrix[7] = 0.0F;
        matrix[8] = sideZ;
        matrix[9] = correctedUpZ;
        matrix[10] = -forwardZ;
        matrix[11] = 0.0F;
        matrix[12] = -(sideX * eyeX + sideY * eyeY + sideZ * eyeZ);
        matrix[13] = -(correctedUpX * eyeX + correctedUpY * eyeY + correctedUpZ * eyeZ);
        matrix[14] = forwardX * eyeX + forwardY * eyeY + forwardZ * eyeZ;
        matrix[15] = 1.0F;
        return matrix;
    }

    static float[] orthographicMatrix(
            float left,
            float right,
            float bottom,
            float top,
            float near,
            float far
    ) {
        float[] matrix = new float[16];
        // OpenGL-style orthographic mapping: x, y and view depth from near to far map to -1..1,
        // with near going to -1.
        matrix[0] = 2.0F / (right - left);
        matrix[5] = 2.0F / (top - bottom);
        matrix[10] = -2.0F / (far - near);
        matrix[12] = -(right + left) / (right - left);
        matrix[13] = -(top + bottom) / (top - bottom);
        matrix[14] = -(far + near) / (far - near);
        matrix[15] = 1.0F;
        return matrix;
    }

    static float[] multiplyMatrices(float[] left, float[] right) {
        float[] result = new float[16];
        // Each result entry at column c, row r is row r of left dotted with column c of right.
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                result[column * 4 + row] = left[row]
                        * right[column * 4]
                        + left[4 + row] * right[column * 4 + 1]
                        + left[8 + row] * right[column * 4 + 2]
                        + left[12 + row] * right[column * 4 + 3];
            }
        }
        return result;
    }
}
