/*
 * Computes a zoom and vertical offset so a model fits inside an interface component, plus a small
 * item id lookup. fitInterfaceViewport passes the model to searchViewportScale, which
 * binary-searches the scale and, for each trial scale, uses computeVerticalOffset to centre the
 * model and projectBounds to measure its projected size.
 */
package com.seltera.client;

public final class ViewportFitter {

	/** Returns the definition's noted id when it has one, else the given id. */
	public static int getMappedId(int itemId) {
		if (itemId <= 0) {
			return itemId;
		}
		ItemDefinition itemDef = ItemDefinition.forId(itemId);
		// The mapped id is used only when both certTemplateId and certId are positive.
		if (itemDef != null && itemDef.certTemplateId > 0 && itemDef.certId > 0) {
			return itemDef.certId;
		}
		return itemId;
	}

	public static void fitInterfaceViewport(RSInterface rsi) {
		if (rsi == null || rsi.type != 39112) {
			return;
		}
		ModelData model = rsi.getModel(-1, -1, false, rsi.mediaId, true);
		if (model == null || model.vertexCount <= 0) {
			return;
		}
		// A 16-pixel margin is taken off each dimension before fitting.
		int[] result = searchViewportScale(model, rsi.width - 16, rsi.height - 16, rsi.modelRotationX, rsi.modelRotationY);
		rsi.modelZoom = result[0];
		rsi.offsetY = result[1];
		rsi.offsetX = 0;
	}

	/** Binary-searches the smallest scale whose projected bounds fit the given size. */
	static int[] searchViewportScale(ModelData model, int width, int height, int pitch, int yaw) {
		int lowScale = 64;
		int highScale = 40000;
		// If no trial scale fits, the result is the largest scale with its own offset.
		int[] result = new int[] { highScale, computeVerticalOffset(model, highScale, pitch, yaw) };
		while (lowScale < highScale) {
			// Addition binds tighter than >>>, so this is the midpoint; 64 and 40000 give 20032.
			int currentScale = lowScale + highScale >>> 1;
			int currentOffsetY = computeVerticalOffset(model, currentScale, pitch, yaw);
			double[] bounds = projectBounds(model, currentScale, currentOffsetY, pitch, yaw);
			// Larger scales push the model deeper and shrink it, so a fit is taken to hold for all
			// larger scales; a null result, from a vertex too close, counts as no fit.
			if (bounds != null && bounds[1] - bounds[0] <= width - 1 && bounds[3] - bounds[2] <= height - 1) {
				highScale = currentScale;
				result = new int[] { currentScale, currentOffsetY };
				continue;
			}
			lowScale = currentScale + 1;
		}
		return result;
	}

	private static int computeVerticalOffset(ModelData model, int scale, int pitch, int yaw) {
		int minZ = Integer.MAX_VALUE;
		int maxZ = Integer.MIN_VALUE;
		for (int v = 0; v < model.vertexCount; v++) {
			minZ = Math.min(minZ, model.verticesZ[v]);
			maxZ = Math.max(maxZ, model.verticesZ[v]);
		}
		// Starts at the middle of the vertical extent, z from -100 to 20 giving 40, then shifts
		// three times by the projected centre converted back to model units; the 0.2 floor on
		// cosPitch keeps the divisor away from zero.
		double offsetY = -(minZ + maxZ) / 2.0;
		double cosPitch = Math.cos(toRadians(pitch));
		for (int refinementStep = 0; refinementStep < 3; refinementStep++) {
			double[] bounds = projectBounds(model, scale, (int) Math.round(offsetY), pitch, yaw);
			if (bounds == null) {
				break;
			}
			offsetY -= (bounds[2] + bounds[3]) / 2.0 * scale / (512.0 * Math.max(0.2, cosPitch));
		}
		return (int) Math.round(offsetY);
	}

	/** Returns [minX, maxX, minY, maxY] in screen space, or null if any vertex is behind the camera. */
	static double[] projectBounds(ModelData model, int scale, int offsetY, int pitch, int yaw) {
		double sinPitch = Math.sin(toRadians(pitch));
		double cosPitch = Math.cos(toRadians(pitch));
		double offsetX = Math.floor(sinPitch * scale) + offsetY;
		double q = Math.floor(cosPitch * scale);
		double sinYaw = Math.sin(toRadians(yaw));
		double cosYaw = Math.cos(toRadians(yaw));
		double[] result = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int v = 0; v < model.vertexCount; v++) {
			double rx = model.verticesX[v];
			double rz = model.verticesY[v];
			double rx1 = rz * sinYaw + rx * cosYaw;
			double rz1 = rz * cosYaw - rx * sinYaw + q;
			double ry1 = model.verticesZ[v] + offsetX;
			double ry2 = ry1 * cosPitch - rz1 * sinPitch;
			double rz2 = ry1 * sinPitch + rz1 * cosPitch;
			// Any vertex with projected depth under 50 aborts the projection.
			if (rz2 < 50.0) {
				return null;
			}
			double x = rx1 * 512.0 / rz2;
			double y = ry2 * 512.0 / rz2;
			result[0] = Math.min(result[0], x);
			result[1] = Math.max(result[1], x);
			result[2] = Math.min(result[2], y);
			result[3] = Math.max(result[3], y);
		}
		return result;
	}

	/**
	 * Angles use 2048 units per turn, so 512 is a right angle.
	 */
	private static double toRadians(int units2048) {
		return units2048 * Math.PI * 2.0 / 2048.0;
	}

}
