/*
 * A scene2d Group that holds the lane objects of a run and drives their spawning and the scrolling
 * road under them. While the game runs and the player's car has not crashed, act advances a scroll
 * offset, the elapsed time and two timers. It drops a car about every 1.5 seconds and a row of six
 * golds after 2 seconds on a coin flip. It adds police cars up to a cap that grows with time, then
 * lets the children act. The children query the map through the area searches, and police cars
 * report their distance to the player's car through a shared static that act resets before they
 * run and then turns into siren volume.
 */
package com.priveno.highway;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Date;
import java.util.Random;

public class MyMap extends Group {
	/**
	 * Distance from the player's car used for drops: golds start this far ahead, police cars
	 * appear twice this far behind, and the siren volume scales over twice this distance.
	 */
	public static final int NEWCAR_DROP_Y = 990;
	public static final int LANE_WIDTH = 80 ;
	public static final int LANE0_X = 80 ;
	
	/**
	 * Shared by every map and seeded from the clock only by the first constructor, so later maps
	 * reuse the same sequence.
	 */
	public static Random _rand= null;
	
	private float   _totalTime             = 0;
	private float   _NewCarTimer  		   = 0;
	private float   _NewGoldTimer          = 0;
	private Rectangle _tempRect    = new Rectangle();
	private TextureRegion   _texture    ;
	private float          _lastGold_y  = 0;
	/**
	 * Road scroll within one tile period: it grows by the car's travel and wraps back by 160 once
	 * past 160.
	 */
	private float          _drawing_offset = 0;
	
	public MyMap(){
		if(_rand==null)
		{
			Date d=new Date();
			_rand = new Random(d.getTime());
		}
		this._texture = DrawingResources.texture_road1 ;
		// The huge size lets the group's own hit test cover any touch point, so the swipe listener
		// added to the map receives touches anywhere on the stage.
		this.setWidth(100000000000f);
		this.setHeight(100000000000f);
	    this.setX(0);
	    this.setY(0);
	}
	
	/**
	 * Null before the first run starts; draw checks for this.
	 */
	public static Me me(){return TheGame.theGame._me;}

	/**
	 * dropOnRoad chooses the placement itself; on failure the car is handed back to the pool
	 * before it is returned.
	 */
	public LaneObject newCar(int nLaneID){
		Vehicle car=LaneObject.obtainFromPool(Vehicle.class);
		if(car.dropOnRoad()){
			MyLogger.LogLine("Car added: %s", car.toDebugString());
			assert(car.assertValid());
		}
		else {
			MyLogger.LogLine("Car added: FAILed", car.toDebugString());

			car.freeToPool();
		}
		return car ;
	}

	/**
	 * The car starts in the player's lane 2 × 990 = 1980 behind the player at full speed; null is
	 * returned when the drop fails, and the pool counter is then back where it was.
	 */
	public PoliceCar newPolice(){
		PoliceCar car=PoliceCar.obtainFromPool();
		float newY=me().getY()-MyMap.NEWCAR_DROP_Y*2 ;
		
		car.setSpeed(PoliceCar.MAX_SPEED);
		if(!car.dropVehicleOnRoad(me()._laneId,newY)){
			car.freeToPool();
			MyLogger.LogLine("Police Car add: Failed");

			return null ;
		}
		MyLogger.LogLine("Police Car added: %s", car.toDebugString());

		return car ;
	}

	/**
	 * The golds go two lanes away from the player's lane among lanes 0 to 3, so 0 maps to 2, 1 to
	 * 3, 2 to 0 and 3 to 1.
	 */
	private boolean newGolds(int n){
		int lane ;
		
		if(me().getLaneId()>=2)
			lane = me().getLaneId()-2 ;
		else 
			lane = me().getLaneId()+2 ;
		// Starting no lower than the end of the previous row keeps rows from overlapping. With the
		// player at Y=500 and no earlier row, golds land at 1490, 1690 … 2490 and the next row
		// starts at 2690.
		float dropPointY=Math.max(MyMap.NEWCAR_DROP_Y+me().getY(),_lastGold_y);
		for(int i=0;i<n;i++)
		{
				Gold gold=LaneObject.obtainFromPool(Gold.class);
	           	gold.dropOnRoad(lane, (i*200) + dropPointY);
	           	
				MyLogger.LogLine("Gold added: %s", gold.toDebugString());
				assert(gold.assertValid());
		}

		_lastGold_y=(n*200) + dropPointY;
		return true;
	}

