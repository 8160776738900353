package com.ibm.ive.microview.examples.checkers;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.Point;

public class BoardSquares {
	private PlayingPiece playingPiece = new PlayingPiece();
	private BitmapView bitmapView = new BitmapView();
	private LabelView labelView = new LabelView();
	private ButtonController controller = new ButtonController();

	
	
	/**
	 * Returns the live object, so changes made through it affect this square.
	 */
	public PlayingPiece getPlayingPiece(){
		return playingPiece; //returns the entire PlayingPiece object
	}

	public char getPlayingPieceColor(){
		return playingPiece.getColor(); //returns only the color of the piece
	}

	public int getPlayingPiecePosition(){
		return playingPiece.getPosition(); //returns only the position index of the piece
	}
	
	public char getPlayingPieceType(){
		return playingPiece.getPieceType(); //returns only the type of the piece
	}
	
	/**
	 * Stores the given reference, so the setters below also change newPiece for any other holder
	 * of it.
	 */
	public void setPlayingPiece(PlayingPiece newPiece){
		playingPiece = newPiece; //sets/replaces the entire PlayingPiece Object
	}
	
	/**
	 * Changes the current piece in place rather than creating a new one.
	 */
	public void setPlayingPieceInfo(int psn, char color, char type){
		playingPiece.setPosition(psn); //sets the position component field of the pieces information
		playingPiece.setColor(color);  //sets the color component field of the pieces information
		playingPiece.setPieceType(type); //sets the piece type component field of the pieces information
	}

	public void removePlayingPiece(){
		playingPiece.remove(); //removes the piece from this square
	}
	
	public void setPlayingPiecePosition(int psn){
		playingPiece.setPosition(psn); //sets the position component field of the pieces information
	}

	/**
	 * The label view keeps the old controller until setLabelViewButtonController runs again.
	 */
	public void setButtonController(CheckersApp app){
		controller = new ButtonController(app); //sets the button controller
	}

	public void setBitmap(Bitmap bitmap){
		bitmapView.setBitmap(bitmap);
	}

	/**
	 * Replaces the view, so an origin set earlier is lost and must be set again afterwards. The
	 * extent is taken from the bitmap.
	 */
	public void setBitmapView(int psn, Bitmap bitmap){
		bitmapView = new BitmapView(psn, bitmap);
		bitmapView.setExtent(bitmap);
	}

	public BitmapView getBitmapView(){
		return bitmapView;
	}

	public boolean hasPlayingPiece(){
		// a position of -1 means the square is empty
		if (playingPiece.getPosition() != -1)
			return true;
		else return false;
	}

	public void setBitmapViewOrigin(Point point){
		bitmapView.setOrigin(point);
	}

	public void setLabelViewOrigin(Point point){
		labelView.setOrigin(point);
	}

	public LabelView getLabelView(){
		return labelView;
	}
	
	public void setLabelViewExtent(Point point){
		((DefaultView) labelView).setExtent(point);
	}

	public void setLabelViewBackgroundColor(Color color){
		labelView.setBackgroundColor(color);
	}

	/**
	 * Attaches whichever controller is current, so call this after setButtonController.
	 */
	public void setLabelViewButtonController(){
		labelView.setController(controller);
	}	
}
