/*
 * Models a lane-bound car that advances its y each frame, slides sideways toward its lane's x
 * after a lane change, and settles collisions by comparing damaging power. play drives each frame:
 * it calls super.play, moves by speed times delta, steps any lane change, then runs checkCrashed,
 * which sends the pair to crashes_back or crashes_side; setCrashed marks each loser. A crashed
 * vehicle holds NULL_LANEID and keeps animating in play until freeToPool is called. The static
 * _top_cars array, one slot per lane, records the last vehicle dropped on each lane and guides
 * dropOnRoad's choice of lane and spacing.
 */
package com.priveno.highway;

public abstract class Vehicle extends LaneObject {
	protected int _demagingPower = 0;
	protected int _speed = 0;
	
	public static final int 	MAX_SPEED = 600;
	public static final int 	MIN_SPEED = 150;
	protected static final int 	DEF_SPEED = 300;
	protected static final int 	SPEED_UPDOWN_UNIT = 30;

	/**
	 * Shared by all instances and written only by dropVehicleOnRoad, which stores the vehicle just
	 * placed on that lane.
	 */
	static Vehicle[] _top_cars = new Vehicle[GlobalSettings.TOTAL_LANES];
	
	protected Vehicle() {
		_demagingPower = 10;
	}
	
	public void setSpeed(int spd) { this._speed = spd; }

	////////////////////////////// crashed car processing ///////////////////////////////////////////////////////////
	Boolean bShinkExplosive = false;
	/**
	 * Tri-state flag: true stores false (grow, then shrink), false stores null, which makes play
	 * free a crashed vehicle on its next frame.
	 */
	public void setExplosible(boolean b) { bShinkExplosive = b ? false : null; }
	/**
	 * Returns true only if the vehicle is not crashed, super.play succeeds and no crash is found
	 * after the move; a crashed vehicle always returns false.
	 */
	public boolean play(float delta)	{
		boolean ret = false;
		if (isCrashed())	{
			if (bShinkExplosive == null)
				this.freeToPool();
			else	{
				// Starting from setCrashed's scale 0.5, the scale doubles to 1 and then 2; once
				// above 1 it switches to halving, so it runs 0.5, 1, 2, 1, 0.5, 0.25, and it is
				// freed at 0.25.
				if (getScaleX() > 1)
					bShinkExplosive = true;
				if (bShinkExplosive) {
					setScale(getScaleX() * 0.5f);
					if (getScaleX() < 0.5)
						this.freeToPool();
				}
				else
					setScale(getScaleX() * 2);
			}
		}
		else	{
			if (super.play(delta))	{
				// The vehicle moves before the crash check, so the new position is the one tested;
				// for example, speed 300 and delta 0.02 add 6 to y.
				setY(getY()+ this._speed*delta);
				this.finishChangingLane();

				if (!checkCrashed())	{
					assert this.assertValid();
					ret =  true;
				}
			}
		}

		return ret;
	}	

	public void reset()	{
		super.reset();
		this._speed = DEF_SPEED;
		setTexture(DrawingResources.getCarTextureRandom());	
		this.setColor(1, 1, 1, 1);
		this.setRotation(0);
		this.setScale(1);
		this.bShinkExplosive = false;
		_demagingPower = 10;
	}
	
	///////////////////////////////// collision ////////////////////////////////////////////////////////////
	public boolean dropOnRoad() {
		boolean ret = false;
		assert me() != null;
		
		// Random speed in [300, 600), which stays below MAX_SPEED.
		this._speed = MyMap._rand.nextInt(Vehicle.DEF_SPEED)+Vehicle.DEF_SPEED;
		
		// get closest player top car without front object on the same lane
		boolean bTop = me().getSpeed() > this._speed;
		int closeLane = me().getLaneId();
		// When the player is faster, the car goes ahead of it; if the player's lane already has a
		// top car, the first lane with none is taken, otherwise the lane whose top car has the
		// smallest y.
		if (bTop && _top_cars[closeLane]!=null)	{
			for(int i=0; i<GlobalSettings.TOTAL_LANES; ++i)	{
				 if (_top_cars[i] == null)	{
					 closeLane = i;
					 break;
				 }
				 else	{
					 if (_top_cars[i].getY() < _top_cars[closeLane].getY())
						 closeLane = i;
				 }
			}
		}
		
		float ypos = MyMap.NEWCAR_DROP_Y ;
		// Faster player: place the car NEWCAR_DROP_Y ahead of it; otherwise the same distance
		// behind. The first assignment is always overwritten.
		if (bTop)
			ypos = me().getY() + MyMap.NEWCAR_DROP_Y;
		else
			ypos = me().getY() - MyMap.NEWCAR_DROP_Y;
		
		// Only ahead drops are checked: the gap must be at least three player heights, so a height
		// of 40 needs 120.
		if (bTop && _top_cars[closeLane]!=null)	{
			// too close to the top car already on that lane
			if (ypos-_top_cars[closeLane].getY() < me().getHeight()*3)	{
				return false;
			}
		}
			
		ret = dropVehicleOnRoad(closeLane, ypos);
		
		return ret;
	}
	