	@Override
	public void act(float delta) {
		if(!TheGame.theGame.isStoppedOrPaused() && !me().isCrashed())
		{		
			_drawing_offset=_drawing_offset+delta*me().getSpeed();
			if(_drawing_offset>160){
				_drawing_offset=_drawing_offset-160 ;
			}
			
			_totalTime = _totalTime + delta;
			_NewCarTimer=_NewCarTimer+delta;
			// The car timer resets only when it fires, so spawns happen on the first frame after
			// 1.5 s.
			if(_NewCarTimer>1.5f)
			{
				newCar(0);
				_NewCarTimer=0;
			}
			
			_NewGoldTimer=_NewGoldTimer+delta;
			if(_NewGoldTimer > 2)
			{
				// Past 2 s a coin is flipped every frame until it lands true, and only then does
				// the timer restart.
				if(_rand.nextBoolean()){
					newGolds(6);
					_NewGoldTimer=0;
				}
			}
			
			// The cast binds to _totalTime before the integer division, so the cap is 1 below 10
			// s, 2 below 20 s and 3 afterwards; at most one police car is added per frame.
			int maxPoliceCars=(int)_totalTime/10+1;
			if(maxPoliceCars>3)
				maxPoliceCars=3;
			if(PoliceCar._total < maxPoliceCars) 
				newPolice();
			
			// Reset before the children act so each police car's play can lower it to its own
			// distance.
			PoliceCar._nearest_dist_to_me = 100000000;

			super.act(delta);
			
			// siren gets louder as the nearest police car comes closer
			if(PoliceCar._bSiren_playing && GlobalSettings.Siren_On){
				// Volume falls linearly with distance: 0 away gives 1, and 990 away gives 0.5.
				float f=(MyMap.NEWCAR_DROP_Y*2-PoliceCar._nearest_dist_to_me)/(MyMap.NEWCAR_DROP_Y*2);
				DrawingResources.sound_siren.setVolume(PoliceCar._sirenId, f);
			}
		}
		else {
			// When stopped, paused or crashed, the children still act but nothing spawns and no
			// timer advances.
			super.act(delta);
		}
	}


	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
				

		float y = 0;
		int nY;
		int h = _texture.getRegionHeight();
		if (me() == null) {
			y = this.getY();
		}
		else {
			// The first tile sits half a viewport below the player's car, shifted by the camera
			// offset and the scroll, so the road appears to move at the car's speed.
			y = me().getY() - GlobalSettings.VIEWPORT_HEIGHT/2 + GlobalSettings.CAMERA_OFFSET - _drawing_offset;
		}
		// The loop draws nY+1 tiles; with a 160-pixel texture and an 800-pixel viewport that is 7
		// tiles, covering the view plus the scroll shift.
		nY=GlobalSettings.VIEWPORT_HEIGHT/h + 1;
		for(int x=0; x<=nY; x++){
			batch.draw(_texture, 0, y );
			y =y + h;
		}
		
		super.draw(batch, parentAlpha);

	}

	static public boolean tooClose(LaneObject c1,LaneObject c2){
		return false ;
	}

	/**
	 * The map must be empty. The total time and the gold drop point are reset; the car and gold
	 * timers carry over.
	 */
	public void Start(){
		assert(this.getChildren().size==0)  : me().assertDump();
		_totalTime=0 ;
		_lastGold_y=0 ;
	}
	
	
	public int getMinLaneId(){ return 0;}
	public int getMaxLaneId(){ return 3;}

	/**
	 * Searches with the given object's bounds, skipping that object, and returns the first child
	 * in child order that hits; every child is cast to LaneObject, and the shared _tempRect is
	 * overwritten.
	 */
	public LaneObject findObjInArea(LaneObject obj,boolean bDemagingOnly){
		_tempRect.set(obj.getX(),obj.getY(),obj.getWidth(),obj.getHeight());
		for(Actor a: this.getChildren()){
			if(a==obj) 
				continue;
			LaneObject b=(LaneObject) a;
			if(bDemagingOnly && !b.isVehicle() )
				continue ;
			if(b.hitTest(_tempRect))
				return b;
		}
		return null;
	}
	public Vehicle findDemagingObjInArea(LaneObject obj){
		_tempRect.set(obj.getX(),obj.getY(),obj.getWidth(),obj.getHeight());
		for(Actor a: this.getChildren()){
			if(a==obj) 
				continue;
			LaneObject b=(LaneObject) a;
			if(!b.isVehicle() )
				continue ;
			if(b.hitTest(_tempRect))
				return (Vehicle) b;
		}
		return null;
	}
	/**
	 * The caller is not skipped here, so callers pass an area outside their own bounds, such as
	 * the strip ahead that the cars build.
	 */
	public LaneObject findObjInArea(Rectangle rect,boolean bDemagingOnly){	
		for(Actor a: this.getChildren()){
			LaneObject b=(LaneObject) a;
			if(bDemagingOnly && !b.isVehicle() )
				continue ;
			if(b.hitTest(rect))
				return b;
		}
		return null;
	}
	public Vehicle findDemagingObjInArea(Rectangle rect){	
		for(Actor a: this.getChildren()){
			LaneObject b=(LaneObject) a;
			if(!b.isVehicle() )
				continue ;
			if(b.hitTest(rect))
				return (Vehicle) b;
		}
		return null;
	}
	
	/**
	 * Counts every child that is a Vehicle; TheGame ends the run when this reaches zero.
	 */
	public int  getCarCount(){
		int n = 0 ;
		for(Actor a:getChildren()){
			if(a instanceof Vehicle )
				n++ ;
		}
		return n ;
	}
}
