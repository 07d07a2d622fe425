/*
 * Builds an ApplicationWindow around one JFrame, which acts as both the rendering canvas and the
 * context frame. The one-argument form opens an undecorated, maximized frame that iconifies when
 * it loses focus and returns to its recorded size when it regains it. The sized forms open a
 * decorated frame, centred on screen unless a position is given, and attach a pixel margin
 * correction style for the decorations.
 */
package GUI;

import GUI.Style.Style;
import GUI.Style.StyleConstants;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;

public class WindowFactory {
	public static ApplicationWindow createApplicationWindow(String title) {
		/*
		 * Prepare frame
		 */
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();
		
		final JFrame frame = new JFrame(title, gc);
		
		frame.setSize(1, 1);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		frame.setUndecorated(true);
		frame.setVisible(true);
		
		// The size is read once, after the frame is shown maximized; focusGained resizes back to
		// this stored value.
		final Dimension dimensions = new Dimension(frame.getSize());
		
		frame.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				/*
				 * Restore frame to its full size
				 */
				frame.setState(JFrame.NORMAL);
				frame.setSize(dimensions);
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				/*
				 * Iconify frame
				 */
				frame.setState(JFrame.ICONIFIED);
			}
		});
		
		/*
		 * Return surface with parent frame
		 */
		return new ApplicationWindow(frame, frame);
	}
		
	public static ApplicationWindow createApplicationWindow(String title, int width, int height) {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Centres by integer division, e.g. a 1920x1080 screen with an 800x600 window gives
		// position (560, 240); a window larger than the screen gets a negative offset.
		return createApplicationWindow(title, width, height, (dim.width / 2 - width / 2), (dim.height / 2 - height / 2));
	}
	
	public static ApplicationWindow createApplicationWindow(String title, int width, int height, int positionX, int positionY) {
		/*
		 * Create and set frame attributes
		 */
		JFrame frame = new JFrame(title);
		frame.setVisible(true);
		frame.setSize(width, height);
		frame.setLocation(positionX, positionY);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		/*
		 * Margin compensation for the decorated frame
		 */
		Style correctionStyle = new Style();
		// The general margin is 8 px, with top, bottom and right given their own pixel values;
		// left is set only by the general margin.
		correctionStyle.setIntProperty("margin", 8);
		correctionStyle.setUnits("margin", StyleConstants.STYLE_UNIT_PX);
		correctionStyle.setIntProperty("margin-top", 30);
		correctionStyle.setUnits("margin-top", StyleConstants.STYLE_UNIT_PX);
		correctionStyle.setIntProperty("margin-bottom", 7);
		correctionStyle.setUnits("margin-bottom", StyleConstants.STYLE_UNIT_PX);
		correctionStyle.setIntProperty("margin-right", 7);
		correctionStyle.setUnits("margin-right", StyleConstants.STYLE_UNIT_PX);
		
		// The frame is passed as both canvas and context, so ApplicationWindow.setCursor sets the
		// cursor on the same frame twice.
		return new ApplicationWindow(frame, frame, correctionStyle);
	}
}
