package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.p3ml.apis.ISwitchElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.HyperlinkActivator;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.MouseSimulator;
import com.ibm.ive.mlrf.widgets.SwitchAction;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.MouseEvent;
import com.ibm.ive.pgl.event.MouseListener;
import com.ibm.ive.pgl.event.UserEvent;

import java.util.Vector;

/**
 * Is typically a token which includes other tokens as states.
 * Only the current state is displayed.
 */
public class SwitchToken extends AbstractAreaOfTokens implements MouseListener, KeyListener, ISwitchElement, IHyperlinkReference, HyperlinkActivator, ILabelDecorated
{

	String stateID;
	DisplayableObject currentState = null; 
	/**
	 * The saved state is put back on release or exit, so a press shows its state only while the
	 * press lasts.
	 */
	DisplayableObject previousState = null; // state restored when the mouse or key is released.
	SwitchAction action;
	LabelDecoration label;
	boolean autoSwitch;
	
	public SwitchToken()
	{
		stateID = null;
		action = new SwitchAction(TOGGLE);
		label = new LabelDecoration(this);
		autoSwitch=false;
	}

	public void setHRef(String href){action.setHRef(href);}
	
	public String getHRef(){return action.getHRef();}
	
	public void setOnPressed(String href){action.setOnPressed(href);}
	
	public String getOnPressed(){return action.getOnPressed();}
	
	public void setOnReleased(String href){action.setOnReleased(href);}
	
	public String getOnReleased(){return action.getOnReleased();}
	
	public void setOnDragged(String href){action.setOnDragged(href);}
	
	public String getOnDragged(){return action.getOnDragged();}
	
	public String getOnExit() { return action.getOnExit(); }

	public void setOnExit(String href) { action.setOnExit(href); }
	
	protected void displayContent(IOutputDevice outputDevice)
	{
		if(currentState != null)
			currentState.display(outputDevice);
		label.display(outputDevice,getXPage(),getYPage(),false);
	}

	//------------- InclusionPoint interrogation

	public DisplayableObject getCurrentState() { return currentState; }

	//------------- InclusionPoint manipulation

	/**
	 * Sets the new inclusion point unconditionaly. 
	 */
	public void setCurrentState(DisplayableObject aPoint) {
		currentState = aPoint;
		// the mouse event request may change with the state.
		resetRequestsMouseEvents();
	}

	// ------------------- MouseListener management
	
	/**
	 * @see MouseListener#mousePressed(int, int, long)
	 */
	public boolean mousePressed(int xDoc, int yDoc, long when)
	{
		previousState = currentState;
		DisplayableObject nextState = seekForNextState(xDoc,yDoc);
		// The hit state is shown right away with syncRefresh, before the pressed action runs.
		primSetCurrentState(nextState);
		syncRefresh();
		action.mousePressedOn(this,currentState, new MouseEvent(this,0,xDoc,yDoc,when));
		return true;
	}
	

	/**
	 * @see MouseListener#mouseReleased(int, int, long)
	 */
	public boolean mouseReleased(int xDoc, int yDoc, long when)
	{
		DisplayableObject lastState =  currentState;		
			if (currentState !=  previousState)
			{
				currentState =(previousState);
				syncRefresh();
			}
		// The action gets the state that was pressed, not the one restored.
		action.mouseReleasedOn(this,lastState, new MouseEvent(this,1,xDoc,yDoc,when));
		// Returning false lets the release go on to other listeners.
		return false;
	}
	
	/**
	 * @see MouseListener#mouseDragged(int, int, long)
	 */
	public boolean mouseDragged(int xDoc, int yDoc, long when)
	{
		// While the pointer stays over the current state nothing changes and no drag action is
		// sent.
		if((currentState !=null) && currentState.wantsMouseEvent(xDoc,yDoc) )
		{
			return true;
		}
		DisplayableObject nextState = seekForNextState(xDoc,yDoc);
		primSetCurrentState(nextState);

		// The current state may have been changed here
		syncRefresh();
		// Drag events are sent with type 1, the same as release.
		action.mouseDraggedOn(this,currentState, new MouseEvent(this,1,xDoc,yDoc,when));
		if (!(currentState == null))
			 return true;
		return false;
	}
	/**
	 * @param nextState
	 */
	void primSetCurrentState(DisplayableObject nextState) {
		// In auto switch mode a hit state also becomes previousState, so it stays after release. A
		// miss, null, keeps the current state.
		if(autoSwitch)
		{
			if(nextState!=null)
            {
            	previousState=nextState;
            	currentState = nextState;
            }
		}
		else
		   	currentState = nextState;
        
	}

	
	/**
	 * @see MouseListener#mouseExited(int, int, long)
	 */
	public boolean mouseExited(int xDoc, int yDoc, long when)
	{
		if (currentState !=  previousState)
		{
			currentState =(previousState);
			syncRefresh();
		}
		return false;
	}

