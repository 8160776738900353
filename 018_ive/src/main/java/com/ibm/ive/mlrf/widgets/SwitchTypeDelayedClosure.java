/*
 * Thread that waits for the action's delay and then fires the action's HREF hyperlink once through
 * the activator, but only if the shared running flag is still true at that moment.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.pgl.event.UserEvent;

final class SwitchTypeDelayedClosure extends Thread
	{
	private final SwitchAction action;
	private final SwitchTypeDelayed owner;
	private final SwitchTypeUsingThread.BooleanValueHolder runningFlag;
	private final HyperlinkActivator activator;
	private final Object state;
	private final UserEvent event;
				
	SwitchTypeDelayedClosure( SwitchTypeDelayed owner,SwitchAction action,SwitchTypeUsingThread.BooleanValueHolder runningFlag,HyperlinkActivator activator,Object state,UserEvent event )
		{
		this.owner=owner;
		this.action=action;
		this.runningFlag=runningFlag;
		this.activator=activator;
		this.state=state;
		this.event=event;
		}	
	public void run()
		{
		try
			{
			// A delay of zero or less ends the thread without firing, since wait(0) would block
			// until notified and a negative timeout throws IllegalArgumentException.
			if( action.getDelay() <= 0 ) return;
			synchronized( owner )
				{
				// A notify on the owner ends the wait early but still reaches the flag check; an
				// interrupt returns without firing.
				owner.wait( action.getDelay() );
				if( runningFlag.getValue() == true ) activator.activateHyperlink(HyperlinkEvent.HREF,action.getHRef(),state,event);
				}
			}
		catch( InterruptedException e )
			{
			return;
			}
		}
	}
