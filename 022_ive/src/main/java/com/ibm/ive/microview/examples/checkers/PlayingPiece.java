/*
 * Holds one checker's position, color and type as plain fields. Color and type '\0' with position
 * -1 mark an empty piece, the state set by both the no-arg constructor and remove.
 */
package com.ibm.ive.microview.examples.checkers;

/**
 * The class representing a checker piece.
 */


public class PlayingPiece {
	private char PieceType;
	private char color;
	private int position;
	
	public PlayingPiece() {
		position = -1;
		color = '\0';
		PieceType = '\0';
	}
	
	/**
	 * Color and type stay at Java's default '\0'.
	 */
	public PlayingPiece(int pt) {
		position = pt;
	}
	
	public int getPosition() {
		return position; 
	}
	
	public void setPosition(int newPosition) {
		position = newPosition;
	}
	public char getColor() {
		return color;
	}
	
	public void setColor(char newColor) {
		color = newColor;
	}

	public char getPieceType() {
		return PieceType;
	}
	
	public void setPieceType(char newValue) {
		PieceType = newValue;
	}
	
	public void remove() {
		position = -1;
		color = '\0';
		PieceType = '\0';
	}

}
