package GUI.Graph;

import generated.Scene.XNode;
import generated.Scene.XPaintable;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public abstract class PaintableNode extends SceneNode {
	
	/**
	 * Synchronized so that invalidation from one thread is seen by another.
	 */
	public class CacheImage {
		private BufferedImage m_Image = null;
		private boolean m_Valid = true;
		
		public synchronized void invalidate() {
			m_Valid = false;
		}

		public synchronized boolean isValid() {
			// Starts flagged valid but reports invalid until an image is supplied.
			return m_Valid && m_Image != null;
		}
		
		public synchronized void replace(BufferedImage image) {
			m_Image = image;
			m_Valid = true;
		}

		public synchronized BufferedImage get() {
			return m_Image;
		}
	}
	
	/**
	 * Final: these objects are updated in place and never replaced.
	 */
	protected final Point m_AbsolutePosition = new Point();
	protected final Point m_ParentPosition = new Point();
	protected final Dimension m_AbsoluteDimensions = new Dimension();
	protected final Dimension m_ParentDimensions = new Dimension();
	
	/**
	 * Main render method
	 * @param canvas Canvas to paint to
	 */
	public abstract void render(Image canvas);
	
	/**
	 * Sets new parents and pass the message to all children
	 * @param position Parent position
	 */
	public abstract void updatePosition(Point position);
	
	/**
	 * Sets new parents and pass the message to all children
	 * @param dimensions Parent dimension
	 */
	public abstract void updateDimensions(Dimension dimensions);
	
	public PaintableNode() {
		super();
		// Visibility is the logic state "invisible", so it must be registered before setVisible is
		// used.
		registerLogicState("invisible");
	}
	
	/**
	 * Set visibility
	 * @param state New state
	 */
	public final void setVisible(boolean state) {
		// State changes only on an actual transition.
		if(state && isInState("invisible")) {
			unsetState("invisible");
		}
		if(!state && !isInState("invisible")) {
			setState("invisible");
		}
	}

	/**
	 * Ask if node is visible
	 * @return Return true if node is visible else false
	 */
	public final boolean isVisible() {
		return !this.isInState("invisible");
	}

	@Override
	public void construct(XNode xNode) {
		super.construct(xNode);

		if (!(xNode instanceof XPaintable)) {
			return;
		}

		// Visibility
		setVisible(((XPaintable)xNode).isVisible() == null || ((XPaintable)xNode).isVisible());
	}

	/**
	 * Get a copy of this object's dimensions.
	 * This prevents unwanted modification of the object's dimensions.
	 * @return Object dimensions
	 */
	public Dimension getDimension() {
		return new Dimension(m_AbsoluteDimensions);
	}

	/**
	 * Get a copy of this object's position.
	 * This prevents unwanted modification of the object's position.
	 * @return Object position
	 */
	public Point getPosition() {
		return new Point(m_AbsolutePosition);
	}

	/**
	 * Get object's bounding box
	 * @return Object's bounding box
	 */
	public Rectangle getBoundingBox() {
		return new Rectangle(m_AbsolutePosition.x,
							 m_AbsolutePosition.y,
							 m_AbsoluteDimensions.width,
				 			 m_AbsoluteDimensions.height);
	}

	@Override
	public String toString() {
		return super.toString() + (!isInState("invisible") ? "" : "(invisible)");
	}
}
