/*
 * Finds a route on a byte grid, read as grid[y][x], by stepping greedily to the neighbour with the
 * highest value until the target cell is reached. The constructor keeps only the width and height
 * used for bounds checks. findPath recurses once per step and returns the cells as {x, y} byte
 * pairs, target first and start last.
 */
package unnamed;

import java.util.Vector;

public final class PathFinder {
    private byte width;
    private byte height;

    public PathFinder(byte width, byte height, byte[][] grid, GameCanvas2 game) {
        this.width = width;
        this.height = height;
    }

    // Walks from (x, y) towards the highest neighbouring cell until the target is reached.
    public final Vector findPath(byte[][] grid, byte targetX, byte targetY, byte x, byte y) {
        // A new two-byte array per step, so every element of the returned Vector is a distinct {x,
        // y}.
        byte[] step = new byte[]{x, y};
        if (targetX == x && targetY == y) {
            Vector single;
            (single = new Vector()).addElement(step);
            return single;
        } else {
            byte right = 0;
            byte left = 0;
            byte down = 0;
            byte up = 0;
            // A neighbour outside the grid keeps the value 0.
            if (y > 0) {
                up = grid[y - 1][x];
            }

            if (y < this.height - 1) {
                down = grid[y + 1][x];
            }

            if (x > 0) {
                left = grid[y][x - 1];
            }

            if (x < this.width - 1) {
                right = grid[y][x + 1];
            }

            // On a tie up wins, then down, then left, then right.
            byte best = (byte)Math.max((int)(left > right ? left : right), up > down ? up : down);
            Vector path;
            if (best == up) {
                path = this.findPath(grid, targetX, targetY, x, (byte)(y - 1));
            } else if (best == down) {
                path = this.findPath(grid, targetX, targetY, x, (byte)(y + 1));
            } else if (best == left) {
                path = this.findPath(grid, targetX, targetY, (byte)(x - 1), y);
            } else {
                path = this.findPath(grid, targetX, targetY, (byte)(x + 1), y);
            }

            // Appended after the recursive call, so the start cell ends up last.
            path.addElement(step);
            return path;
        }
    }
}
