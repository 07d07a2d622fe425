package GUI;

import Core.Event.GEvent;
import Core.Event.GEventHandler;
import Core.Event.GEventListener;
import Core.Event.WindowGEvent;

import Testing.Logger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.image.VolatileImage;
import java.util.Queue;

/**
 * Render loop thread: draws the scene into an off-screen volatile image, copies it onto the
 * component, and paces frames by m_RedrawTimeout.
 */
public class Renderer extends Thread implements GEventListener {
	private static final boolean DEBUG = false;
	private static final boolean VOLATILE_BUFFER = true;
	private static final boolean FPS_CAP = true;	

	private Scene m_Scene;
	private Component m_Component;
	private volatile boolean m_Running;
	
	/**
	 * Flag guarded by its own monitor that serializes render() with setScene and setComponent. It
	 * is not reentrant: a thread already holding it that acquires it again waits forever.
	 */
	private final InPaintLock lock = new InPaintLock();
	
	private class InPaintLock {
		private boolean m_IsInPaint = false;
		
		public void setInPaint(boolean isInPaint) {
			m_IsInPaint = isInPaint;
		}
		
		public boolean isInPaint() {
			return m_IsInPaint;
		}
	}

	private final Dimension m_ComponentDimensions = new Dimension();
	private boolean m_ComponentDimensionsDirty = false;
	
	private Image m_BackSideBuffer;
	/**
	 * 16666667 ns is one sixtieth of a second, about 60 frames per second.
	 */
	private long m_RedrawTimeout = 16666667L;
	
	/**
	 * Event handler
	 */
	protected final GEventHandler m_EventHandler;
	
	/**
	 * Creates rendering object without scene and with specified event handler
	 * @param handler
	 */
	public Renderer(GEventHandler handler) {
		m_EventHandler = handler;
	}
	
	/**
	 * Creates rendering object with component for rendering target and scene to be rendered
	 * @param component
	 * @param scene
	 */
	public Renderer(Component component, Scene scene, GEventHandler handler) {
		this(handler);
		
		setComponent(component);
		setScene(scene);
	}
	
	@Override
	public boolean processEvent(GEvent event, Queue<GEvent> responseQueue) {
		/*
		 * We only the react to GEvents notifing about a resize of the window
		 * The rest is up to the window
		 */
		if (event instanceof WindowGEvent) {
			WindowGEvent windowGEvent = (WindowGEvent) event;
			
			switch (windowGEvent.getType()) {
				case WindowGEvent.WINDOW_RESIZED:
					// A resize only records the new size and a dirty flag. render() passes the
					// size to the scene on the render thread.
					synchronized (this) {
						m_ComponentDimensions.setSize(windowGEvent.getNewWidth(), windowGEvent.getNewHeight());
						m_ComponentDimensionsDirty = true;
					}
					break;
			}
		}
		
		return false;
	}
	
	/**
	 * Sets scene that is to be held and rendered
	 * @param scene
	 */
	public final void setScene(Scene scene) {
		/*
		 * Do not allow 'null' scene
		 */
		if (scene == null) return;
		
		/*
		 * Hold until component is done repainting; the flag is taken before the monitor, in
		 * the order render() takes them
		 */
		acquireInPaintLock();
		try {
			synchronized (this) {
				m_Scene = scene;
				// The scene gets a size only once a component exists; before that the stored
				// dimensions are zero.
				if (m_Component != null) m_Scene.updateDimensions(m_ComponentDimensions);
			}
		} finally {
			releaseInPaintLock();
		}
	}
	
	/**
	 * Sets component that is to be repained
	 * @param component
	 */
	public final void setComponent(Component component) {
		/* 
		 * Do not allow 'null' component
		 */
		if (component == null) return;
					
		/*
		 * Hold until component is done repainting; the flag is taken before the monitor, in
		 * the order render() takes them
		 */
		acquireInPaintLock();
		try {
			synchronized (this) {
				m_Component = component;
				m_ComponentDimensions.setSize(component.getSize());

				if (m_Scene != null) m_Scene.updateDimensions(m_ComponentDimensions);
			}
		} finally {
			releaseInPaintLock();
		}
	}
	
	/**
	 * Create back side buffer for rendering graphics
	 * @param width
	 * @param height
	 */
	private void createBackSideBuffer(int width, int height) {
		// Releases the old image's resources before it is replaced.
		if (m_BackSideBuffer != null) m_BackSideBuffer.flush();
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();

		ImageCapabilities ic = new ImageCapabilities(true);
		// Both branches yield a VolatileImage, which render() relies on when it casts the buffer
		// to check for lost contents.
		try {
			m_BackSideBuffer = gc.createCompatibleVolatileImage(width, height, ic);

			m_BackSideBuffer.setAccelerationPriority(1.0f);
		} catch (Exception e) {
			m_BackSideBuffer = gc.createCompatibleVolatileImage(width, height);
			
			Logger.logWarning("Failed to create accelerated volatile buffer!");			
		}
	}
	
