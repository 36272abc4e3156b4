/*
 * A custom View that shows WebVTT cues over video. setData stores a cue's HTML text and its start
 * and end times in three parallel FIFO queues, then renderTextLayout builds an off-screen
 * LinearLayout of NexCaptionTextView lines styled from the stored colors, fonts and edge effects.
 * onDraw places that layout inside the video area using the cue's position, line and direction
 * values, clips to that rectangle and draws it. setVideoTimeInfo drops the head cue once playback
 * time leaves its interval and rebuilds the layout, and clear empties all queues. The style
 * setters only store values, so they take effect at the next rebuild.
 */
package com.lanlaza.nexplayerengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class NexCaptionRendererForWebVTT extends View {
    private static final float[]                DEFAULT_DEPRESSED_EFFECT    ;
    private static final int                    DEFAULT_FONT_COLOR ;
    private static final float[]                DEFAULT_RAISED_EFFECT       ;
    private static final int                    DEFAULT_WINDOW_COLOR        ;
    private static final String                 LOG_TAG = "WEBVTT_RENDERER";
    /**
     * Light-direction vectors for EmbossMaskFilter: the depressed effect lights from the opposite
     * side of the raised one. The default window color is black with alpha 0x66, so the video
     * shows through it.
     */
    static
    {
        DEFAULT_DEPRESSED_EFFECT =new float[] { 1, 1, -1 } ;
        DEFAULT_FONT_COLOR = Color.WHITE;
        DEFAULT_RAISED_EFFECT = new float[] { -1, -1, -1 } ;
        DEFAULT_WINDOW_COLOR = Color.argb(0x66, 0x00, 0x00, 0x00) ;
    }

    private final static TypefaceSpan TYPEFACE_SANS;
    private final static TypefaceSpan TYPEFACE_SERIF;
    private final static TypefaceSpan TYPEFACE_MONOSPACE;
    static {
        TYPEFACE_SANS = new TypefaceSpan("sans");
        TYPEFACE_SERIF = new TypefaceSpan("serif");
        TYPEFACE_MONOSPACE = new TypefaceSpan("monospace");
    }

	private Context mContext;
	private LinearLayout	m_TextLayout;
	private LinearLayout	m_TextStrokeLayout;
	private NexClosedCaption m_caption;            
	private Paint           m_paint;
	private float           m_textHeight ;
    
    private String m_htmlStr = "";
    /**
     * The three queues stay in lockstep: setData, clear and setVideoTimeInfo always offer or poll
     * all three together, so their heads describe the same cue.
     */
    private Queue		m_captionQueue = new LinkedList();
    private Queue      m_startTimeQueue    = new LinkedList();
    private Queue      m_endTimeQueue      = new LinkedList();
    
    private NexClosedCaption.CaptionColor m_fontColor = null;
    private int m_fontOpacity = 0;
    private NexClosedCaption.CaptionColor m_bgColor = null;
    private int m_bgOpacity = 0;
    private NexClosedCaption.CaptionColor m_winColor = null;
    private int m_winOpacity = 0;
    private NexClosedCaption.CaptionColor m_StrokeColor = null;
    private int m_StrokeOpacity = 0;
    private float m_StrokeWidth = 0;
    
    private Typeface m_typeItalic = null;
    private Typeface m_typeBoldItalic = null;
    private Typeface m_typeBold = null;
    private Typeface m_typeNormal = null;
    
    private boolean m_IsShadow =false;
    private boolean m_IsRaised = false ;
    private boolean m_IsDepressed = false ;
    private boolean m_IsUniform = false ;
    /**
     * Specular and blur radius passed to every EmbossMaskFilter; setEmbossSpecular and
     * setEmbossBlurRadius refuse negative values.
     */
    private float   m_EMFSpecular = 8 ;
    private float   m_EMFBlurRadius = 3 ;
    
    /**
     * Percentage applied to the 14 dip base text size; setTextSize keeps it within 50..200.
     */
    private float m_fontSizeRate = 100;	
    private TypefaceSpan[] m_fontTypeface = null;
    private TextPaint 			m_textPaint	= null;
	private StaticLayout 		m_layout = null;
    
    private boolean        m_IsCaptionRenderOn = false ;
    private ForegroundColorSpan m_HighlightFGColorSpan = null ;
    private Rect m_regionRect = null;
    private boolean        m_isFlash = false;
    
    private Handler m_handler = new Handler();
    private int redrawTime = 0;
    private ForegroundColorSpan[] m_BlinkColorSpan = null ;
    private int[]            m_blinkStartOffset = null ;       
    private int[]            m_blinkEndOffset   = null ;
    private boolean ignoreJustification = false;
    
    /* scroll interface */
    private boolean m_isScrollOn = false;
    private int	m_iScrollDirection = 0;
    private boolean m_isScrollIn = false;
    private boolean	m_isScrollOut = false;
    private int m_iScrollDelay = 0;
    private int	m_iScrollStart = 0;
    private int m_iScrollEnd = 0;
    private int	m_iScrollDuration = 0;
    private float m_scale = -1;
    private int m_styleRecord_Count = 0;	
    private int	m_charBytes = 1;
    private long m_prevScrollTime = 0;
    
    private int m_iVerJust = 0;
    private int m_iHorJust = 0;
    
    private boolean m_scrollHold = false;
    private boolean m_isReset = false;

    /**
     * Video area in pixels; together with m_x and m_y it is the space setCaptionPosition positions
     * cues in.
     */
    private int	m_videoWidth = 0;
	private int m_videoHeight = 0;
	
	private int m_regionWidth = 0;
	private int m_regionHeight = 0;
	private int	m_regionAnchorX = 0;
	private int m_regionAnchorY = 0;
	private int	m_vpAnchorX = 0;
	private int m_vpAnchorY = 0;
	
    private int m_maximumSize = 0;
    
    private int	m_textSize = 0;
    
    private int m_width = 0;
    private int m_height = 0;
	private int m_x = 0;
	private int m_y = 0;
	private int	m_startTime;
    private int	m_endTime;
    private Rect forceBox = null;	
	
	public NexCaptionRendererForWebVTT(Context context) {
		super(context);
        mContext = context;
        WrapSetLayerType();
	}
		
	public NexCaptionRendererForWebVTT(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		WrapSetLayerType();
	}
	
    /**
     * Forces software rendering on API levels that have hardware acceleration, because the emboss
     * MaskFilterSpan effects built in renderTextLayout are paint features that
     * hardware-accelerated canvases have not supported.
     */
    @SuppressLint("NewApi")
	private void WrapSetLayerType()
    {
        if (Build.VERSION.SDK_INT > 10)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    
	/**
	 * Rebuilds m_TextLayout from scratch on each call, using every queued cue. Each cue's HTML is
	 * split on newlines, with one text view per line. The finished layout is measured and laid out
	 * at the origin so onDraw can read its measured size.
	 */
	private void renderTextLayout(NexClosedCaption caption) {	
		NexCaptionTextView[] lineView = null ;
    	LayoutParams textViewLayout = null ;
    	
    	int direction = caption.getDirectionForWebVTT();
    	
    	// A new layout replaces the old one, so views from an earlier cue are never carried over.
    	m_TextLayout = new LinearLayout(mContext);
		m_TextStrokeLayout = new LinearLayout(mContext);
		
		// Horizontal text stacks its lines top to bottom. Directions 1 and 2 write vertically, so
		// each line becomes a column placed side by side.
		if(direction == 0) // horizontal
			m_TextLayout.setOrientation(LinearLayout.VERTICAL);		
		else
			m_TextLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		int align = 0;			
		// Codes 0, 1 and unknown values all map to START. START and END follow the layout
		// direction, while codes 4 and 5 use absolute LEFT and RIGHT.
		switch(caption.getAlignTypeForWebVTT()){
			case 0: 
				align = Gravity.START;
				break;
			case 1:
				align = Gravity.START;
				break;
			case 2:
				align = Gravity.CENTER;
				break;
			case 3:
				align = Gravity.END;
				break;
			case 4: 
				align = Gravity.LEFT;
				break;
			case 5: 
				align = Gravity.RIGHT;
				break;
			default:
				align = Gravity.START;
				break;
		}
		
		String entry;
	   
	    Iterator iterator = m_captionQueue.iterator();
	    
	    NexLog.d(LOG_TAG, "WebVTT captionList size: " + m_captionQueue.size());	
	    
		while(iterator.hasNext()) 
		{
			entry = ((String) iterator.next());
		    
			String[] s = entry.split("\n");
	    	// The cue size percentage as a fraction, for example 80 gives 0.8. It is used only to
	    	// cap centered lines below.
	    	float fSize = (float) (caption.getSizeForWebVTT() / 100.0);
			
			lineView = new NexCaptionTextView[s.length];
			
			// The window color keeps only its RGB, and m_winOpacity becomes the alpha. Without a
			// window color, the translucent default is used.
			if(m_winColor != null){
				int color = Color.argb(m_winOpacity, Color.red(m_winColor.getFGColor()), Color.green(m_winColor.getFGColor()), Color.blue(m_winColor.getFGColor()));
				m_TextLayout.setBackgroundColor(color);				
			}
				
			else
				m_TextLayout.setBackgroundColor(DEFAULT_WINDOW_COLOR);
				
			// For example, a rate of 150 gives 21 and a rate of 75 gives 10.5, which is truncated
			// to 10.
			int textSize = (int) ((14 * (m_fontSizeRate / 100.0)));
			
		    for(int i=0 ; i < s.length; i++){
			    lineView[i] = new NexCaptionTextView(mContext);
		
			    lineView[i].setGravity(align);
			    
		    	// Markup is parsed per line after the split, so a tag that spans a newline is
		    	// parsed separately on each line.
		    	SpannableString spStr = new SpannableString(Html.fromHtml(s[i]));
			    
			    // The raised, depressed and shadow setters switch the other two effects off, so
			    // normally at most one emboss span is added.
			    if(m_IsRaised)
			    	spStr.setSpan(new MaskFilterSpan(new EmbossMaskFilter(DEFAULT_RAISED_EFFECT, 0.5F, m_EMFSpecular, m_EMFBlurRadius)), 0, spStr.length(), 0);
			    
			    if(m_IsDepressed)
			    	spStr.setSpan(new MaskFilterSpan(new EmbossMaskFilter(DEFAULT_DEPRESSED_EFFECT, 0.5F, m_EMFSpecular, m_EMFBlurRadius)), 0, spStr.length(), 0);

			    textViewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			    if(direction == 0){ 
					lineView[i].setText(spStr);
				}
			    else if(direction == 1){// vertical text, one character per line
			    	// Each character gets its own line, and 0.75 line spacing tightens the column.
			    	// For example, "ab" becomes "a\nb". Direction 2 builds columns the same way
			    	// and differs only in column order and placement.
			    	SpannableStringBuilder verticalString = new SpannableStringBuilder();
			    	lineView[i].setLineSpacing(0.0f, 0.75f);
			    	for(int k=0 ; k<spStr.length() ; k++ ) {
			    		verticalString.append(spStr.subSequence(k,k+1));
			    		if(k < spStr.length()-1)
			    			verticalString.append('\n');
			    	}
			    	
			    	lineView[i].setText(verticalString);
			} else if(direction == 2){ // vertical text, one character per line
			    	SpannableStringBuilder verticalString = new SpannableStringBuilder();
			    	lineView[i].setLineSpacing(0.0f, 0.75f);
			    	for(int k=0 ; k<spStr.length() ; k++ ) {
			    		verticalString.append(spStr.subSequence(k,k+1));
			    		if(k < spStr.length()-1)
			    			verticalString.append('\n');
			    	}
			    	
			    	lineView[i].setText(verticalString);
			}
		    
		    // These calls run in order and each later non-null typeface replaces the earlier one,
		    // so when several are set, bold-italic wins.
		    if(m_typeNormal != null)
		    	lineView[i].setTypeface(m_typeNormal);
		    
		    if(m_typeBold != null)
		    	lineView[i].setTypeface(m_typeBold, Typeface.BOLD);
		    
		    if(m_typeItalic != null)
		    	lineView[i].setTypeface(m_typeItalic, Typeface.ITALIC);
		    
		    if(m_typeBoldItalic != null)
		    	lineView[i].setTypeface(m_typeBoldItalic, Typeface.BOLD_ITALIC);
		    
			lineView[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
			
			// The font color is rebuilt with m_fontOpacity as its alpha and is given both as the
			// view's text color and as its base text color.
			if(m_fontColor != null){
				int color = Color.argb(m_fontOpacity, Color.red(m_fontColor.getFGColor()), Color.green(m_fontColor.getFGColor()), Color.blue(m_fontColor.getFGColor()));		
				lineView[i].setTextColor(color);
				lineView[i].setBaseTextColor(color);
			}			
			else{
				lineView[i].setTextColor(DEFAULT_FONT_COLOR);
				lineView[i].setBaseTextColor(DEFAULT_FONT_COLOR);
			}
				
			// The per-line background takes the RGB of the background color's BG component, with
			// m_bgOpacity as the alpha.
			if(m_bgColor != null){
				int color = Color.argb(m_bgOpacity, Color.red(m_bgColor.getBGColor()), Color.green(m_bgColor.getBGColor()), Color.blue(m_bgColor.getBGColor()));
				
				lineView[i].setBackgroundColor(color);
			}			
			
			if(m_StrokeColor != null)
				lineView[i].setCaptionStroke(m_StrokeColor, m_StrokeOpacity, m_StrokeWidth);
			
			if(m_IsShadow)
				lineView[i].setShadowLayer(2, 5, 5, Color.BLACK);
			
			// The uniform-edge stroke is applied after any configured stroke, so when both are
			// enabled this call comes last.
			if(m_IsUniform)
				lineView[i].setCaptionStroke(NexClosedCaption.CaptionColor.BLACK, 200, 1);
			
			// UNSPECIFIED specs give the line's natural size. For centered lines that size is then
			// scaled by the cue size, for example a natural width of 400 with size 80 caps at 320
			// and forces wrapping. Other alignments are capped at their natural size.
			lineView[i].measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			
			if(direction == 1 || direction == 2)
			{
				if(align == Gravity.CENTER)
					lineView[i].setMaxHeight((int)(fSize * lineView[i].getMeasuredHeight()));
				else
					lineView[i].setMaxHeight(lineView[i].getMeasuredHeight());
			} 
			else 
			{
				if(align == Gravity.CENTER)
					lineView[i].setMaxWidth((int)(fSize * lineView[i].getMeasuredWidth()));
				else
					lineView[i].setMaxWidth(lineView[i].getMeasuredWidth());
			}
			
			m_TextLayout.addView(lineView[i]);
		    }
		}
		
	    // reverse the order of the line views for direction 2
	    if(direction == 2){
			int viewCount = m_TextLayout.getChildCount();
			
			if(viewCount > 0){
				TextView[] temp = new TextView[viewCount];
				
				for(int k = 0; k< viewCount; k++){
					temp[k] = (TextView) m_TextLayout.getChildAt(viewCount*2 -k- viewCount-1);
				}
				
				m_TextLayout.removeAllViews();
				
				for(int k = 0; k< viewCount; k++){
					m_TextLayout.addView(temp[k]);
				}
			}
	    }
		
		// Padding and layout are applied only when there are lines. An empty layout is never
		// measured and reports a size of 0.
		if(m_TextLayout.getChildCount() > 0)
		{
			m_TextLayout.setPadding(10, 10, 10, 10);
			m_TextLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			m_TextLayout.layout(0, 0, m_TextLayout.getMeasuredWidth(), m_TextLayout.getMeasuredHeight());
		}
		NexLog.d(LOG_TAG, "WebVTT text layout measured width: " + m_TextLayout.getMeasuredWidth() +" / height: " + m_TextLayout.getMeasuredHeight());	
	}

	private Rect setCaptionPosition(float w, float h){
		Rect retRect = new Rect();
		int alignType = m_caption.getAlignTypeForWebVTT();
		int direction = m_caption.getDirectionForWebVTT();
		int textPosition = m_caption.getTextPositionForWebVTT();
		int size = m_caption.getSizeForWebVTT();
		int snapLine = m_caption.getSnapToLineForWebVTT();
		int line = 0;
		
		line = setLinePosition();
		m_maximumSize = setMaximumSize(alignType, direction, textPosition);
		
		// Free vertical space is clamped at 0, and h is clamped to the video height, so a too-tall
		// layout starts at the top and is clipped in onDraw.
		int margin = (int) (m_videoHeight - h);
		if(margin < 0)
			margin = 0;
		
		if(h > m_videoHeight)
			h = m_videoHeight;
		

		if(direction == 0){
			retRect.left = (int) ((textPosition/100.0) * ((float)m_videoWidth - w) + w/2.0 - w/2.0) + m_x;
			retRect.right = (int) (retRect.left + w);
		} else if(direction == 1){
			retRect.left = m_x;
			retRect.right = (int) (retRect.left + w);
		} else if(direction == 2){
			retRect.left = m_videoWidth - (int) w + m_x;
			retRect.right = m_videoWidth + m_x;
		}
		
		retRect.top = (int) ((line/100.0) * margin) + m_y;
		retRect.bottom = (int) ((line/100.0) * margin) + m_y + (int)h;

		return retRect;
	}
	
	/**
	 * Returns a percentage for setCaptionPosition, where 100 means the bottom of the video. Text
	 * before '%' that is not a number makes Float.parseFloat throw NumberFormatException.
	 */
	private int setLinePosition(){
		String line = m_caption.getLinePositionForWebVTT();
		int ret;
		
		if(line.equals("auto")){
			return 100;
		}
		// Expects a number followed by '%', e.g. "30%" gives 30 and "30.5%" gives 30. A line
		// number without '%' is placed as "auto".
		int percentIndex = line.indexOf('%');
		if(percentIndex < 0){
			return 100;
		}
		ret = (int) Float.parseFloat(line.substring(0, percentIndex));
		NexLog.d(LOG_TAG, "setLinePosition line : " + ret);
		return ret;
	}
	
	/**
	 * Percentage of the video width available to a horizontal cue at the given position. For
	 * example, center alignment at 30 or at 70 gives 60, start at 30 gives 70, and right at 30
	 * gives 30. Code 0 and unknown codes give 0.
	 */
	private int setMaximumSize(int align, int direction, int textPosition){
		int ret = 0;
		
		if(direction == 0){
			switch(align){
				case 1: // start align
					ret = 100 - textPosition;
					break;
				case 2: // center align
					if(textPosition <= 50)
						ret = 2*(textPosition);
					else 
						ret = 2*(100 - textPosition);
					break;
				case 3:
					ret = 100 - textPosition;
					break;
				case 4: // left align
					ret = 100 - textPosition;
					break;
				case 5: // right align
					ret = textPosition;
					break;
			}
		} else {
			// vertical directions are not handled
			ret = 0;			
		}

		return ret;
	}
	
	/**
	 * Builds a rectangle whose bottom sits at the region anchor's vertical position and whose top
	 * is h above it, starting at the anchor's horizontal position and extending w to the right.
	 */
	private Rect setRegionRectInfo(float w, float h){
		NexLog.d(LOG_TAG, "setRegionRectInfo Call Render Area. w : " + m_videoWidth + " h : " + m_videoHeight);
		Rect r = new Rect();
		int[] identifier = new int[2];

		identifier = m_caption.getRegionAnchorForWebVTT();
		
		r.left = (identifier[0] / 100) * m_videoWidth;
		r.right = r.left + (int)w;
		r.top = (int)((identifier[1] / 100) * m_videoHeight - h);
		r.bottom = (identifier[1] / 100) * m_videoHeight;
		
		NexLog.d(LOG_TAG, "setRegionRectInfo Call Render Area. l : " + r.left + " t : " + r.top + " h :" + h);
		return r;
	}
    
    /**
     * The peek checks only skip clearing queues that are already empty. All three are emptied
     * together, so they stay aligned.
     */
    public void clear()
    {
    	NexLog.d(LOG_TAG, "WebVTT clear()");
    	if( m_captionQueue.peek() != null )
    	{
            m_captionQueue.clear();
    	}
    	if( m_startTimeQueue.peek() != null )
    	{
    		m_startTimeQueue.clear();
    	}
    	if( m_endTimeQueue.peek() != null )
    	{
    		m_endTimeQueue.clear();
    	}
        // Rebuilds from the now-empty queue, which leaves a layout with no children. Before
        // setData has run there is no caption and nothing to rebuild.
        if(m_caption != null)
            renderTextLayout(m_caption);
        invalidate();
    }
    
    /**
     * Strips anything between '<' and the nearest '>' with a lazy match, for example "<b>Hi</b>"
     * gives "Hi". HTML entities are left as written.
     */
    public String getWebVTTAsString(NexClosedCaption caption)
    {
    	String str = null ;    	
		str = caption.getHtmlDataForWebVTT();
    	str = str.replaceAll("\\<.*?\\>", "");
    	
    	return str;
    }
    
    /**
     * Draws the prebuilt layout at the position computed for the current cue. m_paint is created
     * once and reset each frame, and its fully transparent fill leaves the canvas unchanged under
     * the default transfer mode.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if( m_paint == null )
        {
            m_paint = new Paint();
        }

        Paint paint = m_paint;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        
        Rect r = new Rect();
        
        // Nothing is drawn before the first setData, because there is no cue to position.
        if(m_caption == null)
        	return;

        float lineWidth = 0, lineheight = 0;
        Rect m_extentRect = null;
        
        if(m_caption.getExtentWidth() != null)
        	lineWidth = m_caption.getExtentWidth().getLength();
        
        if(m_caption.getExtentHeight() != null)
        	lineheight = m_caption.getExtentHeight().getLength();
        
     	// The layout's measured size drives placement, so the layout must have been built by
     	// setData, clear or setVideoTimeInfo beforehand.
     	m_extentRect = setCaptionPosition(m_TextLayout.getMeasuredWidth(), m_TextLayout.getMeasuredHeight());    
    	
    	m_textHeight = 0;
    	canvas.drawRect(m_extentRect, paint);
		
    	NexLog.d(LOG_TAG, "WebVTT text rect top = " + m_extentRect.top+ " / bottom = " + m_extentRect.bottom + " / left = " + m_extentRect.left + " / right = " + m_extentRect.right);
    	NexLog.d(LOG_TAG, "WebVTT text layout w = " + canvas.getWidth()+ " / h = " + canvas.getHeight());
    	// The layout was laid out at the origin, so translating moves it into the rectangle.
    	// Clipping keeps overflow inside the rectangle, and restore leaves the canvas unchanged
    	// for later drawing.
    	canvas.save();
		canvas.clipRect(m_extentRect);
		canvas.translate(m_extentRect.left, m_extentRect.top);		
		m_TextLayout.draw(canvas);
		NexLog.d(LOG_TAG, "WebVTT text stroke left = " + m_extentRect.left+ " / top = " + m_extentRect.top);	
		canvas.restore();
    }
    
    public void setBGCaptionColor(NexClosedCaption.CaptionColor color, int level){
    	m_bgColor = color;
    	m_bgOpacity = level;
    }
    
    /**
     * A null color keeps the previous stroke color, but the opacity and width are still replaced.
     */
    public void setCaptionStroke(NexClosedCaption.CaptionColor color , int opac, float width){
    	if(color != null)
    		m_StrokeColor = color;
    	m_StrokeOpacity = opac;
    	m_StrokeWidth = width;
    }
    
    public void setCaptionWindowColor(NexClosedCaption.CaptionColor color, int level){
    	m_winColor = color;
    	m_winOpacity = level;
    }
    
	/**
	 * Must run before anything is shown. It stores the raw HTML, not the stripped text, and
	 * rebuilds the layout immediately.
	 */
	public void setData(NexClosedCaption caption) {
		m_caption = caption;
		m_htmlStr = caption.getHtmlDataForWebVTT();
    	
    	m_textPaint = new TextPaint();
		
		String str = null;
		
		str = getWebVTTAsString(caption);
    	
    	// videoTime is fixed at 0, so the else branch always runs. The old head is dropped before
    	// the new cue is added, which means the queues never hold more than one cue.
    	int videoTime = 0;
    	if(videoTime > 0)
    	{
	    	if(m_captionQueue.size() >= 3){
		    	m_captionQueue.poll();
		    	m_startTimeQueue.poll();
		    	m_endTimeQueue.poll();
	    	}
    	}
    	else
    	{
	    	if(m_captionQueue.size() >= 1){
		    	m_captionQueue.poll();
		    	m_startTimeQueue.poll();
		    	m_endTimeQueue.poll();
	    	}    		
    	}
		
		m_captionQueue.offer(m_htmlStr);
		m_startTimeQueue.offer(caption.getStartTimeStampForWebVTT());
		m_endTimeQueue.offer(caption.getEndTimeStampForWebVTT());
   	
		renderTextLayout(caption);	
    }
	
	/**
	 * Turning one effect on turns shadow and raised off. Turning it off does not restore them, and
	 * the change only shows after the next rebuild.
	 */
	public void setDepressed(boolean bDEF){
		m_IsDepressed = bDEF;
		
		if(bDEF == true){
			m_IsShadow = false;
			m_IsRaised = false;
		}
	}
	
	/**
	 * A negative value is ignored and the previous radius is kept.
	 */
	public void setEmbossBlurRadius(float f) {
        if (f >= 0) {
            m_EMFBlurRadius = f;
        }
    }

    public void setEmbossSpecular(float f) {
        if (f >= 0) {
            m_EMFSpecular = f;
        }
    }
    
	public void setFGCaptionColor(NexClosedCaption.CaptionColor color, int level){
    	m_fontColor = color;
    	m_fontOpacity = level;
    }
	
	/**
	 * Null arguments keep the previously set typeface, so a typeface cannot be cleared through
	 * this method.
	 */
	public void setFonts(Typeface tfNormal, Typeface tfBold, Typeface tfItalic, Typeface tfBoldItalic) 
	{
        if (tfNormal != null) {
            m_typeNormal = tfNormal;
        }
        if (tfBold != null) {
            m_typeBold = tfBold;
        }
        if (tfItalic != null) {
            m_typeItalic = tfItalic;
        }
        if (tfBoldItalic != null) {
            m_typeBoldItalic = tfBoldItalic;
        }

    }
	
	/**
	 * Raised, depressed and shadow effects are mutually exclusive when switched on. Setting false
	 * only clears this flag.
	 */
	public void setRaised(boolean bEMF){
		m_IsRaised = bEMF;
		
		if(bEMF == true){
			m_IsShadow = false;
			m_IsDepressed = false;
		}
	}
	
	/**
	 * Enabling the shadow clears both emboss effects, and the new effect applies at the next
	 * rebuild.
	 */
	public void setShadow(boolean bShadow){
		m_IsShadow = bShadow;
		
		if(bShadow == true){
			m_IsRaised = false;
			m_IsDepressed = false;
		}
	}
	
	/**
	 * Values outside 50..200 reset the rate to 100 rather than clamping it. For example, 300 gives
	 * 100, not 200.
	 */
	public void setTextSize(int fontSizeRate){
	    if( fontSizeRate >= 50 && fontSizeRate <= 200 ) {
	        m_fontSizeRate = fontSizeRate;
	    } else {
	        m_fontSizeRate = 100;
	    }
	}
	
	public void setUniform(boolean bUniform){
		m_IsUniform = bUniform;
	}
	
	/**
	 * videoWidth, videoHeight, x and y feed setCaptionPosition, so this must be called before cues
	 * are drawn for them to land inside the video.
	 */
	public void setVideoSizeInformation(int videoWidth, int videoHeight, int w, int h, int x, int y){
		NexLog.d(LOG_TAG, "WebVTT setVideoSizeInformation() surface w:"+w+" / h:"+h+" / top:"+y+" / left:"+x);
		m_videoWidth = videoWidth;
		m_videoHeight = videoHeight;
	   	
		m_width = w;
		m_height = h;
		m_x = x;
		m_y = y;
	}
	
	/**
	 * Compares the playback time with the head cue's inclusive start..end interval. For example,
	 * with start 1000 and end 3000, time 3000 keeps the cue and 3001 or 999 removes it.
	 */
	public void setVideoTimeInfo(int videoTime){
		int startTime;
		int endTime;    	
    	
		if(m_captionQueue.peek() != null)
		{
	    	if(m_startTimeQueue.peek() != null)
	    		startTime = (Integer) m_startTimeQueue.peek();
	    	else
	    		startTime = 0;
	    	
	    	if(m_endTimeQueue.peek() != null)
	    		endTime = (Integer) m_endTimeQueue.peek();
	    	else
	    		endTime = 0;
	    	
	    	NexLog.d(LOG_TAG, "setVideoTimeInfo currentTime : " + videoTime + " / start: "+ startTime + " / end: " + endTime);
	    	// A time either before the start or after the end drops the head from all three
	    	// queues. The layout is then rebuilt from what remains, which is empty because setData
	    	// keeps only one cue. m_caption is kept, so onDraw then positions an empty layout.
	    	if(videoTime < startTime || videoTime > endTime)
	    	{   
	    		if(m_startTimeQueue.peek() != null)
	    			m_startTimeQueue.poll();
	    		if(m_endTimeQueue.peek() != null)
	    			m_endTimeQueue.poll();
	    		if(m_captionQueue.peek() != null)
	    			m_captionQueue.poll();
	 
	    		invalidate();
	    		NexLog.d(LOG_TAG, "remove caption out of time");	
	    		renderTextLayout(m_caption);	
	    	}
		}
	}
}
