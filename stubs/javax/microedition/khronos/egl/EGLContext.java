/*
 * Device stand-in for the platform's EGLContext, whose EGL is native code that no JVM host has.
 * getEGL() hands out a pure-Java EGL10 with one RGBA8888 configuration that keeps displays,
 * surfaces and contexts as plain objects and draws nothing.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new StandInEGL();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	private static class StandInEGL implements EGL10 {
		private static final int[] CONFIG = {EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
				EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 0, EGL_SAMPLES, 0, EGL_RENDERABLE_TYPE, 4};
		private final EGLDisplay display = new EGLDisplay() {};
		private final EGLConfig config = new EGLConfig() {};
		private EGLContext current = EGL_NO_CONTEXT;
		private EGLSurface currentSurface = EGL_NO_SURFACE;

		/**
		 * Ignores attribList and always offers the single config; real EGL returns only configs
		 * matching the attributes, possibly none.
		 */
		public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
			return eglGetConfigs(display, configs, configSize, numConfig);
		}

		public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
			return true;
		}

		public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
			return new EGLContext() {
				@Override
				public GL getGL() {
					// Null here; a real EGL context gives a GL object for drawing.
					return null;
				}
			};
		}

		public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
			return new EGLSurface() {};
		}

		public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
			return new EGLSurface() {};
		}

		public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
			return new EGLSurface() {};
		}

		public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
			return true;
		}

		public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
			return true;
		}

		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			for (int i = 0; i < CONFIG.length; i += 2) {
				if (CONFIG[i] == attribute) {
					value[0] = CONFIG[i + 1];
					return true;
				}
			}
			value[0] = 0;
			return false;
		}

		public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
			if (configs != null && configSize > 0) configs[0] = config;
			numConfig[0] = 1;
			return true;
		}

		public EGLContext eglGetCurrentContext() {
			return current;
		}

		public EGLDisplay eglGetCurrentDisplay() {
			return current == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display;
		}

		/**
		 * readdraw is ignored, so both give the draw surface; real EGL tracks the read surface
		 * apart.
		 */
		public EGLSurface eglGetCurrentSurface(int readdraw) {
			return currentSurface;
		}

		public EGLDisplay eglGetDisplay(Object nativeDisplay) {
			return display;
		}

		/**
		 * Always success here, even after a call returned false; real EGL gives the last call's
		 * error code.
		 */
		public int eglGetError() {
			return EGL_SUCCESS;
		}

		public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
			if (majorMinor != null) {
				majorMinor[0] = 1;
				majorMinor[1] = 4;
			}
			return true;
		}

		public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
			current = context;
			currentSurface = draw;
			return true;
		}

		public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
			value[0] = 0;
			return true;
		}

		public String eglQueryString(EGLDisplay display, int name) {
			return "";
		}

		public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
			value[0] = 0;
			return true;
		}

		public boolean eglReleaseThread() {
			return true;
		}

		public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			return true;
		}

		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}

		public boolean eglWaitGL() {
			return true;
		}

		public boolean eglWaitNative(int engine, Object bindTarget) {
			return true;
		}
	}
}