	// ------------- Appli utility

	/**
	 * Identify the elements that is the hit under coordinates of mouse.
	 */
	protected DisplayableObject seekForNextState(int xMouse, int yMouse)
	{
		// The first token that takes the point wins, so token order decides overlaps.
		Vector states = getTokens();
		int len = states.size();
		DisplayableObject stateToken;
		for (int i = 0; i < len; i++) {
			stateToken = (DisplayableObject) states.elementAt(i); 
			if (stateToken.wantsNRMouseEvent(xMouse,yMouse))
				return stateToken;
		}
		return null;
	}

	public void activateHyperlink(int hyperlinkID, String href, Object state, UserEvent event)
	{
		DisplayableObject hState = (DisplayableObject) state;
		// A state without an ID sends no link, since the ID is the query value.
		if (href==null||hState==null || hState.getID()==null) return;
		sendHyperlinkEvent(new HyperlinkEvent(this,getFile().getBase(),new StringBuffer().append(href).append("?").append(hState.getID()).toString(),hyperlinkID,event));
	}

	// ------------- behavior extension

	/**
	 * only knows the childs tokens
	 */
	public void addToken(DisplayableObject token)
	{
		super.addToken(token);
		// The state named by setStateID becomes current as soon as a token with that ID is added,
		// so the ID may be set before the tokens.
		if (stateID!=null && stateID.equals(token.getID()))
			currentState = token;
	}

	public void setStateID(String stateID){this.stateID=stateID;}

	/**
	 * sets the new mode, ensure that previous mode is uninstalled and try to install new one.
	 */
	public void setState(String stateID)
	{
		// The old state's listeners are removed before the switch so they do not stay active while
		// it is hidden.
		if (currentState!=null) currentState.uninstallInputEventListeners();
		setCurrentState(getStateNamed(stateID));
	}

	public String getState(){return (currentState != null) ? currentState.getID() : null;}
	
	protected DisplayableObject getStateNamed(String stateID)
	{
		if (stateID==null) return null;
		Vector tokens=getTokens();
		int len=tokens.size();
		DisplayableObject token;
		for (int i=0;i<len;i++)
		{
			token=(DisplayableObject)tokens.elementAt(i);
			if (stateID.equals(token.getID())) return token;
		}
		return null;
	}
	// InputEventExtension support ---------------------------------------------------/

	/**
	 * Installs this token as mouse and key listener when it requests such events.
	 */
	public void installInputEventListenersOn(InputEventManager inputMgr)
	{
		if (requestsMouseEvents()) inputMgr.addMouseListener(this);
		if (requestsKeyboardEvents()) inputMgr.addKeyListener(this);
	}

	/**
	 * Uninstalls this token as mouse and key listener and interrupts the pending action.
	 */
	public void uninstallInputEventListenersFrom(InputEventManager inputMgr)
	{
		if (requestsMouseEvents())
		{
			action.interrupt();
			inputMgr.removeMouseListener(this);
		}
		if (requestsKeyboardEvents()) inputMgr.removeKeyListener(this);
	}
	
	protected boolean requestsKeyboardEvents()
	{
		if (super.requestsKeyboardEvents())
		{
			Vector states=getTokens();
			int len=states.size();
			LabeledImageToken stateToken;
			for (int i=0;i<len;i++)
			{
				// Every state token must be a LabeledImageToken here, or the cast throws
				// ClassCastException.
				stateToken=(LabeledImageToken)states.elementAt(i);
				if (stateToken.getAccessKey()!=null) return true;
			}
			return false;
		}
		else return false;
	}

	/**
	 * Only its current inclusion point can be displayed.
	 */
	public boolean isShowing(DisplayableObject dObject)
	{
		// Only the current state counts as showing, so hidden states are not drawn or hit.
		if (currentState==dObject && super.isShowing(dObject)) return true;
		return false;
	}

	/**
	 * Only its current inclusion point can be showed.
	 */
	public boolean canShow(DisplayableObject dObject)
	{
		if (currentState==dObject && super.canShow(dObject)) return true;
		return false;
	}
		
	protected Vector getDisplayedChildren() { return getChildren(); }
		
	/**
	 * Returns true if the object is not bounded
	 */
	protected boolean hasToDisplayEditMode() { 
		if(getBorder() == 0 || getBorderColor()== null)
			return true;
		return false;
	}
	/**
	 * Set the type of switch action order.
	 * @param typeID 
	 * The type to set.
	 */
	public void setType(short typeID) { action.setType(typeID);}

	/**
	 * get the Id of the action order associated with this widget. 
	 * @return
	 * The ID currently associated with this action order.
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISwitchElement#getType()
	 */
	public short getType(){ return action.getID(); }
	
