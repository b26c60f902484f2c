/*
 * Turns scene vertex arrays and a list of placed model faces into one interleaved float array with
 * 14 floats per vertex, plus bounds and counts that split the array into static and dynamic
 * ranges. build emits into a VertexBuffer: first scene vertices with a zero flag, then flagged
 * scene vertices, then model faces (non-dynamic before dynamic when a Snapshot is given).
 * SourceSnapshot and Snapshot can replay earlier output. buildCached instead keeps scene vertices
 * and non-dynamic faces in a MeshCache, rebuilds it only when the scene instance or hashOf
 * changes, and emits only dynamic faces on each call. Large non-dynamic face lists are split by
 * triangle count across a lazily created shared daemon pool and joined in list order.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.ModelData;
import com.seltera.client.content.forging.TerrainTextures;
import com.seltera.client.gpu.model.ModelSource;
import com.seltera.client.textures.IdLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class StaticMesh
{
	/**
	 * Each vertex takes 14 consecutive floats: position 0–2, normal 3–5, rgb 6–8, two coordinate
	 * values 9–10, texture id 11, flag bits 12 and alpha 13, as written by VertexBuffer.addVertex.
	 */
	private static final int FLOATS_PER_VERTEX = 14;
	/**
	 * Upper limit on the floats in one rebuilt cache array, reserve included; MeshCache.rebuild
	 * throws above it.
	 */
	private static final int MAX_FLOATS = 2_147_483_639;
	/**
	 * Offset lengths that computeSmoothDirection uses for the visible and the solid face
	 * selections.
	 */
	private static final float SMOOTH_W = 2.0F;
	private static final float SMOOTH_S = 5.0F;
	/**
	 * Bucket count for the material counting sort; every material value is clamped to 0..11 so it
	 * can index these buckets.
	 */
	private static final int MAX_SORT_MATERIALS = 12;
	/**
	 * A vertex whose alpha float is below this counts as translucent for the translucent flag.
	 */
	private static final float CUTOUT_ALPHA = 0.999F;
	/**
	 * Equals 153,391,689, the most vertices whose float index still fits in an int; every capacity
	 * estimate is clamped to it.
	 */
	private static final int MAX_VERTICES = Integer.MAX_VALUE / FLOATS_PER_VERTEX;
	/**
	 * Target triangle count per parallel chunk in buildChunks.
	 */
	private static final int MAX_CHUNK_COMPLEXITY = 8192;
	/**
	 * Read from a system property that defaults to processors minus one, then clamped to 1..8; for
	 * example, 16 processors give 8 and a single processor gives 1.
	 */
	static final int meshThreads = Math.max(1, Math.min(8, Integer.getInteger("spawnpvp.meshThreads", Runtime.getRuntime().availableProcessors() - 1)));
	/**
	 * Created on the first multi-chunk build; volatile so the unlocked read in getBuildExecutor
	 * sees a fully built pool.
	 */
	private static volatile ExecutorService buildExecutor;

	/**
	 * Only the first constructor sets this; meshes built from a MeshCache leave it null.
	 */
	private float[] vertexData;
	/**
	 * In cache-built meshes this is the cache's own array, which can be longer than
	 * staticFloatCount because of the reserve, so readers must stop at staticFloatCount.
	 */
	private final float[] staticVertices;
	private final int staticFloatCount;
	/**
	 * In pooled builds this is the pool buffer's array, which can be longer than
	 * dynamicFloatCount.
	 */
	private final float[] dynamicVertices;
	private final int dynamicFloatCount;
	private final int staticVertexCount;
	private final int endVertex;
	private final int meshId;
	private final boolean translucent;
	private final int cutoutStart;
	private final int translucentCount;
	private final float minX;
	private final float minY;
	private final float minZ;
	private final float maxX;
	private final float maxY;
	private final float maxZ;

	/**
	 * The static/dynamic split is the endVertex argument times 14, clamped to the array.
	 * staticVertexCount is clamped into range, and endVertex is raised to at least
	 * staticVertexCount. From build with a Snapshot, endVertex receives the vertex count after the
	 * non-dynamic faces, and staticVertexCount receives the scene vertex count. For example, 30
	 * scene, 60 static-face and 9 dynamic vertices split the arrays at vertex 90, with
	 * staticVertexCount 30.
	 */
	StaticMesh(float[] vertexData, int staticVertexCount, int endVertex, int meshId, int cutoutStart, int translucentCount,
		float minX, float minY, float minZ, float maxX, float maxY, float maxZ)
	{
		this.vertexData = vertexData;
		this.staticFloatCount = Math.max(0, Math.min(vertexData.length, endVertex * FLOATS_PER_VERTEX));
		this.staticVertices = Arrays.copyOf(vertexData, staticFloatCount);
		this.dynamicFloatCount = vertexData.length - staticFloatCount;
		this.dynamicVertices = Arrays.copyOfRange(vertexData, staticFloatCount, vertexData.length);
		int vertexCount = vertexData.length / FLOATS_PER_VERTEX;
		this.staticVertexCount = Math.max(0, Math.min(staticVertexCount, vertexCount));
		this.endVertex = Math.max(this.staticVertexCount, Math.min(endVertex, vertexCount));
		this.meshId = meshId;
		// Translucency is scanned from staticVertexCount to the end of the array, so scene
		// vertices are not tested.
		this.translucent = hasTranslucentVertices(vertexData, this.staticVertexCount);
		// The clamp keeps the cutout range inside the static vertices; cutoutStart 40 with
		// staticVertexCount 30 becomes 30, and translucentCount then becomes 0.
		this.cutoutStart = Math.max(0, Math.min(cutoutStart, this.staticVertexCount));
		this.translucentCount = Math.max(0, Math.min(translucentCount, this.staticVertexCount - this.cutoutStart));
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	/**
	 * Wraps the cached static array without copying it. When shared is true, the pool buffer's
	 * array is referenced directly, so this mesh's dynamic data is overwritten once the same pool
	 * is acquired and filled again.
	 */
	private StaticMesh(MeshCache cache, VertexBuffer dynamicBuffer, boolean sharedDynamicBuffer)
	{
		this.vertexData = null;
		this.staticVertices = cache.data;
		this.staticFloatCount = cache.floatCount;
		this.dynamicFloatCount = dynamicBuffer.vertexCount * FLOATS_PER_VERTEX;
		this.dynamicVertices = sharedDynamicBuffer
			? dynamicBuffer.data
			: Arrays.copyOf(dynamicBuffer.data, dynamicFloatCount);
		this.staticVertexCount = cache.staticCount;
		// endVertex covers the whole cached range, that is scene vertices plus non-dynamic face
		// vertices.
		this.endVertex = staticFloatCount / FLOATS_PER_VERTEX;
		this.meshId = cache.hash;
		// The cache flag covers only the cached face vertices; the dynamic vertices are scanned
		// here.
		this.translucent = cache.translucent || anyTranslucent(dynamicVertices, 0, dynamicFloatCount / FLOATS_PER_VERTEX);
		this.cutoutStart = cache.cutoutStart;
		this.translucentCount = cache.translucentCount;

		// An empty part is left out of the bounds, so an empty pool buffer's infinite bounds never
		// reach the mesh; when both parts are empty, every bound is 0.
		boolean wholeEmpty = staticFloatCount == 0;
		boolean dynamicEmpty = dynamicFloatCount == 0;
		this.minX = minOf(cache.minX, wholeEmpty, dynamicBuffer.minX, dynamicEmpty);
		this.minY = minOf(cache.minY, wholeEmpty, dynamicBuffer.minY, dynamicEmpty);
		this.minZ = minOf(cache.minZ, wholeEmpty, dynamicBuffer.minZ, dynamicEmpty);
		this.maxX = maxOf(cache.maxX, wholeEmpty, dynamicBuffer.maxX, dynamicEmpty);
		this.maxY = maxOf(cache.maxY, wholeEmpty, dynamicBuffer.maxY, dynamicEmpty);
		this.maxZ = maxOf(cache.maxZ, wholeEmpty, dynamicBuffer.maxZ, dynamicEmpty);
	}

	public int getVertexCount()
	{
		// The total is taken from the float counts rather than the array lengths, which may
		// include reserve or pool slack.
		return (staticFloatCount + dynamicFloatCount) / FLOATS_PER_VERTEX;
	}

	public int getStaticVertexCount()
	{
		return staticVertexCount;
	}

	public int getDynamicVertexCount()
	{
		// This counts every vertex past staticVertexCount, so non-dynamic face vertices that
		// follow the scene vertices are included.
		return getVertexCount() - staticVertexCount;
	}

	public int getEndVertex()
	{
		return endVertex;
	}

	public int getMeshId()
	{
		return meshId;
	}

	public boolean isTranslucent()
	{
		return translucent;
	}

	public int getCutoutStart()
	{
		return cutoutStart;
	}

	/**
	 * Returns the same value as getCutoutStart.
	 */
	public int getCutoutBegin()
	{
		return cutoutStart;
	}

	public int getTranslucentCount()
	{
		return translucentCount;
	}

	public float[] getStaticVertices()
	{
		return staticVertices;
	}

	public int getStaticFloatCount()
	{
		return staticFloatCount;
	}

	public float[] getDynamicVertices()
	{
		return dynamicVertices;
	}

	public int getDynamicFloatCount()
	{
		return dynamicFloatCount;
	}

	public boolean isFlagged(int vertex)
	{
		// Reads the flag float at offset 12 through getFloat, which crosses the static/dynamic
		// boundary. Face vertices set bit 0 from ColourUtil.isSpecialOne on the texture id; scene
		// vertices store 1.0 or 0.0 from their flag byte.
		float flags = getFloat(vertex * FLOATS_PER_VERTEX + 12);
		return ((int) flags & 1) != 0;
	}

	public boolean hasTranslucent()
	{
		return translucentCount > 0;
	}

	/**
	 * Both arrays need at least three elements; an empty mesh reports all zeros.
	 */
	public void getBounds(float[] min, float[] max)
	{
		min[0] = minX;
		min[1] = minY;
		min[2] = minZ;
		max[0] = maxX;
		max[1] = maxY;
		max[2] = maxZ;
	}

	public static StaticMesh build(ModelSource modelSource, SceneData sceneData)
	{
		return build(modelSource, sceneData, (Snapshot) null);
	}

	public static StaticMesh build(ModelSource modelSource, SceneData sceneData, Snapshot snapshot)
	{
		return build(modelSource, sceneData, snapshot, null);
	}

	public static StaticMesh build(ModelSource modelSource, SceneData sceneData, Snapshot snapshot,
		SourceSnapshot sourceSnapshot)
	{
		// The capacity covers every scene vertex plus three per triangle of every face, so the
		// buffer rarely needs to grow.
		VertexBuffer output = new VertexBuffer(estimateCapacity(modelSource, sceneData));
		int cutoutStart = 0;
		int translucentCount = 0;
		if (sceneData != null)
		{
			// Reuse needs the identical SceneData instance. The snapshot holds the whole earlier
			// output from vertex 0, which is also this buffer's start, so copying it reproduces
			// both passes.
			boolean reused = sourceSnapshot != null && sourceSnapshot.matches(sceneData);
			if (reused)
			{
				sourceSnapshot.copyTo(output);
				cutoutStart = sourceSnapshot.startVertex;
				translucentCount = sourceSnapshot.vertexCount;
			}
			else
			{
				// Zero-flag vertices come first, so cutoutStart marks where flagged vertices
				// begin; 100 scene vertices with 20 flagged give cutoutStart 80 and
				// translucentCount 20.
				emitPass(output, sceneData, false);
				cutoutStart = output.vertexCount;
				emitPass(output, sceneData, true);
				translucentCount = output.vertexCount - cutoutStart;
				if (sourceSnapshot != null)
				{
					sourceSnapshot.capture(output, cutoutStart, translucentCount, sceneData);
				}
			}
		}

		// endVertex marks the end of the scene data. meshId starts equal to it and is moved past
		// the non-dynamic faces only when a Snapshot is used.
		int endVertex = output.vertexCount;
		int meshId = endVertex;
		int hash = hashOf(modelSource);
		// identityHashCode(null) is 0, so without scene data the key is the model hash alone.
		int key = 31 * System.identityHashCode(sceneData) + hash;

		if (modelSource != null)
		{
			// With a Snapshot, non-dynamic faces are emitted or replayed first and dynamic faces
			// after, so the snapshot captures one contiguous run; without one, every face is
			// emitted in list order.
			if (snapshot != null)
			{
				// copyTo merges the captured bounds, which capture took from the whole buffer,
				// scene vertices included.
				if (snapshot.matches(hash))
				{
					snapshot.copyTo(output);
				}
				else
				{
					int startVertex = output.vertexCount;
					emitFaces(output, modelSource.getFaces(), Boolean.FALSE);
					snapshot.capture(output, startVertex, hash);
				}
				meshId = output.vertexCount;
				emitFaces(output, modelSource.getFaces(), Boolean.TRUE);
			}
			else
			{
				emitFaces(output, modelSource.getFaces(), null);
			}
		}

		// toMesh's parameters shift these values: endVertex becomes the mesh's static vertex
		// count, meshId becomes its split point, and key becomes its mesh id.
		return output.toMesh(endVertex, meshId, key, cutoutStart, translucentCount);
	}

	public static StaticMesh buildCached(ModelSource modelSource, SceneData sceneData, MeshCache cache)
	{
		return buildCached(modelSource, sceneData, cache, null);
	}

	public static StaticMesh buildCached(ModelSource modelSource, SceneData sceneData, MeshCache cache,
		BufferPool dynamicBuffers)
	{
		// Without a cache this becomes a plain build with no snapshots.
		if (cache == null)
		{
			return build(modelSource, sceneData);
		}

		int hash = hashOf(modelSource);
		// A rebuild happens when the SceneData instance differs or when hashOf changes (face
		// placement, id, triangle count, definition identity or camera state). Edits inside the
		// same SceneData instance do not trigger one.
		if (!cache.matches(sceneData, hash))
		{
			// A hint of 6 equals the buffer minimum when there is no scene.
			VertexBuffer staticBuffer = new VertexBuffer(sceneData == null ? 6 : sceneData.getVertexCount());
			emitPass(staticBuffer, sceneData, false);
			int cutoutStart = staticBuffer.vertexCount;
			emitPass(staticBuffer, sceneData, true);
			int staticCount = staticBuffer.vertexCount;
			int translucentCount = staticCount - cutoutStart;

			VertexBuffer[] chunks = modelSource == null
				? new VertexBuffer[0]
				: buildChunks(modelSource.getFaces());

			// Spare floats reserved at the end of the cached array when the cache allows it.
			int reserve = cache.cacheable ? (int) Math.min(536_870_911L,
				(long) estimateCapacity(modelSource) * FLOATS_PER_VERTEX * 3L / 2 + 262_144L) : 0;
			// The reserve is added to the allocation; for example, a dynamic estimate of 1,000
			// vertices gives 1,000·14·3/2 + 262,144 = 283,144 spare floats, capped at 536,870,911.
			cache.rebuild(staticBuffer, chunks, reserve, sceneData, hash, staticCount, cutoutStart,
				translucentCount);
		}

		// Dynamic faces are emitted again on every call, whether or not the cache was rebuilt.
		int dynamicEstimate = estimateCapacity(modelSource);
		VertexBuffer dynamicBuffer = dynamicBuffers == null
			? new VertexBuffer(dynamicEstimate)
			: dynamicBuffers.acquire(dynamicEstimate);
		if (modelSource != null)
		{
			emitFaces(dynamicBuffer, modelSource.getFaces(), Boolean.TRUE);
		}
		// Whether a pool was used tells the constructor to reference the dynamic array rather than
		// copy it.
		return new StaticMesh(cache, dynamicBuffer, dynamicBuffers != null);
	}

	/**
	 * Uses the cache as it stands, with no scene or hash check; the cache must be non-null because
	 * the constructor reads its fields directly.
	 */
	public static StaticMesh buildCached(ModelSource modelSource, MeshCache cache, BufferPool dynamicBuffers)
	{
		int dynamicEstimate = estimateCapacity(modelSource);
		VertexBuffer dynamicBuffer = dynamicBuffers == null
			? new VertexBuffer(dynamicEstimate)
			: dynamicBuffers.acquire(dynamicEstimate);
		if (modelSource != null)
		{
			emitFaces(dynamicBuffer, modelSource.getFaces(), Boolean.TRUE);
		}

		return new StaticMesh(cache, dynamicBuffer, dynamicBuffers != null);
	}

	/**
	 * Folds values with factor 31. A null source gives 1, and null or dynamic faces are skipped.
	 * The number of counted faces is mixed in last, so dynamic-only edits leave the hash
	 * unchanged.
	 */
	public static int hashOf(ModelSource modelSource)
	{
		int hash = 1;
		if (modelSource == null)
		{
			return hash;
		}

		ModelSource.CameraTransform transform = modelSource.getCameraTransform();
		if (transform != null)
		{
			hash = 31 * hash + transform.getStateHash();
		}

		int count = 0;
		List<ModelSource.SourceFace> faces = modelSource.getFaces();
		for (int i = 0; i < faces.size(); i++)
		{
			ModelSource.SourceFace face = faces.get(i);
			if (face == null || face.isDynamic())
			{
				continue;
			}

			count++;
			hash = 31 * hash + face.getX();
			hash = 31 * hash + face.getY();
			hash = 31 * hash + face.getZ();
			hash = 31 * hash + face.getRotation();
			hash = 31 * hash + face.getId();
			DefinitionArrays definition = face.getDefinition();
			hash = 31 * hash + (definition == null ? 0 : definition.getTriangleCount());

			// Definition identity is hashed too, so a replaced definition with the same face count changes the hash.
			hash = 31 * hash + System.identityHashCode(definition);
		}

		return 31 * hash + count;
	}

	/**
	 * Counts only dynamic-face vertices, three per triangle, clamped to 6..MAX_VERTICES; dynamic
	 * faces of 100 and 50 triangles give 450.
	 */
	private static int estimateCapacity(ModelSource modelSource)
	{
		if (modelSource == null)
		{
			return 6;
		}

		long capacity = 0L;
		for (ModelSource.SourceFace face : modelSource.getFaces())
		{
			DefinitionArrays definition = face != null && face.isDynamic() ? face.getDefinition() : null;
			if (definition != null)
			{
				capacity += definition.getTriangleCount() * 3L;
			}
		}

		return (int) Math.max(6L, Math.min(capacity, (long) MAX_VERTICES));
	}

	/**
	 * Counts scene vertices plus three per triangle of every face, dynamic or not; 200 scene
	 * vertices and one 100-triangle face give 500.
	 */
	private static int estimateCapacity(ModelSource modelSource, SceneData sceneData)
	{
		if (modelSource == null)
		{
			return Math.max(6, sceneData == null ? 0 : sceneData.getVertexCount());
		}

		long capacity = sceneData == null ? 0L : sceneData.getVertexCount();
		List<ModelSource.SourceFace> faces = modelSource.getFaces();
		for (int i = 0; i < faces.size(); i++)
		{
			DefinitionArrays definition = faces.get(i) == null ? null : faces.get(i).getDefinition();
			if (definition != null)
			{
				capacity += definition.getTriangleCount() * 3L;
			}
		}

		return (int) Math.max(6L, Math.min(capacity, (long) MAX_VERTICES));
	}

	/**
	 * Copies, in source order, the scene vertices whose flag byte matches the pass (zero for
	 * false, non-zero for true). Positions and normals are read three per vertex and uvs two per
	 * vertex. Alpha is always 1, so scene vertices never pass the translucency test.
	 */
	private static void emitPass(VertexBuffer output, SceneData sceneData, boolean translucent)
	{
		if (sceneData == null)
		{
			return;
		}

		float[] positions = sceneData.getPositions();
		float[] normals = sceneData.getNormals();
		float[] uvs = sceneData.getUvs();
		int[] colours = sceneData.getTextureIds();
		byte[] alphas = sceneData.getFlags();
		int vertexCount = sceneData.getVertexCount();
		int[] rgb = sceneData.getColours();
		for (int i = 0; i < vertexCount; i++)
		{
			if ((alphas[i] != 0) != translucent)
			{
				continue;
			}

			int colour = rgb[i];
			int textureId = ColourUtil.normaliseId(colours[i]);
			float r = ColourUtil.redFraction(colour);
			float g = ColourUtil.greenFraction(colour);
			float b = ColourUtil.blueFraction(colour);
			output.addVertex(positions[i * 3], positions[i * 3 + 1], positions[i * 3 + 2],
				normals[i * 3], normals[i * 3 + 1], normals[i * 3 + 2],
				r, g, b, uvs[i * 2], uvs[i * 2 + 1],
				textureId, alphas[i] != 0 ? 1.0F : 0.0F, 1.0F);
		}
	}

	// Splits the face list into a few near-equal-cost ranges and builds them in parallel.
	// Ranges concatenate in list order, so chunked output is byte-identical to one serial pass.
	static VertexBuffer[] buildChunks(List<ModelSource.SourceFace> faces)
	{
		long totalComplexity = 0L;
		for (int i = 0; i < faces.size(); i++)
		{
			ModelSource.SourceFace face = faces.get(i);
			if (face != null && !face.isDynamic() && face.getDefinition() != null)
			{
				totalComplexity += face.getDefinition().getTriangleCount();
			}
		}

		// The chunk count is total/8192 clamped to 1..meshThreads·2; with 4 threads and 50,000
		// triangles that is min(8, 6) = 6 chunks.
		int chunks = (int) Math.max(1L, Math.min(meshThreads * 2L, totalComplexity / MAX_CHUNK_COMPLEXITY));
		int[] offsets = new int[chunks + 1];
		long accumulated = 0L;
		int nextBoundary = 1;
		// The scan stops once every interior boundary is set; offsets[0] stays 0.
		for (int index = 0; index < faces.size() && nextBoundary < chunks; index++)
		{
			ModelSource.SourceFace face = faces.get(index);
			if (face != null && !face.isDynamic() && face.getDefinition() != null)
			{
				accumulated += face.getDefinition().getTriangleCount();
			}

			// The while lets one heavy face close several boundaries at once, which leaves empty
			// ranges; with 60,000 triangles in 6 chunks, boundary k falls just after the face
			// where the running sum reaches 10,000·k.
			while (nextBoundary < chunks && accumulated >= totalComplexity * nextBoundary / chunks)
			{
				offsets[nextBoundary++] = index + 1;
			}
		}

		// Boundaries the scan never reached get the list size, so trailing ranges are empty and
		// offsets[chunks] always equals faces.size().
		while (nextBoundary <= chunks)
		{
			offsets[nextBoundary++] = faces.size();
		}

		VertexBuffer[] result = new VertexBuffer[chunks];
		// A single chunk is built on the calling thread without the pool.
		if (chunks == 1)
		{
			result[0] = buildChunk(faces);
			return result;
		}

		List<Callable<Void>> tasks = new ArrayList<Callable<Void>>(chunks);
		for (int i = 0; i < chunks; i++)
		{
			final int chunk = i;
			// subList views share the caller's list, so that list must not change structurally
			// until invokeAll returns.
			final List<ModelSource.SourceFace> range = faces.subList(offsets[chunk], offsets[chunk + 1]);
			tasks.add(() ->
			{
				// Each task writes only its own slot, and invokeAll finishes every task before
				// result is returned.
				result[chunk] = buildChunk(range);
				return null;
			});
		}

		try
		{
			// get rethrows any task failure wrapped in ExecutionException, which is unwrapped
			// below.
			for (Future<Void> task : getBuildExecutor().invokeAll(tasks))
			{
				task.get();
			}
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt status before converting to an unchecked exception.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("HD static mesh build interrupted", e);
		}
		catch (ExecutionException e)
		{
			// Unwrapping lets callers see the task's own RuntimeException or Error.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}

		return result;
	}

	/**
	 * Sizes the buffer to three vertices per triangle of the non-dynamic faces, then emits only
	 * those faces, so the buffer does not grow.
	 */
	private static VertexBuffer buildChunk(List<ModelSource.SourceFace> faces)
	{
		long capacity = 0L;
		for (ModelSource.SourceFace face : faces)
		{
			if (face != null && !face.isDynamic() && face.getDefinition() != null)
			{
				capacity += face.getDefinition().getTriangleCount() * 3L;
			}
		}

		VertexBuffer output = new VertexBuffer((int) Math.min(capacity, (long) MAX_VERTICES));
		emitFaces(output, faces, Boolean.FALSE);
		return output;
	}

	/**
	 * Double-checked lazy creation under the class lock; this class never shuts the pool down.
	 */
	private static ExecutorService getBuildExecutor()
	{
		ExecutorService executor = buildExecutor;
		if (executor == null)
		{
			synchronized (StaticMesh.class)
			{
				executor = buildExecutor;
				if (executor == null)
				{
					// Daemon threads keep the pool from holding the JVM open at exit.
					executor = Executors.newFixedThreadPool(meshThreads, runnable ->
					{
						Thread worker = new Thread(runnable, "hd-mesh-build");
						worker.setDaemon(true);
						return worker;
					});
					buildExecutor = executor;
				}
			}
		}
		return executor;
	}

	/**
	 * translucent is three-way: null emits every face, FALSE only non-dynamic faces, and TRUE only
	 * dynamic ones. The sort scratch arrays are shared across faces; tempVertex is allocated per
	 * face.
	 */
	private static void emitFaces(VertexBuffer output, List<ModelSource.SourceFace> faces, Boolean translucent)
	{
		float[] colourOut = new float[2];
		float[] smoothVisible = new float[2];
		float[] smoothSolid = new float[2];
		int[] order = new int[0];
		int[] buckets = new int[MAX_SORT_MATERIALS];
		for (int faceIndex = 0; faceIndex < faces.size(); faceIndex++)
		{
			ModelSource.SourceFace face = faces.get(faceIndex);
			DefinitionArrays definition = face == null ? null : face.getDefinition();
			if (definition == null)
			{
				continue;
			}

			if (translucent != null && face.isDynamic() != translucent.booleanValue())
			{
				continue;
			}

			int[] xs = definition.getVerticesX();
			int[] ys = definition.getVerticesY();
			int[] zs = definition.getVerticesZ();
			int[] ia = definition.getIndicesA();
			int[] ib = definition.getIndicesB();
			int[] ic = definition.getIndicesC();
			int[] faceColours = definition.getFaceColours();
			int[] colourA = definition.getFaceColoursA();
			int[] colourB = definition.getFaceColoursB();
			int[] faceAlphas = definition.getPaletteColours();
			int[] textureCoords = definition.getFaceTextures();
			int[] priorities = definition.getTextureMappings();
			int[] priorityOverrides = definition.getTextureIndicesA();
			int[] animationOverrides = definition.getTextureIndicesB();
			int[] bones = definition.getTextureIndicesC();
			int[] bonesB = definition.getFaceAlphas();
			int[] axes = definition.getFaceTypes();
			int[] materials = definition.getFacePriorities();
			boolean[] enabledFaces = definition.getShiftedFaces();
			boolean[] solidFaces = definition.getLayeredFaces();
			float[] tempVertex = new float[6];
			int triangleCount = definition.getTriangleCount();

			// order only grows, so after a large face it keeps stale entries past triangleCount.
			if (order.length < triangleCount) order = new int[triangleCount];
			boolean anyNonZero = buildSortOrder(materials, triangleCount, order, buckets);

			// Smoothed vertex normals are computed only when the face's detail level reaches the
			// threshold; otherwise every triangle gets a flat normal below.
			float[] vertexNormals = face.getDetailLevel() >= ShadowQuality.MEDIUM.getSampleCount()
				? computeNormals(xs, ys, zs, ia, ib, ic, axes, triangleCount)
				: null;

			// Both offsets are computed once per face, from the visible selection with strength 2
			// and the solid selection with strength 5.
			computeSmoothDirection(enabledFaces, xs, zs, ia, ib, ic, SMOOTH_W, smoothVisible);
			computeSmoothDirection(solidFaces, xs, zs, ia, ib, ic, SMOOTH_S, smoothSolid);

			// This is the lowest clamped material among solid triangles, or 11 when there are
			// none; solid triangles scale their offset relative to it.
			int minSolidMaterial = 11;
			for (int i = 0; i < triangleCount && i < solidFaces.length; i++)
			{
				if (solidFaces[i])
				{
					int materialValue = i < materials.length ? materials[i] : 0;
					minSolidMaterial = Math.min(minSolidMaterial, Math.max(0, Math.min(11, materialValue)));
				}
			}

			for (int i = 0; i < triangleCount; i++)
			{
				// order is used only when buildSortOrder reported a reorder, because otherwise it
				// is not filled for this face.
				int source = anyNonZero ? order[i] : i;
				// Skips triangles typed -1 and those whose low alpha byte is 255.
				if (source < axes.length && axes[source] == -1 ||
					source < bonesB.length && (bonesB[source] & 0xFF) == 255)
				{
					continue;
				}

				int va = ia[source];
				int vb = ib[source];
				int vc = ic[source];
				// Indices are checked only against xs; ys and zs must be at least as long.
				if (va < 0 || vb < 0 || vc < 0 || va >= xs.length || vb >= xs.length || vc >= xs.length)
				{
					continue;
				}

				int baseColour = source < faceColours.length ? faceColours[source] : 0;
				int faceColour = source < colourA.length ? colourA[source] : baseColour;
				int smoothColour = source < colourB.length ? colourB[source] : baseColour;
				int priority = source < textureCoords.length ? textureCoords[source] : -1;
				// The low two bits of the type decide both flat colouring and flat normals.
				int psxLight = source < axes.length ? axes[source] & 3 : 0;

				// Triangles with a negative texture value and bit 1 of the type set are dropped.
				if (priority < 0 && (psxLight & 2) != 0)
				{
					continue;
				}

				int a;
				int b;
				int c;
				// All three corners take baseColour when the third colour is -1 or bit 0 is set;
				// otherwise b and c get their own colours, resolved against baseColour.
				if (smoothColour == -1 || psxLight == 1 || psxLight == 3)
				{
					a = baseColour;
					b = baseColour;
					c = baseColour;
				}
				else
				{
					a = baseColour;
					b = ColourUtil.resolveColour(faceColour, baseColour);
					c = ColourUtil.resolveColour(smoothColour, baseColour);
				}

				// Textured triangles replace all three corner colours with an opaque palette
				// colour taken from the low 16 bits.
				boolean textured = TerrainTextures.isTextureType(priority) && source < faceAlphas.length;
				if (textured)
				{
					int faceColourWithTexture = ColourUtil.opaqueColour(ColourUtil.paletteColour(faceAlphas[source] & 0xFFFF));
					a = faceColourWithTexture;
					b = faceColourWithTexture;
					c = faceColourWithTexture;
				}

				// The same low byte tested above sets the alpha through toAlpha.
				float alpha = toAlpha(source < bonesB.length ? bonesB[source] : 0);
				float smoothMultiplier = 0.0F;
				boolean isEnabled = source < enabledFaces.length && enabledFaces[source];
				boolean isSolid = source < solidFaces.length && solidFaces[source];
				int currentMaterial = Math.max(0, Math.min(11, source < materials.length ? materials[source] : 0));

				if (isSolid)
				{
					// Material 7 with a minimum of 2 gives 1 + 0.25·5/5 = 1.25; the minimum
					// material itself gets 1.
					smoothMultiplier = 1.0F + 0.25F * (currentMaterial - minSolidMaterial) / 5.0F;
				}

				// Enabled triangles get the visible offset, and solid triangles add the scaled
				// solid offset; a triangle that is neither gets no shift.
				float smoothX = (isEnabled ? smoothVisible[0] : 0.0F) + smoothSolid[0] * smoothMultiplier;
				float smoothZ = (isEnabled ? smoothVisible[1] : 0.0F) + smoothSolid[1] * smoothMultiplier;

				// Fills tempVertex with one barycentric pair per corner; the pairs become the two
				// coordinate floats of each vertex.
				emitSplitVertex(source, va, vb, vc, xs, ys, zs, priorities, priorityOverrides, animationOverrides,
					bones, tempVertex);
				emitVertex(output, face, xs, ys, zs, vertexNormals, va, a, priority, textured, alpha,
					smoothX, smoothZ, tempVertex[0], tempVertex[1], colourOut);
				emitVertex(output, face, xs, ys, zs, vertexNormals, vb, b, priority, textured, alpha,
					smoothX, smoothZ, tempVertex[2], tempVertex[3], colourOut);
				emitVertex(output, face, xs, ys, zs, vertexNormals, vc, c, priority, textured, alpha,
					smoothX, smoothZ, tempVertex[4], tempVertex[5], colourOut);
				// The three vertices just added start here; setFlatNormals overwrites their
				// normals in place.
				int addedStart = output.vertexCount - 3;
				// Flat normals are used when there are no smoothed normals or bit 0 is set, which
				// matches computeNormals skipping bit-0 triangles.
				if (vertexNormals == null || (psxLight & 1) != 0)
				{
					setFlatNormals(output.data, addedStart);
				}
			}
		}
	}

	// Builds a stable counting-sort order of faces by material (clamped to 0..11);
	// returns false when the faces are already in order.
	private static boolean buildSortOrder(int[] materials, int triangleCount, int[] order, int[] buckets)
	{
		// Without materials or with one triangle, false is returned and order is left untouched.
		if (materials.length == 0 || triangleCount <= 1)
		{
			return false;
		}

		boolean alreadySorted = true;
		int previous = -1;
		Arrays.fill(buckets, 0);
		for (int index = 0; index < triangleCount; index++)
		{
			// Triangles past the end of materials count as material 0.
			int raw = index < materials.length ? materials[index] : 0;
			int materialId = Math.max(0, Math.min(11, raw));
			buckets[materialId]++;
			alreadySorted &= materialId >= previous;
			previous = materialId;
		}
		if (alreadySorted)
		{
			return false;
		}

		// Counts become start offsets; for materials [3,1,3,0] the buckets become 0:0, 1:1, 2:2,
		// 3:2 and the loop below yields order [3,1,0,2].
		int offset = 0;
		for (int materialId = 0; materialId < buckets.length; materialId++)
		{
			int count = buckets[materialId];
			buckets[materialId] = offset;
			offset += count;
		}

		// Stable by source index within each material bucket.
		for (int index = 0; index < triangleCount; index++)
		{
			int raw = index < materials.length ? materials[index] : 0;
			int materialId = Math.max(0, Math.min(11, raw));
			int target = buckets[materialId]++;
			order[target] = index;
		}
		return true;
	}

	private static void emitVertex(VertexBuffer output, ModelSource.SourceFace face, int[] xs, int[] ys, int[] zs,
		float[] smoothNormals, int vertex, int colour, int textureId, boolean projectedTexture, float alpha,
		float smoothX, float smoothZ, float uvA, float uvB, float[] rotationOutput)
	{
		// The x/z smoothing shift is applied in model space, then rotated about the vertical axis,
		// then translated by the face origin; y is only translated.
		float localX = xs[vertex] + smoothX;
		float localZ = zs[vertex] + smoothZ;
		rotate(face.getRotation(), localX, localZ, rotationOutput);

		float x = face.getX() + rotationOutput[0];
		float y = face.getY() + ys[vertex];
		float z = face.getZ() + rotationOutput[1];
		float nx;
		float ny;
		float nz;

		// Normals are rotated the same way; without smoothed normals a straight-up placeholder is
		// written, which setFlatNormals later replaces.
		if (smoothNormals != null)
		{
			rotate(face.getRotation(), smoothNormals[vertex * 3], smoothNormals[vertex * 3 + 2], rotationOutput);
			nx = rotationOutput[0];
			ny = smoothNormals[vertex * 3 + 1];
			nz = rotationOutput[1];
		}
		else
		{
			nx = 0.0F;
			ny = 1.0F;
			nz = 0.0F;
		}

		int resolvedColour = ColourUtil.resolveColour(colour, 0);
		int finalColour = ColourUtil.shadeColourAlt(resolvedColour, textureId);
		float r = ColourUtil.redFraction(finalColour);
		float g = ColourUtil.greenFraction(finalColour);
		float bl = ColourUtil.blueFraction(finalColour);
		// Flag bits: 1 for a special texture id, detail level times 2 in bits 1–2 for levels 0–3,
		// 8 for dynamic, 16 for a listed id on a non-dynamic face, 32 for an animated dynamic
		// face, 64 for highlighted and 128 for a projected texture.
		float flags = (ColourUtil.isSpecialOne(textureId) ? 1 : 0);
		flags += face.getDetailLevel() * 2;
		flags += face.isDynamic() ? 8 : 0;
		flags += !face.isDynamic() && IdLookup.isListedId(face.getId()) ? 16 : 0;
		flags += face.isDynamic() && face.isAnimated() ? 32 : 0;
		flags += face.isHighlighted() ? 64 : 0;
		flags += projectedTexture ? 128 : 0;
		// The flags are stored as a float; isFlagged casts them back to int to read the bits.
		output.addVertex(x, y, z, nx, ny, nz, r, g, bl, uvA, uvB, textureId, flags, alpha);
	}

	private static void computeSmoothDirection(boolean[] selection, int[] xs, int[] zs, int[] ia, int[] ib, int[] ic,
		float strength, float[] output)
	{
		// Resetting first means an empty or degenerate selection yields a zero offset.
		output[0] = 0.0F;
		output[1] = 0.0F;
		long sumX = 0;
		long sumZ = 0;
		int count = 0;

		// Corners are counted per triangle, so a vertex shared by several selected triangles
		// weighs more in the average; ib and ic must be at least as long as ia.
		for (int face = 0; face < selection.length && face < ia.length; face++)
		{
			if (!selection[face])
			{
				continue;
			}

			int a = ia[face];
			int b = ib[face];
			int c = ic[face];

			if (a >= 0 && a < xs.length && a < zs.length)
			{
				sumX += xs[a];
				sumZ += zs[a];
				count++;
			}
			if (b >= 0 && b < xs.length && b < zs.length)
			{
				sumX += xs[b];
				sumZ += zs[b];
				count++;
			}
			if (c >= 0 && c < xs.length && c < zs.length)
			{
				sumX += xs[c];
				sumZ += zs[c];
				count++;
			}
		}

		if (count == 0)
		{
			return;
		}

		// An average of (3, 4) has length 5 and becomes (0.6, 0.8) times the strength, so (1.2,
		// 1.6) at strength 2; lengths of 0.001 or less leave zero.
		float averageX = (float) sumX / count;
		float averageZ = (float) sumZ / count;
		float length = (float) Math.sqrt(averageX * averageX + averageZ * averageZ);
		if (length > 0.001F)
		{
			output[0] = averageX / length * strength;
			output[1] = averageZ / length * strength;
		}
	}

	/**
	 * Adds unit face normals per vertex, so each triangle counts equally regardless of area, then
	 * normalises the sums; vertices touched by no triangle keep (0,0,0).
	 */
	private static float[] computeNormals(int[] xs, int[] ys, int[] zs, int[] ia, int[] ib, int[] ic, int[] axes,
		int triangleCount)
	{
		float[] normals = new float[xs.length * 3];
		for (int face = 0; face < triangleCount; face++)
		{
			// Triangles typed -1 or with bit 0 set add nothing here; they get flat normals in
			// emitFaces.
			if (face < axes.length && (axes[face] == -1 || (axes[face] & 1) != 0))
			{
				continue;
			}

			int a = ia[face];
			int b = ib[face];
			int c = ic[face];
			if (!isValidIndex(a, xs, ys, zs) || !isValidIndex(b, xs, ys, zs) || !isValidIndex(c, xs, ys, zs))
			{
				continue;
			}

			float abx = xs[b] - xs[a];
			float aby = ys[b] - ys[a];
			float abz = zs[b] - zs[a];
			float acx = xs[c] - xs[a];
			float acy = ys[c] - ys[a];
			float acz = zs[c] - zs[a];
			float nx = aby * acz - abz * acy;
			float ny = abz * acx - abx * acz;
			float nz = abx * acy - aby * acx;
			float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
			// Degenerate triangles add nothing.
			if (length < 0.000001F)
			{
				continue;
			}

			nx /= length;
			ny /= length;
			nz /= length;
			addNormal(normals, a, nx, ny, nz);
			addNormal(normals, b, nx, ny, nz);
			addNormal(normals, c, nx, ny, nz);
		}

		// Vertices whose summed normals cancel to near zero are left unnormalised.
		for (int vertex = 0; vertex < xs.length; vertex++)
		{
			int offset = vertex * 3;
			float x = normals[offset];
			float y = normals[offset + 1];
			float z = normals[offset + 2];
			float length = (float) Math.sqrt(x * x + y * y + z * z);
			if (length < 0.000001F)
			{
				continue;
			}

			normals[offset] = x / length;
			normals[offset + 1] = y / length;
			normals[offset + 2] = z / length;
		}

		return normals;
	}

	private static void addNormal(float[] normals, int vertex, float x, float y, float z)
	{
		int offset = vertex * 3;
		normals[offset] += x;
		normals[offset + 1] += y;
		normals[offset + 2] += z;
	}

	private static void emitSplitVertex(int face, int a, int b, int c, int[] xs, int[] ys, int[] zs,
		int[] textureMappings, int[] mappingA, int[] mappingB, int[] mappingC, float[] output)
	{
		int ha = a;
		int hb = b;
		int hc = c;

		// The low 8 bits of the mapping select a reference triangle from the three index arrays;
		// an index out of their range keeps the triangle's own corners.
		if (face < textureMappings.length && textureMappings[face] != -1)
		{
			int base = textureMappings[face] & 255;
			if (base < mappingA.length && base < mappingB.length && base < mappingC.length)
			{
				ha = mappingA[base];
				hb = mappingB[base];
				hc = mappingC[base];
			}
		}

		// Invalid reference corners fall back to the triangle itself, which yields the pairs
		// (0,0), (1,0) and (0,1).
		if (!isValidIndex(ha, xs, ys, zs) || !isValidIndex(hb, xs, ys, zs) || !isValidIndex(hc, xs, ys, zs))
		{
			ha = a;
			hb = b;
			hc = c;
		}

		computeBarycentric(a, ha, hb, hc, xs, ys, zs, output, 0);
		computeBarycentric(b, ha, hb, hc, xs, ys, zs, output, 2);
		computeBarycentric(c, ha, hb, hc, xs, ys, zs, output, 4);
	}

	/**
	 * Solves v − a = u·(b − a) + w·(c − a) for u and w through the 2×2 normal equations of the two
	 * edge vectors, then writes them at offset and offset + 1.
	 */
	private static void computeBarycentric(int v, int a, int b, int c, int[] xs, int[] ys, int[] zs,
		float[] output, int offset)
	{
		float abx = xs[b] - xs[a];
		float aby = ys[b] - ys[a];
		float abz = zs[b] - zs[a];
		float acx = xs[c] - xs[a];
		float acy = ys[c] - ys[a];
		float acz = zs[c] - zs[a];
		float apx = xs[v] - xs[a];
		float apy = ys[v] - ys[a];
		float apz = zs[v] - zs[a];
		float dotAbAb = abx * abx + aby * aby + abz * abz;
		float dotAbAc = abx * acx + aby * acy + abz * acz;
		float dotAcAc = acx * acx + acy * acy + acz * acz;
		float dotApAb = apx * abx + apy * aby + apz * abz;
		float dotApAc = apx * acx + apy * acy + apz * acz;
		float denominator = dotAbAb * dotAcAc - dotAbAc * dotAbAc;

		// For a near-degenerate reference triangle, a pair is 1 only where v is exactly b or c.
		if (Math.abs(denominator) < 0.000001F)
		{
			output[offset] = v == b ? 1.0F : 0.0F;
			output[offset + 1] = v == c ? 1.0F : 0.0F;
			return;
		}

		float u = (dotAcAc * dotApAb - dotAbAc * dotApAc) / denominator;
		float w = (dotAbAb * dotApAc - dotAbAc * dotApAb) / denominator;
		output[offset] = u;
		output[offset + 1] = w;
	}

	private static boolean isValidIndex(int index, int[] xs, int[] ys, int[] zs)
	{
		return index >= 0 && index < xs.length && index < ys.length && index < zs.length;
	}

	/**
	 * Only the low byte counts: 0 gives 1.0, 128 gives 0.5 and 255 gives 1/256.
	 */
	private static float toAlpha(int value)
	{
		return 1.0F - (value & 0xFF) / 256.0F;
	}

	/**
	 * Indexes the static and dynamic arrays as one sequence of floats.
	 */
	private float getFloat(int index)
	{
		return index < staticFloatCount ? staticVertices[index] : dynamicVertices[index - staticFloatCount];
	}

	/**
	 * Scans to the end of the whole array, so it suits only arrays trimmed to their vertex count.
	 */
	private static boolean hasTranslucentVertices(float[] vertexData, int start)
	{
		int vertexCount = vertexData.length / FLOATS_PER_VERTEX;
		for (int vertex = start; vertex < vertexCount; vertex++)
		{
			if (vertexData[vertex * FLOATS_PER_VERTEX + 13] < CUTOUT_ALPHA)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Takes an explicit end, for arrays that may be longer than their used vertices.
	 */
	private static boolean anyTranslucent(float[] vertexData, int start, int end)
	{
		for (int vertex = start; vertex < end; vertex++)
		{
			if (vertexData[vertex * FLOATS_PER_VERTEX + 13] < CUTOUT_ALPHA)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * An empty side is ignored; when both are empty, the result is 0.
	 */
	private static float minOf(float leftValue, boolean leftEmpty, float rightValue, boolean rightEmpty)
	{
		return leftEmpty ? (rightEmpty ? 0.0F : rightValue)
			: rightEmpty ? leftValue
			: Math.min(leftValue, rightValue);
	}

	private static float maxOf(float leftValue, boolean leftEmpty, float rightValue, boolean rightEmpty)
	{
		return leftEmpty ? (rightEmpty ? 0.0F : rightValue)
			: rightEmpty ? leftValue
			: Math.max(leftValue, rightValue);
	}

	/**
	 * Rotates (x, z) about the vertical axis using the ModelData tables divided by 65536. When the
	 * tables are missing or rotation is out of range, it falls back to an angle of
	 * rotation·π/1024.
	 */
	private static void rotate(int rotation, float x, float z, float[] output)
	{
		float sin;
		float cos;
		if (ModelData.SINE != null && rotation >= 0 && rotation < ModelData.SINE.length && ModelData.COSINE != null
			&& rotation < ModelData.COSINE.length)
		{
			sin = ModelData.SINE[rotation] / 65536.0F;
			cos = ModelData.COSINE[rotation] / 65536.0F;
		}
		else
		{
			double angle = rotation * Math.PI / 1024.0;
			sin = (float) Math.sin(angle);
			cos = (float) Math.cos(angle);
		}

		// With sin 1 and cos 0 (rotation 512 in the fallback), the point (1, 0) becomes (0, −1).
		output[0] = z * sin + x * cos;
		output[1] = z * cos - x * sin;
	}

	/**
	 * Computes (b − a) × (c − a) from the three world positions already written, then stores the
	 * unit normal in all three vertices.
	 */
	private static void setFlatNormals(float[] vertexData, int vertex)
	{
		int a = vertex * FLOATS_PER_VERTEX;
		int b = (vertex + 1) * FLOATS_PER_VERTEX;
		int c = (vertex + 2) * FLOATS_PER_VERTEX;
		float abx = vertexData[b] - vertexData[a];
		float aby = vertexData[b + 1] - vertexData[a + 1];
		float abz = vertexData[b + 2] - vertexData[a + 2];
		float acx = vertexData[c] - vertexData[a];
		float acy = vertexData[c + 1] - vertexData[a + 1];
		float acz = vertexData[c + 2] - vertexData[a + 2];
		float nx = aby * acz - abz * acy;
		float ny = abz * acx - abx * acz;
		float nz = abx * acy - aby * acx;
		float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		// A degenerate triangle gets (0, −1, 0).
		if (length < 0.000001F)
		{
			nx = 0.0F;
			ny = -1.0F;
			nz = 0.0F;
		}
		else
		{
			nx /= length;
			ny /= length;
			nz /= length;
		}

		for (int offset = 0; offset < 3; offset++)
		{
			int normalIndex = (vertex + offset) * FLOATS_PER_VERTEX + 3;
			vertexData[normalIndex] = nx;
			vertexData[normalIndex + 1] = ny;
			vertexData[normalIndex + 2] = nz;
		}
	}

	/**
	 * Holds the non-dynamic face vertices of an earlier build, keyed by hashOf, so build can
	 * replay them instead of emitting them again.
	 */
	public static final class Snapshot
	{
		private float[] data = new float[0];
		private int floatCount;
		private int key;
		private float minX, minY, minZ, maxX, maxY, maxZ;

		boolean matches(int keyValue)
		{
			return key == keyValue;
		}

		void copyTo(VertexBuffer output)
		{
			output.appendVertices(data, floatCount, minX, minY, minZ, maxX, maxY, maxZ);
		}

		void capture(VertexBuffer output, int startVertex, int keyValue)
		{
			// Copies only the vertices from startVertex on, reusing the array when it is large
			// enough; the bounds come from the whole buffer, scene vertices included.
			floatCount = Math.max(0, output.vertexCount - startVertex) * FLOATS_PER_VERTEX;
			if (data.length < floatCount)
			{
				data = new float[floatCount];
			}
			if (floatCount > 0)
			{
				System.arraycopy(output.data, startVertex * FLOATS_PER_VERTEX, data, 0, floatCount);
			}
			minX = output.minX;
			minY = output.minY;
			minZ = output.minZ;
			maxX = output.maxX;
			maxY = output.maxY;
			maxZ = output.maxZ;
			key = keyValue;
		}
	}

	// Caches the vertices emitted for one scene data instance; reused while the same instance is passed in.
	public static final class SourceSnapshot
	{
		private SceneData source;
		private float[] data = new float[0];
		private int floatCount;
		private int startVertex;
		private int vertexCount;
		private int version;
		private float minX, minY, minZ, maxX, maxY, maxZ;

		/**
		 * Matches by identity only; a null scene never matches.
		 */
		boolean matches(SceneData sourceData)
		{
			return sourceData != null && this.source == sourceData;
		}

		void copyTo(VertexBuffer output)
		{
			output.appendVertices(data, floatCount, minX, minY, minZ, maxX, maxY, maxZ);
		}

		/**
		 * Copies the whole buffer from vertex 0. build calls this right after the scene passes, so
		 * the copy holds exactly the scene vertices; startVertex and vertexCount store cutoutStart
		 * and the flagged count.
		 */
		void capture(VertexBuffer output, int startVertex, int vertexCount, SceneData sourceData)
		{
			this.floatCount = Math.max(0, output.vertexCount) * FLOATS_PER_VERTEX;
			if (this.data.length < this.floatCount)
			{
				this.data = new float[this.floatCount];
			}
			if (this.floatCount > 0)
			{
				System.arraycopy(output.data, 0, this.data, 0, this.floatCount);
			}
			this.startVertex = startVertex;
			this.vertexCount = vertexCount;
			this.minX = output.minX;
			this.minY = output.minY;
			this.minZ = output.minZ;
			this.maxX = output.maxX;
			this.maxY = output.maxY;
			this.maxZ = output.maxZ;
			this.source = sourceData;
			this.version++;
		}
	}

	/**
	 * Holds scene vertices followed by non-dynamic face vertices for buildCached, keyed by
	 * SceneData identity and hashOf.
	 */
	public static final class MeshCache
	{
		private final boolean cacheable;
		private SceneData source;
		/**
		 * MIN_VALUE in key and hash marks a cache with no content.
		 */
		private int key = Integer.MIN_VALUE;
		private int hash = Integer.MIN_VALUE;
		private float[] data = new float[0];
		private int floatCount;
		private int staticCount;
		private int cutoutStart;
		private int translucentCount;
		private boolean translucent;
		private float minX;
		private float minY;
		private float minZ;
		private float maxX;
		private float maxY;
		private float maxZ;

		public MeshCache()
		{
			this(false);
		}

		public MeshCache(boolean cacheable)
		{
			this.cacheable = cacheable;
		}

		private boolean matches(SceneData sceneData, int modelHash)
		{
			return this.source == sceneData && this.key == modelHash;
		}

		private void rebuild(VertexBuffer staticBuffer, VertexBuffer[] chunks, int reserveFloats, SceneData sceneData,
			int modelHash, int staticCount, int cutoutStart, int translucentCount)
		{
			// Long arithmetic keeps the ×14 products from overflowing before the limit check.
			long totalFloats = staticBuffer.vertexCount * (long) FLOATS_PER_VERTEX;
			for (VertexBuffer chunk : chunks)
			{
				totalFloats += chunk.vertexCount * (long) FLOATS_PER_VERTEX;
			}
			if (totalFloats + reserveFloats > MAX_FLOATS)
			{
				throw new IllegalStateException("HD static scene too large: " + totalFloats + " floats");
			}

			// Clearing before the allocation means a failure leaves the cache with no source and
			// no key rather than the old data, and the old array can be collected meanwhile.
			this.key = Integer.MIN_VALUE;
			this.source = null;
			this.data = null;
			float[] rebuilt = new float[(int) totalFloats + reserveFloats];
			// The infinities let the first non-empty buffer set the bounds.
			this.minX = this.minY = this.minZ = Float.POSITIVE_INFINITY;
			this.maxX = this.maxY = this.maxZ = Float.NEGATIVE_INFINITY;

			int offset = appendBuffer(rebuilt, 0, staticBuffer);
			for (VertexBuffer chunk : chunks)
			{
				offset = appendBuffer(rebuilt, offset, chunk);
			}

			// When nothing was appended, the bounds are all 0.
			if (offset == 0)
			{
				this.minX = this.minY = this.minZ = 0.0F;
				this.maxX = this.maxY = this.maxZ = 0.0F;
			}

			this.data = rebuilt;
			this.floatCount = offset;
			this.staticCount = staticCount;
			this.cutoutStart = cutoutStart;
			this.translucentCount = translucentCount;
			// Only vertices after the scene vertices are tested for translucency.
			this.translucent = anyTranslucent(this.data, staticCount, offset / FLOATS_PER_VERTEX);
			this.source = sceneData;
			this.key = modelHash;
			// Same formula as the key in build, and used as the mesh id of cache-built meshes.
			this.hash = 31 * System.identityHashCode(sceneData) + modelHash;
		}

		private int appendBuffer(float[] rebuilt, int offset, VertexBuffer buffer)
		{
			int count = buffer.vertexCount * FLOATS_PER_VERTEX;
			// An empty buffer contributes neither floats nor bounds.
			if (count == 0)
			{
				return offset;
			}

			System.arraycopy(buffer.data, 0, rebuilt, offset, count);
			this.minX = Math.min(this.minX, buffer.minX);
			this.minY = Math.min(this.minY, buffer.minY);
			this.minZ = Math.min(this.minZ, buffer.minZ);
			this.maxX = Math.max(this.maxX, buffer.maxX);
			this.maxY = Math.max(this.maxY, buffer.maxY);
			this.maxZ = Math.max(this.maxZ, buffer.maxZ);
			return offset + count;
		}

		/**
		 * Keeps the cacheable setting and drops the array.
		 */
		public void clear()
		{
			this.source = null;
			this.key = Integer.MIN_VALUE;
			this.hash = Integer.MIN_VALUE;
			this.floatCount = 0;
			this.staticCount = 0;
			this.cutoutStart = 0;
			this.translucentCount = 0;
			this.translucent = false;
			this.data = new float[0];
		}
	}

	/**
	 * Every acquire returns the same buffer, so each result stays valid only until the next
	 * acquire on this pool.
	 */
	public static final class BufferPool
	{
		private final VertexBuffer buffer = new VertexBuffer(6);

		private VertexBuffer acquire(int vertexEstimate)
		{
			int needed = vertexEstimate * FLOATS_PER_VERTEX;
			if (this.buffer.data.length < needed)
			{
				// Grows to at least 1.5 times the old length: 84 floats needing 1,400 become
				// 1,400, and then needing 1,500 they become 2,100.
				long desired = Math.max(needed, this.buffer.data.length * 3L / 2L);
				this.buffer.data = new float[(int) Math.min(Integer.MAX_VALUE, desired)];
			}

			this.buffer.vertexCount = 0;
			this.buffer.minX = this.buffer.minY = this.buffer.minZ = Float.POSITIVE_INFINITY;
			this.buffer.maxX = this.buffer.maxY = this.buffer.maxZ = Float.NEGATIVE_INFINITY;
			return this.buffer;
		}
	}

	/**
	 * A growable interleaved vertex array that tracks the running bounds of the positions it
	 * receives.
	 */
	static final class VertexBuffer
	{
		private float[] data;
		private int vertexCount;
		private float minX = Float.POSITIVE_INFINITY;
		private float minY = Float.POSITIVE_INFINITY;
		private float minZ = Float.POSITIVE_INFINITY;
		private float maxX = Float.NEGATIVE_INFINITY;
		private float maxY = Float.NEGATIVE_INFINITY;
		private float maxZ = Float.NEGATIVE_INFINITY;

		VertexBuffer(int vertexHint)
		{
			// Holds at least six vertices, so a hint of 0 allocates 84 floats.
			this.data = new float[Math.max(6, vertexHint) * FLOATS_PER_VERTEX];
		}

		void addVertex(float x, float y, float z, float nx, float ny, float nz, float r, float g, float b,
			float uvA, float uvB, float textureId, float flags, float alpha)
		{
			// Doubles the array when the next vertex would not fit.
			if ((this.vertexCount + 1) * FLOATS_PER_VERTEX > this.data.length)
			{
				this.data = Arrays.copyOf(this.data, this.data.length * 2);
			}

			int offset = this.vertexCount * FLOATS_PER_VERTEX;
			this.data[offset] = x;
			this.data[offset + 1] = y;
			this.data[offset + 2] = z;
			if (x < this.minX) this.minX = x;
			if (y < this.minY) this.minY = y;
			if (z < this.minZ) this.minZ = z;
			if (x > this.maxX) this.maxX = x;
			if (y > this.maxY) this.maxY = y;
			if (z > this.maxZ) this.maxZ = z;
			this.data[offset + 3] = nx;
			this.data[offset + 4] = ny;
			this.data[offset + 5] = nz;
			this.data[offset + 6] = r;
			this.data[offset + 7] = g;
			this.data[offset + 8] = b;
			this.data[offset + 9] = uvA;
			this.data[offset + 10] = uvB;
			this.data[offset + 11] = textureId;
			this.data[offset + 12] = flags;
			this.data[offset + 13] = alpha;
			this.vertexCount++;
		}

		void appendVertices(float[] sourceData, int floatCount, float minX, float minY, float minZ,
			float maxX, float maxY, float maxZ)
		{
			if (sourceData == null || floatCount <= 0)
			{
				return;
			}

			// Doubles until the copy fits; the bounds are merged from the arguments and not
			// recomputed from the copied floats.
			while (this.vertexCount * FLOATS_PER_VERTEX + floatCount > this.data.length)
			{
				this.data = Arrays.copyOf(this.data, this.data.length * 2);
			}
			System.arraycopy(sourceData, 0, this.data, this.vertexCount * FLOATS_PER_VERTEX, floatCount);
			// floatCount is expected to be a multiple of 14; any remainder floats are copied but
			// not counted as a vertex.
			this.vertexCount += floatCount / FLOATS_PER_VERTEX;
			if (minX < this.minX) this.minX = minX;
			if (minY < this.minY) this.minY = minY;
			if (minZ < this.minZ) this.minZ = minZ;
			if (maxX > this.maxX) this.maxX = maxX;
			if (maxY > this.maxY) this.maxY = maxY;
			if (maxZ > this.maxZ) this.maxZ = maxZ;
		}

		StaticMesh toMesh(int staticVertexCount, int endVertex, int meshId, int cutoutStart, int translucentCount)
		{
			boolean empty = this.vertexCount <= 0;
			int usedFloats = this.vertexCount * FLOATS_PER_VERTEX;
			// Trims to the used floats unless the array fits exactly, in which case the buffer's
			// own array is handed over.
			float[] vertexData = usedFloats == this.data.length ? this.data : Arrays.copyOf(this.data, usedFloats);
			return new StaticMesh(vertexData, staticVertexCount, endVertex, meshId, cutoutStart, translucentCount,
				empty ? 0.0F : this.minX, empty ? 0.0F : this.minY, empty ? 0.0F : this.minZ,
				empty ? 0.0F : this.maxX, empty ? 0.0F : this.maxY, empty ? 0.0F : this.maxZ);
		}
	}
}
