/*
 * Decodes a GIF with the first ImageIO GIF reader and replays every frame onto a transparent
 * canvas the size of the logical screen. It snapshots the canvas after each frame, so callers get
 * full, ready-to-paint images. Each frame's disposal method is applied after its snapshot, so it
 * shapes only the frames that follow. Delays are converted from hundredths of a second to
 * milliseconds and summed into end times, and getFrameIndexAtTime maps any elapsed time onto that
 * looping timeline.
 */
package com.seltera.client.background;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * Composited GIF frames with per-frame millisecond delays for the startup background.
 *
 * <p>ImageIO exposes raw GIF sub-rectangles via javax_imageio_gif_image_1.0. We draw each
 * frame onto a full-size canvas so the renderer only deals with ready-to-paint frames.</p>
 */
public final class GifAnimation {
    private final BufferedImage[] frames;
    /**
     * Per-frame delays in milliseconds as passed in. Zero or negative entries count as 1 ms in the
     * timeline.
     */
    private final int[] delays;
    /**
     * End time of each frame within one loop, in ascending order. The last entry equals
     * totalDelay.
     */
    private final int[] cumulativeDelays;
    private final int totalDelay;
    private final int width;
    private final int height;
    /**
     * Sum of estimateBytes over all composed frames.
     */
    private final int memorySize;

    GifAnimation(BufferedImage[] frames, int[] delays, int width, int height, int memorySize) {
        if (frames == null || frames.length == 0) {
            throw new IllegalArgumentException("GIF has no frames");
        }
        if (delays == null || delays.length != frames.length) {
            throw new IllegalArgumentException("delay list must match frames");
        }

        this.frames = frames;
        this.delays = delays;
        this.width = width;
        this.height = height;
        this.memorySize = memorySize;
        this.cumulativeDelays = new int[frames.length];

        int elapsed = 0;
        for (int index = 0; index < delays.length; index++) {
            // Example: delays {100, 0, 50} give end times {100, 101, 151} and a loop of 151 ms.
            // The zero delay still shows its frame for 1 ms.
            elapsed += Math.max(1, delays[index]);
            cumulativeDelays[index] = elapsed;
        }
        this.totalDelay = Math.max(1, elapsed);
    }

    public static GifAnimation readGif(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IOException("missing GIF");
        }

        ImageReader reader = getGifReader();
        // Wraps a plain stream in a buffer. createImageInputStream returns null when no stream
        // provider accepts the input.
        ImageInputStream imageInputStream = ImageIO.createImageInputStream(inputStream instanceof BufferedInputStream
                ? (BufferedInputStream) inputStream
                : new BufferedInputStream(inputStream));
        if (imageInputStream == null) {
            throw new IOException("could not open GIF stream");
        }