	/**
	 * Sets redraw timeout in nanoseconds
	 * @param redrawTimeout
	 */
	public void setRedrawTimeout(long redrawTimeout) {
		m_RedrawTimeout = redrawTimeout;
	}
	
	/**
	 * Acquire in paint lock
	 */
	private void acquireInPaintLock() {
		/*
		 * Hold until component is done repainting
		 */
		synchronized (lock) {
			boolean interrupted = false;
			while (lock.isInPaint()) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					Logger.logWarning("Render wait interrupted!", ex);
					
					// The wait goes on, so the caller owns the flag that it releases later.
					interrupted = true;
				}
			}
			
			/*
			 * Lock in paint
			 */
			lock.setInPaint(true);
			if (interrupted) Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Release in paint lock
	 */
	private void releaseInPaintLock() {
		/*
		 * Set in paint and notify
		 */
		synchronized (lock) {
			lock.setInPaint(false);
			lock.notify();
		}
	}
	
	/**
	 * Render frame
	 */
	public void render() {
		/*
		 * Acquire in paint lock
		 */
		acquireInPaintLock();
		try {
			Graphics componentGraphics;
			Scene scene;
			Dimension dimensions;
			boolean dimensionsDirty;
			
			/*
			 * Test components
			 */
			synchronized (this) {
				// An empty or negative size skips the whole frame, so no buffer is created for it.
				if (m_Component == null
						|| m_Scene == null
						|| m_ComponentDimensions.width <= 0
						|| m_ComponentDimensions.height <= 0) return;

				componentGraphics = m_Component.getGraphics();
				// A component that is not displayable yet has no graphics; the frame is skipped.
				if (componentGraphics == null) return;
				scene = m_Scene;
				// Copying the size and clearing the flag under the same monitor keeps a resize
				// that arrives mid-frame dirty for the next frame instead of losing it.
				dimensions = new Dimension(m_ComponentDimensions);
				dimensionsDirty = m_ComponentDimensionsDirty;
				m_ComponentDimensionsDirty = false;
			}
			
			/*
			 * Compose buffer if not yet or of incorrect size
			 */
			if (m_BackSideBuffer == null
					|| m_BackSideBuffer.getWidth(null) != dimensions.width
					|| m_BackSideBuffer.getHeight(null) != dimensions.height) {
				createBackSideBuffer(dimensions.width, dimensions.height);
			}
			
			if (dimensionsDirty) {
				scene.updateDimensions(dimensions);
			}

			/*
			 * Clear content for re-rendering
			 */
			Graphics bufferGraphics = m_BackSideBuffer.getGraphics();
			bufferGraphics.clearRect(0, 0, dimensions.width, dimensions.height);
			bufferGraphics.dispose();
			
			/*
			 * Render into buffer and swap it to canvas
			 */
			scene.render(m_BackSideBuffer);
			
			/*
			 * Draw only when buffer is valid
			 */
			if (((VolatileImage) m_BackSideBuffer).contentsLost()) {
				Logger.logError("Volatile buffer content lost!");
				
				/*
				 * Do nothing...
				 */
			} else {
				componentGraphics.drawImage(m_BackSideBuffer, 0, 0, null);
			}
			componentGraphics.dispose();
		} finally {
			releaseInPaintLock();
		}
	}
	
	/**
	 * Kills running thread if it is run
	 */
	public void kill() {
		// m_Running is volatile so the loop sees this; it exits after the current frame. run()
		// sets it to true on start, so a kill() before start has no effect.
		m_Running = false;
	}
	
	@Override
	public void run() {
		m_Running = true;

		while (m_Running) {
			long t0 = System.nanoTime();
			
			render();

			long t1 = System.nanoTime();

			// The deadline counts from frame start, so render time is part of the period. A 5 ms
			// render at 16.67 ms leaves about 11.67 ms to wait.
			long nextRedraw = t0 + m_RedrawTimeout;
			
			if (t1 < nextRedraw) {
				/*
				 * Sleep if time span is long enough
				 */
				if (nextRedraw - t1 > 500000) {
					try {
						Thread.sleep((nextRedraw - t1 - 500000) / 1000000);
					} catch (InterruptedException e) {
						Logger.logWarning("Renderer interrupted!", e);
					}
				}
				
				/*
				 * Spinlock until time arrives
				 */
				while (System.nanoTime() < nextRedraw) {
				}
			}
				
			/*
			 * Update scene objects with time
			 */
			long t2 = System.nanoTime();
			// Advances the scene by the whole frame time, including the wait.
			if (m_Scene != null) m_Scene.update(t2 - t0);
		}
	}
}