	public boolean crashWith(Vehicle other, CrashMode onSide)	{
		boolean bCrashesOther = true;	// true: this side crashes other
		// Callers crash this vehicle when the result is true. With equal power, the rear car and
		// the car sliding in lose. Otherwise only the weaker loses: 10 against 0 gives false, and
		// 0 against 10 gives true.
		if (this._demagingPower == other._demagingPower)
		{
			switch(onSide)
			{
			case theFrontOne: bCrashesOther = false; break;
			case theSideOne: bCrashesOther = true; break;
			case theStraitOne: bCrashesOther = false; break;
			case theBackOne: bCrashesOther = true; break;
			}
		}
		else
		{
			bCrashesOther = other._demagingPower >= this._demagingPower;
		}
		
		return bCrashesOther;
	}
	
	protected void setCrashed()	{
		MyLogger.LogLine("*** Before setCrashed: "+this.toDebugString());
		// isCrashed tests this lane id, and zero power makes this vehicle lose any unequal
		// comparison. Scale 0.5 with a centred origin starts play's explosion pulse.
		this._laneId = NULL_LANEID;	// give it a non-exising lane id = crashed
		this._demagingPower = 0;
		this.setTexture(DrawingResources.texture_car_explode);
		this.setScale(0.5f);
		this.setOrigin(getWidth()/2, getHeight()/2);
		if (GlobalSettings.Sound_On)	{
			// volume depends on the distance from the player
			float dist = Math.abs(me().getY()-this.getY());
			// Volume falls linearly with vertical distance and is clamped at 0.1; with a screen
			// height of 800 and a distance of 200 it is 0.75.
			float vol = (TheGame.getScreenHeight()-dist)/TheGame.getScreenHeight();
			if (vol < 0.1f ) vol = 0.1f;
			DrawingResources.sound_explode.play(vol);
		}
	}

	///////////////////////////////////// lane changing processing ///////////////////////////////////////////////
	
	protected void finishChangingLane() {
		// finish lane changing action if required
		float tarX = x0_of_lane(this._laneId);
		// Compares truncated ints, then snaps when within one step, or else moves one step; from
		// 125 to a target of 100 it goes 115, 105, 100.
		if ((int)this.getX() != (int)tarX)	{
			if (Math.abs(this.getX() - tarX) <= getChangingLaneUnit())
				this.setX(tarX);
			else	{
				if (tarX > this.getX())
					this.setX(this.getX()+getChangingLaneUnit());
				else
					this.setX(this.getX()-getChangingLaneUnit());
			}
		}
	}
	
	public int getChangingLaneUnit() { return 10; }
	
	public int getSpeed() { return this._speed; }

	/**
	 * Probes the whole neighbouring lane from dropGap below y over the height plus 2*dropGap;
	 * returns false at an edge lane or when any object is found there.
	 */
	public boolean canChangeLane(boolean toRight, int dropGap)	{
		if (toRight)
		{
			if (this._laneId < GlobalSettings.TOTAL_LANES - 1)
			{
				_tempRect.setX( (this._laneId + 1) * MyMap.LANE_WIDTH + MyMap.LANE0_X);	// for right lane, its X is lane + 1
				_tempRect.setY(this.getY()-dropGap);
				_tempRect.setHeight(this.getHeight()+dropGap*2);
				_tempRect.setWidth(MyMap.LANE_WIDTH);
				LaneObject conflict = theMap().findObjInArea(_tempRect, true);
				if (conflict == null)
					return true;
			}
			return false;
		}
		else {
			if (this._laneId > 0)
			{
				_tempRect.setX( (this._laneId - 1) * MyMap.LANE_WIDTH + MyMap.LANE0_X);
				_tempRect.setY(this.getY()-dropGap);
				_tempRect.setHeight(this.getHeight()+dropGap*2);
				_tempRect.setWidth(MyMap.LANE_WIDTH);
				LaneObject conflict = theMap().findObjInArea(_tempRect, true);
				if (conflict == null)
					return true;
			}
			return false;
		}
	}

