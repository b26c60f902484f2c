package com.seltera.client;

import com.seltera.client.content.RegionChecker;

public final class NpcEntity extends Entity {

    public NpcDefinition definition;
    int cacheIndex = -1;
    public int moveStartCycle = -1;

    NpcEntity() {

    }

    /**
     * True when the frame with this id is not loaded yet.
     */
    static boolean isFrameMissing(int i) {
        return !ArchiveIndex.isFrameLoaded(i);
    }

    /**
     * Builds the NPC's base model from the current primary animation frame, or from the movement
     * frame when the primary branch does not apply.
     */
    public ModelData buildModel() {
        int value = PerkPets.getValue(
                definition.id,
                cacheIndex);

        if (anim >= 0 && sequenceDelayCycle == 0) {
            SequenceDefinition animation = SequenceDefinition.get(anim);
            // The bounds check keeps getFrameId within the sequence's frames array.
            if (animation != null && animation.primaryFrames != null && sequenceFrame <= animation.primaryFrames.length - 1) {
                if (isFrameMissing(animation.getFrameId(sequenceFrame))) {
                    int idframe = animation.getFrameId(sequenceFrame);
                    // Clamped to the last frame so the lookup of the next frame stays in range.
                    if (nextAnimationFrame > animation.primaryFrames.length - 1)
                        nextAnimationFrame = animation.primaryFrames.length - 1;
                    int next = animation.getFrameId(nextAnimationFrame);
                    int frameDuration = animation.getFrameDuration(sequenceFrame);
                    int cycle = sequenceCycle;
                    int moveFrame = -1;
                    // moveFrame stays -1 when the move sequence is the stand animation or is not
                    // found, so no movement frame is blended in.
                    if (moveSequence >= 0 && moveSequence != standAnimation) {
                        SequenceDefinition animation_1 = SequenceDefinition.get(moveSequence);
                        if (animation_1 != null)
                            moveFrame = animation_1.getFrameId(moveSequenceFrame);
                    }
                    return definition.getAnimatedModel(anim, moveFrame, idframe, animation.interleaveOrder, next, frameDuration, cycle, value);
                }
            }
        }

        // With no move sequence these defaults (-1 frames, 0 duration and cycle) are passed on
        // unchanged.
        int idframe = -1;
        int idframe2 = -1;
        int frameDuration = 0;
        int tmpCycle2 = 0;

        if (moveSequence >= 0) {
            SequenceDefinition animation = SequenceDefinition.get(moveSequence);
            if (animation != null) {
                idframe = animation.getFrameId(moveSequenceFrame);
                idframe2 = animation.getFrameId(nextIdleAnimationFrame);
                frameDuration = animation.getFrameDuration(moveSequenceFrame);
                tmpCycle2 = moveSequenceCycle;
            }
        }

        // A negative moveStartCycle disables this. Otherwise no model is returned for 50 loop
        // cycles after moveStartCycle.
        if (!isFrameMissing(idframe)) {
            if (moveStartCycle >= 0 && Client.loopCycle - moveStartCycle < 50)
                return null;
        }

        return definition.getAnimatedModel(moveSequence, -1, idframe, null, idframe2, frameDuration, tmpCycle2, value);
    }

    @Override
    public ModelData getRotatedModel() {
        if (definition == null) {
            return null;
        }


        // Definition id 1337 is never drawn inside the region RegionChecker tests, which uses
        // world tile coordinates (local smallX[0] plus baseX). Height is still set to 120.
        if (definition.id == 1337 && Client.instance != null && RegionChecker.isInRegion(smallX[0] + Client.instance.baseX, smallY[0] + Client.instance.baseY)) {
            height = 120;
            return null;
        }

        ModelData model = buildModel();
        if (model == null) {
            return null;
        }
        // Height and baseY are taken before the spot animation is merged, so the graphic changes
        // neither.
        height = model.modelHeight;
        int modelY = model.baseY;

        if (spotanim != -1 && spotanimFrame != -1) {
            SpotAnimDefinition graphic = SpotAnimDefinition.get(spotanim);
            if (graphic != null) {
                ModelData graphicModel = graphic.getModel();
                SequenceDefinition animation = graphic.sequence;
                // If the graphic's first frame group is not loaded yet, the graphic is skipped for
                // this draw.
                if (animation != null && animation.frameArchiveIds != null && animation.frameArchiveIds.length > 0) {
                    if (!ArchiveIndex.isFrameLoaded(animation.frameArchiveIds[0]))
                        graphicModel = null;
                }
                int graphicFrame = animation == null ? -1 : animation.getFrameId(spotanimFrame);
                int nextGraphicFrame = animation == null ? -1 : animation.getFrameId(nextGraphicsAnimationFrame);
                if (graphicModel != null && animation != null && graphicFrame != -1) {

                    int graphicDuration = animation.getFrameDuration(spotanimFrame);
                    int graphicCycle = spotanimCycle;

                    ModelData model_1 = new ModelData(true,
                            ArchiveIndex.isNullFrame(graphicFrame),
                            false,
                            graphicModel);
                    model_1.translate(0, -spotanimY, 0);
                    model_1.prepareSkeleton();
                    // Skin groups are built just for this interpolation and released right after.
                    model_1.animate(graphic.sequenceId, graphicFrame, nextGraphicFrame, graphicDuration, graphicCycle);
                    model_1.faceSkinGroups = (int[][]) null;
                    model_1.vertexSkinGroups = (int[][]) null;
                    // Both at 128 skips scaling. widthScale is used for both horizontal axes.
                    if (graphic.horizontalScale != 128 || graphic.verticalScale != 128)
                        model_1.scale(graphic.horizontalScale, graphic.horizontalScale, graphic.verticalScale);
                    // Lighting is offset by the graphic's own values. Zero gives ambient 64 and
                    // contrast 850.
                    model_1.light(64 + graphic.lightAmbient, 850 + graphic.lightContrast, -30, -50, -30,
                            true);
                    // The NPC model and the graphic are merged into one model.
                    ModelData[] models = {
                            model, model_1};
                    model = new ModelData(
                            models);
                }
            }
        }

        if (definition.renderPriority)
            model.prioritized = true;

        // The override window is half-open, from overrideStartCycle up to but not including
        // overrideEndCycle, and needs a nonzero amount.
        if (overrideAmount != 0 && Client.loopCycle >= overrideStartCycle && Client.loopCycle < overrideEndCycle) {
            model.overrideHue = overrideHue;
            model.overrideSaturation = overrideSaturation;
            model.overrideLuminance = overrideLuminance;
            model.overrideAmount = overrideAmount;
            // Uses the NPC model's baseY from before the merge.
            model.overrideBaseY = (short) modelY;
        } else {
            // Clear any colour override
            model.overrideAmount = 0;
        }
        return model;
    }

    @Override
    public boolean isVisible() {
        // An NPC with no definition is never drawn.
        return definition != null;
    }

}
