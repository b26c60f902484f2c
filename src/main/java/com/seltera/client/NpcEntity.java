/*
 * Builds the model drawn for an NPC each frame. getRotatedModel calls buildModel, then adds
 * graphics, render priority and a colour override that applies only inside a time window.
 * buildModel uses the primary animation only when anim is set and ArchiveIndex reports its current
 * frame as not loaded; otherwise it builds from the movement sequence. PerkPets.getValue supplies
 * an extra value that is passed unchanged to the definition's model builder.
 */
package com.seltera.client;

import com.seltera.client.content.RegionChecker;

public final class NpcEntity extends Entity {

    public NpcDefinition definition;
    /**
     * Defaults to -1 and is passed to PerkPets.getValue together with the definition id.
     */
    int cacheIndex = -1;
    /**
     * When 0 or more, buildModel returns null for 50 loop cycles after this value, unless the
     * movement frame is missing.
     */
    public int moveStartCycle = -1;

    NpcEntity() {

    }

    static boolean isFrameMissing(int i) {
        return !ArchiveIndex.isFrameLoaded(i);
    }

    public ModelData buildModel() {
        int value = PerkPets.getValue(
                definition.id,
                cacheIndex);

        if (anim >= 0 && sequenceDelayCycle == 0) {
            SequenceDefinition animation = SequenceDefinition.get(anim);
            // Guards against indexing past the end of primaryFrames with sequenceFrame.
            if (animation != null && animation.primaryFrames != null && sequenceFrame <= animation.primaryFrames.length - 1) {
                if (isFrameMissing(animation.getFrameId(sequenceFrame))) {
                    int idframe = animation.getFrameId(sequenceFrame);
                    // Clamps the next frame to the last index: with 5 frames, a next of 7 becomes
                    // 4.
                    if (nextAnimationFrame > animation.primaryFrames.length - 1)
                        nextAnimationFrame = animation.primaryFrames.length - 1;
                    int next = animation.getFrameId(nextAnimationFrame);
                    int frameDuration = animation.getFrameDuration(sequenceFrame);
                    int cycle = sequenceCycle;
                    int moveFrame = -1;
                    // The movement frame is only combined in when the movement sequence differs
                    // from the standing animation.
                    if (moveSequence >= 0 && moveSequence != standAnimation) {
                        SequenceDefinition moveAnimation = SequenceDefinition.get(moveSequence);
                        if (moveAnimation != null)
                            moveFrame = moveAnimation.getFrameId(moveSequenceFrame);
                    }
                    return definition.getAnimatedModel(anim, moveFrame, idframe, animation.interleaveOrder, next, frameDuration, cycle, value);
                }
            }
        }

        // These defaults stay in place when there is no movement sequence or its definition is
        // null.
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

        // For example, with moveStartCycle 100 the model is null through loopCycle 149 and returns
        // from 150.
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


        // NPC id 1337 standing inside the region RegionChecker tests, at absolute coordinates
        // local plus base, gets height 120 and no model.
        if (definition.id == 1337 && Client.instance != null && RegionChecker.isInRegion(smallX[0] + Client.instance.baseX, smallY[0] + Client.instance.baseY)) {
            height = 120;
            return null;
        }

        ModelData model = buildModel();
        if (model == null) {
            return null;
        }
        // Height is read before addGraphic, and baseY is saved so the override can use the
        // unmodified model's base.
        height = model.modelHeight;
        int modelY = model.baseY;

        model = addGraphic(model);

        if (definition.renderPriority)
            model.prioritized = true;

        // The window includes the start cycle and excludes the end: start 100 and end 110 cover
        // cycles 100 to 109.
        if (overrideAmount != 0 && Client.loopCycle >= overrideStartCycle && Client.loopCycle < overrideEndCycle) {
            model.overrideHue = overrideHue;
            model.overrideSaturation = overrideSaturation;
            model.overrideLuminance = overrideLuminance;
            model.overrideAmount = overrideAmount;
            model.overrideBaseY = (short) modelY;
        } else {
            // Clear any colour override
            model.overrideAmount = 0;
        }
        return model;
    }

    @Override
    public boolean isVisible() {
        // Visibility depends only on a definition being assigned.
        return definition != null;
    }

}
