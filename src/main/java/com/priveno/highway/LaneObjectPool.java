/*
 * Keeps freed lane objects in one unordered list and hands them back by exact class, creating a
 * new one when none is free. Every object returned by obtain is reset first.
 */
package com.priveno.highway;

import com.badlogic.gdx.utils.Array;

public class LaneObjectPool {
    private final Array<LaneObject> freeObjects;

    public LaneObjectPool() {
        // Unordered libGDX Array with room for 100 before it grows; removals may reorder it.
        freeObjects = new Array<LaneObject>(false, 100);
    }

    public <T extends LaneObject> T obtain(Class<T> type) {
        LaneObject ret = findOne(type);
        if(ret==null)
            ret=newObj(type);

        ret.reset();
        return (T) ret;
    }

    /**
     * Only these five classes can be created; asking for Vehicle gives a RandomCar.
     */
    private LaneObject newObj(Class<? extends LaneObject> type) {
        LaneObject ret =null;
        if(type.equals(PoliceCar.class)) {
            ret=new PoliceCar();
        }else if(type.equals(Spike.class)){
            ret=new Spike();
        }else if(type.equals(Me.class)){
            ret=new Me();
        }else if(type.equals(Vehicle.class)){
            ret=new RandomCar();
        }else if(type.equals(Gold.class)){
            ret=new Gold();
        }else {
            assert false;
        }
        return ret;
    }

    /**
     * Checks the most recently freed object first, then scans backwards and removes the first
     * match; e.g. with [Gold, Spike, Gold] a Spike request skips the last Gold and takes index 1.
     */
    private LaneObject findOne(Class<?> type) {
        LaneObject ret;
        if (freeObjects.size == 0) {
            ret = null;
        } else {
            LaneObject last = freeObjects.peek();
            if(!last.getClass().equals(type)){
                for(int i=freeObjects.size-1;i>=0;i--){
                    if(freeObjects.get(i).getClass().equals(type)){
                        ret=freeObjects.get(i);
                        freeObjects.removeIndex(i);
                        return ret;
                    }
                }
                return null;
            }
            ret=freeObjects.pop();
        }
        return ret;
    }

    /**
     * Puts the specified object in the pool, making it eligible to be returned
     * by {@link #obtain(Class)}.
     */
    public void free(LaneObject object) {
        if (object == null) throw new IllegalArgumentException("object cannot be null.");
        freeObjects.add(object);
        MyLogger.LogLine(object.toDebugString());
    }

    public boolean contains(LaneObject obj) {
        return freeObjects.contains(obj, false);
    }

    /**
     * Removes all free objects from this pool.
     */
    public void clear() {
        freeObjects.clear();
    }

}
