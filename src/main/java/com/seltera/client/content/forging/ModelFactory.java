/*
 * Builds a fixed triangle mesh from stacked solids and packs it into a ModelData. buildMeshData
 * places octagonal rings, boxes, frustums and hexagonal rings into a MeshBuilder, switching the
 * group id between parts, then scales every vertex. createModel copies the builder's parallel
 * lists into the model's arrays, and buildRotated adds quarter-turn rotation and lighting on top
 * of it. Face colours are 16-bit packed HSL values, computed once from RGB by rgbToHsl as the
 * static palette fields initialise.
 */
package com.seltera.client.content.forging;

import com.seltera.client.ModelData;

import java.util.ArrayList;
import java.util.List;

public final class ModelFactory {

	/* HSL palette, converted from RGB */
	private static final int paletteColor00 = rgbToHsl(0x18171c);
	private static final int paletteColor01 = rgbToHsl(0x25242c);
	private static final int paletteColor02 = rgbToHsl(0x34323d);
	private static final int paletteColor03 = rgbToHsl(0x121116);
	private static final int paletteColor04 = rgbToHsl(0x22262c);
	private static final int paletteColor05 = rgbToHsl(0x2f353e);
	private static final int paletteColor06 = rgbToHsl(0x434b56);
	private static final int paletteColor07 = rgbToHsl(0x5c6674);
	private static final int paletteColor08 = rgbToHsl(0x768292);
	private static final int paletteColor09 = rgbToHsl(0x94a1b2);
	private static final int paletteColor10 = rgbToHsl(0x8c5e14);
	private static final int paletteColor11 = rgbToHsl(0xc88f22);
	private static final int paletteColor12 = rgbToHsl(0xe8b53a);
	private static final int paletteColor13 = rgbToHsl(0xfbe078);
	private static final int paletteColor14 = rgbToHsl(0x6e1409);
	private static final int paletteColor15 = rgbToHsl(0xc8250e);
	private static final int paletteColor16 = rgbToHsl(0xff5e0e);
	private static final int paletteColor17 = rgbToHsl(0xffa41b);
	private static final int paletteColor18 = rgbToHsl(0xfff08a);
	private static final int paletteColor19 = rgbToHsl(0x3d2212);
	private static final int paletteColor20 = rgbToHsl(0x5e361d);

	/**
	 * Returns a newly built model on each call. Rotation is applied before light, so lighting is
	 * computed on the already-rotated geometry.
	 */
	public static ModelData buildRotated(int facing) {
		ModelData md = createModel();
		// Only the low two bits count, so the turn count is always 0 to 3: facing 5 gives one turn
		// and facing -1 gives three, since -1 & 3 is 3.
		int r = facing & 3;
		for (int i = 0; i < r; i++) md.rotate90();
		md.light(76, 920, -50, -30, -50, true);
		return md;
	}

	/**
	 * Each call builds the mesh again from scratch, so no arrays are shared between returned
	 * models.
	 */
	public static ModelData createModel() {
		MeshBuilder builder = buildMeshData();
		ModelData md = ModelData.create();

		// xs, ys and zs always have equal length because addVertex appends to all three, so any of
		// them gives the vertex count.
		md.vertexCount = builder.xs.size();
		md.verticesX = builder.toIntArray(builder.xs);
		md.verticesY = builder.toIntArray(builder.ys);
		md.verticesZ = builder.toIntArray(builder.zs);
		// Left zero-filled, so every vertex carries label 0.
		md.vertexLabels = new int[md.vertexCount];

		// addTriangle appends to all five face lists together, so faceA's size matches every face
		// array.
		md.faceCount = builder.faceA.size();
		md.faceIndicesA = builder.toIntArray(builder.faceA);
		md.faceIndicesB = builder.toIntArray(builder.faceB);
		md.faceIndicesC = builder.toIntArray(builder.faceC);
		md.faceColours = builder.toIntArray(builder.faceColor);
		md.faceGroups = builder.toIntArray(builder.faceGroup);

		md.faceTypes = new int[md.faceCount];
		for (int i = 0; i < md.faceCount; i++) md.faceTypes[i] = 1;

		md.defaultMaterial = 10;
		return md;
	}

