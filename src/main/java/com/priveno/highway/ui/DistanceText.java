/*
 * Actor that prints the player's speed, distance and gold in red, plus a small grey version
 * string; act copies the values from the player every few frames and draw formats only those
 * cached copies.
 */
package com.priveno.highway.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.priveno.highway.DrawingResources;
import com.priveno.highway.Me;
import com.priveno.highway.TheGame;

public class DistanceText extends Actor
{
	int _milage_m=0;
	float _speed=0;
	int _gold=0;
	
	int _interval=0;
	final int MAX_INTERVAL = 10;


    public DistanceText()
    {
	    setWidth(100);
	    setHeight(40);
	    setY(40);
	    setX(85);
    }
	
	final Me me(){return TheGame.theGame._me;}

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
	    // Speed is padded to five characters with one decimal and distance zero-padded to six
	    // digits, e.g. 88.4 and 1234 give "SP: 088.4   SC: 001234".
	    String s = String.format("SP: %05.1f   SC: %06d    GD: %d", _speed, _milage_m, _gold);
	
	    DrawingResources.font.setColor(0.8f,0.0f,0.0f,1);
	    DrawingResources.font.getData().setScale(1.0f);
        DrawingResources.font.draw(batch, s, getX(), getY());
	
		DrawingResources.font.setColor(0.8f,0.8f,0.8f,1);
		DrawingResources.font.getData().setScale(0.6f);
		DrawingResources.font.draw(batch, TheGame.versionString, 310, 16);
    }

    @Override
    public void act(float delta)
    {
	    if(me()==null) return;
	    //refresh only every few frames
	    if(_interval--<0)
	    {
		    _milage_m = me().getDistance();
		    _speed = me().getSpeedKMh();
		    _interval = MAX_INTERVAL;
		    _gold = me()._gold;
	    }
    }
	
	/**
	 * Casting truncates toward zero, e.g. 12.9 m gives 12 gold.
	 */
	public static int meterToGold(float meters){return (int)meters;}
}