        try {
            reader.setInput(imageInputStream, false, false);
            // Passing true makes the reader scan the whole stream, so the count is exact rather
            // than -1 before the arrays are sized.
            int frameCount = reader.getNumImages(true);
            if (frameCount <= 0) {
                throw new IOException("GIF has no frames");
            }

            int[] screenSize = getLogicalScreenSize(reader);
            int logicalWidth = screenSize[0];
            int logicalHeight = screenSize[1];

            BufferedImage canvas = new BufferedImage(logicalWidth, logicalHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = canvas.createGraphics();
            // Frames blend over the canvas with SrcOver, so transparent pixels in a sub-image
            // leave earlier content visible. The canvas starts fully transparent.
            graphics.setComposite(AlphaComposite.SrcOver);
            graphics.setBackground(new Color(0, true));
            graphics.clearRect(0, 0, logicalWidth, logicalHeight);

            List<BufferedImage> composedFrames = new ArrayList<BufferedImage>(frameCount);
            int[] delayValues = new int[frameCount];
            BufferedImage previousCanvas = null;
            int totalFrameMemory = 0;

            try {
                for (int index = 0; index < frameCount; index++) {
                    BufferedImage rawFrame = reader.read(index);
                    FrameInfo frameInfo = FrameInfo.parse(reader.getImageMetadata(index), rawFrame);
                    delayValues[index] = normalizeDelay(frameInfo.delay);

                    // The copy must be taken before this frame draws, because restoreToPrevious
                    // brings back the canvas as it was before the frame.
                    if ("restoreToPrevious".equals(frameInfo.disposal)) {
                        previousCanvas = copyToArgb(canvas);
                    }

                    graphics.drawImage(rawFrame, frameInfo.left, frameInfo.top, null);
                    // The snapshot is taken before disposal, so disposal only affects the next
                    // frame.
                    BufferedImage renderedFrame = copyImage(canvas);
                    composedFrames.add(renderedFrame);
                    totalFrameMemory += estimateBytes(renderedFrame);

                    // Any other disposal value, such as none or doNotDispose, leaves the canvas as
                    // drawn, and the next frame paints on top.
                    if ("restoreToBackgroundColor".equals(frameInfo.disposal)) {
                        // Src replaces the frame's rectangle with transparent pixels. Under
                        // SrcOver a transparent fill would change nothing.
                        graphics.setComposite(AlphaComposite.Src);
                        graphics.setColor(new Color(0, true));
                        graphics.fillRect(frameInfo.left, frameInfo.top, frameInfo.width, frameInfo.height);
                        graphics.setComposite(AlphaComposite.SrcOver);
                    } else if ("restoreToPrevious".equals(frameInfo.disposal)) {
                        graphics.setComposite(AlphaComposite.Src);
                        // Src restores the saved pixels exactly, including transparency that
                        // SrcOver could not bring back.
                        graphics.drawImage(previousCanvas, 0, 0, null);
                        graphics.setComposite(AlphaComposite.SrcOver);
                        previousCanvas = null;
                    }
                }
            } finally {
                graphics.dispose();
            }

            return new GifAnimation(
                    composedFrames.toArray(new BufferedImage[composedFrames.size()]),
                    delayValues,
                    logicalWidth,
                    logicalHeight,
                    totalFrameMemory);
        } finally {
            // Both the reader and the stream are released whether decoding succeeds or throws.
            reader.dispose();
            imageInputStream.close();
        }
    }

    public int getFrameCount() {
        return frames.length;
    }

    public BufferedImage getFrame(int index) {
        if (index < 0 || index >= frames.length) {
            // An out-of-range index falls back to frame 0 instead of throwing.
            return frames[0];
        }
        return frames[index];
    }

    public int getFrameIndexAtTime(long elapsedMillis) {
        if (frames.length == 1) {
            return 0;
        }

        // Example: delays {100, 100, 200} give end times {100, 200, 400}. 950 ms wraps to 150 and
        // picks frame 1, while -50 ms wraps to 350 and picks frame 2.
        long animationTime = elapsedMillis % totalDelay;
        if (animationTime < 0) {
            animationTime += totalDelay;
        }

        for (int index = 0; index < cumulativeDelays.length; index++) {
            if (animationTime < cumulativeDelays[index]) {
                return index;
            }
        }
        return frames.length - 1;
    }

    public BufferedImage getFrameAtTime(long elapsedMillis) {
        return frames[getFrameIndexAtTime(elapsedMillis)];
    }

    static int normalizeDelay(int hundredthSeconds) {
        // GIF delays are in hundredths of a second, so 5 maps to 50 ms. Zero or negative becomes
        // 10, which is 100 ms.
        int safeDelay = hundredthSeconds <= 0 ? 10 : hundredthSeconds;
        return safeDelay * 10;
    }

    static BufferedImage copyImage(BufferedImage source) {
        int frameWidth = source.getWidth();
        int frameHeight = source.getHeight();
        // The snapshot is opaque 3-byte BGR, so pixels still transparent on the canvas come out
        // black, the zeroed starting value of the new image.
        BufferedImage copy = new BufferedImage(frameWidth, frameHeight, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D graphics = copy.createGraphics();
        try {
            graphics.drawImage(source, 0, 0, null);
        } finally {
            graphics.dispose();
        }
        return copy;
    }

    static int estimateBytes(BufferedImage image) {
        int frameWidth = image.getWidth();
        int frameHeight = image.getHeight();
        // Frames from copyImage are TYPE_3BYTE_BGR and take the 3-bytes-per-pixel path, so a
        // 640x480 frame counts as 921,600 bytes.
        if (image.getType() == BufferedImage.TYPE_INT_ARGB) {
            return frameWidth * frameHeight * 4;
        }
        if (image.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
            return frameWidth * frameHeight;
        }
        return frameWidth * frameHeight * 3;
    }

    private static BufferedImage copyToArgb(BufferedImage source) {
        // ARGB keeps the canvas's transparency so that restoreToPrevious can bring it back.
        BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = copy.createGraphics();
        try {
            graphics.drawImage(source, 0, 0, null);
        } finally {
            graphics.dispose();
        }
        return copy;
    }

    private static ImageReader getGifReader() throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (!readers.hasNext()) {
            throw new IOException("no GIF ImageReader");
        }
        return readers.next();
    }

