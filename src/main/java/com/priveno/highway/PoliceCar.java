/*
 * A pursuing vehicle that steers toward the player's car each frame and keeps a shared siren
 * going. Class-wide statics hold the number of police cars taken from the pool, the siren's sound
 * id and playing flag, and the nearest police distance to the player. The map resets that distance
 * every frame before the cars act, then reads it for the volume. Each play lets the base vehicle
 * move first and records its distance. It then dodges a vehicle just ahead through keepSpace, or
 * else picks its lane and speed by where it stands relative to the player, and it flips its lamp
 * texture every few frames.
 */
package com.priveno.highway;

import com.badlogic.gdx.graphics.Color;

public class PoliceCar extends Vehicle {
	public final static  int MAX_SPEED=630 ;
	
	public static float   _nearest_dist_to_me = 0;
	/**
	 * Obtained minus freed through this class's overrides; startGame asserts it is zero before a
	 * run.
	 */
	public static int     _total = 0 ;
	public static long    _sirenId = -1 ;
	public static boolean _bSiren_playing = false ;
	private int _switch_light = 0;
	private boolean  _bLighting1 = false ;

	
	public PoliceCar(){
		super();
		this.setColor(Color.WHITE);
	}

	@Override
	public void reset() {
		super.reset();
		_speed = MAX_SPEED ;
		setTexture(DrawingResources.texture_car_police);
	}
	
	static public PoliceCar obtainFromPool(){
		PoliceCar ca = obtainFromPool(PoliceCar.class);
		_total++ ;
		return ca ;
	}

	@Override
	public void freeToPool() {
		super.freeToPool();
		_total-- ;
	}

	
	@Override
	public boolean play(float delta)   {
		if(!super.play(delta))
			return false ;
		
		// Positive when this car is ahead of the player's car (larger Y), negative when behind.
		float d = getY() - me().getY();
		if(Math.abs(d) <_nearest_dist_to_me)
			_nearest_dist_to_me = Math.abs(d) ;
		
		MyLogger.LogLine("POLICE - drving strtegy:");			
		if(keepSpace()){
			
		}
		else 	{
			MyLogger.LogLine("POLICE - drving strtegy: begin");			
			// The gap grows with the player's speed; a player car 120 tall at speed 600 gives 220.
			if( d >= (me().getHeight()+me().getSpeed()/6)){//police car is ahead of me beyond the gap
				MyLogger.LogLine("POLICE - drving strtegy: in front of me + gap");		
				if(me().getLaneId() !=  getLaneId()){
					// The flag passed is true when the player's lane has the higher id, so the
					// move is one lane toward it; in the same lane the police brake by 3 per frame
					// to let the player close in.
					if(this.canChangeLane(_laneId < me().getLaneId(),30))
					{
						this.changeLane(_laneId < me().getLaneId());
						this._speed = me().getSpeed();
					}
				}
				else {
					_speed=_speed-3;
				}
			}
			else if(d > me().getHeight()){//police car is just ahead of me
				MyLogger.LogLine("POLICE - drving strtegy: in front < gap");		
				if(me().getLaneId() ==  getLaneId()){
					// Against an armored player the police car holds pace just in front instead of
					// braking into it.
					if(me().isArmored())
					{
						this._speed = me().getSpeed();
					}
					else
						_speed=_speed-3;
				}
				else {
					if(this.canChangeLane(_laneId < me().getLaneId(),30))
					{
						this.changeLane(_laneId < me().getLaneId());
					}
					else if(this._speed <= me().getSpeed())
					{
						this._speed +=SPEED_UPDOWN_UNIT;					
					}
				}
			}
			else {
				if( d > 0 ){//police car is alongside me
					MyLogger.LogLine("POLICE - drving strtegy: aside");		

					// Only closes in when more than one lane apart, so it never moves into a lane
					// beside the player from alongside.
					int dl =  getLaneId() - me().getLaneId();
					if(Math.abs(dl)> 1 ){
						// move toward my lane
						if(this.canChangeLane(dl<0,GlobalSettings.MIN_GAP))
							this.changeLane(dl<0);
					}
				}
				// This also runs when the police car is behind: it speeds up while the strip ahead
				// of it is free of vehicles and it is not faster than the player.
				_tempRect.setX(getX());
				_tempRect.setY(getY() + getHeight()) ;
				_tempRect.setWidth(getWidth()) ;
				_tempRect.setHeight(GlobalSettings.MIN_GAP) ;
				if(theMap().findObjInArea(_tempRect,true) == null
					&& this._speed <= me().getSpeed()
				){
					this._speed +=SPEED_UPDOWN_UNIT;					
				}
			}
		}
		
		// Siren Lamp
		if(_switch_light++>10){
			_switch_light=0;
			_bLighting1 = !_bLighting1 ;
			this._texture= _bLighting1 ? DrawingResources.texture_car_police1 : DrawingResources.texture_car_police ;
		}
		
		return true ;
	}

	/**
	 * Returns true when a vehicle in its own lane is within MIN_GAP ahead, which makes play skip
	 * the pursuit logic. The car tries the true-side lane, then the other, then matches the front
	 * vehicle's speed.
	 */
	protected boolean keepSpace(){
		_tempRect.setX(getX());
		_tempRect.setY(getY() + getHeight()) ;
		_tempRect.setWidth(getWidth()) ;
		_tempRect.setHeight(GlobalSettings.MIN_GAP) ;
		Vehicle prev =theMap().findDemagingObjInArea(_tempRect);
		if(null != prev && prev.getLaneId() ==  getLaneId()){
			if(this.canChangeLane(true,GlobalSettings.MIN_GAP)){
				this.changeLane(true);
			}
			else if(this.canChangeLane(false,GlobalSettings.MIN_GAP)){
				this.changeLane(false);
			}
			else {
				this._speed = prev._speed ;
				MyLogger.LogLine("Maintain speed == front");
			}
			return true  ;
		}
		return false ;
	}

	@Override
	public boolean checkOutOfBoundary() {
		return false ;
	}

	/**
	 * Sound.loop returns the instance id that the map later uses to set the volume.
	 */
	public static void StartSiren(){
		if(!_bSiren_playing && GlobalSettings.Siren_On){
			_sirenId = DrawingResources.sound_siren.loop();
			_bSiren_playing = true ;
		}
	}
	public static void StopSiren(){
		if(_bSiren_playing && GlobalSettings.Siren_On){
			DrawingResources.sound_siren.stop();
			_bSiren_playing = false ;
		}
	}

	

	
}
