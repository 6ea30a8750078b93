/*
 * A modal window that show sizes to its contents, centres on the viewport and adds to the game's
 * control stage while remembering a parent; close removes it from that stage's root.
 */
package com.priveno.highway.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.priveno.highway.GlobalSettings;
import com.priveno.highway.TheGame;

public class DialogWnd extends Window
{
	DialogWnd _parent;
	
	public DialogWnd (String title, Skin skin)
	{
		super(title,skin);
	}
	
	public void show(DialogWnd parent)
	{
		//set modal
		setModal(true);
		
		pack();
		
		// Centring uses the packed size, so pack must run before this line.
		setPosition((GlobalSettings.VIEWPORT_WIDTH-getWidth())/2,(GlobalSettings.VIEWPORT_HEIGHT-getHeight())/2);
		
		_parent=parent;
		
		TheGame.theGame._control_stage.addActor(this);
	}
	
	public void close()
	{
		TheGame.theGame._control_stage.getRoot().removeActor(this);
	}

}
