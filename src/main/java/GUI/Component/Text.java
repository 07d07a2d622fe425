/*
 * Lays out and draws a panel's text. construct copies XText font, alignment and line attributes
 * into the base style and takes the content directly. applyStyle loads the settings and then
 * reconstructText rebuilds a list of positioned TextLayouts: lines are split, laid out one by one
 * (wrapped or not), stacked by baseline and then shifted for vertical alignment. renderThis draws
 * that cached list at the panel's absolute position, and setText changes the content under the
 * scene lock and re-runs applyStyle.
 */
package GUI.Component;

import generated.Scene.XNode;
import generated.Scene.XText;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Text extends Panel {

	/**
	 * Pairs one TextLayout with an offset from the panel's absolute position; assembleLine sets x,
	 * and reconstructText later overwrites y with the baseline.
	 */
	private class PositionedTextLayout {
		private float m_RelativeX;
		private float m_RelativeY;
		private final TextLayout m_Layout;
		
		public PositionedTextLayout(TextLayout layout, float x, float y) {
			m_Layout = layout;
			m_RelativeX = x;
			m_RelativeY = y;
		}
		
		public void draw(Graphics2D g2d, float x, float y) {
			m_Layout.draw(g2d, x + m_RelativeX, y + m_RelativeY);
		}
		
		public void setRelativeX(float x) {
			m_RelativeX = x;
		}
		
		public void setRelativeY(float y) {
			m_RelativeY = y;
		}
		
		public float getRelativeX() {
			return m_RelativeX;
		}
		
		public float getRelativeY() {
			return m_RelativeY;
		}
		
		public TextLayout getLayout() {
			return m_Layout;
		}
	}
	
	private String m_Text = "";
	private final List<PositionedTextLayout> m_Layouts = new ArrayList<>();
		
	private Font m_Font = new Font("Serif", Font.PLAIN, 14);
	private Color m_FontColor = Color.BLACK;
	
	private boolean m_LineWrap = false;
	private boolean m_LineStretch = false;
	
	/**
	 * [VERTICAL] TOP, BOTTOM or CENTER
	 * [HORIZONTAL] LEFT, RIGHT or CENTER
	 */
	private final int m_TextAlign[] = {CENTER, CENTER};
		
	/**
	 * Appends one layout per visual line of a source line, with y left at 0 for reconstructText to
	 * fill in.
	 */
	private void assembleLine(java.awt.Graphics2D g2d, String line) {
		if( m_LineWrap ) {
	        AttributedString text = new AttributedString(line + " ");
	        text.addAttribute(TextAttribute.FONT, m_Font);
	        		
	        AttributedCharacterIterator paragraph = text.getIterator();
	        int paragraphStart = paragraph.getBeginIndex();
	        int paragraphEnd = paragraph.getEndIndex();
	        FontRenderContext frc = g2d.getFontRenderContext();
	        LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
	        
	        // Wrap width is the inner width: absolute width minus left and right padding.
	        float width = m_AbsoluteDimensions.width - m_Padding[LEFT] - m_Padding[RIGHT];
	        
	        lineMeasurer.setPosition(paragraphStart);
	        while( lineMeasurer.getPosition() < paragraphEnd ) {
	        	// Each call consumes the longest run that fits in the inner width, so the loop
	        	// ends once the measurer's position reaches the end of the paragraph.
	        	TextLayout layout = lineMeasurer.nextLayout(width);
	        	float drawPosX = m_Padding[LEFT];
	        	
	    		switch(m_TextAlign[HORIZONTAL]) {
				case CENTER:
					// Centres within the inner box: inner width 200, advance 120, left padding 10
					// gives x = 10 + 40 = 50.
					drawPosX = m_Padding[LEFT] + (width - layout.getAdvance()) / 2f;
					break;
				case RIGHT:
					drawPosX = width - layout.getAdvance() + m_Padding[LEFT];
					break;
				default:
					break;
				}
	    		
	    		m_Layouts.add(new PositionedTextLayout(layout, drawPosX, 0));
	        }
		} else {
			// Without wrapping, each source line becomes exactly one layout however wide it is.
			// Centring here uses the full absolute width rather than the padded one: width 100 and
			// text width 40 give x = 30.
			TextLayout layout =  new TextLayout(line, m_Font, g2d.getFontRenderContext());
			FontMetrics fm = new Canvas().getFontMetrics(m_Font);
			float textWidth = fm.stringWidth(line);
			
			float textOffsetX = 0;
			
			switch(m_TextAlign[HORIZONTAL]) {
			case LEFT:
				textOffsetX = m_Padding[LEFT];
				break;
			case CENTER:
				textOffsetX = m_AbsoluteDimensions.width / 2 - textWidth / 2f;
				break;
			case RIGHT:
				textOffsetX = m_AbsoluteDimensions.width - m_Padding[RIGHT] - textWidth;
				break;
			default:
				break;
			}
			
			m_Layouts.add(new PositionedTextLayout(layout, textOffsetX, 0));
		}
	}
	
	/**
	 * Reconstruct attributed text
	 */
	private void reconstructText(Graphics2D... g) {
		// Cleared first so that repeated applyStyle calls rebuild the list instead of appending to
		// it.
		m_Layouts.clear();
		
		// With no Graphics2D argument, which is how applyStyle calls this, a 1x1 image supplies a
		// font render context for measuring.
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = g.length > 0 ? g[0] : (Graphics2D) img.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2d.setFont(m_Font);
		g2d.setColor(m_FontColor);
		
		// The regex matches a literal backslash followed by n, or CRLF; empty pieces are skipped
		// below, so blank lines leave no vertical gap.
		String[] lines = m_Text.split("\\\\n|\r\n");

		for(String line : lines) {
			if (line.isEmpty())
				continue;
			
			assembleLine(g2d, line);
		}
		
        // Adjust relative positions
        float drawPosY = 0;

		// Each y is a baseline. With ascent 11, descent 3 and leading 1, the baselines are 11 and
		// 26, and drawPosY ends at 30, the block height.
		for(PositionedTextLayout layout : m_Layouts) {
			drawPosY += layout.getLayout().getAscent();
			layout.setRelativeY(drawPosY);
			drawPosY += layout.getLayout().getDescent() + layout.getLayout().getLeading();
		}
		
		// Inner height. For CENTER with height 50, block height 30 and top padding 5, every
		// baseline moves down by 5 + 10 = 15.
		float height = m_AbsoluteDimensions.height - m_Padding[TOP] - m_Padding[BOTTOM];
		
		// Top, bottom or centre; any other value leaves lines unpadded from y = 0.
		switch(m_TextAlign[VERTICAL]) {
		case TOP:
			for(PositionedTextLayout layout : m_Layouts) {
				layout.setRelativeY(layout.getRelativeY() + m_Padding[TOP]);
			}
			break;
		case CENTER:
			for(PositionedTextLayout layout : m_Layouts) {
				layout.setRelativeY(layout.getRelativeY() + m_Padding[TOP] + (height - drawPosY) / 2);
			}
			break;
		case BOTTOM:
			for(PositionedTextLayout layout : m_Layouts) {
				layout.setRelativeY(layout.getRelativeY() + m_Padding[TOP] + height - drawPosY);
			}			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void renderThis(Image canvas) {
		super.renderThis(canvas);
		
		// Layouts are stored relative to the panel, so drawing adds the current absolute position
		// on every render.
		if( !m_Layouts.isEmpty() ) {
			java.awt.Graphics2D g = (java.awt.Graphics2D)canvas.getGraphics();
		    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    g.setColor(m_FontColor);
		    g.setFont(m_Font);
        				
			for(PositionedTextLayout layout : m_Layouts) {
				layout.draw(g, m_AbsolutePosition.x, m_AbsolutePosition.y);
			}
			
	        g.dispose();
		}
	}
		
	@Override
	protected Dimension getPreferredDimensions() {
		// Preferred size comes from the unwrapped rows plus padding and margin. Empty rows are
		// counted here, unlike in reconstructText: three rows of 17 px per line give a text height
		// of 51.
		if( m_LineStretch ) {
			String[] rows = m_Text.split("\\\\n|\r\n");
			FontMetrics fm = new Canvas().getFontMetrics(m_Font);
			int textHeight = rows.length*(fm.getAscent() + fm.getDescent() + fm.getLeading());
	
			int textWidth = 0;
			
			for(String row : rows) {
				textWidth = Math.max(fm.stringWidth(row), textWidth);
			}
			
			return new Dimension(m_Padding[LEFT] + m_Padding[RIGHT] + m_Margin[LEFT] + m_Margin[RIGHT] + textWidth, m_Padding[TOP] + m_Padding[BOTTOM] + m_Margin[TOP] + m_Margin[BOTTOM] + textHeight);
		
		} else {
			return super.getPreferredDimensions();
		}
	}
		
	private void loadAlign() {
		if( !m_Style.hasProperty("text-align") ) {
			m_TextAlign[HORIZONTAL] = CENTER;
			m_TextAlign[VERTICAL] = CENTER;
		} else {
			int[] replacement = parseAlignment(m_Style.getStringProperty("text-align"));
			// -1 means that axis was not given; it falls back to centre.
			m_TextAlign[HORIZONTAL] = replacement[HORIZONTAL] != -1 ? replacement[HORIZONTAL] : CENTER;
			m_TextAlign[VERTICAL] = replacement[VERTICAL] != -1 ? replacement[VERTICAL] : CENTER;
		}
	}
	
	private void loadFont() {

		String fontName = "Serif";
		int fontStyle = Font.PLAIN;
		int fontSize = 14;
		// Starts from the defaults on each load, so a property missing from the style reverts to
		// them.
		m_FontColor = Color.BLACK;

		if (m_Style.hasProperty("font-color"))
			m_FontColor = m_Style.getColorProperty("font-color");

		if (m_Style.hasProperty("font-name"))
			fontName = m_Style.getStringProperty("font-name");

		if (m_Style.hasProperty("font-size"))
			fontSize = m_Style.getPropertyInPixels("font-size", m_ParentDimensions.height);

		if (m_Style.hasProperty("font-style"))
			fontStyle = constructFontStyle(m_Style.getStringProperty("font-style"));

		m_Font = new Font(fontName, fontStyle, fontSize);
	}
	
	private void loadLineSettings() {
		if (m_Style.hasProperty("line-wrap"))
			m_LineWrap = m_Style.getBooleanProperty("line-wrap", false);
		else
			m_LineWrap = false;

		if (m_Style.hasProperty("line-stretch"))
			m_LineStretch = m_Style.getBooleanProperty("line-stretch", false);
		else
			m_LineStretch = false;
	}
		
	/**
	 * Reads space-separated tokens and ignores unknown ones: "bold italic" gives BOLD|ITALIC, and
	 * no match gives 0, which is PLAIN.
	 */
	private int constructFontStyle(String styles) {
		Set<String> set = new HashSet<>(Arrays.asList(styles.split(" ")));
		int retVal = 0;
		
		retVal |= set.contains("bold") ? Font.BOLD : 0;
		retVal |= set.contains("italic") ? Font.ITALIC : 0;
		
		return retVal;
	}
	
	@Override
	public void applyStyle(boolean propagate) {
		// reconstructText runs last because it reads the wrap flag, font, colour and alignment
		// loaded by the steps before it.
		loadLineSettings();
		loadFont();
		super.applyStyle(propagate);
		loadAlign();
		reconstructText();
	}
	
	public void setText(String text) {			
		try {
			// The early return for unchanged text still passes through the finally block, so the
			// lock is always released.
			m_Scene.lock();
				
			if( m_Text.equals(text) ) {
				return;
			}
						
			m_Text = text;
						
			// false rebuilds only this node's layouts and does not restyle children.
			applyStyle(false);
		} finally {
			m_Scene.unlock();
        }
	}
	
	public String getText() {
		return m_Text;
	}
	
	@Override
	public void construct(XNode xNode) {
		super.construct(xNode);
		
		// Non-XText nodes keep only the base construction and the default settings.
		if (!(xNode instanceof XText)) {
			return;
		}
		
		XText xText = (XText)xNode;
		
		if (xText.getFontColor() != null)
			m_BaseStyle.setStringProperty("font-color", xText.getFontColor());
		
		if (xText.getFontName() != null)
			m_BaseStyle.setStringProperty("font-name", xText.getFontName());
		
		if (xText.getFontSize() != null)
			m_BaseStyle.setStringProperty("font-size", xText.getFontSize());
		
		if (xText.getFontStyle() != null)
			m_BaseStyle.setStringProperty("font-style", xText.getFontStyle());
		
		if (xText.getTextAlign() != null) {
			m_BaseStyle.setStringProperty("text-align", xText.getTextAlign());
		}
		
		// Content bypasses the style; layouts are built only when applyStyle runs later.
		if (xText.getContent() != null)
			m_Text = xText.getContent();
		
		if (xText.getLineWrap() != null)
			m_BaseStyle.setStringProperty("line-wrap", xText.getLineWrap());
	
		if (xText.getLineStretch() != null)
			m_BaseStyle.setStringProperty("line-stretch", xText.getLineStretch());
	}
}