    private static int[] getLogicalScreenSize(ImageReader reader) throws IOException {
        // The canvas takes the larger of frame 0's size and the logical screen descriptor, at
        // least 1x1. A 100x80 first frame on a 120x90 screen gives 120x90.
        int screenWidth = Math.max(1, reader.getWidth(0));
        int screenHeight = Math.max(1, reader.getHeight(0));

        IIOMetadataNode streamNode = getGifStreamNode(reader.getStreamMetadata());
        IIOMetadataNode screenNode = findChildNode(streamNode, "LogicalScreenDescriptor");
        if (screenNode != null) {
            screenWidth = Math.max(screenWidth, getIntAttribute(screenNode, "logicalScreenWidth", screenWidth));
            screenHeight = Math.max(screenHeight, getIntAttribute(screenNode, "logicalScreenHeight", screenHeight));
        }

        return new int[]{screenWidth, screenHeight};
    }

    private static IIOMetadataNode getGifStreamNode(IIOMetadata metadata) {
        if (metadata == null) {
            return null;
        }
        try {
            // getAsTree throws IllegalArgumentException for an unsupported format name, and that
            // case is treated as no metadata.
            return (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_stream_1.0");
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    private static IIOMetadataNode getGifImageNode(IIOMetadata metadata) {
        if (metadata == null) {
            return null;
        }
        try {
            return (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    private static IIOMetadataNode findChildNode(IIOMetadataNode parent, String expectedName) {
        if (parent == null) {
            return null;
        }
        // Searches direct children only and returns the first match.
        for (int index = 0; index < parent.getLength(); index++) {
            if (expectedName.equals(parent.item(index).getNodeName())) {
                return (IIOMetadataNode) parent.item(index);
            }
        }
        return null;
    }

    private static int getIntAttribute(IIOMetadataNode node, String name, int fallback) {
        String value = node.getAttribute(name);
        // getAttribute returns an empty string for a missing attribute. That case and non-numeric
        // text both yield the fallback.
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * Per-frame GIF metadata: the delay is still in hundredths of a second, and position and size
     * are in canvas pixels.
     */
    static final class FrameInfo {
        final int delay;
        final String disposal;
        final int left;
        final int top;
        final int width;
        final int height;

        FrameInfo(int delay, String disposal, int left, int top, int width, int height) {
            this.delay = delay;
            // A null disposal becomes none. An empty one from a missing attribute is kept and
            // matches no disposal branch in readGif.
            this.disposal = disposal == null ? "none" : disposal;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        static FrameInfo parse(IIOMetadata metadata, BufferedImage rawFrame) {
            int width = rawFrame.getWidth();
            int height = rawFrame.getHeight();
            // Defaults cover frames without a graphic control extension: 10 hundredths, no
            // disposal, drawn at the origin at the raw frame's size.
            int delay = 10;
            String disposal = "none";
            int left = 0;
            int top = 0;

            IIOMetadataNode imageNode = getGifImageNode(metadata);
            IIOMetadataNode controlNode = findChildNode(imageNode, "GraphicControlExtension");
            if (controlNode != null) {
                delay = getIntAttribute(controlNode, "delayTime", 10);
                disposal = controlNode.getAttribute("disposalMethod");
            }

            IIOMetadataNode descriptorNode = findChildNode(imageNode, "ImageDescriptor");
            if (descriptorNode != null) {
                left = getIntAttribute(descriptorNode, "imageLeftPosition", 0);
                top = getIntAttribute(descriptorNode, "imageTopPosition", 0);
                // The descriptor size is used only by restoreToBackgroundColor to clear the
                // frame's rectangle. Drawing uses the raw frame.
                width = getIntAttribute(descriptorNode, "imageWidth", width);
                height = getIntAttribute(descriptorNode, "imageHeight", height);
            }

            return new FrameInfo(delay, disposal, left, top, width, height);
        }
    }
}
