/*
 * Keeps one shared libGDX drawing state in static fields. initRender creates the camera, a
 * SpriteBatch and a ShapeRenderer, and every later call draws through them with the camera's
 * combined matrix. Textured draws keep one batch open while consecutive calls use the same
 * texture, tracked by reference in globalTexture, and restart the batch when the texture changes.
 * Shape calls end that batch first, so its queued sprites are flushed before shapes are drawn.
 * Colour and alpha set through setARGB and setAlpha stay in the global fields and apply to later
 * shapes and sprite tints, while clipRect and endClip bracket draws with a scissor rectangle.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.galsaria.spacegrunts2.Globals;

public class Render {

	public static ShapeRenderer shapeRenderer;
	public static SpriteBatch batch;
	public static OrthographicCamera camera;

	public static ShaderProgram crtShader;

	public static boolean isPortraitMode = false;

	/**
	 * When false, every textured draw method returns early on frames whose frameCounter is odd, so
	 * sprites are drawn only every other frame; for example, counters 4 and 6 draw and 5 is
	 * skipped.
	 */
	public static boolean fps60 = true;
	public static boolean changedOrientation = false;
	public static boolean changedScreensize = false;

	/**
	 * Shared rectangles read by the drawBitmap overloads that take no Rect arguments, so callers
	 * must fill them before calling those overloads.
	 */
	public static Rect dest = new Rect();
	public static Rect src = new Rect();

	/**
	 * Texture of the batch that startBatch opened; null means endBatch has closed it or none was
	 * opened yet.
	 */
	public static Texture globalTexture = null;
	/**
	 * Colour components on a 0–255 scale, divided by 255 wherever they are passed to GL, the
	 * ShapeRenderer or the batch tint.
	 */
	public static int globalAlpha;
	public static int globalRed;
	public static int globalGreen;
	public static int globalBlue;

	public static float zoom = 1.0f;
	public static float zoomTarget = 1.0f;

	public static boolean tiltedCamera = false;
	public static float cameraTilt = -2.4f;

	public static int statusWidth;
	public static int statusHeight;

	public static int width;
	public static int height;

	public static int fullScreenWidth;
	public static int fullScreenHeight;

	public static int currentHorizontal = 0;
	public static int currentVertical = 0;

	public static int maxHorizontal = 0;
	public static int maxVertical = 0;

    /**
     * Read by the draw methods for half-rate skipping; initRender resets it to 0.
     */
    public static int frameCounter = 0;
	public static int droppedRate = 0;
	public static int myFramerate = 0;

	public static int lowestFramerate = 60;

	/**
	 * Applies the camera projection and standard alpha blending on every start, so each batch
	 * begins from the same state whatever a previous caller set. The texture is recorded so that
	 * later draws with the same texture reuse this batch.
	 */
	public static final void startBatch(Texture newTexture) {
		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		globalTexture = newTexture;
	}

	/**
	 * Ends only when a texture was recorded and the batch is actually drawing, so a second call,
	 * or a call before any startBatch, does nothing instead of making SpriteBatch.end throw.
	 */
	public static final void endBatch() {
		if(globalTexture != null && batch.isDrawing()) {
			batch.end();
			globalTexture = null;
		}
	}

	/**
	 * Stores the colour and sets it as both the GL clear colour and the ShapeRenderer colour. For
	 * example, (255, 255, 128, 0) gives red 1.0, green about 0.502 and blue 0.
	 */
	public static final void setARGB(int newA, int newR, int newG, int newB) {
		globalAlpha = newA;
		globalRed = newR;
		globalGreen = newG;
		globalBlue = newB;

		Gdx.gl.glClearColor((float) (globalRed / 255.0f), (float) (globalGreen / 255.0f) , (float) (globalBlue / 255.0f), (float)  (globalAlpha / 255.0f));
		shapeRenderer.setColor((float) (globalRed / 255.0f), (float) (globalGreen / 255.0f) , (float) (globalBlue / 255.0f), (float) (globalAlpha / 255.0f));
	}

	/**
	 * Changes only the alpha; the stored RGB is reused for the shape colour.
	 */
	public static final void setAlpha(int a) {
		globalAlpha = a;
		Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, (float) (globalAlpha / 255.0f));
		shapeRenderer.setColor((float) (globalRed / 255.0f), (float) (globalGreen / 255.0f) , (float) (globalBlue / 255.0f), (float) (globalAlpha / 255.0f));
	}

	/**
	 * Takes alpha on a 0–1 scale and stores it as 0–255 by truncation, so 0.5 becomes 127.
	 */
	public static final void setAlpha(float a) {
		globalAlpha = (int) (a * 255);
		Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, a);
		shapeRenderer.setColor((float) (globalRed / 255.0f), (float) (globalGreen / 255.0f) , (float) (globalBlue / 255.0f), (float) (globalAlpha / 255.0f));
	}


	/**
	 * Ends any sprite batch first, then draws a filled rectangle. The separate blend mixes colour
	 * by source alpha but adds the alpha channels, so destination alpha accumulates. The global
	 * colour is applied again after begin.
	 */
	public static final void fillRect(int x, int y, int width, int height) {
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.setColor((float) (globalRed / 255.0f), (float) (globalGreen / 255.0f) , (float) (globalBlue / 255.0f), (float) (globalAlpha / 255.0f));
		shapeRenderer.rect(x, y, width, height);
		shapeRenderer.end();

	}

	/**
	 * Outline counterpart of fillRect, with the same batch handling and blending.
	 */
	public static final void drawRect(int x, int y, int width, int height) {
		endBatch();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setProjectionMatrix(camera.combined);


		shapeRenderer.setColor((float) (globalRed / 255.0f), (float) (globalGreen / 255.0f) , (float) (globalBlue / 255.0f), (float) (globalAlpha / 255.0f));
		shapeRenderer.rect(x, y, width, height);
		shapeRenderer.end();
	}


	/**
	 * Covers the area from the origin to width by height with the given colour, leaving the global
	 * colour fields unchanged, and uses plain alpha blending for all channels.
	 */
	public static final void drawPaint(int a, int r, int g, int b) {
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.setColor((float) (r / 255.0f), (float) (g / 255.0f) , (float) (b / 255.0f), (float) (a / 255.0f));
		shapeRenderer.rect(0, 0, width, height);
		shapeRenderer.end();
	}

	/**
	 * Draws the src region of the texture into dest, tinted white with globalAlpha. The last
	 * argument, true, makes SpriteBatch flip the region vertically, while flip controls horizontal
	 * flipping.
	 */
	public static final void drawBitmap(Texture textureSheet, Rect src, Rect dest, boolean flip) {
		if (!fps60 && frameCounter % 2 != 0) return;
		if (textureSheet != globalTexture) {
			endBatch();
			startBatch(textureSheet);
		}

		batch.setColor(1f, 1f, 1f, globalAlpha / 255.0f);

		batch.draw(textureSheet, (float) (dest.left), (float) (dest.top), (float) (dest.width), (float) (dest.height), src.left, src.top, src.width, src.height, flip, true);
	}

	/**
	 * Same draw as the Rect overload, but it reads the shared src and dest fields.
	 */
	public static final void drawBitmap(Texture textureSheet, boolean flip) {
		if (!fps60 && frameCounter % 2 != 0) return;
		if (textureSheet != globalTexture) {
			endBatch();
			startBatch(textureSheet);
		}

		batch.setColor(1f, 1f, 1f, globalAlpha / 255.0f);

		batch.draw(textureSheet, (float) (dest.left), (float) (dest.top), (float) (dest.width), (float) (dest.height), src.left, src.top, src.width, src.height, flip, true);
	}

	/**
	 * flipY inverts the usual vertical flip: false draws the region flipped like the other
	 * overloads, and true draws it unflipped.
	 */
	public static final void drawBitmap(Texture textureSheet, boolean flip, boolean flipY) {
		if (!fps60 && frameCounter % 2 != 0) return;
		if (textureSheet != globalTexture) {
			endBatch();
			startBatch(textureSheet);
		}

		batch.setColor(1f, 1f, 1f, globalAlpha / 255.0f);

		batch.draw(textureSheet, (float) (dest.left), (float) (dest.top), (float) (dest.width), (float) (dest.height), src.left, src.top, src.width, src.height, flip, !flipY);
	}


	/**
	 * The pivot defaults to the centre of dest, halved by shifting, so a width of 33 gives pivot
	 * 16.
	 */
	public static final void drawBitmapRotated(Texture textureSheet, Rect src, Rect dest, float angle, boolean flip) {
		drawBitmapRotated(textureSheet, src, dest, angle, (int)(dest.width >> 1), (int)(dest.height>>1), flip);
	}

	/**
	 * Rotates by angle degrees around a pivot measured from dest.left and dest.top, at scale 1.
	 */
	public static final void drawBitmapRotated(Texture textureSheet, Rect src, Rect dest, float angle, int pivotX, int pivotY, boolean flip) {
		if (!fps60 && frameCounter % 2 != 0) return;

		if (textureSheet != globalTexture) {
			endBatch();
			startBatch(textureSheet);
		}
		batch.setColor(1f, 1f, 1f, globalAlpha / 255.0f);
		batch.draw(textureSheet,(float) (dest.left),(float) (dest.top),pivotX,pivotY, (float) (dest.width), (float) (dest.height), 1f, 1f, angle, src.left, src.top, src.width, src.height, flip, true);
	}

	/**
	 * Scales uniformly about the centre of dest with no rotation, while dest gives the unscaled
	 * size.
	 */
	public static final void drawBitmapScaled(Texture textureSheet, Rect src, Rect dest, float scale, boolean flip) {
		if (!fps60 && frameCounter % 2 != 0) return;

		if (textureSheet != globalTexture) {
			endBatch();
			startBatch(textureSheet);
		}
		batch.setColor(1f, 1f, 1f, globalAlpha / 255.0f);
		batch.draw(textureSheet,(float) (dest.left),(float) (dest.top),(float)(dest.width>>1),(float)(dest.height>>1), (float) (dest.width), (float) (dest.height), scale, scale, 0.0f, src.left, src.top, src.width, src.height, flip, true);
	}

	/**
	 * Combines a uniform scale, a rotation and a pivot supplied by the caller.
	 */
	public static final void drawBitmapScaled(Texture textureSheet, Rect src, Rect dest, float scale, float angle, int pivotX, int pivotY, boolean flip) {
		if (!fps60 && frameCounter % 2 != 0) return;

		if (textureSheet != globalTexture) {
			endBatch();
			startBatch(textureSheet);
		}
		batch.setColor(1f, 1f, 1f, globalAlpha / 255.0f);
		batch.draw(textureSheet,(float) (dest.left),(float) (dest.top),pivotX,pivotY, (float) (dest.width), (float) (dest.height), scale, scale, angle, src.left, src.top, src.width, src.height, flip, true);
	}

	/**
	 * Must run before any other method, since they all dereference batch, shapeRenderer or camera.
	 * The batch holds up to 1200 sprites before it flushes itself, and the frame counters start
	 * again from zero.
	 */
	public static final void initRender() {

		camera = new OrthographicCamera();
		batch = new SpriteBatch(1200);
		batch.setBlendFunction(GL20.GL_ONE, -1);
		shapeRenderer = new ShapeRenderer();
 		shapeRenderer.setProjectionMatrix(camera.combined);

		frameCounter = 0;
		droppedRate = 0;

		Globals.debug("Render initialised");
	}


	/**
	 * The full-screen width and height are written into the shader source, so this must run after
	 * they are set and again whenever they change.
	 */
	public static final void reinitShaders() {


		// Passes position, colour and texture coordinates through unchanged, except that vertex
		// alpha is multiplied by 256/255.
		String vertexShader = "attribute vec4 a_position;\n"
				+ "attribute vec4 a_color;\n"
				+ "attribute vec2 a_texCoord0;\n"
				+ "\n"
				+ "uniform mat4 u_projTrans;\n"
				+ "varying vec4 v_color;\n"
				+ "varying vec2 v_texCoords;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "   v_color = a_color;\n"
				+ "   v_color.a = v_color.a * (256.0/255.0);\n"
				+ "   v_texCoords = a_texCoord0;\n"
				+ "   gl_Position =  u_projTrans * a_position;\n"
				+ "}";

		// Each fragment's screen position is divided by the built-in resolution, bent by warp
		// using the u_kWarp uniform, and then sampled. Samples more than 0.5 from the centre on
		// either axis come back as transparent black, and the result is converted to linear light,
		// multiplied by the shadow mask and returned in sRGB with alpha 1. The mask brightens red,
		// green or blue by column, shifting three pixels per row: at fragment (1.5, 0.5) the
		// position becomes 3.0, and fract(3/6) = 0.5 selects green.
		String fragmentShader = ""
				+ "#ifdef GL_ES\n"
				+ " precision mediump float;\n"
				+ " #endif\n"
				+ " \n"
				+ " varying vec2 v_texCoords; // Comes in from default.vert\n"
				+ " \n"
				+ " uniform sampler2D u_texture;\n"
				+ " uniform vec2 u_kWarp;\n"
				+ " \n"
				+ " \n"
				+ " // Emulated input resolution.\n"
				+ " \t// Fix resolution to set amount.\n"
				+ " \tvec2 res = vec2(\n"
				+ " \t\t" + fullScreenWidth + ".0 / 1.0,\n"
				+ " \t\t" + fullScreenHeight + ".0 / 1.0\n"
				+ " \t);\n"
				+ " \n"
				+ " \n"
				+ " // Hardness of scanline.  -8 = soft  -16 medium \n"
				+ " float sHardScan = -8.0;\n"
				+ " \n"
				+ " // Hardness of pixels in scanline. -2 - soft , -4 hard\n"
				+ " const float kHardPix = -2.0;\n"
				+ " \n"
				+ " // Amount of shadow mask.\n"
				+ " float kMaskDark = 1.0;\n"
				+ " float kMaskLight = 2.0;\n"
				+ " \n"
				+ " \n"
				+ " // Linear to sRGB.\n"
				+ " // Assuing using sRGB typed textures this should not be needed.\n"
				+ " float toSrgb1(float c) {\n"
				+ " \treturn(c < 0.0031308 ?\n"
				+ " \t\t(c * 12.92) :\n"
				+ " \t\t(1.055 * pow(c, 0.41666) - 0.055));\n"
				+ " }\n"
				+ " vec3 toSrgb(vec3 c) {\n"
				+ " \treturn vec3(toSrgb1(c.r), toSrgb1(c.g), toSrgb1(c.b));\n"
				+ " }\n"
				+ " \n"
				+ " // sRGB to Linear.\n"
				+ " // Assuing using sRGB typed textures this should not be needed.\n"
				+ " float toLinear1(float c) {\n"
				+ " \treturn (c <= 0.04045) ?\n"
				+ " \t\t(c / 12.92) :\n"
				+ " \t\tpow((c + 0.055) / 1.055, 2.4);\n"
				+ " }\n"
				+ " vec3 toLinear(vec3 c) {\n"
				+ " \treturn vec3(toLinear1(c.r), toLinear1(c.g), toLinear1(c.b));\n"
				+ " }\n"
				+ " \n"
				+ " // Nearest emulated sample given floating point position and texel offset.\n"
				+ " // Also zero's off screen.\n"
				+ " vec4 fetch(vec2 pos, vec2 off)\n"
				+ " {\n"
				+ " \n"
				+ " //\tpos = floor(pos * res + off) / res;\n"
				+ " \tif (max(abs(pos.x - 0.5), abs(pos.y - 0.5)) > 0.5)\n"
				+ " \t\treturn vec4(vec3(0.0), 0.0);\n"
				+ " \n"
				+ "     vec4 sampledColor = texture2D(u_texture, pos.xy, -16.0);\n"
				+ " \n"
				+ " \treturn vec4(\n"
				+ "         toLinear(sampledColor.rgb),\n"
				+ "         sampledColor.a\n"
				+ "     );\n"
				+ " }\n"
				+ " \n"
				+ " // Distance in emulated pixels to nearest texel.\n"
				+ " vec2 dist(vec2 pos) {\n"
				+ " \tpos=pos*res;\n"
				+ " \treturn -((pos-floor(pos))-vec2(0.5));\n"
				+ " }\n"
				+ " \n"
				+ " // 1D Gaussian.\n"
				+ " float gaus(float pos, float scale) {\n"
				+ " \treturn exp2(scale * pos * pos);\n"
				+ " }\n"
				+ " \n"
				+ " // 3-tap Gaussian filter along horz line.\n"
				+ " vec3 horz3(vec2 pos, float off)\n"
				+ " {\n"
				+ " \tvec3 b = fetch(pos, vec2(-1.0, off)).rgb;\n"
				+ " \tvec3 c = fetch(pos, vec2( 0.0, off)).rgb;\n"
				+ " \tvec3 d = fetch(pos, vec2(+1.0, off)).rgb;\n"
				+ " \tfloat dst = dist(pos).x;\n"
				+ " \t// Convert distance to weight.\n"
				+ " \tfloat scale = kHardPix;\n"
				+ " \tfloat wb = gaus(dst - 1.0, scale);\n"
				+ " \tfloat wc = gaus(dst + 0.0, scale);\n"
				+ " \tfloat wd = gaus(dst + 1.0, scale);\n"
				+ " \t// Return filtered sample.\n"
				+ " \treturn (b * wb + c * wc + d * wd) / (wb + wc + wd);\n"
				+ " }\n"
				+ " \n"
				+ " // 5-tap Gaussian filter along horz line.\n"
				+ " vec3 horz5(vec2 pos, float off)\n"
				+ " {\n"
				+ " \tvec3 a = fetch(pos, vec2(-2.0, off)).rgb;\n"
				+ " \tvec3 b = fetch(pos, vec2(-1.0, off)).rgb;\n"
				+ " \tvec3 c = fetch(pos, vec2( 0.0, off)).rgb;\n"
				+ " \tvec3 d = fetch(pos, vec2(+1.0, off)).rgb;\n"
				+ " \tvec3 e = fetch(pos, vec2(+2.0, off)).rgb;\n"
				+ " \tfloat dst = dist(pos).x / res.x;\n"
				+ " \t// Convert distance to weight.\n"
				+ " \tfloat scale = kHardPix;\n"
				+ " \tfloat wa = gaus(dst - 2.0, scale);\n"
				+ " \tfloat wb = gaus(dst - 1.0, scale);\n"
				+ " \tfloat wc = gaus(dst + 0.0, scale);\n"
				+ " \tfloat wd = gaus(dst + 1.0, scale);\n"
				+ " \tfloat we = gaus(dst + 2.0, scale);\n"
				+ " \t// Return filtered sample.\n"
				+ " \treturn (a * wa + b * wb + c * wc + d * wd + e * we) / (wa + wb + wc + wd + we);\n"
				+ " }\n"
				+ " \n"
				+ " // Return scanline weight.\n"
				+ " float scan(vec2 pos, float off) {\n"
				+ " \tfloat dst = dist(pos).y;\n"
				+ " \treturn gaus(dst + off, sHardScan);\n"
				+ " }\n"
				+ " \n"
				+ " // Allow nearest three lines to effect pixel.\n"
				+ " vec3 tri(vec2 pos){\n"
				+ "   vec3 a=horz3(pos,-1.0);\n"
				+ "   vec3 b=horz5(pos, 0.0);\n"
				+ "   vec3 c=horz3(pos, 1.0);\n"
				+ "   float wa=scan(pos,-1.0);\n"
				+ "   float wb=scan(pos, 0.0);\n"
				+ "   float wc=scan(pos, 1.0);\n"
				+ "   return a*wa+b*wb+c*wc;}\n"
				+ " \n"
				+ " // Shadow mask.\n"
				+ " vec3 mask(vec2 pos)\n"
				+ " {\n"
				+ " \tpos.x += pos.y * 3.0;\n"
				+ " \tvec3 mask = vec3(kMaskDark, kMaskDark, kMaskDark);\n"
				+ " \tpos.x = fract(pos.x / 6.);\n"
				+ " \tif (pos.x < 0.333)\n"
				+ " \t\tmask.r = kMaskLight;\n"
				+ " \telse if (pos.x < 0.666)\n"
				+ " \t\tmask.g = kMaskLight;\n"
				+ " \telse\n"
				+ " \t\tmask.b = kMaskLight;\n"
				+ " \treturn mask;\n"
				+ " }\n"
				+ " \n"
				+ " // Distortion of scanlines, and end of screen alpha.\n"
				+ " vec2 warp(vec2 pos)\n"
				+ " {\n"
				+ " \tpos = pos * 2.0 - 1.0;\n"
				+ " \tpos *= vec2(\n"
				+ " \t\t1.0 + (pos.y * pos.y) * u_kWarp.x,\n"
				+ " \t\t1.0 + (pos.x * pos.x) * u_kWarp.y\n"
				+ " \t);\n"
				+ " \treturn pos * 0.5 + 0.5;\n"
				+ " }\n"
				+ " \n"
				+ " \n"
				+ " \n"
				+ " void main() {\n"
				+ "     vec2 pos = warp(gl_FragCoord.xy / res);\n"
				+ "     sHardScan = -12.0;\n"
				+ " \n"
				+ "     vec3 unmodifiedColor = fetch(pos, vec2(0,0)).rgb * mask(gl_FragCoord.xy);\n"
				+ "     gl_FragColor = vec4(\n"
				+ "             toSrgb(unmodifiedColor.rgb),\n"
				+ "             1.0\n"
				+ "         );\n"
				+ " \n"
				+ " }";

		crtShader = new ShaderProgram(vertexShader, fragmentShader);

	}

	/**
	 * Takes edges and converts them to x, y, width and height, so (10, 20, 110, 70) gives a 100 by
	 * 50 rectangle, which is mapped to screen scissors through the camera and the batch transform.
	 * Flushing before the push draws the sprites already queued without this clip. Each call needs
	 * a matching endClip.
	 */
	public static final void clipRect(int left, int top, int right, int bottom) {
		Rectangle scissors = new Rectangle();
		Rectangle clipRect = new Rectangle(left, top, right - left, bottom - top);
		ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipRect, scissors);
		batch.flush();
		ScissorStack.pushScissors(scissors);
	}

	/**
	 * Flushes first so the sprites queued inside the clip are drawn while its scissor still
	 * applies, then restores the previous scissor.
	 */
	public static final void endClip() {
		batch.flush();
		ScissorStack.popScissors();
	}

	/**
	 * Compiles from the two files and logs the compile log on failure, or any non-empty log on
	 * success; the program is returned in both cases, so callers check isCompiled.
	 */
	private static ShaderProgram compileShaderProgram(FileHandle vert, FileHandle frag){
		ShaderProgram shaderProgram = new ShaderProgram(vert, frag);
		if (!shaderProgram.isCompiled()) {
			Globals.debug("Failed to compile shader program:\n" + shaderProgram.getLog());
		} else {
			if(shaderProgram.getLog().length() > 0){
				Globals.debug("ShaderProgram compilation log:\n" + shaderProgram.getLog());
			}
		}
		return shaderProgram;
	}



}
