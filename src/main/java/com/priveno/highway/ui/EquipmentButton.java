/*
 * Actor that draws an equipment icon with a red count tag and holds that count, where a negative
 * count means uncounted, so noCount is true and no tag is drawn. Each act shows the button only
 * while it is not hidden by setHide and the player exists and has not crashed.
 */
package com.priveno.highway.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.priveno.highway.DrawingResources;
import com.priveno.highway.TheGame;

public class EquipmentButton extends Actor
{
	public String Name;
    protected TextureRegion _texture;
	protected int _quantity=0;
	
	public boolean _bHidden = false;
	protected final int _tag_offset_x = 10;
	protected final int _tag_offset_y = 10;

    public EquipmentButton(String name, int x, int y, TextureRegion t, int initQuantity)
    {
	    Name = name;
        _texture=t;
	    _quantity = initQuantity;

        setWidth(t.getRegionWidth());
        setHeight(t.getRegionHeight());
	    setY(y);
        setX(x);
        // This pivot, at the centre and one pixel higher, is what draw rotates and scales around.
        setOrigin(getWidth()/2, getHeight()/2+1);
    }
	
	/**
	 * Places the button at the fixed left x of 10.
	 */
	public EquipmentButton(String name, int y, TextureRegion t, int initQuantity)
	{
		this(name, 10, y, t, initQuantity);
	}

    @Override
    public void act(float delta)
    {
        super.act(delta);
	    //hide or show by game status
	    setVisible(!_bHidden && TheGame.theGame._me!=null && !TheGame.theGame._me.isCrashed());
    }
	
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
	    //draw button
        batch.draw(_texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	    //draw quantity
	    if(_quantity>=0)
	    {
		    DrawingResources.font.setColor(0.8f, 0.0f, 0.0f, 1);
		    DrawingResources.font.getData().setScale(0.7f);
		    DrawingResources.font.draw(batch, String.format("%d",_quantity), getX()+_tag_offset_x, getY()+_tag_offset_y);
	    }
    }

	public int get_quantity() {
		return _quantity;
	}

	public void set_quantity(int _quantity) {
		this._quantity = _quantity;
	}

	public void decrease_quantity()
	{
		// No floor: decrementing from 0 gives -1, which noCount treats as uncounted and which
		// hides the tag.
		--_quantity;
	}

	public boolean noCount()
	{
		return _quantity<0;
	}
	
	/**
	 * Only the image changes; width and height keep the constructor region's size.
	 */
	public void setTexture(TextureRegion t)
	{
		_texture = t;
	}

	public void setHide(boolean bHide)
	{
		_bHidden = bHide;
	}

	public boolean hidden()
	{
		return _bHidden;
	}
}
