/*
 * The player's car: it restarts on lane 3 at y 0, has its speed capped at MAX_SPEED, and keeps the
 * gaming camera CAMERA_OFFSET above itself each frame. It also runs the armor countdown, drops
 * spikes, brakes, and converts pixels and speed to kilometres and km/h.
 */
package com.priveno.highway;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Me extends Vehicle {
    public static final int ME_Y=0;

    public int _armorTimer=0;
    private final TextureRegion _armered;
    public int _gold=0;

    public Me() {
        this(3);
    }

    public Me(int lane) {
        _armered=DrawingResources.texture_me_armored;
        setY(ME_Y);
        MyLogger.LogLine("ME created: %d",hashCode());
    }

    @Override
    public void reset() {
        super.reset();
        setTexture(DrawingResources.texture_me);
        // Always restarts on lane 3, the last of lanes 0 to 3.
        _laneId=3;
        _gold=0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(_armorTimer>0){
            // blink between the armored and normal texture, faster near the end
            int period=_armorTimer>100?30:10;
            int half=period/2;
            if(_armorTimer % period >=half){
                batch.draw(_armered,getX(),getY() );
            }else{
                super.draw(batch,parentAlpha);
            }
        }else{
            super.draw(batch,parentAlpha);
        }
    }

    @Override
    public boolean play(float delta) {
        boolean result;
        if (!super.play(delta)) {
            result = false;
        } else {
            // speedUp can overshoot MAX_SPEED by part of a step; this clamps it on the next frame.
            if(_speed>MAX_SPEED){
                _speed=MAX_SPEED;
            }

            TheGame.theGame._gaming_stage.getCamera().position.y = getY() + GlobalSettings.CAMERA_OFFSET;
            // Counts down once per frame in which play gets this far, so armor from useArmor lasts
            // 1000 such frames.
            if(_armorTimer>0) {
                _armorTimer--;
                if(_armorTimer==0){
                    _demagingPower=10;
                }
            }
            result = true;
        }
        return result;
    }

    public void goLeft() {
        if (isOnLane()) {
            assert assertValid();

            if (_laneId > 0) {
                changeLane(false);
            }
        }
    }

    public void goRight() {
        if (isOnLane()) {
            assert assertValid();

            if (_laneId < GlobalSettings.TOTAL_LANES - 1) {
                changeLane(true);
            }
        }
    }

    @Override
    public int getChangingLaneUnit() {
        return 30;
    }

    @Override
    public boolean checkOutOfBoundary() {
        return false;
    }

    public void speedUp(){
        if (isOnLane()) {
            if(_speed<MAX_SPEED){
                _speed+=SPEED_UPDOWN_UNIT;
            }
        }
    }

    protected void slowDown(){
        if (isOnLane()) {
            brake();
        }
    }

    public void Start() {
        // Requires that no police cars remain from a previous run.
        assert PoliceCar._total==0;
        reset();
        dropOnRoad(3, ME_Y);
        setSpeed(MAX_SPEED);
        TheGame.theGame._gaming_stage.getCamera().position.set(TheGame.theGame._gaming_stage.getCamera().position.x, 
                getY() + GlobalSettings.CAMERA_OFFSET, 0);
    }

    public int getDistance(){
        return (int) (getY()-ME_Y);
    }
    
    /**
     * 8.333333e-05 km is 1/12 m per pixel, so 12000 pixels make one kilometre.
     */
    final public float getKMPerPix() { return 8.333333e-05f;}
    /**
     * E.g. _speed 1000 gives 1000 * 8.333333e-05 * 3600 = 300 km/h.
     */
    final public float getSpeedKMh() { return _speed * getKMPerPix() * 3600; } 
    
    public float getDistanceKM() {
        return getKMPerPix()*getDistance();
    }
    
    public float getDistanceM() {
        return getDistanceKM()*1000;
    }
    
    public int getGold(){
        return _gold;
    }

    /**
     * Fails while armor is already active or none are in stock; otherwise starts the 1000-frame
     * timer and spends one armor.
     */
    public boolean useArmor() {
        assert this==me();
        boolean result;
        if(_armorTimer>0 || GlobalSettings.total_armors<=0){
            result=false;
        }else{
            _armorTimer=1000;
            GlobalSettings.total_armors--;
            _demagingPower++;
            result=true;
        }
        return result;
    }

    /**
     * Decrements total_spikes unconditionally, so callers must check the stock first. The spike's
     * top sits 0.1 below the player's y, so the strict hitTest never counts it as touching the
     * player.
     */
    public boolean useSpikes() {
        GlobalSettings.total_spikes--;
        Spike sp = obtainFromPool(Spike.class);
        sp.dropOnRoad(me().getLaneId(), me().getY()-sp.getHeight() - 0.1f);
        sp.assertValid();
        return true;
    }

    public boolean isArmored() {
        return _armorTimer>0;
    }

    public boolean isMaxSpeed() {
        return getSpeed()==MAX_SPEED;
    }

    public void brake() {
        // Halves the speed and stops below 100, e.g. 300 becomes 150, then 75, which drops to 0.
        _speed /= 2;
        if(_speed<100) _speed=0;
        if(GlobalSettings.Sound_On){
            DrawingResources.sound_brake.play();
        }
    }
    
}
