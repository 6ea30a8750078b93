/*
 * A traffic car that, after the base vehicle's move, dodges a vehicle just ahead in its lane and
 * shifts its speed off the player's.
 */
package com.priveno.highway;

public class RandomCar extends Vehicle {
	
	@Override
	public boolean play(float delta)   {
		if(!super.play(delta))
			return false ;
		keepSpace();
		varySpeed();
		assert(assertValid());
		return true ;
	}

	private void varySpeed(){
		if(isMe() || isPolice())
			return ;
		// A car at exactly the player's speed would hold its distance, so its speed moves by 15,
		// down above 300 and up otherwise; 300 becomes 315.
		if(_speed==me().getSpeed())
		{
			if(_speed>300)
				_speed = _speed-15 ;
			else
				_speed = _speed+15 ;
		}
	}

	protected void keepSpace(){
		_tempRect.setX(getX());
		_tempRect.setY(getY() + getHeight()) ;
		_tempRect.setWidth(getWidth()) ;
		_tempRect.setHeight(GlobalSettings.MIN_GAP) ;
		// Vehicles only; the same-lane test skips cars in a side lane overlapping the strip.
		LaneObject prev =theMap().findObjInArea(_tempRect,true);
		if(null != prev && prev.getLaneId() ==  getLaneId() && prev.isVehicle() ){
			Vehicle frontCar=(Vehicle) prev ;
			MyLogger.LogLine("Found front car: "+frontCar.toDebugString());
			if(this.canChangeLane(true,GlobalSettings.MIN_GAP)){
				this.changeLane(true);
			}
			else if(this.canChangeLane(false,GlobalSettings.MIN_GAP)){
				this.changeLane(false);
			}
			else {
				this._speed = frontCar._speed ;
				MyLogger.LogLine("Maintain speed == front");
			}
		}
	}

	
}
