/*
 * Draws ContentFilter's preview item as a swaying 3D model in an interface panel. renderModel
 * turns the item's 2D view settings into angles and eye offsets. renderModelToBuffer then
 * rasterizes the model into a reused off-screen sprite with its own depth buffer, swapping the
 * global Rasterizer and Camera state in and back out before drawing the sprite at the panel.
 */
package com.seltera.client;

import com.seltera.client.content.forging.ContentFilter;

import java.util.Arrays;

public final class InterfaceModelRenderer {
    private static Sprite renderBuffer;
    private static float[] depthBuffer;

    /**
     * Larger panels shrink the zoom; the factor stays at least 1 and the result at least 100. For
     * example, zoom 1040 in a 64-pixel panel gives 1040/1.84≈565, while panels up to 34 pixels
     * keep 1040.
     */
    static int scaledModelSize(int size, int maxPanelSize) {
        double factor=Math.max(1.0,maxPanelSize/32.0*0.92);
        return Math.max(100,(int)Math.round(size/factor));
    }

    static void renderModel(RSInterface rsInterface, int panelX, int panelY) {
        int modelId=ContentFilter.previewItemId;
        if(modelId<=0 || rsInterface.width<=0 || rsInterface.height<=0) {
            return;
        }
        ItemDefinition itemDef=ItemDefinition.forId(modelId);
        if(itemDef==null) {
            return;
        }
        ModelData model=itemDef.getModel(ContentFilter.previewItemAmount);
        if(model==null) {
            return;
        }
        int cameraYaw=itemDef.xan2d&2047;
        // Slowly swings the model back and forth over time.
        int cameraPitch=itemDef.yan2d+(int)Math.round(Math.sin(Client.loopCycle*0.021d)*330.0)&2047;
        int cameraRoll=itemDef.rotationZ&2047;
        int maxPanelSize=Math.min(rsInterface.width,rsInterface.height);
        int scale=scaledModelSize(itemDef.zoom2d,maxPanelSize);
        // The shift by 16 divides each product by 65536.
        int eyeX=(ModelData.SINE[cameraYaw]*scale>>16)+model.modelHeight/2+itemDef.yOffset2d;
        int eyeY=(ModelData.COSINE[cameraYaw]*scale>>16)+itemDef.yOffset2d;
        renderModelToBuffer(model,rsInterface,panelX,panelY,cameraPitch,cameraRoll,cameraYaw,itemDef.xOffset2d,eyeX,eyeY);
    }

    private static void renderModelToBuffer(ModelData model, RSInterface rsInterface, int panelX, int panelY, int cameraPitch, int cameraRoll, int cameraYaw, int floorModelFlag, int eyeX, int eyeY) {
        int width=rsInterface.width;
        int height=rsInterface.height;
        // Both buffers are reused while the panel size holds and are reallocated together when it
        // changes.
        if(renderBuffer==null || renderBuffer.width!=width || renderBuffer.height!=height) {
            renderBuffer=new Sprite(width,height);
            depthBuffer=new float[width*height];
        }
        Arrays.fill(renderBuffer.pixels,0);
        // Clearing both buffers keeps no pixel or depth from the previous draw.
        Arrays.fill(depthBuffer,Float.MAX_VALUE);
        int savedCenterX=Camera.centerX;
        int savedCenterY=Camera.centerY;
        int[] savedCachedCosine=Camera.lineOffsets;
        int[] savedDrawBuffer=Rasterizer.pixels;
        float[] savedDepthBuffer=Rasterizer.depthBuffer;
        // Whatever the local names, each value is restored to the field it was read from: height
        // and width through initDrawingArea, the clip edges through setClip.
        int savedClipRight=Rasterizer.width;
        int savedClipLeft=Rasterizer.height;
        int savedClipBottom=Rasterizer.clipLeft;
        int savedClipTop=Rasterizer.clipRight;
        int savedCenterColumn=Rasterizer.clipTop;
        int savedCenterRow=Rasterizer.clipBottom;
        boolean savedFogEnabled=Camera.fogEnabled;
        // Draw into an off-screen buffer, then restore the global render state.
        try {
            Camera.fogEnabled=false;
            Rasterizer.initDrawingArea(height,width,renderBuffer.pixels,null);
            // initDrawingArea gets no depth array, so the private one is installed just after it.
            Rasterizer.depthBuffer=depthBuffer;
            Camera.resetViewport();
            Camera.centerX=width/2;
            Camera.centerY=height/2;
            model.render(rsInterface.id,cameraPitch,cameraRoll,cameraYaw,floorModelFlag,eyeX,eyeY,true,-1);
        } finally {
            // Runs even if render throws, so the global target is never left on this buffer.
            // setClip comes last, so the saved edges are the ones that remain.
            Rasterizer.initDrawingArea(savedClipLeft,savedClipRight,savedDrawBuffer,savedDepthBuffer);
            Rasterizer.depthBuffer=savedDepthBuffer;
            Rasterizer.setClip(savedCenterRow,savedClipBottom,savedClipTop,savedCenterColumn);
            Camera.centerX=savedCenterX;
            Camera.centerY=savedCenterY;
            Camera.lineOffsets=savedCachedCosine;
            Camera.fogEnabled=savedFogEnabled;
        }
        // Drawn after the restore, so the sprite lands on the original target.
        renderBuffer.drawSprite(panelX,panelY);
    }
}
