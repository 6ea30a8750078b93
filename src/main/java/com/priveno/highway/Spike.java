/*
 * A road hazard that, when a vehicle overlaps it, returns itself to the pool, crashes that vehicle
 * and reports false from play.
 */
package com.priveno.highway;

import com.badlogic.gdx.graphics.g2d.Batch;

public class Spike extends LaneObject {

	@Override
	public void draw(Batch batch, float parentAlpha) {

		
		super.draw(batch, parentAlpha);
	}


	@Override
	public void reset() {
		super.reset();
		setTexture(DrawingResources.texture_button_spike);
	}


	@Override
	public boolean play(float delta) {
		if(!super.play(delta))
			return false ;
		Vehicle ob = theMap().findDemagingObjInArea(this);

		if(ob != null)
		{
			this.freeToPool();
			ob.setCrashed();
			return false ;
		}
		return true ;
	}
	
}