	/**
	 * Faces added after each setGroup call carry that group id, from 0 up to 6. Along y, each
	 * group's parts start at or below the previous group's values, from 0 down to -111 before
	 * scaling.
	 */
	private static MeshBuilder buildMeshData() {
		MeshBuilder b = new MeshBuilder();

		b.setGroup(0);
		b.addOctagonalRing(0, -10, 62, 62, 58, 58, 0.42, paletteColor00, paletteColor01, paletteColor00);
		b.addOctagonalRing(-10, -20, 58, 58, 50, 50, 0.42, paletteColor01, paletteColor02, paletteColor00);
		b.addOctagonalRing(-20, -28, 50, 50, 47, 47, 0.42, paletteColor03, paletteColor11, paletteColor00);

		b.setGroup(1);
		// Each pair gives the x and z signs of one quadrant, so one loop pass mirrors the same
		// three stacked boxes into all four corners. For example, {1, -1} makes the first box span
		// x 36..54 and z -54..-36.
		int[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
		for (int i = 0; i < corners.length; i++) {
			int sx = corners[i][0];
			int sz = corners[i][1];
			b.addBox(sx * 36, 0, sz * 36, sx * 54, -14, sz * 54, paletteColor10, paletteColor12);
			b.addBox(sx * 34, -14, sz * 34, sx * 48, -26, sz * 48, paletteColor11, paletteColor13);
			b.addBox(sx * 36, -26, sz * 36, sx * 45, -30, sz * 45, paletteColor15, paletteColor17);
		}

		// These are mirrored pairs on the -z, +z, -x and +x faces: four wider boxes, then four
		// smaller ones that reach 1 unit further out, to 62.
		b.addBox(-14, -4, -61, 14, -24, -55, paletteColor11, paletteColor12);
		b.addBox(-14, -4, 55, 14, -24, 61, paletteColor11, paletteColor12);
		b.addBox(-61, -4, -14, -55, -24, 14, paletteColor11, paletteColor12);
		b.addBox(55, -4, -14, 61, -24, 14, paletteColor11, paletteColor12);
		b.addBox(-8, -8, -62, 8, -20, -56, paletteColor16, paletteColor17);
		b.addBox(-8, -8, 56, 8, -20, 62, paletteColor16, paletteColor17);
		b.addBox(-62, -8, -8, -56, -20, 8, paletteColor16, paletteColor17);
		b.addBox(56, -8, -8, 62, -20, 8, paletteColor16, paletteColor17);
		b.addOctagonalRing(-28, -30, 44, 44, 42, 42, 0.42, paletteColor15, paletteColor16, paletteColor14);
		b.addOctagonalRing(-30, -31, 38, 38, 36, 36, 0.42, paletteColor16, paletteColor17, paletteColor15);

		b.setGroup(2);
		b.addOctagonalRing(-30, -36, 38, 30, 35, 28, 0.38, paletteColor11, paletteColor12, paletteColor10);
		b.addOctagonalRing(-36, -48, 34, 26, 28, 21, 0.38, paletteColor04, paletteColor05, paletteColor03);
		b.addOctagonalRing(-48, -52, 29, 22, 29, 22, 0.38, paletteColor16, paletteColor17, paletteColor15);
		b.addOctagonalRing(-52, -60, 29, 22, 38, 26, 0.38, paletteColor05, paletteColor06, paletteColor04);
		b.addOctagonalRing(-60, -66, 41, 28, 43, 29, 0.36, paletteColor11, paletteColor13, paletteColor10);

		// inX and inZ take the sign of each position, so every frustum is laid out the same way
		// relative to its own quadrant. For i = 0 (-30, -20), the rectangle at -30 spans x
		// -24..-40 and z -15..-28, and the one at -56 spans x -22..-34 and z -15..-24.
		int[] slitX = {-30, 30, -30, 30};
		int[] slitZ = {-20, -20, 20, 20};
		for (int i = 0; i < slitX.length; i++) {
			int sx = slitX[i];
			int sz = slitZ[i];
			int inX = sx < 0 ? -1 : 1;
			int inZ = sz < 0 ? -1 : 1;
			b.addFrustum(sx - inX * 6, sz - inZ * 5, sx + inX * 10, sz + inZ * 8, -30,
					sx - inX * 8, sz - inZ * 5, sx + inX * 4, sz + inZ * 4, -56,
					paletteColor11, paletteColor12, paletteColor10);
		}

		b.setGroup(3);
		b.addOctagonalRing(-66, -78, 40, 25, 44, 26, 0.32, paletteColor05, paletteColor06, paletteColor04);
		b.addOctagonalRing(-78, -83, 45, 27, 45, 27, 0.32, paletteColor11, paletteColor13, paletteColor10);
		b.addOctagonalRing(-83, -94, 44, 26, 48, 28, 0.28, paletteColor06, paletteColor07, paletteColor05);

		b.addBox(-16, -70, 25, 16, -90, 29, paletteColor11, paletteColor13);
		b.addBox(-10, -73, 26, 10, -87, 30, paletteColor16, paletteColor18);
		b.addBox(-16, -70, -29, 16, -90, -25, paletteColor11, paletteColor13);
		b.addBox(-10, -73, -30, 10, -87, -26, paletteColor16, paletteColor18);

		// These rings run along x instead of y. The first chain steps from x -42 to -77 and the
		// second from 42 to 71, each ring starting where the previous one ends.
		b.addHexagonalRing(-42, -48, -70, -95, 22, -73, -95, 19, paletteColor11, paletteColor13, paletteColor10);
		b.addHexagonalRing(-48, -59, -73, -95, 19, -79, -95, 13, paletteColor06, paletteColor08, paletteColor04);
		b.addHexagonalRing(-59, -69, -79, -95, 13, -85, -94, 7, paletteColor07, paletteColor09, paletteColor05);
		b.addHexagonalRing(-69, -77, -85, -94, 7, -89, -93, 2, paletteColor12, paletteColor13, paletteColor10);

		b.addHexagonalRing(42, 56, -70, -94, 24, -78, -94, 22, paletteColor05, paletteColor07, paletteColor04);
		b.addHexagonalRing(56, 68, -78, -94, 22, -83, -94, 20, paletteColor06, paletteColor08, paletteColor05);
		b.addHexagonalRing(68, 71, -83, -96, 20, -85, -96, 18, paletteColor11, paletteColor13, paletteColor10);

		b.setGroup(4);
		b.addFrustum(-44, -27, 68, 27, -94, -42, -25, 66, 25, -98, paletteColor07, paletteColor08, paletteColor06);
		b.addBox(-38, -98, -21, 46, -99, 21, paletteColor08, paletteColor09);
		b.addBox(-40, -96, -26, 64, -98, -22, paletteColor11, paletteColor13);
		b.addBox(-40, -96, 22, 64, -98, 26, paletteColor11, paletteColor13);
		b.addBox(50, -98, -8, 60, -99, 8, paletteColor03, paletteColor14);
		b.addBox(52, -98, -5, 58, -100, 5, paletteColor15, paletteColor16);

		b.setGroup(5);
		b.addBox(-32, -99, -3, -20, -101, 3, paletteColor04, paletteColor06);
		b.addBox(-20, -99, -12, -15, -103, 12, paletteColor11, paletteColor13);
		b.addBox(-15, -99, -6, -4, -102, 6, paletteColor15, paletteColor16);
		b.addBox(-4, -99, -5, 10, -102, 5, paletteColor16, paletteColor17);
		b.addHexagonalRing(10, 22, -99, -102, 5, -99, -101, 1, paletteColor17, paletteColor18, paletteColor16);
		b.addBox(-12, -102, -2, 14, -103, 2, paletteColor17, paletteColor18);

		b.setGroup(6);
		b.addBox(29, -99, -18, 34, -104, 10, paletteColor19, paletteColor20);
		b.addBox(28, -99, -21, 35, -105, -17, paletteColor11, paletteColor13);
		b.addBox(22, -99, 6, 41, -110, 16, paletteColor05, paletteColor07);
		b.addBox(21, -99, 9, 42, -111, 13, paletteColor11, paletteColor13);
		b.addBox(19, -100, 7, 22, -109, 15, paletteColor08, paletteColor09);
		b.addBox(41, -100, 7, 44, -109, 15, paletteColor08, paletteColor09);

		// Runs last so that every vertex added above is scaled. For example, y -111 times 1.18 is
		// -130.98, which rounds to -131.
		b.scale(1.22, 1.18, 1.22);
		return b;
	}

	/* ---------- Mesh helper: batches vertices/faces, then exports parallel int[] arrays ---- */

	private static final class MeshBuilder {
		/**
		 * Face lists hold indices into the vertex lists. Shapes never share vertices, so a corner
		 * common to two shapes is stored twice.
		 */
		private final List<Integer> xs = new ArrayList<>();
		private final List<Integer> ys = new ArrayList<>();
		private final List<Integer> zs = new ArrayList<>();
		private final List<Integer> faceA = new ArrayList<>();
		private final List<Integer> faceB = new ArrayList<>();
		private final List<Integer> faceC = new ArrayList<>();
		private final List<Integer> faceColor = new ArrayList<>();
		private final List<Integer> faceGroup = new ArrayList<>();

		/**
		 * Stamped on every face at the moment it is added. It stays 0 until setGroup is called.
		 */
		private int group;

		void setGroup(int g) {
			group = g;
		}

		/**
		 * Returns the new vertex's index, which the face lists store.
		 */
		int addVertex(int x, int y, int z) {
			xs.add(x);
			ys.add(y);
			zs.add(z);
			return xs.size() - 1;
		}

		/* Swaps b and c when the face normal points towards the given centre,
		   so the normal faces away from it. */
		void addTriangle(int a, int b, int c, double centerX, double centerY, double centerZ, int color) {
			// Computes the normal as (b-a) x (c-a) and takes its dot product with the vector from
			// the reference centre to the triangle's centroid. A dot of exactly zero, such as for
			// a degenerate triangle, leaves the order unchanged.
			double xa = xs.get(a), ya = ys.get(a), za = zs.get(a);
			double xb = xs.get(b), yb = ys.get(b), zb = zs.get(b);
			double xc = xs.get(c), yc = ys.get(c), zc = zs.get(c);

			double nx = (yb - ya) * (zc - za) - (yc - ya) * (zb - za);
			double ny = (zb - za) * (xc - xa) - (zc - za) * (xb - xa);
			double nz = (xb - xa) * (yc - ya) - (xc - xa) * (yb - ya);
			double dot = nx * (((xa + xb + xc) / 3.0) - centerX)
					+ ny * (((ya + yb + yc) / 3.0) - centerY)
					+ nz * (((za + zb + zc) / 3.0) - centerZ);
			if (dot < 0) {
				int tmp = b;
				b = c;
				c = tmp;
			}

			faceA.add(a);
			faceB.add(b);
			faceC.add(c);
			faceColor.add(color);
			faceGroup.add(group);
		}

		/**
		 * Splits the quad along the a-c diagonal. The four indices must therefore go in order
		 * around the edge; otherwise the two triangles overlap instead of covering the quad. Each
		 * half is oriented on its own.
		 */
		void addQuad(int a, int b, int c, int d, double centerX, double centerY, double centerZ, int color) {
			addTriangle(a, b, c, centerX, centerY, centerZ, color);
			addTriangle(a, c, d, centerX, centerY, centerZ, color);
		}

		/* Axis-aligned box defined by two opposite corners. */
		void addBox(int x0, int y0, int z0, int x1, int y1, int z1, int sideColor, int topColor) {
			// Min and max sort the corners, so they may be given in any order. The larger y
			// becomes addFrustum's topHeight, which means topColor ends up on the cap at the
			// smaller y.
			int lx = Math.min(x0, x1);
			int hx = Math.max(x0, x1);
			int ly = Math.min(y0, y1);
			int hy = Math.max(y0, y1);
			int lz = Math.min(z0, z1);
			int hz = Math.max(z0, z1);
			addFrustum(lx, lz, hx, hz, hy, lx, lz, hx, hz, ly, sideColor, topColor, sideColor);
		}

		/* Eight-vertex block between two axis-aligned rectangles at different heights. */
		void addFrustum(int aX, int aZ, int aX1, int aZ1, int topHeight,
						int bX, int bZ, int bX1, int bZ1, int bottomHeight,
						int sideColor, int topColor, int bottomColor) {
			// The reference point is the mean of the corners: each x value occurs twice among the
			// eight vertices, so averaging the four values equals averaging all eight. For a
			// convex block this point lies inside it, so every face is turned outward.
			double cx = (aX + aX1 + bX + bX1) / 4.0;
			double cy = (topHeight + bottomHeight) / 2.0;
			double cz = (aZ + aZ1 + bZ + bZ1) / 4.0;

			int t0 = addVertex(aX, topHeight, aZ);
			int t1 = addVertex(aX1, topHeight, aZ);
			int t2 = addVertex(aX1, topHeight, aZ1);
			int t3 = addVertex(aX, topHeight, aZ1);
			int b0 = addVertex(bX, bottomHeight, bZ);
			int b1 = addVertex(bX1, bottomHeight, bZ);
			int b2 = addVertex(bX1, bottomHeight, bZ1);
			int b3 = addVertex(bX, bottomHeight, bZ1);

			// The four sides each join one top edge to the bottom edge below it. The cap built
			// from b0..b3 takes topColor and the t0..t3 cap takes bottomColor.
			addQuad(t0, t1, b1, b0, cx, cy, cz, sideColor);
			addQuad(t1, t2, b2, b1, cx, cy, cz, sideColor);
			addQuad(t2, t3, b3, b2, cx, cy, cz, sideColor);
			addQuad(t3, t0, b0, b3, cx, cy, cz, sideColor);
			addQuad(b0, b1, b2, b3, cx, cy, cz, topColor);
			addQuad(t0, t3, t2, t1, cx, cy, cz, bottomColor);
		}

		/* Octagonal band between two heights, closed by a fan at the lower end.
		   Odd sides use cutColor, even sides evenColor. */
		void addOctagonalRing(int upperHeight, int lowerHeight, int upperHalfWidth, int upperHalfDepth,
							  int lowerHalfWidth, int lowerHalfDepth, double connectorCut,
							  int evenColor, int cappedColor, int cutColor) {
			// Orientation is checked against a point on the y axis at x = z = 0, so the band is
			// only turned outward correctly because octagonRing centres it there. The upper end
			// stays open.
			double midHeight = (upperHeight + lowerHeight) / 2.0;
			int[] topOuter = octagonRing(upperHeight, upperHalfWidth, upperHalfDepth, connectorCut);
			int[] bottomOuter = octagonRing(lowerHeight, lowerHalfWidth, lowerHalfDepth, connectorCut);

			for (int side = 0; side < 8; side++) {
				// The & 7 wraps side 7 back to vertex 0 and closes the loop.
				int nxt = (side + 1) & 7;
				// In octagonRing order, even sides lie along an axis-aligned edge and odd sides
				// are the diagonal corner cuts.
				int color = ((side & 1) == 1) ? cutColor : evenColor;
				addQuad(topOuter[side], topOuter[nxt], bottomOuter[nxt], bottomOuter[side],
						0, midHeight, 0, color);
			}

			// The fan is oriented against a point at upperHeight, so the cap faces away from the
			// upper end.
			int bottomCenter = addVertex(0, lowerHeight, 0);
			for (int side = 0; side < 8; side++) {
				addTriangle(bottomCenter, bottomOuter[side], bottomOuter[(side + 1) & 7],
						0, upperHeight, 0, cappedColor);
			}
		}

		/* Hexagonal band between two x positions, closed by a fan at the lower end.
		   Side 0 uses topAccentColor, side 3 bottomAccentColor, the rest sideColor. */
		void addHexagonalRing(int upperX, int lowerX, int upperNeckHeight, int upperWingHeight,
							  int upperFrontX, int lowerNeckHeight, int lowerWingHeight,
							  int lowerFrontX, int sideColor, int topAccentColor, int bottomAccentColor) {
			// The band's reference point lies on the x-axis line through the ring centre. The
			// fan's reference sits at upperX, so the cap faces away from the upper end.
			double midX = (upperX + lowerX) / 2.0;
			double midHeight = (upperNeckHeight + upperWingHeight + lowerNeckHeight + lowerWingHeight) / 4.0;
			int[] upperRing = hexagonRing(upperX, upperNeckHeight, upperWingHeight, upperFrontX);
			int[] lowerRing = hexagonRing(lowerX, lowerNeckHeight, lowerWingHeight, lowerFrontX);

			for (int side = 0; side < 6; side++) {
				int nxt = (side + 1) % 6;
				int color = side == 0 ? topAccentColor : side == 3 ? bottomAccentColor : sideColor;
				addQuad(upperRing[side], upperRing[nxt], lowerRing[nxt], lowerRing[side],
						midX, midHeight, 0, color);
			}

			// The integer division truncates toward zero, so the fan centre can be half a unit off
			// the true middle of the ring.
			int bottomCenter = addVertex(lowerX, (lowerNeckHeight + lowerWingHeight) / 2, 0);
			for (int side = 0; side < 6; side++) {
				int nxt = (side + 1) % 6;
				addTriangle(bottomCenter, lowerRing[side], lowerRing[nxt], upperX, midHeight, 0, sideColor);
			}
		}

		/* Six vertices in the plane x = const. */
		private int[] hexagonRing(int x, int upperRear, int lowerRear, int forward) {
			// For example, forward 22 gives sideSpread round(17.16) = 17 and frontSpread
			// round(13.64) = 14. With rear heights -70 and -95, the mid height is -165 / 2, which
			// truncates to -82. Side 0 of the ring lies at the second height argument and side 3
			// at the first.
			int midHeight = (upperRear + lowerRear) / 2;
			int sideSpread = Math.max(1, (int) Math.round(forward * 0.78));
			int frontSpread = Math.max(1, (int) Math.round(forward * 0.62));
			return new int[] {
					addVertex(x, lowerRear, -sideSpread),
					addVertex(x, lowerRear, sideSpread),
					addVertex(x, midHeight, forward),
					addVertex(x, upperRear, frontSpread),
					addVertex(x, upperRear, -frontSpread),
					addVertex(x, midHeight, -forward)
			};
		}

		/**
		 * For example, halfWidth 62 with a cut of 0.42 gives round(62 * 0.58) = 36, so the
		 * straight edge runs from -36 to 36 and the diagonals fill the rest out to 62. Max(1, ...)
		 * keeps each straight edge at least 2 units long. The vertices go around the perimeter
		 * starting from the -x end of the -z edge.
		 */
		private int[] octagonRing(int y, int halfWidth, int halfDepth, double connectorCut) {
			int sideWidth = Math.max(1, (int) Math.round(halfWidth * (1.0 - connectorCut)));
			int sideDepth = Math.max(1, (int) Math.round(halfDepth * (1.0 - connectorCut)));
			return new int[] {
					addVertex(-sideWidth, y, -halfDepth),
					addVertex(sideWidth, y, -halfDepth),
					addVertex(halfWidth, y, -sideDepth),
					addVertex(halfWidth, y, sideDepth),
					addVertex(sideWidth, y, halfDepth),
					addVertex(-sideWidth, y, halfDepth),
					addVertex(-halfWidth, y, sideDepth),
					addVertex(-halfWidth, y, -sideDepth)
			};
		}

		/**
		 * Unboxes the values in list order, so the indices stored in the face arrays stay valid.
		 */
		int[] toIntArray(List<Integer> list) {
			int[] values = new int[list.size()];
			for (int i = 0; i < values.length; i++) values[i] = list.get(i);
			return values;
		}

		/**
		 * Modifies the vertices in place and rounds each coordinate separately. Faces have already
		 * been oriented by this point; with positive factors the winding remains correct.
		 */
		void scale(double sx, double sy, double sz) {
			for (int i = 0; i < xs.size(); i++) {
				xs.set(i, (int) Math.round(xs.get(i) * sx));
				ys.set(i, (int) Math.round(ys.get(i) * sy));
				zs.set(i, (int) Math.round(zs.get(i) * sz));
			}
		}
	}

	/* ---------- RGB888 -> HSL16 (6 bits hue, 3 bits saturation, 7 bits lightness) -------- */

	static int rgbToHsl(int rgb) {
		// Standard RGB-to-HSL conversion followed by quantisation. For example, 0xff0000 gives hue
		// 0, saturation 1 and lightness 0.5, which packs as (7 << 7) | round(63.5) = 896 | 64 =
		// 960. A grey skips the branch below, leaving hue and saturation at 0.
		double r = ((rgb >> 16) & 255) / 255.0;
		double g = ((rgb >> 8) & 255) / 255.0;
		double b = (rgb & 255) / 255.0;
		double max = Math.max(r, Math.max(g, b));
		double min = Math.min(r, Math.min(g, b));
		double hue = 0, sat = 0, lum = (max + min) / 2.0;

		if (max != min) {
			double d = max - min;
			sat = lum > 0.5 ? d / (2.0 - max - min) : d / (max + min);
			// Adding 6 when g < b keeps the hue non-negative before it is divided into the 0..1
			// range.
			if (max == r) hue = (g - b) / d + (g < b ? 6 : 0);
			else if (max == g) hue = (b - r) / d + 2;
			else hue = (r - g) / d + 4;
			hue /= 6.0;
		}
		// Hue goes in bits 10-15, saturation in bits 7-9 and lightness in bits 0-6. A hue near 1.0
		// rounds to 63, while exactly 0 gives 0, although both are red.
		return (clamp((int) Math.round(hue * 63), 0, 63) << 10)
				| (clamp((int) Math.round(sat * 7), 0, 7) << 7)
				| clamp((int) Math.round(lum * 127), 0, 127);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
