package com.seltera.client.content.model2;

import com.seltera.client.Model;

import java.util.ArrayList;
import java.util.List;

public final class ModelBuilder {

	/**
	 * Built once when the class loads; every withRing call reuses this one instance.
	 */
	private static final Model ringModel = buildBaseModel();

	public static Model withRing(int maleModelId, Model maleBody) {
		// Only body model 40_844 gets the ring; any other id returns the same body object
		// unchanged.
		if (maleModelId != 40_844) {
			return maleBody;
		}
		return new Model(2, new Model[]{maleBody, ringModel});
	}

	private static Model buildBaseModel() {
		List<int[]> verts = new ArrayList<>();
		List<int[]> faces = new ArrayList<>();
		// Each prism adds 7 vertices and 6 faces, so the three prisms give 21 vertices and 18
		// faces.
		addHexPrism(verts, faces, 0, 0, 18, -121, -182, 5, -3);
		addHexPrism(verts, faces, -12, 4, 10, -121, -160, -17, 6);
		addHexPrism(verts, faces, 12, -4, 9, -121, -153, 17, -7);
		Model model = Model.create();
		model.vertexCount = verts.size();
		model.vertexX = new int[model.vertexCount];
		model.vertexY = new int[model.vertexCount];
		model.vertexZ = new int[model.vertexCount];
		for (int i = 0; i < model.vertexCount; i++) {
			model.vertexX[i] = verts.get(i)[0];
			model.vertexY[i] = verts.get(i)[1];
			model.vertexZ[i] = verts.get(i)[2];
		}
		model.faceCount = faces.size();
		model.faceA = new int[model.faceCount];
		model.faceB = new int[model.faceCount];
		model.faceC = new int[model.faceCount];
		model.faceColours = new int[model.faceCount];
		model.faceTransparency = new int[model.faceCount];
		model.faceRenderType = new int[model.faceCount];
		// Capacity equals the count: the face arrays are exactly full.
		model.faceCapacity = model.faceCount;
		model.facePriorities = new byte[model.faceCount];
		model.faceSortOrder = new int[model.faceCount];
		model.origFaceA = new int[model.faceCount];
		model.origFaceB = new int[model.faceCount];
		model.origFaceC = new int[model.faceCount];
		for (int i = 0; i < model.faceCount; i++) {
			model.faceA[i] = faces.get(i)[0];
			model.faceB[i] = faces.get(i)[1];
			model.faceC[i] = faces.get(i)[2];
			// Faces start in their insertion order.
			model.faceSortOrder[i] = i;
			// The orig* arrays start as copies of the face indices.
			model.origFaceA[i] = model.faceA[i];
			model.origFaceB[i] = model.faceB[i];
			model.origFaceC[i] = model.faceC[i];
			model.faceColours[i] = 127;
			model.faceTransparency[i] = 56;
			model.faceRenderType[i] = 3;
		}
		model.groupCount = 2;
		return model;
	}

	// Adds a ring of six vertices at baseY plus one tip vertex, joined to the ring by six triangles.
	private static void addHexPrism(
			List<int[]> vertices,
			List<int[]> faces,
			int centreX,
			int centreZ,
			int radius,
			int baseY,
			int tipY,
			int tipX,
			int tipZ) {
		// Offsets this prism's face indices past earlier prisms' vertices: the second prism starts
		// at 7, so its tip is vertex 13.
		int baseIndex = vertices.size();
		for (int k = 0; k < 6; k++) {
			// Steps of 60 degrees; for centre (0,0) and radius 18, k=1 gives x=9,
			// z=round(15.59)=16.
			double angle = 2.0 * Math.PI * k / 6.0;
			vertices.add(new int[]{
					centreX + (int) Math.round(Math.cos(angle) * radius), baseY,
					centreZ + (int) Math.round(Math.sin(angle) * radius)
			});
		}
		vertices.add(new int[]{tipX, tipY, tipZ});
		for (int k = 0; k < 6; k++) {
			// Fan from the tip (baseIndex+6); (k+1)%6 wraps k=5 back to ring vertex 0 to close the
			// ring.
			faces.add(new int[]{baseIndex + 6, baseIndex + k, baseIndex + (k + 1) % 6});
		}
	}
}
