/*
 * A coin on the road that pays the player one unit when their rectangles overlap, then returns
 * itself to the pool.
 */
package com.priveno.highway;

import com.badlogic.gdx.graphics.g2d.Batch;

public class Gold extends LaneObject {
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public boolean play(float delta){
        boolean result = false;
        if (super.play(delta)) {
            // Once collected the coin is back in the pool, so play returns false to stop further
            // work on it this frame.
            if (hitTest(me())) {
                GlobalSettings.total_money+=GlobalSettings.COLLECT_GOLD_UNIT;
                me()._gold += 1;
                freeToPool();
            } else {
                result = true;
            }
        }
        return result;
    }

    public void reset(){
        super.reset();
        setTexture(DrawingResources.texture_gold);
    }

    public boolean checkOutOfBoundary() {
        boolean result = false;
        // One-sided: only coins more than CAR_LIVE_BOUND below the player are freed, e.g. player y
        // 1500 and coin y 400 gives 1100; coins ahead stay.
        if (me().getY() - getY() > GlobalSettings.CAR_LIVE_BOUND) {
            MyLogger.LogLine("Collected - ");
            freeToPool();
            result = true;
        }
        return result;
    }

}
