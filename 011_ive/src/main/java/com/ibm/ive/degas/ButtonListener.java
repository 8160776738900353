/*
 * Callback to which ButtonController passes the button events it raises.
 */
package com.ibm.ive.degas;

public interface ButtonListener extends java.util.EventListener {
boolean handleEvent(ButtonEvent evt);
}
