/*
 * Decodes skeletal animation archives and turns them into per-bone skinning matrices for a given
 * frame. The path runs loadArchive, then decode, then parse: parse reads a frame map (slot types,
 * slot groups, bone parents, bind poses) and a list of keyframe curves. Each KeyframeCurve is
 * sampled once per integer frame from minFrame to maxFrame, so later lookups are plain array
 * indexing. Results are cached in static tables keyed by archive id, and get takes that id from
 * the high 16 bits of an animation id. computePose walks bones parent-first and chains local
 * matrices into global ones; applyWeights adds sampled blend weights into per-vertex weights.
 */
package com.seltera.client;

public final class SkeletalAnimation {
	/**
	 * Extrapolation modes tested in extrapolate and evaluateLooped. Constant holds the end key's
	 * value and linear extends the end tangent's slope; modes 3 and 4 appear there only as
	 * literals.
	 */
	private static final int RULE_CONSTANT = 0;
	private static final int RULE_LINEAR = 1;

	/**
	 * parse stores a curve as a bone curve only when its channel byte equals CHANNEL_TYPE_BONE.
	 * applyWeights samples only frame map slots whose type equals CHANNEL_TYPE_BLEND_WEIGHT.
	 */
	private static final int CHANNEL_TYPE_BONE = 1;
	private static final int CHANNEL_TYPE_BLEND_WEIGHT = 5;
	/**
	 * Maps a curve's frame type byte to one of the nine per-bone value slots. Types 1..9 give
	 * slots 0..8, types 10..15 reuse slots 0..5 and type 16 reuses slot 0; type 0 and any type
	 * past the table give no slot, and parse drops those curves.
	 */
	private static final int CHANNEL_TYPE_FOR_FRAME_TYPE[] = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 0, 1, 2, 3, 4, 5, 0};
	/**
	 * The gap between 1.0f and the next larger float. bezier uses it as a margin when pulling
	 * control fractions away from a boundary.
	 */
	private static final float EPSILON =  Math.ulp(1.0f);

	/**
	 * Both tables are indexed by archive id. loadArchive sets the loaded flag before decoding, so
	 * a failed decode leaves the flag set while the slot keeps its previous contents.
	 */
	private static final SkeletalAnimation archives[] = new SkeletalAnimation[20000];
	private static final boolean archiveLoaded[] = new boolean[20000];

	/**
	 * Big-endian cursor over a byte array. Only readBytes checks bounds; the other reads index the
	 * array directly and throw ArrayIndexOutOfBoundsException past the end, which loadArchive
	 * catches as a RuntimeException.
	 */
	static final class ByteReader {
		private final byte data[];
		private int offset;

		ByteReader(byte[] data) {
			this.data = data;
		}

		boolean hasBytes(int length) {
			return offset + length <= data.length;
		}

		int readUByte() {
			return data[offset++] & 0xff;
		}

		int readUShort() {
			// High byte first, so the bytes 0x01 0x02 read as 0x0102 = 258.
			int value = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
			offset += 2;
			return value;
		}

		int readShort() {
			// The cast sign-extends, so 0xFFFE becomes -2.
			return (short) readUShort();
		}

		int readInt() {
			int value = ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16);
			value |= ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
			offset += 4;
			return value;
		}

		float readFloat() {
			return Float.intBitsToFloat(readInt());
		}

		int readSmart() {
			// A first byte below 128 means one byte minus 64, giving -64..63. Otherwise two bytes
			// minus 0xc000 give -16384..16383. For example, 0x40 reads as 0, and 0xC0 0x05 reads
			// as 5.
			return (data[offset] & 0xff) < 128 ? readUByte() - 64 : readUShort() - 0xc000;
		}

		void skip(int length) {
			offset += length;
		}

		byte[] readBytes(int length) {
			// Also rejects a negative length, which readInt returns when the high bit of a length
			// prefix is set.
			if (length < 0 || offset + length > data.length) {
				throw new IllegalArgumentException("truncated skeletal archive");
			}

			byte result[] = new byte[length];
			System.arraycopy(data, offset, result, 0, length);
			offset += length;
			return result;
		}
	}

	/**
	 * One animated value stored as keys with times, values, and in/out tangents split into time
	 * and value parts. The pre and post modes choose how evaluate behaves before the first key and
	 * after the last key.
	 */
	static final class KeyframeCurve {
		int interpolation;
		int preMode;
		int postMode;
		int keyTimes[];
		float keyValues[];
		float inTimeTangents[];
		float inValueTangents[];
		float outTimeTangents[];
		float outValueTangents[];

		/**
		 * Layout: an unsigned short key count, one skipped byte, then pre mode, post mode and
		 * interpolation bytes. Each key follows as a signed short time and five floats, 22 bytes
		 * per key.
		 */
		static KeyframeCurve read(ByteReader reader) {
			KeyframeCurve curve = new KeyframeCurve();

			int keyCount = reader.readUShort();
			reader.readUByte();
			curve.preMode = reader.readUByte();
			curve.postMode = reader.readUByte();
			curve.interpolation = reader.readUByte();

			curve.keyTimes = new int[keyCount];
			curve.keyValues = new float[keyCount];
			curve.inTimeTangents = new float[keyCount];
			curve.inValueTangents = new float[keyCount];
			curve.outTimeTangents = new float[keyCount];
			curve.outValueTangents = new float[keyCount];

			for (int key = 0; key < keyCount; key++) {
				curve.keyTimes[key] = reader.readShort();
				curve.keyValues[key] = reader.readFloat();
				curve.inTimeTangents[key] = reader.readFloat();
				curve.inValueTangents[key] = reader.readFloat();
				curve.outTimeTangents[key] = reader.readFloat();
				curve.outValueTangents[key] = reader.readFloat();
			}

			return curve;
		}

		/**
		 * Samples every integer frame inclusive, so frames 10..12 give three samples. parse raises
		 * maxFrame to at least minFrame, so the array is never empty.
		 */
		float[] sampleRange(int firstFrame, int lastFrame) {
			float samples[] = new float[lastFrame - firstFrame + 1];
			for (int frame = firstFrame; frame <= lastFrame; frame++) {
				samples[frame - firstFrame] = evaluate(frame);
			}
			return samples;
		}

		/**
		 * Times outside the key range use the end value or extrapolate. Inside the range, a binary
		 * search finds the last key at or before the time, and special tangent markers are handled
		 * next. Otherwise the segment to the next key is built from control points placed a third
		 * of the way along each tangent.
		 */
		float evaluate(float time) {
			int keyCount = keyTimes.length;

			if (keyCount == 0) {
				return 0f;
			}
			if (time < keyTimes[0]) {
				return preMode == 0 ? keyValues[0] : extrapolate(time, true);
			}
			if (time > keyTimes[keyCount - 1]) {
				return postMode == 0 ? keyValues[keyCount - 1] : extrapolate(time, false);
			}

			// Binary search for the last key whose time is at or before the given time. With key
			// times 0, 10, 20 and time 15: mid 1 (10 ≤ 15) sets previousKey to 1 and low to 2; mid
			// 2 (20 > 15) sets high to 1, and the loop ends with previousKey 1.
			int searchLow = 0;
			int searchHigh = keyCount - 1;
			int previousKey = 0;

			while (searchLow <= searchHigh) {
				int key = (searchLow + searchHigh) >>> 1;
				if (keyTimes[key] <= time) {
					previousKey = key;
					searchLow = key + 1;
				} else {
					searchHigh = key - 1;
				}
			}

			// Zero out-tangents make a step that holds this key's value until the next key.
			if (outTimeTangents[previousKey] == 0f && outValueTangents[previousKey] == 0f) {
				return keyValues[previousKey];
			}
			if (outTimeTangents[previousKey] == Float.MAX_VALUE && outValueTangents[previousKey] == Float.MAX_VALUE) {
				// MAX_VALUE out-tangents also make a step: exactly at the key's time this key's
				// value is returned, and any later time in the segment returns the next key's
				// value.
				return keyTimes[previousKey] != time && previousKey + 1 < keyCount ? keyValues[previousKey + 1] : keyValues[previousKey];
			}
			if (previousKey + 1 == keyCount) {
				return keyValues[previousKey];
			}

			float startTime = keyTimes[previousKey];
			float startValue = keyValues[previousKey];
			float endTime = keyTimes[previousKey + 1];
			float endValue = keyValues[previousKey + 1];
			// 0.33333334f is the nearest float to one third.
			float startControlTime = startTime + outTimeTangents[previousKey] * 0.33333334f;
			float startControlValue = startValue + outValueTangents[previousKey] * 0.33333334f;
			float endControlTime = endTime - inTimeTangents[previousKey + 1] * 0.33333334f;
			float endControlValue = endValue - inValueTangents[previousKey + 1] * 0.33333334f;

			// Interpolation 0 selects the Hermite form; every other value uses the Bezier form.
			if (interpolation == 0) {
				return cubicHermite(time, startTime, startValue, endTime, endValue, startControlTime, startControlValue, endControlTime, endControlValue);
			}
			return bezier(time, startTime, startValue, endTime, endValue, startControlTime, startControlValue, endControlTime, endControlValue);
		}

		/**
		 * Turns each control point back into a slope (rise over run) and scales it by the span
		 * into a tangent. It then evaluates the cubic startValue + s0·t + a·t² + b·t³, where a =
		 * (3Δ − 2m0 − m1)/span² and b = (m0 + m1 − 2Δ)/span³. Example: from 0 to 10 over span 10
		 * with flat slopes, a = 0.3 and b = −0.02, so at t = 5 the value is 7.5 − 2.5 = 5.
		 */
		private static float cubicHermite(float time, float startTime, float startValue, float endTime, float endValue, float startControlTime, float startControlValue, float endControlTime, float endControlValue) {
			float span = endTime - startTime;
			if (span == 0f) {
				return startValue;
			}

			float valueSpan = endValue - startValue;
			float startSlope;
			float endSlope;

			// A control point with no time offset would divide by zero, so its slope is taken as
			// flat.
			if (startControlTime == startTime) {
				startSlope = 0f;
			} else {
				startSlope = (startControlValue - startValue) / (startControlTime - startTime);
			}
			if (endTime == endControlTime) {
				endSlope = 0f;
			} else {
				endSlope = (endValue - endControlValue) / (endTime - endControlTime);
			}

			float timeStartTangent = startSlope * span;
			float timeEndTangent = endSlope * span;
			float spanSquared = span * span;
			// Multiplying by 1/span² and then dividing by span gives the 1/span³ factor.
			float cubic = (timeEndTangent + timeStartTangent - 2f * valueSpan) * (1f / spanSquared) / span;
			float squared = (3f * valueSpan - 2f * timeStartTangent - timeEndTangent) * (1f / spanSquared);
			float relativeTime = time - startTime;

			return startValue + relativeTime * (startSlope + relativeTime * (squared + relativeTime * cubic));
		}

		/**
		 * Treats the segment as a cubic Bezier in both time and value. It finds the curve
		 * parameter whose time matches, then evaluates the value polynomial at that parameter. The
		 * control points' time fractions are first clamped so that time stays usable as a function
		 * of the parameter.
		 */
		private static float bezier(float time, float startTime, float startValue, float endTime, float endValue, float startControlTime, float startControlValue, float endControlTime, float endControlValue) {
			float span = endTime - startTime;
			if (span == 0f) {
				return startValue;
			}

			// These are the control times as fractions of the segment. The default one-third
			// tangents give 1/3 and 2/3.
			float startFraction = (startControlTime - startTime) / span;
			float endFraction = (endControlTime - startTime) / span;
			// When the fractions are exactly 1/3 and 2/3, the time polynomial reduces to t, so the
			// parameter search can be skipped.
			boolean isLinear = startFraction == 0.33333334f && endFraction == 0.6666667f;
			float effectiveStartFraction = startFraction;
			float effectiveEndFraction = endFraction;

			if (effectiveStartFraction < 0f) {
				effectiveStartFraction = 0f;
			}
			if (effectiveEndFraction > 1f) {
				effectiveEndFraction = 1f;
			}

			// oppositeFraction measures the second control point's distance back from the segment
			// end. The code below works on the pair (start fraction s, opposite fraction o) and
			// converts back to an end fraction afterwards.
			if (effectiveStartFraction > 1f || effectiveEndFraction < -1f) {
				float oppositeFraction = 1f - effectiveEndFraction;

				if (effectiveStartFraction < 0f) {
					effectiveStartFraction = 0f;
				}
				if (oppositeFraction < 0f) {
					oppositeFraction = 0f;
				}

				// The expression is the quadratic o² + (s − 2)·o + (s − 1)², the same one whose
				// roots are computed below. Adjustment happens only when a fraction exceeds 1 and
				// the quadratic is not clearly negative.
				if ((effectiveStartFraction > 1f || oppositeFraction > 1f) && (float) ((oppositeFraction - 2.0) * oppositeFraction + (oppositeFraction + (effectiveStartFraction - 2f)) * effectiveStartFraction + 1.0) + EPSILON > 0f) {
					// The quadratic in o has real roots only while s ≤ 4/3. At s = 4/3 the
					// discriminant (−2/3)² − 4·(1/3)² is zero, leaving a double root at 1/3. Below
					// that, o is moved just inside the interval between the two roots.
					if (effectiveStartFraction + EPSILON < 1.3333334f) {
						float rootA = effectiveStartFraction - 2f;
						float rootB = effectiveStartFraction - 1f;
						float sqrt = (float) Math.sqrt(rootA * rootA - 4f * rootB * rootB);
						float root1 = 0.5f * (-rootA + sqrt);
						if (oppositeFraction + EPSILON > root1) {
							oppositeFraction = root1 - EPSILON;
						} else {
							float root2 = 0.5f * (-rootA - sqrt);
							if (oppositeFraction < root2 + EPSILON) {
								oppositeFraction = root2 + EPSILON;
							}
						}
					} else {
						// At s = 4/3 or above there are no roots to move between, so both
						// fractions are set just under the double root (4/3, 1/3).
						effectiveStartFraction = 1.3333334f - EPSILON;
						oppositeFraction = 0.33333334f - EPSILON;
					}
				}

				effectiveEndFraction = 1f - oppositeFraction;
			}

			float startValue2 = startControlValue;
			float endValue2 = endControlValue;
			// Scales the value offset by the same ratio as the time offset, which keeps the
			// tangent's slope. If the start fraction goes from 1.5 to 1.2, the value offset is
			// scaled by 0.8.
			if (effectiveStartFraction != startFraction && startFraction != 0f) {
				startValue2 = startValue + (startControlValue - startValue) * effectiveStartFraction / startFraction;
			}
			// Moves the end control value along its tangent line from the end point, in the same
			// way as the start control value.
			if (effectiveEndFraction != endFraction && endFraction != 1f) {
				endValue2 = (float) (endValue - (1.0 - effectiveEndFraction) * (endValue - endControlValue) / (1.0 - endFraction));
			}

			// Coefficients of the time polynomial for control times 0, s, e, 1: x(t) = 3s·t + 3(e
			// − 2s)·t² + (1 − 3e + 3s)·t³. The arguments b6, b5, b4 supply these to
			// solveBezierParameter. The value terms below follow the same pattern with value
			// differences in place of fractions.
			float b0 = effectiveStartFraction;
			float b1 = effectiveEndFraction - effectiveStartFraction;
			float b2 = 1f - effectiveEndFraction;
			float b3 = b1 - b0;
			float b4 = b2 - b1 - b3;
			float b5 = 3f * b3;
			float b6 = 3f * b0;
			float startSpan = startValue2 - startValue;
			float middleSpan = endValue2 - startValue2;
			float endSpan = endValue - endValue2;
			float spanDelta = middleSpan - startSpan;
			float cubic = endSpan - middleSpan - spanDelta;
			float quadratic = 3f * spanDelta;
			float linear = 3f * startSpan;
			// The exact end times map straight to 0 and 1 without a division, so the segment ends
			// land exactly on their keys.
			float normalizedTime = time == startTime ? 0f : time == endTime ? 1f : (time - startTime) / span;
			// isLinear is tested on the unclamped fractions. For s = 1/3 and e = 2/3, b6 = 1 and
			// b5 = b4 = 0, so x(t) = t.
			float parameter = isLinear ? normalizedTime : solveBezierParameter(b6, b5, b4, normalizedTime);

			return startValue + parameter * (linear + parameter * (quadratic + parameter * cubic));
		}

		// Bisection search for the curve parameter whose time polynomial reaches the target.
		private static float solveBezierParameter(float b0, float b1, float b2, float target) {
			// After 40 halvings the bracket is 2^-40 wide, well below float precision. A target
			// outside the polynomial's range on [0, 1] converges to 0 or 1.
			double low = 0d;
			double high = 1d;

			for (int iteration = 0; iteration < 40; iteration++) {
				double parameter = (low + high) * 0.5d;
				double cubic = parameter * (b0 + parameter * (b1 + parameter * b2));
				if (cubic < target) {
					low = parameter;
				} else {
					high = parameter;
				}
			}

			return (float) ((low + high) * 0.5d);
		}

		/**
		 * Linear mode extends the end key's tangent. The other modes fold the time back into the
		 * key range and evaluate there. Mode 4 mirrors every odd cycle, mode 3 adds one full value
		 * change per cycle, and any other mode simply repeats.
		 */
		private float extrapolate(float time, boolean before) {
			int keyCount = keyTimes.length;
			int mode = before ? preMode : postMode;
			float startTime = keyTimes[0];
			float endTime = keyTimes[keyCount - 1];
			float duration = endTime - startTime;

			if (mode == RULE_LINEAR) {
				int key = before ? 0 : keyCount - 1;
				float tangentTime = before ? inTimeTangents[key] : outTimeTangents[key];
				float tangentValue = before ? inValueTangents[key] : outValueTangents[key];
				// A zero or MAX_VALUE time tangent carries no usable slope, so the curve is held
				// flat beyond the end key.
				float slope = tangentTime != 0f && tangentTime != Float.MAX_VALUE ? tangentValue / tangentTime : 0f;
				return keyValues[key] + (time - keyTimes[key]) * slope;
			}
			// With a single key time, or keys all at one time, there is no cycle length to divide
			// by.
			if (duration <= 0f) {
				return keyValues[before ? 0 : keyCount - 1];
			}

			// With keys from 0 to 10: time 25 gives cycle 2 and cycleTime 5, and time -3 gives
			// cycle -1 and cycleTime 7.
			double cycle = Math.floor((time - startTime) / duration);
			float cycleTime = (float) (time - cycle * duration);
			// An odd cycle is played backwards. With keys from 0 to 10, time 13 gives cycleTime 3,
			// which mirrors to 7.
			if (mode == 4 && ((long) cycle & 1L) != 0L) {
				cycleTime = endTime - (cycleTime - startTime);
			}

			float value = evaluateLooped(cycleTime);
			// Adds the first-to-last value change once per cycle. With values 0 to 4 and cycle 2,
			// the offset is 8.
			if (mode == 3) {
				value += (float) (cycle * (keyValues[keyCount - 1] - keyValues[0]));
			}
			return value;
		}

		/**
		 * Rounding can leave cycleTime just outside the key range. Forcing constant modes stops
		 * evaluate from calling extrapolate again; the curve's own mode fields are changed only
		 * for the length of this call.
		 */
		private float evaluateLooped(float time) {
			int originalPreMode = preMode;
			int originalPostMode = postMode;
			preMode = RULE_CONSTANT;
			postMode = RULE_CONSTANT;
			float value = evaluate(time);
			preMode = originalPreMode;
			postMode = originalPostMode;
			return value;
		}
	}

	/**
	 * Sets only the flag; the slot stays empty, so get returns null for this archive until
	 * loadArchive stores a decoded animation.
	 */
	public static void markArchiveLoaded(int archiveId) {
		if (archiveId >= 0 && archiveId < archives.length) {
			archiveLoaded[archiveId] = true;
		}
	}

	/**
	 * An animation id holds its archive id in the high 16 bits: 0x00050003 means archive 5.
	 * Negative ids are rejected, so the shifted value is at most 0x7FFF, which can still exceed
	 * the table size.
	 */
	public static boolean isArchiveLoaded(int id) {
		if (id < 0) {
			return false;
		}

		// Unsigned shift, although the id is already known to be non-negative at this point.
		int archiveId = id >>> 16;
		return archiveId < archiveLoaded.length && archiveLoaded[archiveId];
	}

	/**
	 * Checks the same two 0xff marker bytes that decode requires, plus a minimum length.
	 */
	public static boolean isValidArchive(byte data[]) {
		return data != null && data.length > 5 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xff;
	}

	/**
	 * Out-of-range ids are ignored. Decoding errors are logged rather than thrown, so the caller
	 * cannot tell success from failure apart from the slot's contents.
	 */
	public static void loadArchive(int archiveId, byte data[]) {
		if (archiveId >= 0 && archiveId < archives.length) {
			archiveLoaded[archiveId] = true;

			try {
				archives[archiveId] = decode(data);
			} catch (RuntimeException ex) {
				Utils.print("Failed to load skeletal animation archive " + archiveId + ": " + ex);
			}
		}
	}

	/**
	 * Returns null when the archive is not flagged, or when it is flagged but not decoded. In the
	 * second case, if the archive index has no data for it, the on-demand fetcher's requestFile is
	 * called with 1 and the archive id; the result is still null for this call.
	 */
	public static SkeletalAnimation get(int id) {
		if (!isArchiveLoaded(id)) {
			return null;
		}

		int archiveId = id >>> 16;
		SkeletalAnimation animation = archives[archiveId];

		if (animation == null && ArchiveIndex.entries != null && archiveId < ArchiveIndex.entries.length && (ArchiveIndex.entries[archiveId] == null || ArchiveIndex.entries[archiveId].length == 0) && Client.onDemandFetcher != null) {
			Client.onDemandFetcher.requestFile(1, archiveId);
		}

		return animation;
	}

	/**
	 * Frame bounds of the sampled curves; sampleCurve clamps frames to this range.
	 */
	private final int minFrame;
	private final int maxFrame;
	private final int boneCount;
	private final int parentIndices[];
	private final int boneOrder[];
	private final float restPose[][];
	private final float invBindPose[][];
	private final int frameTypes[];
	private final int frameGroups[][];
	/**
	 * boneCurves[bone][slot] holds per-frame samples. A null bone entry or null slot falls back to
	 * the rest pose. weightCurves is indexed by frame map slot and is null when the animation has
	 * no weight curves.
	 */
	private final float boneCurves[][][];
	private final float weightCurves[][];

	private SkeletalAnimation(int minFrame, int maxFrame, int boneCount, int parentIndices[], int boneOrder[], float restPose[][], float invBindPose[][], int frameTypes[], int frameGroups[][], float boneCurves[][][], float weightCurves[][]) {
		this.minFrame = minFrame;
		this.maxFrame = maxFrame;
		this.boneCount = boneCount;
		this.parentIndices = parentIndices;
		this.boneOrder = boneOrder;
		this.restPose = restPose;
		this.invBindPose = invBindPose;
		this.frameTypes = frameTypes;
		this.frameGroups = frameGroups;
		this.boneCurves = boneCurves;
		this.weightCurves = weightCurves;
	}

	/*
	 * @param frame The frame of this animation.
	 * @param fadeAnimation The animation used for the bones selected by shownBones, or null.
	 * @param fadeFrame The frame of the fade animation.
	 * @param shownBones Per-bone mask where true indicates the fade animation affects the bone.
	 */
	public float[][] computePose(int frame, SkeletalAnimation fadeAnimation, int fadeFrame, boolean[] shownBones) {
		// A fade animation with a different bone count is ignored, because its bone indices would
		// not line up with this skeleton.
		if (fadeAnimation != null && fadeAnimation.boneCount != boneCount) {
			fadeAnimation = null;
		}

		float[][] globalMatrices = new float[boneCount][];
		float[][] poseMatrices = new float[boneCount][];

		// boneOrder puts every parent before its children, so globalMatrices[parent] is filled
		// before any child reads it.
		for (int orderIndex = 0; orderIndex < boneCount; orderIndex++) {
			int bone = boneOrder[orderIndex];

			// Select the transform based off of the given bone's state.
			boolean fadeBone = fadeAnimation != null && shownBones != null && bone < shownBones.length && shownBones[bone];
			// A faded bone takes its local transform from the other animation but is still chained
			// to this skeleton's parent matrix, so the two animations mix along the hierarchy.
			float localMatrix[] = fadeBone ? fadeAnimation.sampleBonePose(bone, fadeFrame) : sampleBonePose(bone, frame);
			int parent = parentIndices[bone];

			// Root bones use their local matrix; others are combined with the parent's global matrix.
			globalMatrices[bone] = parent < 0 ? localMatrix : matrixMultiply(localMatrix, globalMatrices[parent]);
			// Puts the inverse bind matrix first, so a vertex leaves bind space before the
			// animated global transform is applied. The result is indexed by bone.
			poseMatrices[bone] = matrixMultiply(invBindPose[bone], globalMatrices[bone]);
		}

		return poseMatrices;
	}

	public boolean hasWeights() {
		return weightCurves != null;
	}

	/**
	 * For each frame map slot of the blend weight type with a curve, samples the weight at the
	 * frame and adds it to the low byte of every vertex in the slot's groups, clamped to 0..255.
	 * Returns true if any vertex was written.
	 */
	public boolean applyWeights(int frame, int meshGroups[][], int vertexWeights[]) {
		if (weightCurves == null || meshGroups == null || vertexWeights == null) {
			return false;
		}

		boolean changed = false;
		for (int frameSlot = 0; frameSlot < weightCurves.length; frameSlot++) {
			float channel[] = weightCurves[frameSlot];
			if (channel == null || frameSlot >= frameTypes.length || frameTypes[frameSlot] != CHANNEL_TYPE_BLEND_WEIGHT) {
				continue;
			}

			float authoredWeight = sampleCurve(channel, frame);
			// The cast truncates toward zero: 0.5 gives 127, and -0.3 gives 0, which is skipped.
			// Negative sums are clamped to 0 below.
			int weight = (int) (authoredWeight * 255f);
			if (weight == 0) {
				continue;
			}

			int useGroups[] = frameGroups[frameSlot];
			for (int useGroupIndex : useGroups) {
				if (useGroupIndex < 0 || useGroupIndex >= meshGroups.length || meshGroups[useGroupIndex] == null) {
					continue;
				}

				for (int vertexIndex : meshGroups[useGroupIndex]) {
					if (vertexIndex >= vertexWeights.length) {
						continue;
					}

					// Only the low byte of the existing weight is kept. 200 plus 100 clamps to
					// 255.
					int newWeight = (vertexWeights[vertexIndex] & 0xff) + weight;
					vertexWeights[vertexIndex] = newWeight < 0 ? 0 : Math.min(255, newWeight);
					changed = true;
				}
			}
		}

		return changed;
	}

	/**
	 * The nine values are three angles, a translation and three scales, in composeMatrix's
	 * argument order. Each value without a curve comes from the rest pose.
	 */
	private float[] sampleBonePose(int bone, int frame) {
		float curves[][] = boneCurves[bone];
		float rest[] = restPose[bone];
		float values[] = new float[9];

		for (int curve = 0; curve < values.length; curve++) {
			values[curve] = curves == null || curves[curve] == null ? rest[curve] : sampleCurve(curves[curve], frame);
		}

		return composeMatrix(values[0], values[1], values[2],
				values[3], values[4], values[5],
				values[6], values[7], values[8]);
	}

	/**
	 * With minFrame 10 and five samples, frame 3 reads index 0 and frame 20 reads index 4.
	 */
	private float sampleCurve(float values[], int frame) {
		int index = frame - minFrame;

		if (index < 0) {
			index = 0;
		} else if (index >= values.length) {
			index = values.length - 1;
		}

		return values[index];
	}

	/**
	 * Layout: a 0xffff marker, format byte 1, a skipped unsigned short, then a length-prefixed
	 * frame map block and a length-prefixed animation block. Any exception reaches loadArchive.
	 */
	static SkeletalAnimation decode(byte data[]) {
		ByteReader reader = new ByteReader(data);
		if (reader.readUShort() != 0xffff) {
			throw new IllegalArgumentException("not a skeletal archive");
		}

		int format = reader.readUByte();
		if (format != 1) {
			throw new IllegalArgumentException("skeletal format " + format);
		}

		reader.readUShort();
		byte frameMapData[] = reader.readBytes(reader.readInt());
		byte animData[] = reader.readBytes(reader.readInt());

		return parse(frameMapData, animData);
	}

	/**
	 * Frame map layout: a slot count, one type byte per slot, one group count per slot, the group
	 * bytes, then an unsigned short bone count, a pose count, and per bone a signed short parent
	 * plus 16 floats and 12 skipped bytes for each pose.
	 */
	static SkeletalAnimation parse(byte frameMapData[], byte animData[]) {
		ByteReader frameMapReader = new ByteReader(frameMapData);

		int frameMapCount = frameMapReader.readUByte();
		int frameTypes[] = new int[frameMapCount];
		int frameGroups[][] = new int[frameMapCount][];
		for (int frame = 0; frame < frameMapCount; frame++) {
			frameTypes[frame] = frameMapReader.readUByte();
		}

		for (int frame = 0; frame < frameMapCount; frame++) {
			frameGroups[frame] = new int[frameMapReader.readUByte()];
		}

		for (int frame = 0; frame < frameMapCount; frame++) {
			for (int group = 0; group < frameGroups[frame].length; group++) {
				frameGroups[frame][group] = frameMapReader.readUByte();
			}
		}

		// Checked before reading, because readUShort itself does not check bounds.
		if (!frameMapReader.hasBytes(2)) {
			throw new IllegalArgumentException("framemap has no bones");
		}

		int boneCount = frameMapReader.readUShort();
		if (boneCount <= 0) {
			throw new IllegalArgumentException("framemap has no bones");
		}
		int poseCount = frameMapReader.readUByte();
		int parents[] = new int[boneCount];
		float bindPoses[][][] = new float[boneCount][poseCount][];

		for (int bone = 0; bone < boneCount; bone++) {
			parents[bone] = frameMapReader.readShort();

			for (int pose = 0; pose < poseCount; pose++) {
				float bindPose[] = new float[16];
				for (int value = 0; value < bindPose.length; value++) {
					bindPose[value] = frameMapReader.readFloat();
				}

				// Only the leading matrix is used; the trailing 12 bytes are skipped.
				frameMapReader.skip(12);
				bindPoses[bone][pose] = bindPose;
			}
		}

		ByteReader animationReader = new ByteReader(animData);
		animationReader.readUByte();
		animationReader.readUShort();
		int minFrame = animationReader.readUShort();
		int maxFrame = animationReader.readUShort();
		int pose = animationReader.readUByte();
		// The animation picks one of the bind poses; that pose alone supplies the rest values and
		// the inverse bind matrices.
		if (poseCount == 0 || pose >= poseCount) {
			throw new IllegalArgumentException("pose " + pose + " of " + poseCount);
		}

		// A reversed range collapses to a single frame.
		if (maxFrame < minFrame) {
			maxFrame = minFrame;
		}

		int curveCount = animationReader.readUShort();
		float boneCurves[][][] = new float[boneCount][][];
		float weightCurves[][] = null;
		// Each curve starts with a channel byte, a smart target index and a frame type byte. The
		// curve body is always read, even when the curve is dropped, so the cursor stays aligned
		// for the next curve.
		for (int curveIndex = 0; curveIndex < curveCount; curveIndex++) {
			int channel = animationReader.readUByte();
			int targetIndex = animationReader.readSmart();
			int frameType = animationReader.readUByte();
			KeyframeCurve keyframeCurve = KeyframeCurve.read(animationReader);
			int targetField = frameType < CHANNEL_TYPE_FOR_FRAME_TYPE.length ? CHANNEL_TYPE_FOR_FRAME_TYPE[frameType] : -1;
			if (targetField < 0) {
				continue;
			}

			// Bone curves need a target bone in range and a slot below 9. A later curve for the
			// same bone and slot replaces an earlier one.
			if (channel == CHANNEL_TYPE_BONE && targetIndex >= 0 && targetIndex < boneCount && targetField < 9) {
				if (boneCurves[targetIndex] == null) {
					boneCurves[targetIndex] = new float[9][];
				}
				boneCurves[targetIndex][targetField] = keyframeCurve.sampleRange(minFrame, maxFrame);
			} else if (channel == 4 && targetIndex >= 0 && targetIndex < frameMapCount && targetField == 0) {
				if (weightCurves == null) {
					weightCurves = new float[frameMapCount][];
				}
				weightCurves[targetIndex] = keyframeCurve.sampleRange(minFrame, maxFrame);
			}
		}

		// Rest values come from the chosen bind pose: Euler angles from its inverse, translation
		// from elements 12..14, and scales from the lengths of its first three rows.
		float restPose[][] = new float[boneCount][];
		float globalMatrices[][] = new float[boneCount][];
		float invBindPose[][] = new float[boneCount][];
		// topologicalOrder rewrites invalid or cyclic parents to -1 in place. It must run before
		// the global-matrix loop, and computePose later sees the same rewritten parents.
		int boneOrder[] = topologicalOrder(parents);

		for (int bone = 0; bone < boneCount; bone++) {
			float bindPose[] = bindPoses[bone][pose];
			float rest[] = matrixToEuler(matrixInverse(bindPose));
			restPose[bone] = new float[]{
				rest[0], rest[1], rest[2],
				bindPose[12], bindPose[13], bindPose[14],
				vectorLength(bindPose[0], bindPose[1], bindPose[2]),
				vectorLength(bindPose[4], bindPose[5], bindPose[6]),
				vectorLength(bindPose[8], bindPose[9], bindPose[10])
			};
		}

		// Chains the bind poses parent-first into global bind matrices and inverts each one for
		// use in computePose.
		for (int bone : boneOrder) {
			int parent = parents[bone];
			float localPose[] = bindPoses[bone][pose];
			globalMatrices[bone] = parent < 0 ? localPose : matrixMultiply(localPose, globalMatrices[parent]);
			invBindPose[bone] = matrixInverse(globalMatrices[bone]);
		}

		return new SkeletalAnimation(minFrame, maxFrame, boneCount, parents, boneOrder, restPose, invBindPose, frameTypes, frameGroups, boneCurves, weightCurves);
	}


	// Orders bones so that parents come before their children; out-of-range parents and cycles become roots.
	private static int[] topologicalOrder(int parent[]) {
		int boneCount = parent.length;
		int order[] = new int[boneCount];
		boolean visited[] = new boolean[boneCount];
		int count = 0;

		// Each pass scans bones from high to low and places any bone whose parent is a root, out
		// of range or already placed. With parents [-1, 0, 1], the passes place bone 0, then bone
		// 1, then bone 2.
		while (count < boneCount) {
			int previousCount = count;

			for (int bone = boneCount - 1; bone >= 0; bone--) {
				if (visited[bone]) {
					continue;
				}

				int parentBone = parent[bone];
				if (parentBone < 0 || parentBone >= boneCount || visited[parentBone]) {
					if (parentBone >= boneCount) {
						parent[bone] = -1;
					}

					visited[bone] = true;
					order[count++] = bone;
				}
			}

			// A pass that places nothing means the remaining bones sit in or under a cycle, so all
			// of them become roots. Parents [1, 0] give the order 0, 1 with both bones as roots.
			if (count == previousCount) {
				for (int bone = 0; bone < boneCount; bone++) {
					if (!visited[bone]) {
						parent[bone] = -1;
						visited[bone] = true;
						order[count++] = bone;
					}
				}
			}
		}

		return order;
	}

	/**
	 * Builds the rotation as the quaternion product Y·X·Z, converts it to a row-major 3×3 with
	 * column j scaled by the x, y or z scale, and puts the translation in elements 12..14.
	 * Elements 3, 7 and 11 stay 0.
	 */
	static float[] composeMatrix(float xAngle, float yAngle, float zAngle, float x, float y, float z, float xScale, float yScale, float zScale) {
		float quaternion[] = new float[]{1f, 0f, 0f, 0f};
		quaternion = quaternionMultiply(axisQuaternion(zAngle, 2), quaternion);
		quaternion = quaternionMultiply(axisQuaternion(xAngle, 0), quaternion);
		quaternion = quaternionMultiply(axisQuaternion(yAngle, 1), quaternion);

		float w = quaternion[0];
		float qx = quaternion[1];
		float qy = quaternion[2];
		float qz = quaternion[3];
		float m[] = new float[16];

		// These are the standard unit-quaternion rotation terms with w stored first.
		m[0] = xScale * (w * w + qx * qx - qz * qz - qy * qy);
		m[1] = yScale * (2f * qz * w + 2f * qy * qx);
		m[2] = zScale * (-2f * w * qy + 2f * qx * qz);
		m[4] = xScale * (2f * qy * qx - 2f * qz * w);
		m[5] = yScale * (w * w + qy * qy - qx * qx - qz * qz);
		m[6] = zScale * (2f * qz * qy + 2f * qx * w);
		m[8] = xScale * (2f * w * qy + 2f * qx * qz);
		m[9] = yScale * (2f * qz * qy - 2f * qx * w);
		m[10] = zScale * (w * w + qz * qz - qy * qy - qx * qx);
		m[12] = x;
		m[13] = y;
		m[14] = z;
		m[15] = 1f;

		return m;
	}

	/**
	 * Quaternions are stored as (w, x, y, z), and axis 0, 1, 2 selects x, y, z.
	 */
	private static float[] axisQuaternion(float angle, int axis) {
		float halfAngle = angle * 0.5f;
		float quaternion[] = new float[]{(float) Math.cos(halfAngle), 0f, 0f, 0f};
		quaternion[axis + 1] = (float) Math.sin(halfAngle);

		return quaternion;
	}

	/**
	 * Hamilton product with w first; the order of the operands matters.
	 */
	private static float[] quaternionMultiply(float q1[], float q2[]) {
		return new float[]{
			q1[0] * q2[0] - q1[1] * q2[1] - q1[2] * q2[2] - q1[3] * q2[3],
			q1[0] * q2[1] + q1[1] * q2[0] + q1[2] * q2[3] - q1[3] * q2[2],
			q1[0] * q2[2] - q1[1] * q2[3] + q1[2] * q2[0] + q1[3] * q2[1],
			q1[0] * q2[3] + q1[1] * q2[2] - q1[2] * q2[1] + q1[3] * q2[0]
		};
	}

	/**
	 * Row-major 4×4 product A·B. With translation in the bottom row and row vectors, v·(A·B)
	 * applies A first and then B.
	 */
	static float[] matrixMultiply(float matrixA[], float matrixB[]) {
		float result[] = new float[16];

		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				result[row * 4 + column] = matrixA[row * 4] * matrixB[column]
						+ matrixA[row * 4 + 1] * matrixB[4 + column]
						+ matrixA[row * 4 + 2] * matrixB[8 + column]
						+ matrixA[row * 4 + 3] * matrixB[12 + column];
			}
		}

		return result;
	}

	/**
	 * Inverse by adjugate: the cofactors are stored transposed, so dividing each one by the
	 * determinant gives the inverse. A singular matrix returns the identity instead.
	 */
	static float[] matrixInverse(float matrix[]) {
		double cofactors[] = new double[16];
		cofactors[0] = matrix[5] * matrix[10] * matrix[15] - matrix[5] * matrix[11] * matrix[14]
				- matrix[9] * matrix[6] * matrix[15] + matrix[9] * matrix[7] * matrix[14]
				+ matrix[13] * matrix[6] * matrix[11] - matrix[13] * matrix[7] * matrix[10];
		cofactors[4] = -matrix[4] * matrix[10] * matrix[15] + matrix[4] * matrix[11] * matrix[14]
				+ matrix[8] * matrix[6] * matrix[15] - matrix[8] * matrix[7] * matrix[14]
				- matrix[12] * matrix[6] * matrix[11] + matrix[12] * matrix[7] * matrix[10];
		cofactors[8] = matrix[4] * matrix[9] * matrix[15] - matrix[4] * matrix[11] * matrix[13]
				- matrix[8] * matrix[5] * matrix[15] + matrix[8] * matrix[7] * matrix[13]
				+ matrix[12] * matrix[5] * matrix[11] - matrix[12] * matrix[7] * matrix[9];
		cofactors[12] = -matrix[4] * matrix[9] * matrix[14] + matrix[4] * matrix[10] * matrix[13]
				+ matrix[8] * matrix[5] * matrix[14] - matrix[8] * matrix[6] * matrix[13]
				- matrix[12] * matrix[5] * matrix[10] + matrix[12] * matrix[6] * matrix[9];
		cofactors[1] = -matrix[1] * matrix[10] * matrix[15] + matrix[1] * matrix[11] * matrix[14]
				+ matrix[9] * matrix[2] * matrix[15] - matrix[9] * matrix[3] * matrix[14]
				- matrix[13] * matrix[2] * matrix[11] + matrix[13] * matrix[3] * matrix[10];
		cofactors[5] = matrix[0] * matrix[10] * matrix[15] - matrix[0] * matrix[11] * matrix[14]
				- matrix[8] * matrix[2] * matrix[15] + matrix[8] * matrix[3] * matrix[14]
				+ matrix[12] * matrix[2] * matrix[11] - matrix[12] * matrix[3] * matrix[10];
		cofactors[9] = -matrix[0] * matrix[9] * matrix[15] + matrix[0] * matrix[11] * matrix[13]
				+ matrix[8] * matrix[1] * matrix[15] - matrix[8] * matrix[3] * matrix[13]
				- matrix[12] * matrix[1] * matrix[11] + matrix[12] * matrix[3] * matrix[9];
		cofactors[13] = matrix[0] * matrix[9] * matrix[14] - matrix[0] * matrix[10] * matrix[13]
				- matrix[8] * matrix[1] * matrix[14] + matrix[8] * matrix[2] * matrix[13]
				+ matrix[12] * matrix[1] * matrix[10] - matrix[12] * matrix[2] * matrix[9];
		cofactors[2] = matrix[1] * matrix[6] * matrix[15] - matrix[1] * matrix[7] * matrix[14]
				- matrix[5] * matrix[2] * matrix[15] + matrix[5] * matrix[3] * matrix[14]
				+ matrix[13] * matrix[2] * matrix[7] - matrix[13] * matrix[3] * matrix[6];
		cofactors[6] = -matrix[0] * matrix[6] * matrix[15] + matrix[0] * matrix[7] * matrix[14]
				+ matrix[4] * matrix[2] * matrix[15] - matrix[4] * matrix[3] * matrix[14]
				- matrix[12] * matrix[2] * matrix[7] + matrix[12] * matrix[3] * matrix[6];
		cofactors[10] = matrix[0] * matrix[5] * matrix[15] - matrix[0] * matrix[7] * matrix[13]
				- matrix[4] * matrix[1] * matrix[15] + matrix[4] * matrix[3] * matrix[13]
				+ matrix[12] * matrix[1] * matrix[7] - matrix[12] * matrix[3] * matrix[5];
		cofactors[14] = -matrix[0] * matrix[5] * matrix[14] + matrix[0] * matrix[6] * matrix[13]
				+ matrix[4] * matrix[1] * matrix[14] - matrix[4] * matrix[2] * matrix[13]
				- matrix[12] * matrix[1] * matrix[6] + matrix[12] * matrix[2] * matrix[5];
		cofactors[3] = -matrix[1] * matrix[6] * matrix[11] + matrix[1] * matrix[7] * matrix[10]
				+ matrix[5] * matrix[2] * matrix[11] - matrix[5] * matrix[3] * matrix[10]
				- matrix[9] * matrix[2] * matrix[7] + matrix[9] * matrix[3] * matrix[6];
		cofactors[7] = matrix[0] * matrix[6] * matrix[11] - matrix[0] * matrix[7] * matrix[10]
				- matrix[4] * matrix[2] * matrix[11] + matrix[4] * matrix[3] * matrix[10]
				+ matrix[8] * matrix[2] * matrix[7] - matrix[8] * matrix[3] * matrix[6];
		cofactors[11] = -matrix[0] * matrix[5] * matrix[11] + matrix[0] * matrix[7] * matrix[9]
				+ matrix[4] * matrix[1] * matrix[11] - matrix[4] * matrix[3] * matrix[9]
				- matrix[8] * matrix[1] * matrix[7] + matrix[8] * matrix[3] * matrix[5];
		cofactors[15] = matrix[0] * matrix[5] * matrix[10] - matrix[0] * matrix[6] * matrix[9]
				- matrix[4] * matrix[1] * matrix[10] + matrix[4] * matrix[2] * matrix[9]
				+ matrix[8] * matrix[1] * matrix[6] - matrix[8] * matrix[2] * matrix[5];

		// Expands the determinant along row 0, using the cofactors already computed.
		double determinant = matrix[0] * cofactors[0] + matrix[1] * cofactors[4]
				+ matrix[2] * cofactors[8] + matrix[3] * cofactors[12];

		float inverse[] = new float[16];
		if (determinant == 0d) {
			inverse[0] = inverse[5] = inverse[10] = inverse[15] = 1f;
			return inverse;
		}

		for (int column = 0; column < 16; column++) {
			inverse[column] = (float) (cofactors[column] / determinant);
		}
		return inverse;
	}

	/**
	 * The x angle is minus the arcsine of element 6, clamped to [-1, 1] so rounding cannot produce
	 * NaN. The y and z angles come from atan2 of other elements.
	 */
	static float[] matrixToEuler(float matrix[]) {
		float rotation[] = new float[3];
		rotation[0] = (float) -Math.asin(Math.max(-1f, Math.min(1f, matrix[6])));

		// When cos(x) is near zero, y and z cannot be separated; z is set to 0 and y is taken from
		// elements 1 and 0, with its sign chosen by element 6.
		if (Math.abs(Math.cos(rotation[0])) > 0.005d) {
			rotation[1] = (float) Math.atan2(matrix[2], matrix[10]);
			rotation[2] = (float) Math.atan2(matrix[4], matrix[5]);
		} else {
			rotation[1] = (float) (matrix[6] < 0f ? Math.atan2(matrix[1], matrix[0]) : -Math.atan2(matrix[1], matrix[0]));
			rotation[2] = 0f;
		}

		return rotation;
	}

	private static float vectorLength(float x, float y, float z) {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
}
