/*
 * Casts a ray across a unit tile grid, each time hopping to the nearer of the next vertical or
 * horizontal grid line and reading the tile beyond it from World. The constructor runs the whole
 * cast, so steps holds the start position followed by each crossing whose distance stays under
 * max.
 */
package com.galsaria.raycast;

import com.galsaria.spacegrunts2.World;

import java.util.ArrayList;
import java.util.List;

public class Ray {

    protected List<Step> steps = new ArrayList<Step>();

    protected double raysin;
    protected double raycos;

    public Ray(final Step pos, final double raysin, final double raycos, final double max) {
        this.raysin = raysin;
        this.raycos = raycos;

        this.cast(pos, max);
    }

    protected void cast(final Step pos, final double max) {
        final Step xStep = this.step(this.raysin, this.raycos, pos.x, pos.y, false);
        // The y crossing reuses step with the axes swapped, and inverted swaps the result back
        // into x,y order.
        final Step yStep = this.step(this.raycos, this.raysin, pos.y, pos.x, true);
        final Step next;
        if (xStep.length2 < yStep.length2) {
            next = this.inspect(xStep, 1, 0, pos.distance, xStep.y);
        } else {
            next = this.inspect(yStep, 0, 1, pos.distance, yStep.x);
        }

        this.steps.add(pos);

        if (next.distance < max) {
            this.cast(next, max);
        }
    }

    protected Step inspect(final Step step, final double shiftX, final double shiftY, final double distance,
            final double offset) {
        final double dx = this.raycos < 0? shiftX: 0;
        // When the ray moves in the negative direction, the boundary belongs to the tile behind
        // it, so one is subtracted before flooring: crossing x=3 leftward gives tile 2.
        final double dy = this.raysin < 0? shiftY: 0;
        final double x = Math.floor(step.x - dx);
        final double y = Math.floor(step.y - dy);

        step.height = World.isSolidTile((int)x, (int)y) ? 1 : 0;
        step.wallid=World.getTile((int)x, (int)y).mySprite.xOffset;
        step.distance = distance + Math.sqrt(step.length2);

        if (shiftX == 1) {
            step.shading = this.raycos < 0? 2: 0;
        } else {
            step.shading = this.raysin < 0? 2: 1;
        }

        // Fraction along the wall face, e.g. a crossing at y=4.25 gives 0.25.
        step.offset = offset - Math.floor(offset);

        return step;
    }

    protected Step step(final double rise, final double run, final double x, final double y, final boolean inverted) {
        if (run == 0) {
            // A ray parallel to this axis never crosses it, so an infinite length makes cast take
            // the other axis.
            return new Step(0, 0, 0, 0, Double.POSITIVE_INFINITY, 0, 0);
        }

        // Moving backward from x=2.0 gives ceil(1.0)-2 = -1 rather than 0, so every hop makes
        // progress.
        final double dx = run > 0? Math.floor(x + 1) - x: Math.ceil(x - 1) - x;
        final double dy = dx * (rise / run);

        return new Step(
                inverted? y + dy: x + dx,
                inverted? x + dx: y + dy,
                0,
                0,
                dx * dx + dy * dy,
                0,
                0);
    }
}
