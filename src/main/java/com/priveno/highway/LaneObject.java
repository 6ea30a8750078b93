/*
 * Base for everything placed on the road lanes, including the player, cars, spikes and coins. All
 * subclasses share one static pool: objects are obtained from it, placed with dropOnRoad, updated
 * each frame through play, and returned with freeToPool when they go out of range, the player
 * crashes or the game stops. A lane id of NULL_LANEID marks an object not on the road.
 */
package com.priveno.highway;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

public class LaneObject extends Actor {
    protected final int NULL_LANEID = 9999;
    protected int _laneId = 0;
    protected Rectangle _tempRect;
    /**
     * One pool for every subclass; obtainFromPool picks objects by exact class.
     */
    private static LaneObjectPool pool = new LaneObjectPool();
    protected TextureRegion _texture;

    /**
     * reset is overridable, so a subclass's reset runs here before that subclass's own field
     * initialisers.
     */
    protected LaneObject() {
        _tempRect = new Rectangle();
        reset();
    }

    protected MyMap theMap() {
        return TheGame.theGame._map;
    }

    protected void setTexture(TextureRegion t) {
        _texture = t;
        setWidth(_texture.getRegionWidth());
        setHeight(_texture.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a);
        batch.draw(_texture, getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation());
    }


    @Override
    public final void act(float delta) {
        play(delta);
    }

    /**
     * Returns true only when the object is still live and the game is running, so subclass
     * overrides do their own work only then; while paused it returns false without moving or
     * freeing anything.
     */
    public boolean play(float delta){
        boolean result=false;
        assert !isCollected();

        if (me().isCrashed() || TheGame.theGame.isStopped()) {
            freeToPool();
        } else if (!TheGame.theGame.isPaused()) {
            if (!checkOutOfBoundary()) {
                assert assertValid();
                result = true;
            }
        }

        return result;
    }

    public boolean checkOutOfBoundary() {
        boolean result = false;
        // Both directions count: an object more than CAR_LIVE_BOUND ahead of or behind the player
        // is recycled.
        if (Math.abs(getY() - me().getY()) > GlobalSettings.CAR_LIVE_BOUND) {
            MyLogger.Log("Collected - ");
            freeToPool();
            result = true;
        }
        return result;
    }

    public int getLaneId() {
        return _laneId;
    }

    public float getCenterX() {
        return getX() + getWidth() / 2;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2;
    }

    public void reset() {
        _laneId = NULL_LANEID;
        setScale(1);
    }

    /**
     * The pool does not check for duplicates, so an object must be freed only once; play asserts
     * this through isCollected.
     */
    public void freeToPool() {
        MyLogger.LogLine("Free to pool: %s", toDebugString());
        if (getParent() != null) {
            getParent().removeActor(this);
        }
        pool.free(this);
        _laneId = NULL_LANEID;
    }

    public static <T extends LaneObject> T obtainFromPool(Class<T> type) {
        return pool.obtain(type);
    }

    /**
     * The width must already be set (subclass reset sets the texture) because x0_of_lane centres
     * the object by getWidth.
     */
    public final void dropOnRoad(int laneId, float y) {
        assert me() != null && me().isOnLane();

        setX(x0_of_lane(laneId));
        setY(y);
        _laneId = laneId;
        theMap().addActor(this);
    }

    public float x0_of_lane(int lane) {
        assert lane >= 0 && lane < GlobalSettings.TOTAL_LANES : String.format("%d", lane);
        // lanes are 80 px wide, starting at x = 80; the object is centered in its lane
        return lane * MyMap.LANE_WIDTH + MyMap.LANE0_X
                + (MyMap.LANE_WIDTH - getWidth()) / 2;
    }

    public String toDebugString() {
        // substring(20) strips the 20-character "com.priveno.highway." prefix, so renaming the
        // package changes this output.
        return String.format("%s#%d-LN#%d-xyh(%d,%d,%d)",
                getClass().getName().substring(20),
                hashCode(), _laneId,
                (int) getX(), (int) getY(),
                (int) getHeight());
    }

    /**
     * Linear search of the whole free list.
     */
    public boolean isCollected() {
        return pool.contains(this);
    }

    /**
     * Always returns true so it can be wrapped in assert, which skips the whole call unless
     * assertions are enabled.
     */
    public boolean assertValid() {
        assert isOnLane() : toDebugString();
        if (_laneId != NULL_LANEID) {
            assert getParent() != null : assertDump();
            assert _laneId >= TheGame.theGame._map.getMinLaneId()
                    && _laneId <= TheGame.theGame._map.getMaxLaneId();
        }
        return true;
    }

    public String assertDump() {
        MyLogger.Log("Car(%d).assertDump -", hashCode());
        TheGame.theGame.dumpDebugInfo(0);
        return toDebugString();
    }

    /**
     * Larger y is further ahead; objects at equal y are neither in front nor behind.
     */
    public boolean infrontOf(LaneObject other) {
        return (getY() > other.getY());
    }

    public boolean behindOf(LaneObject other) {
        return (getY() < other.getY());
    }

    public Me me() {
        return MyMap.me();
    }

    public Random rand() {
        return MyMap._rand;
    }

    public boolean isVehicle() {
        return this instanceof Vehicle;
    }

    public boolean isMe() {
        return this == me();
    }

    public boolean isPolice() {
        // Exact class match, so subclasses of PoliceCar don't count.
        return this.getClass().equals(PoliceCar.class);
    }

    public boolean isOnLane() {
        return _laneId != NULL_LANEID;
    }

    /**
     * Returns the same reused Rectangle each time; the next call overwrites it, so copy it if it
     * must be kept.
     */
    public Rectangle getArea() {
        _tempRect.set(getX(), getY(), getWidth(), getHeight());
        return _tempRect;
    }

    /**
     * Strict inequalities mean rectangles that only touch don't hit, e.g. x 0, width 50 against rx
     * 50 gives 50 > 50, false.
     */
    public boolean hitTest(Rectangle r) {
        float x, y, w, h, rx, ry, rw, rh;
        x = getX();
        y = getY();
        w = getWidth();
        h = getHeight();
        rx = r.x;
        ry = r.y;
        rw = r.width;
        rh = r.height;
        return x < rx + rw && x + w > rx && y < ry + rh && y + h > ry;
    }

    public boolean hitTest(LaneObject r) {
        assert this != r;
        float x, y, w, h, rx, ry, rw, rh;
        x = getX();
        y = getY();
        w = getWidth();
        h = getHeight();
        rx = r.getX();
        ry = r.getY();
        rw = r.getWidth();
        rh = r.getHeight();
        return x < rx + rw && x + w > rx && y < ry + rh && y + h > ry;
    }

}
