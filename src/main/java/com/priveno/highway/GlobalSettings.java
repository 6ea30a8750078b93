/*
 * Holds game constants and the player's saved settings and stock. The saved fields are read from
 * the GlobalSettings preferences when the class is first used, so Gdx.app must exist by then.
 * Changes stay in memory until flush writes all of them back.
 */
package com.priveno.highway;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GlobalSettings {
    static final public int TOTAL_LANES = 4;

    static final public int VIEWPORT_WIDTH = 480;
    static final public int VIEWPORT_HEIGHT = 800;

    static final public int MIN_GAP = 70;

    final static public int COLLECT_GOLD_UNIT = 1;
    final static public int CAMERA_OFFSET = 150;
    final static public int CAR_LIVE_BOUND = 1000;

    final static public int PRICE_SPIKE = 50;
    final static public int PRICE_ARMOR = 500;

    public static Preferences _pre = Gdx.app.getPreferences("GlobalSettings");
    public static boolean ControlBy_swipe = _pre.getBoolean("Swipe", false);
    public static boolean Sound_On = _pre.getBoolean("Sound", true);
    public static boolean Siren_On = _pre.getBoolean("Siren", true);
    public static int highest_score = _pre.getInteger("meter",0);
    /**
     * Defaults apply only when nothing is saved yet: 10000 gold, 10 armors and 10 spikes.
     */
    public static int total_money = _pre.getInteger("money",10000);
    public static int total_armors = _pre.getInteger("armors",10);
    public static int total_spikes = _pre.getInteger("spikes",10);
    public static boolean show_help = _pre.getBoolean("help",true);

    static public void flush(){
        _pre.putInteger("meter" , highest_score);
        _pre.putInteger("money" , total_money);
        _pre.putInteger("armors" , total_armors);
        _pre.putInteger("spikes" , total_spikes);
        _pre.putBoolean("Swipe", ControlBy_swipe);
        _pre.putBoolean("Sound", Sound_On);
        _pre.putBoolean("Siren", Siren_On);
        _pre.putBoolean("help", show_help);
        _pre.flush();
    }

    /**
     * Adds a run's totals in memory only; call flush to persist them.
     */
    static public void update(int meter , int gold){
        highest_score+=meter;
        total_money+=gold;
    }

}
