/*
 * Builds a fixed three-cone mesh once and attaches it to one particular body model by combining
 * the two into a two-part model. buildBaseModel gathers vertex and face triples through
 * addHexPrism, then copies them into the parallel arrays of a fresh ModelData. withRing returns
 * the combined model only for id 40844 and returns the body as given for any other id.
 */
package com.seltera.client.content.model2;

import com.seltera.client.ModelData;

import java.util.ArrayList;
import java.util.List;

public final class ModelBuilder {

	/**
	 * This mesh is built once when the class loads, and every combined model that withRing creates
	 * uses this same instance.
	 */
	private static final ModelData ringModel = buildBaseModel();

	public static ModelData withRing(int maleModelId, ModelData maleBody) {
		if (maleModelId != 40_844) {
			return maleBody;
		}
		return new ModelData(2, new ModelData[]{maleBody, ringModel});
	}

	private static ModelData buildBaseModel() {
		List<int[]> verts = new ArrayList<>();
		List<int[]> faces = new ArrayList<>();
		// Each call adds 7 vertices and 6 faces, so the three cones give 21 vertices and 18 faces.
		addHexPrism(verts, faces, 0, 0, 18, -121, -182, 5, -3);
		addHexPrism(verts, faces, -12, 4, 10, -121, -160, -17, 6);
		addHexPrism(verts, faces, 12, -4, 9, -121, -153, 17, -7);
		ModelData model = ModelData.create();
		model.vertexCount = verts.size();
		model.verticesX = new int[model.vertexCount];
		model.verticesY = new int[model.vertexCount];
		model.verticesZ = new int[model.vertexCount];
		for (int i = 0; i < model.vertexCount; i++) {
			model.verticesX[i] = verts.get(i)[0];
			model.verticesY[i] = verts.get(i)[1];
			model.verticesZ[i] = verts.get(i)[2];
		}
		model.faceCount = faces.size();
		model.faceIndicesA = new int[model.faceCount];
		model.faceIndicesB = new int[model.faceCount];
		model.faceIndicesC = new int[model.faceCount];
		model.faceColours = new int[model.faceCount];
		model.faceAlphas = new int[model.faceCount];
		model.faceTypes = new int[model.faceCount];
		model.faceCapacity = model.faceCount;
		model.faceMaterials = new int[model.faceCount];
		model.faceSortOrder = new int[model.faceCount];
		model.origFaceA = new int[model.faceCount];
		model.origFaceB = new int[model.faceCount];
		model.origFaceC = new int[model.faceCount];
		for (int i = 0; i < model.faceCount; i++) {
			model.faceIndicesA[i] = faces.get(i)[0];
			model.faceIndicesB[i] = faces.get(i)[1];
			model.faceIndicesC[i] = faces.get(i)[2];
			model.faceSortOrder[i] = i;
			model.origFaceA[i] = model.faceIndicesA[i];
			model.origFaceB[i] = model.faceIndicesB[i];
			model.origFaceC[i] = model.faceIndicesC[i];
			// Every face gets the same colour, alpha and type, and its sort order is its own
			// index.
			model.faceColours[i] = 127;
			model.faceAlphas[i] = 56;
			model.faceTypes[i] = 3;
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
		// Face indices are offset by the list size before this call, so cones sharing the lists
		// stay separate; the tip lands at baseIndex + 6.
		int baseIndex = vertices.size();
		for (int k = 0; k < 6; k++) {
			// The angle steps by 60 degrees; with radius 18 and k = 1 the offsets are round(9.0) =
			// 9 on X and round(15.59) = 16 on Z.
			double angle = 2.0 * Math.PI * k / 6.0;
			vertices.add(new int[]{
					centreX + (int) Math.round(Math.cos(angle) * radius), baseY,
					centreZ + (int) Math.round(Math.sin(angle) * radius)
			});
		}
		vertices.add(new int[]{tipX, tipY, tipZ});
		for (int k = 0; k < 6; k++) {
			// The modulo closes the fan: when k = 5, the last triangle joins ring vertex 5 back to
			// vertex 0.
			faces.add(new int[]{baseIndex + 6, baseIndex + k, baseIndex + (k + 1) % 6});
		}
	}
}
