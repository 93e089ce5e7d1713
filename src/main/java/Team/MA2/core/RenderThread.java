/*
 * Drawing loop thread: while running is set it bumps the shared frame counter, locks the surface
 * canvas, lets the CCanvas draw into it and posts it, then sleeps out the rest of a roughly 60 ms
 * frame.
 */
package Team.MA2.core;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

public final  class RenderThread extends Thread {
  private SurfaceHolder holder;

  private CCanvas activity;
  /**
   * Volatile so that setRunning called from another thread stops the loop at its next check.
   */
  private volatile boolean running = false;

  public RenderThread    (CCanvas gameSurfaceView, CCanvas activity) {
    this.activity  = activity;

    this.holder = this.activity.getHolder();
  }

    public final void setRunning(boolean running) {
    this.running = running;
  }

    @Override
    public final void run() {
        Looper.prepare();
        while (this.running) {
        	CCanvas.frameOffset ++ ;
        	// Wraps the counter back to 0 once it passes 10000, so it stays within 0 to 10000.
        	if(CCanvas.frameOffset>10000)
        		CCanvas.frameOffset =0;
            long t = System.currentTimeMillis();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                this.activity.onDraw(canvas);
                this.holder.unlockCanvasAndPost(canvas);
            }
            // keep each frame at about 60 ms
            long s = t + 60 - System.currentTimeMillis();
            try {
                if (s > 0) {
                    Thread.sleep(s);
                    } else {
                    Thread.sleep(1);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
