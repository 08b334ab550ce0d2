/*
 * Draws a first-person view. For each of 320 screen columns it casts a ray from the player's tile
 * position, finds the first wall hit and projects its distance to a screen slice. It then draws a
 * one-texel-wide texture column there, with an overlay that darkens with distance. render picks
 * the view angle from the player's facing before the sweep.
 */
package com.galsaria.raycast;

import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Render;

public class RayCamera {

    protected static final double CIRCLE = Math.PI * 2;

    protected static final int texWidth = 16;
    protected static final int texHeight = 16;
    protected final double resolution = 320;
    protected final double defaultFOV = Math.PI * .4;

    double fpsRotate = 0;
    double planeX = 0;
    double planeY = 0.66;
    protected double width;
    protected double height;
    protected double spacing;
    protected double fov;
    protected double range;
    protected double lightRange;
    protected double scale;

    public RayCamera() {
        width = World.gameloopW;

        height = World.gameloopH;
        this.spacing = this.width / this.resolution;

        this.fov = defaultFOV;
        this.range = 24;
        this.lightRange = range / 2;
        this.scale = (width + height) / 200;
    }

    private void drawColumn(double column, Ray ray, double angle, World map) {
        double left = Math.floor(column * this.spacing);
        double width = Math.ceil(this.spacing);

        // index of the first step that hits a wall
        int step=-1;
        // If no step hits a wall, step ends at steps.size() and no slice is drawn for this column.
        while((++step)<ray.steps.size() && ray.steps.get(step).height<=0){}

        for (int s = ray.steps.size() - 1; s >= 0; s--) {
            Step step2 = ray.steps.get(s);

            if (s==step){
                double texX = step2.wallid;
                Projection wall = this.project(step2.height, angle, step2.distance);

                Render.dest.set((int)left, (int)wall.top, (int)(left + width), (int)(wall.top + wall.height));
                // Texture x is the wall sprite's x offset plus the hit fraction times 16, e.g.
                // offset 0.5 adds texel 8.
                Render.src.set((int)(texX+ Math.floor(step2.offset * texWidth)), 0, (int)(texX+ Math.floor(step2.offset * texWidth)) + 1, 32);
                Render.drawBitmap(myCanvas.sprites[1],false);

                // darken with distance by blending in the shaded texture rows
                float ofsBri=(float) Math.max((step2.distance + step2.shading) / lightRange, 0);
                // The overlay's alpha grows with distance: distance 6, shading 0 and lightRange 12
                // give 0.5.
                Render.setAlpha(ofsBri);
                Render.dest.set((int) left, (int) wall.top, (int) (left + width), (int) (wall.top + wall.height));
                Render.src.set((int)(texX+ Math.floor(step2.offset * texWidth)), (texHeight*8), (int)(texX+ Math.floor(step2.offset * texWidth)) + 1, (texHeight * 8) + 32);
                Render.drawBitmap(myCanvas.sprites[1],false);

                Render.setAlpha(255);
            }
        }
    }

    private void drawColumns(PlayerEntity camera, World map) {
        // Shifting right by 4 divides the player's position by 16 to get a tile index, and 0.2
        // moves the eye inside that tile.
        double x = (double)(camera.x>>4) + 0.2 ;
        double y = (double)(camera.y>>4) + 0.2;

        for (int column = 0; column < this.resolution; column++) {
            // normal runs from -0.5 to just under 0.5, so column 160 looks straight ahead and the
            // edges sit about 0.2 pi to either side.
            double normal = (column / this.resolution) - .5;
            double angle = this.fov * normal;
            double rotation = this.fpsRotate;
            Ray ray = map.cast(x, y, rotation + angle, this.range);

            this.drawColumn(column, ray, angle, map);
        }
    }

    private Projection project(double height, double angle, double distance) {
        // Perpendicular distance, distance times cos(angle), keeps flat walls from bowing; with
        // screen height 240 and z=2, a wall of height 1 is 120 pixels tall, with its bottom at 180
        // and its top at 60.
        double z = distance * Math.cos(angle);
        double wallHeight = this.height * height / z;
        double bottom = this.height / 2 * (1 + 1 / z);

        return new Projection(bottom - wallHeight, wallHeight);
    }

    public void render(PlayerEntity player, World map) {
        Render.setAlpha(255);

        // Facing codes 0 to 3 map to roughly 3pi/2, 0, pi/2 and pi; any other code keeps the
        // previous angle.
        switch(player.myDirection){
            case 0:this.fpsRotate =4.71;break;
            case 1:this.fpsRotate =0;break;
            case 2:this.fpsRotate =1.57;break;
            case 3:this.fpsRotate =3.14;break;

        }


        this.drawColumns(player, map);
    }

    public void rotate(PlayerEntity player, double angle) {
        // Adding CIRCLE before the modulo keeps the result in 0 to 2pi for turns down to -2pi: 0.1
        // plus -0.3 gives about 6.08.
        player.fpsRotate=(player.fpsRotate +angle+CIRCLE)%CIRCLE;
    }

}
