/*
 * Records freehand input on a fixed 256 by 358 pixel grid. drawLine rasterises segments through
 * drawPixel, which stamps each newly touched pixel with a rising sequence number and queues its
 * normalized position for the current stroke. finishStroke drops isolated points and publishes the
 * rest in points, replacing the previous stroke. All state is static and shared; eraseCircle
 * zeroes grid cells only, while clear resets the grid, both point lists and the counter together.
 */
package dalrevio.render.gl;

import dalrevio.gui.ImmediateGui;
import dalrevio.util.NormalizedStrokePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘图画布
 */
public final class DrawingCanvas {
    public static final int WIDTH = 256;
    public static final int HEIGHT = 358;
    
    // 每个像素的绘制序号，0表示未绘制
    public static final int[][] pixels = new int[WIDTH][HEIGHT];
    
    // 采样后标准化点集
    public static final List<NormalizedStrokePoint> points = new ArrayList<>();
    private static final List<NormalizedStrokePoint> currentStroke = new ArrayList<>();
    
    /**
     * Next number to hand out, one above the last pixel drawn.
     */
    private static int maxSequence = 1;

    private DrawingCanvas() {

    }
    // Bresenham 直线算法
    public static void drawLine(int x0, int y0, int x1, int y1) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        
        while (true) {
            drawPixel(x0, y0);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    private static void drawPixel(int x, int y) {
        // Off-grid pixels and pixels touched while mouse button 0 is up are ignored; an already
        // numbered pixel keeps its first number and adds no point.
        if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT) return;
        if (!ImmediateGui.getContext().isMouseDown(0)) return;
        if (pixels[x][y] == 0) { // 未绘制过
            pixels[x][y] = maxSequence++;
            // Dividing by size minus one maps the last column 255 and the last row 357 to exactly
            // 1.0.
            float nx = x / (float) (WIDTH - 1);
            float ny = y / (float) (HEIGHT - 1);
            currentStroke.add(new NormalizedStrokePoint(nx, ny));
        }
    }
    
    public static void finishStroke() {
        // Emptied even when the stroke is too short, so a one-point stroke leaves points empty.
        points.clear();
        if (currentStroke.size() < 2) {
            currentStroke.clear();
            return;
        }
        points.addAll(filterIsolatedPoints(currentStroke));
        currentStroke.clear();
    }

    private static final float NEIGHBOR_DISTANCE = 0.06f;
    
    /**
     * A point survives if its previous or next point lies within NEIGHBOR_DISTANCE; 0.06 is about
     * 15 pixels across and 21 down, far beyond drawLine's one-pixel steps, so only points with a
     * larger jump on both sides are dropped.
     */
    private static List filterIsolatedPoints(List stroke) {
        List result = new ArrayList();
        for (int i = 0; i < stroke.size(); i++) {
            NormalizedStrokePoint p = (NormalizedStrokePoint) stroke.get(i);
            if (i > 0 && distance(p, (NormalizedStrokePoint) stroke.get(i - 1)) <= NEIGHBOR_DISTANCE) {
                result.add(p);
            } else if (i < stroke.size() - 1 && distance(p, (NormalizedStrokePoint) stroke.get(i + 1)) <= NEIGHBOR_DISTANCE) {
                result.add(p);
            }
        }
        return result;
    }
    
    private static float distance(NormalizedStrokePoint a, NormalizedStrokePoint b) {
        float dx = a.x() - b.x();
        float dy = a.y() - b.y();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Erased cells return to zero but keep their points and do not lower maxSequence, so redrawing
     * them gives higher numbers.
     */
    public static void eraseCircle(int cx, int cy, int radius) {
        int r2 = radius * radius;
        for (int ox = -radius; ox <= radius; ox++) {
            for (int oy = -radius; oy <= radius; oy++) {
                if (ox * ox + oy * oy <= r2) {
                    int px = cx + ox;
                    int py = cy + oy;
                    if (px >= 0 && px < WIDTH && py >= 0 && py < HEIGHT) {
                        pixels[px][py] = 0;
                    }
                }
            }
        }
    }

    public static int toCanvasX(float ndcX, float x) {
        // Subtracts the offset, truncates toward zero and clamps, e.g. 300.7 minus 100 gives 200
        // and a negative result gives 0.
        return clamp((int) (ndcX - x), 0, WIDTH - 1);
    }
    
    public static int toCanvasY(float ndcY, float y) {
        return clamp((int) (ndcY - y), 0, HEIGHT - 1);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public static boolean isDrawnBySequence(int x, int y, int sequence) {
        // No bounds check, so x and y must lie on the grid; sequence 10 matches cells numbered 1
        // to 10, the first ten pixels drawn.
        return pixels[x][y] > 0 && pixels[x][y] <= sequence;
    }

    public static int getMaxSequence() {
        return maxSequence;
    }

    public static void clear() {
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                pixels[x][y] = 0;
            }
        }
        points.clear();
        currentStroke.clear();
        maxSequence = 1;
    }
}
