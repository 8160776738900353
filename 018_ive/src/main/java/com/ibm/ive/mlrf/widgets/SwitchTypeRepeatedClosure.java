/*
 * Thread that fires the action's HREF hyperlink through the activator once every delay period, for
 * as long as the shared running flag stays true.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.pgl.event.UserEvent;

final class SwitchTypeRepeatedClosure extends Thread
	{
	private final SwitchAction action;
	private final SwitchTypeUsingThread.BooleanValueHolder runningFlag;
	private final SwitchTypeRepeated owner;
	private final HyperlinkActivator activator;
	private final Object state;
	private final UserEvent event;

	SwitchTypeRepeatedClosure( SwitchTypeRepeated owner,SwitchAction action,SwitchTypeUsingThread.BooleanValueHolder runningFlag,HyperlinkActivator activator,Object state,UserEvent event )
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
			// A non-positive delay would make wait block indefinitely or throw, so the thread ends
			// at once.
			if( action.getDelay() <= 0 ) return; // not valid
			while( runningFlag.getValue() )
				{
				synchronized( owner )
					{
					// The flag is checked again after waking, because it may have been cleared
					// during the wait. A notify on the owner shortens one period, and an interrupt
					// ends the loop.
					owner.wait( action.getDelay() );
					if( runningFlag.getValue() == true ) activator.activateHyperlink(HyperlinkEvent.HREF,action.getHRef(),state,event);
					}
				}
			}
		catch( InterruptedException e )
			{
			return;
			}
		}
	}