	public void changeLane(boolean toRight) {
		// Changes the lane id at once and takes only the first sideways step; finishChangingLane
		// completes the slide over later frames. The player's own vehicle skips the clearance
		// assertion.
		assert this == me() || this.canChangeLane(toRight, 0);
		int oldlane = getLaneId();
		if (toRight)	{
			this._laneId += 1;
			this.setX(this.getX()+getChangingLaneUnit());
		}
		else	{
			this._laneId -= 1;
			this.setX(this.getX()-getChangingLaneUnit());
		}
		
		MyLogger.LogLine("Lane changing (%d, %d)", oldlane, this.getLaneId());
	}
	
	public String toDebugString()	{
		return super.toDebugString() +String.format("-p%d-s%d", this._demagingPower, this._speed);
	}
	
	
	///////////// processing function ////////////////
	public boolean isChangingLanes() {
		// True from changeLane until the last finishChangingLane step.
		return ((int)this.getX() != (int)x0_of_lane(this._laneId));
	}
	
	/**
	 * Places the vehicle only if nothing overlaps its own footprint at the lane's x and ypos, then
	 * records it as that lane's top car; on a conflict it logs, dumps debug info and returns
	 * false.
	 */
	public boolean dropVehicleOnRoad(int laneId, float ypos) {
		boolean ret = false;
		
		assert me() != null && me().isOnLane();
		// ensure there's no car in the target area on the same lane
		float xpos = x0_of_lane(laneId);
		
		_tempRect.set(xpos, ypos, this.getWidth(), this.getHeight());
		LaneObject conflict = theMap().findObjInArea(_tempRect, true);
		if (conflict != null)	{
			MyLogger.Log("dropOnRoad==null: ");
			TheGame.theGame.dumpDebugInfo(ypos);
		}
		else	{
			super.dropOnRoad(laneId, ypos);
			_top_cars[laneId] = this;
			ret = true;
		}
		return ret;
	}
	
	protected boolean checkCrashed()	{
		boolean ret = false;
		// crash detection will turn status from not-crashed to crashed
		// before crashed, it may be lane-changing
		
		Vehicle conflict = theMap().findDemagingObjInArea(this);
		if (conflict != null)	{
			// The vehicle with the greater y is treated as the front one.
			boolean bConflictFront = conflict.getY() > this.getY();

			if ((int)this.getX() != (int)conflict.getX() && this.getLaneId()==conflict.getLaneId())	{
                // side crashes -- this could happen in the middle of lane chaning
                // the car farther from the lane's X is the one changing into it
				float tarX = x0_of_lane(this.getLaneId());
                float dthis = Math.abs(tarX-this.getX());
                float dconf = Math.abs(tarX-conflict.getX());
                if (dthis < dconf)
                    crashes_side(this, conflict);
                else
                    crashes_side(conflict, this);
			}
			else	{
				// crash at the stright direction
				crashes_back( bConflictFront ? conflict : this, bConflictFront ? this : conflict);
			}
				
			// The conflicting vehicle may have been crashed as well; only this vehicle's state
			// decides the result.
			ret = isCrashed();
		}

		return ret;
	}
	

	///////////////////////// externally-used function ///////////////////////////////////

	public static void crashes_back(Vehicle cfront, Vehicle cback)	{
		// Each vehicle is judged on its own, so both, one or neither may crash.
		assert cfront != null && cback != null;
		assert cfront.getY() > cback.getY() : cfront.assertDump();
        if (cfront.crashWith(cback, CrashMode.theFrontOne))
			cfront.setCrashed();
        if (cback.crashWith(cfront, CrashMode.theBackOne))
			cback.setCrashed();
	}
	
	public static void crashes_side(Vehicle cs, Vehicle co)	{
		assert cs != null && co != null;
        // cs is the vehicle nearer the lane's x; with equal power only co, the one sliding in,
        // crashes.
        if (cs.crashWith(co, CrashMode.theStraitOne))
			cs.setCrashed();
		if (co.crashWith(cs, CrashMode.theSideOne))
			co.setCrashed();
	}

    public boolean isCrashed()  {
        return _laneId == NULL_LANEID;
    }
}
