/*
 * A SurfaceView that draws its content on a background thread roughly every 16 ms. surfaceCreated
 * builds the frame renderers and a RenderThread, which does not run until startRendering or a
 * window focus change starts it; pauseRendering and resumeRendering toggle it through a shared
 * lock, and surfaceDestroyed ends its loop. Each frame always calls drawContent, then, while
 * renderingEnabled is set, either every FrameRenderer or drawFrame, passing the milliseconds since
 * the thread began.
 */
package com.solrozo.video.model;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * surfaceView渲染类
 */
public abstract class SurfaceRenderView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static, so it is shared by every instance: pausing, resuming or destroying one view wakes
     * waiting threads of all views, and each rechecks its own paused flag.
     */
    private static final Object renderLock = new Object();

    private RenderThread renderThread;
    /**
     * Null means the subclass draws through drawFrame; an empty list is rejected in
     * surfaceCreated.
     */
    private List<FrameRenderer> frameRenderers;
    /**
     * Set by startRendering and cleared by stopRendering; it gates the per-frame animation but not
     * drawContent.
     */
    private boolean renderingEnabled = false;

    public interface FrameRenderer {
        void onRenderFrame(Canvas canvas, long frameTime);
    }

    public SurfaceRenderView(Context context) {
        this(context, null);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers the view for its own surface lifecycle callbacks.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs on every new surface, replacing both the renderer list and the thread; the new
        // thread waits until startRenderThread starts it.
        frameRenderers = createFrameRenderers();
        if (frameRenderers != null && frameRenderers.isEmpty()) {
            throw new IllegalStateException();
        }
        renderThread = new RenderThread(this);
    }

    /**
     * Clearing the flag and calling notifyAll under the lock wakes a thread blocked in its pause
     * loop.
     */
    public void resumeRendering() {
        synchronized (renderLock) {
            if (renderThread != null) {
                renderThread.paused = false;
                renderLock.notifyAll();
            }
        }
    }

    public void pauseRendering() {
        synchronized (renderLock) {
            if (renderThread != null) {
                renderThread.paused = true;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread ends after its current iteration; paused is cleared and waiters are notified
        // so a paused thread leaves its wait and sees stopped.
        synchronized (renderLock) {
            renderThread.setRendering(false);
            renderThread.stopped = true;
            renderThread.paused = false;
            renderLock.notifyAll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Without focus, or before startRendering, the thread is still started but
        // renderingEnabled is left as it is, so only drawContent runs when it is false.
        if (hasWindowFocus && renderingEnabled) {
            startRendering();
        } else {
            startRenderThread();
        }
    }

    protected List<FrameRenderer> createFrameRenderers() {
        return null;
    }

    protected abstract void drawContent(Canvas canvas);

    protected abstract void drawFrame(Canvas canvas, long frameMills);

    /**
     * Renderers take precedence; drawFrame runs only when createFrameRenderers returned null.
     */
    private void dispatchFrame(Canvas canvas, long frameMills) {
        if (frameRenderers != null) {
            int rendererCount = frameRenderers.size();
            for (int i = 0; i < rendererCount; i++) {
                frameRenderers.get(i).onRenderFrame(canvas, frameMills);
            }
        } else {
            drawFrame(canvas, frameMills);
        }
    }


    public void startRendering() {
        renderingEnabled = true;
        startRenderThread();

    }

    private void startRenderThread() {
        // A Thread can be started only once, so start is called only in the NEW state; later calls
        // just set rendering back to true on the running thread.
        if (renderThread != null && !renderThread.rendering) {
            renderThread.setRendering(true);
            try {
                if (renderThread.getState() == Thread.State.NEW) {
                    renderThread.start();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The interrupt cuts short the thread's sleep or wait; run catches the exception and keeps
     * looping with rendering off.
     */
    public void stopRendering() {
        renderingEnabled = false;
        if (renderThread != null && renderThread.rendering) {
            renderThread.setRendering(false);
            renderThread.interrupt();
        }
    }

    private static class RenderThread extends Thread {
        private boolean rendering = false;
        private boolean stopped = false;
        private boolean paused = false;

        /**
         * A weak reference, so the thread does not keep the view alive; once it is gone, rendering
         * is switched off.
         */
        private WeakReference<SurfaceRenderView> viewRef;

        private SurfaceHolder getHolder2() {
            return this.getView() != null ? this.getView().getHolder() : null;
        }

        private SurfaceRenderView getView() {
            return this.viewRef.get();
        }

        public RenderThread(SurfaceRenderView view) {
            super("RenderThread");
            this.viewRef = new WeakReference<>(view);
        }

        public void run() {
            // Frame times are measured from here; a frame drawn 500 ms after the loop began
            // receives 500.
            long renderStartTime = System.currentTimeMillis();
            while (!this.stopped) {
                synchronized (SurfaceRenderView.renderLock) {
                    // Waits in a loop because the shared lock's notifyAll also wakes threads that
                    // are still meant to stay paused.
                    while (this.paused) {
                        try {
                            SurfaceRenderView.renderLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (this.rendering) {
                        if (this.getHolder2() != null && this.getView() != null) {
                            // lockCanvas can return null while the surface is not ready; that
                            // frame is skipped.
                            Canvas canvas = this.getHolder2().lockCanvas();
                            if (canvas != null) {
                                this.getView().drawContent(canvas);
                                if (this.getView().renderingEnabled) {
                                    this.getView().dispatchFrame(canvas, System.currentTimeMillis() - renderStartTime);
                                }

                                this.getHolder2().unlockCanvasAndPost(canvas);
                            }
                        } else {
                            this.rendering = false;
                        }
                    }
                }

                try {
                    // The sleep runs outside the lock so pause and resume can get it; drawing time
                    // adds to it, so a 4 ms frame gives a 20 ms cycle, about 50 frames per second.
                    Thread.sleep(16L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        public void setRendering(boolean rendering) {
            this.rendering = rendering;
        }
    }
}
