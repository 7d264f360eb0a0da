/*
 * Hosts a GLSurfaceView inside a live wallpaper engine, which has no window of its own. Setup
 * calls and surface callbacks that arrive before the surface exists are queued as runnables.
 * onSurfaceCreated builds the view, replays the queue in call order, then forwards the creation;
 * after that each call goes straight to the view. Every method takes the same lock, so queued and
 * direct calls never interleave. Subclasses should call in the order GLSurfaceView needs: EGL
 * version, then renderer, then render mode.
 */
package com.blogspot.dortetec.colorfulwavefree;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class GlWallpaperService extends WallpaperService {

    public abstract class GlEngine extends Engine {

        /**
         * Holds the last mode requested before the view existed; the queued replay is what applies
         * it to the view.
         */
        private int renderMode;
        private Object lock = new Object();
        private GLSurfaceView glView = null;
        // calls made before the surface exists, replayed once the view is created
        private List<Runnable> pendingActions = new ArrayList<>();

        public void setEglVersion(final int v) {
            synchronized(lock) {
                Method method = null;
                try {
                    // Looked up by reflection; if the method is missing, the request is dropped
                    // silently and is neither applied nor queued.
                    method = GLSurfaceView.class.getMethod("setEGLContextClientVersion", int.class);
                } catch (NoSuchMethodException e) { return; }
                if (glView != null) {
                    try {
                        method.invoke(glView, v);
                    } catch (IllegalAccessException e) {
                        return;
                    } catch (InvocationTargetException e) {
                        return;
                    }
                } else {

                    // Replayed in onSurfaceCreated once glView is set, so this call then takes the
                    // direct branch.
                    pendingActions.add(new Runnable() { public void run() { setEglVersion(v); }});
                }
            }
        }

        public void setRenderMode(final int m) {
            synchronized(lock) {
                if (glView != null) {
                    glView.setRenderMode(m);
                } else {
                    renderMode = m;
                    pendingActions.add(new Runnable() { public void run() { setRenderMode(m); }});
                }
            }
        }

        public void setRenderer(final GLSurfaceView.Renderer r) {
            synchronized(lock) {
                if (glView != null) {
                    glView.setRenderer(r);
                    // A renderer set while the wallpaper is hidden pauses its new GL thread at
                    // once, so nothing is drawn until onVisibilityChanged(true).
                    if (!isVisible())
                        glView.onPause();
                } else {
                    pendingActions.add(new Runnable() { public void run() { setRenderer(r); }});
                }
            }
        }

        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            synchronized (lock) {
                if (glView != null) {
                    glView.surfaceChanged(holder, format, width, height);
                } else {
                    pendingActions.add(new Runnable() { public void run() { onSurfaceChanged(holder, format, width, height); }});
                }
            }
        }

        public void onSurfaceCreated(final SurfaceHolder h) {
            synchronized(lock) {

                if (glView == null) {
                    // getHolder is overridden so the view draws into the engine's wallpaper
                    // surface rather than a holder of its own.
                    glView = new GLSurfaceView(GlWallpaperService.this) {
                        public SurfaceHolder getHolder() {
                            return getSurfaceHolder();
                        }
                    };
                    // Each replayed call re-enters this lock on the same thread, which Java
                    // monitors allow, and finds glView set, so it acts directly; the list is
                    // cleared after the loop.
                    Iterator<Runnable> iterator = this.pendingActions.iterator();

                    while(iterator.hasNext()) {
                        Runnable r = iterator.next();
                        r.run();
                    }

                    this.pendingActions.clear();
                }

                // Runs on every surface creation, including later ones when the view already
                // exists.
                glView.surfaceCreated(h);
            }

        }

        public void onSurfaceDestroyed(final SurfaceHolder h) {
            synchronized(lock) {
                // Nothing is queued here, because a destroy before any create has nothing to undo.
                if (glView != null) {
                    glView.surfaceDestroyed(h);
                }
            }
        }

        public void onVisibilityChanged(final boolean b) {
            super.onVisibilityChanged(b);
            synchronized(lock) {
                if (glView != null) {
                    if (b)
                        glView.onResume();
                    else
                        glView.onPause();
                } else {
                    // Runs only during replay, when glView is no longer null.
                    pendingActions.add(new Runnable() {
                        public void run() {
                            if (b)
                                glView.onResume();
                            else
                                glView.onPause();
                        }});
                }
            }
        }

        /**
         * The view is never attached to a window, so its detach, which ends the GL thread, is
         * called here.
         */
        public void onDestroy() {
            super.onDestroy();
            synchronized(lock) {
                if (glView != null) {
                    try {
                        // The method is protected, so getDeclaredMethod plus setAccessible is
                        // needed to call it; any reflection failure is ignored.
                        Method detach = GLSurfaceView.class.getDeclaredMethod("onDetachedFromWindow");
                        detach.setAccessible(true);
                        detach.invoke(glView);
                    } catch (ReflectiveOperationException e) { }
                }
            }
        }

        public GlEngine() {}
    }
}
