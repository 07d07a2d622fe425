package GUI;

import GUI.Style.Style;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * Pairs the rendering component with the frame hosting it. The two may be the same object, since
 * WindowFactory passes the frame as both.
 */
public class ApplicationWindow {
	private final Component m_Canvas;
	private final JFrame m_ContextFrame;
	private final Style m_CorrectionStyle;
	
	public ApplicationWindow(Component canvas, JFrame contextFrame) {
		this(canvas, contextFrame, new Style());
	}
		
	public ApplicationWindow(Component canvas, JFrame contextFrame, Style correctionStyle) {
		m_Canvas = canvas;
		m_ContextFrame = contextFrame;
		m_CorrectionStyle = correctionStyle;
	}
	
	/**
	 * Sets minimum dimensions for context frame
	 * @param dimensions
	 */
	public void setMinimumDimensions(Dimension dimensions) {
		m_ContextFrame.setMinimumSize(dimensions);
	}
	
	/**
	 * Retrieve canvas to be used for rendering
	 * @return
	 */
	public Component getCanvas() {
		return m_Canvas;
	}
	
	/**
	 * Retrieve context frame where component canvas was created
	 * @return
	 */
	public Component getContextFrame() {
		return m_ContextFrame;
	}
	
	/**
	 * Retrieve style used to correct margin/padding due to platform differences
	 * @return
	 */
	public Style getCorrectionStyle() {
		return m_CorrectionStyle;
	}
	
	/**
	 * Sets cursor for application window
	 * @param cursor
	 */
	public void setCursor(Cursor cursor) {
		// Set on both so the cursor also applies when the canvas is a separate component with its
		// own cursor.
		m_ContextFrame.setCursor(cursor);
		m_Canvas.setCursor(cursor);
	}
}