	/**
	 * Set the delay expected before first execution of the action.
	 * @param delay
	 * The delay.
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISwitchElement#setDelay(int)
	 */
	public void setDelay(int delay){ action.setDelay(delay);}

	/**
	 * Return the delay expected before first execution of the action.
	 * @return int
	 * The delay.
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISwitchElement#getDelay()
	 */
	public int getDelay(){return action.getDelay();}

	/**
	 * Set the period between two repetitions of the action order.
	 * @param period
	 * The period between repetition.
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISwitchElement#setPeriod(int)
	 */
	public void setPeriod(int period){ action.setPeriod(period);}

	/**
	 * Return the period between two repetitions of the action order.
	 * @return int
	 * The period between repetition.
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISwitchElement#getPeriod()
	 */
	public int getPeriod(){return action.getPeriod();}

	public void releaseResources()
	{
		action.interrupt();
		super.releaseResources();
	}  
	
	public void softReleaseResources()
	{
		action.interrupt();
		super.softReleaseResources();
	}
	
	// ------------------- KeyListener management
	
	/**
	 * @see KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e)
	{
		previousState=currentState;
		// Picks the state whose access key matches; auto switch rules apply as for the mouse.
		DisplayableObject nextState = seekForNextState(e.getKey());
		primSetCurrentState(nextState);
		// Key handling uses refresh where mouse handling uses syncRefresh.
		refresh();
		action.keyPressedOn(this,currentState,e);
		// The key event is marked consumed even when no state matched.
		e.consumed();
	}
	/**
	 * @see KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e)
	{
		DisplayableObject lastState =  currentState;		
		if (currentState !=  previousState)
		{
			currentState =(previousState);
			refresh();
		}
		action.keyReleasedOn(this,lastState,e);
		e.consumed();
	}
	/**
	 * @see KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped(KeyEvent e)
	{
		
	}
	
	/**
	 * Returns the state whose access key matches the given key.
	 */
	protected LabeledImageToken seekForNextState(Key key)
	{
		Vector states = getTokens();
		int len = states.size();
		LabeledImageToken stateToken;
		for (int i = 0; i < len; i++) {
			stateToken = (LabeledImageToken) states.elementAt(i); 
			// key must not be null; the key on the left allows state tokens with no access key.
			if (key.equals(stateToken.getAccessKey()))
				return stateToken;
		}
		return null;
	}	

	/**
	 * Emulates mouse event on this token
	 */
	public void pressThenReleaseMouse() { MouseSimulator.pressThenRelease(getView(),this);}
	public void pressThenReleaseMouse(int x,int y) { MouseSimulator.pressThenRelease(getView(),this,x,y);}
	public void pressMouse() { MouseSimulator.press(getView(),this);}
	public void pressMouse(int x,int y) { MouseSimulator.press(getView(),this,x,y);}
	public void releaseMouse() { MouseSimulator.release(getView(),this);}
	public void releaseMouse(int x,int y) { MouseSimulator.release(getView(),this,x,y);}
	public void dragMouseTo(int x,int y) { MouseSimulator.dragTo(getView(),this,x,y);}

	public void setLabel(String value)
	{ 
		label.setLabel(value);
	}
	public String getLabel()
	{
		return label.getLabel();
	}
	
	public void setLabelHAlign(short labelHAlign) 
	{
		label.setHAlign(labelHAlign);
	}
	

	public void setLabelVAlign(short labelVAlign)
	{
		label.setVAlign(labelVAlign);
	}

	public short getLabelHAlign() {
		return label.getHAlign();
	}
	public short getLabelVAlign() {
		return label.getVAlign();
	}
	
	public void setLabelYOffset(int offset)
	{
		label.setYOffset(offset);
	}
	public int getLabelYOffset()
	{
		return label.getYOffset();
	}
	
	public void setLabelXOffset(int offset)
	{
		label.setXOffset(offset);
	}
	public int getLabelXOffset()
	{
		return label.getXOffset();
	}
	
	public boolean getWordWrap()
	{
		return label.getIsWrapped();
	}
	
	public void setWordWrap(boolean wrapped)
	{
		label.setIsWrapped(wrapped);
	}
	
	public int getMaxLabelWidth()
	{
		// The label may be as wide as the token.
		return getWidth();
	}

	/**
	 * Returns the font of the container, or null when there is no container.
	 */
	public IFontMetrics getDefaultFont()
	{
		return (getContainer()!=null)?getContainer().getFont():null;
	}
	
	/**
	 * No offset is applied when pressed.
	 */
	public int onPressedOffset() {return 0;}

	public void setAutoSwitch(boolean autoSwitch){ this.autoSwitch=autoSwitch;}
	public boolean getAutoSwitch(){ return autoSwitch;}

}
