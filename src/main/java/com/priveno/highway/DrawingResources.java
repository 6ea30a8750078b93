/*
 * Loads and holds every sprite, sound and font the game draws with, as static fields shared by all
 * code. Sprites are regions cut from one atlas texture, so only that texture, the three sounds and
 * the font hold native resources and are released by disposeResources. loadResources must run
 * before any field is read or getCarTextureRandom is called.
 */
package com.priveno.highway;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DrawingResources {
    public static TextureRegion texture_me;
    public static TextureRegion texture_car_police;
    public static TextureRegion texture_car_police1;
    public static TextureRegion[] texture_cars;
    public static TextureRegion texture_car_explode;
    private static Texture texture_package;
    public static TextureRegion texture_road1;
    public static TextureRegion texture_road2;
    public static TextureRegion texture_button_pause;
    public static TextureRegion texture_button_left;
    public static TextureRegion texture_button_left_pressed;
    public static TextureRegion texture_button_armor;
    public static TextureRegion texture_button_spike;
    public static TextureRegion texture_me_armored;
    public static TextureRegion texture_gold;
    public static Sound sound_explode;
    public static Sound sound_siren;
    public static Sound sound_brake;
    public static BitmapFont font;

    public static void loadResources() {

        sound_explode = Gdx.audio.newSound(Gdx.files.internal("data/explode.wav"));
        sound_siren = Gdx.audio.newSound(Gdx.files.internal("data/siren.wav"));
        sound_brake = Gdx.audio.newSound(Gdx.files.internal("data/brake.wav"));

        font = new BitmapFont(Gdx.files.internal("skin/Arial24.fnt"), false);
        // Linear filtering keeps the text smooth when the font is scaled.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Single atlas; each region below is (x, y, width, height) in its pixels, so moving art in
        // package.png means updating these rectangles.
        texture_package = new Texture(Gdx.files.internal("data/package.png"));

        texture_me = new TextureRegion(texture_package, 50, 455, 50, 100);
        texture_road1 = new TextureRegion(texture_package, 0, 0, 480, 159);
        texture_car_police = new TextureRegion(texture_package, 100, 455, 50, 100);
        texture_car_police1 = new TextureRegion(texture_package, 150, 455, 50, 100);
        texture_car_explode = new TextureRegion(texture_package, 0, 240, 80, 80);
        texture_button_pause = new TextureRegion(texture_package, 430, 160, 50, 50);

        texture_button_left = new TextureRegion(texture_package, 430, 461, 78, 78);
        texture_button_left_pressed = new TextureRegion(texture_package, 430, 541, 78, 78);
        texture_button_armor = new TextureRegion(texture_package, 380, 161, 50, 50);
        texture_button_spike = new TextureRegion(texture_package, 380, 210, 50, 50);

        texture_me_armored = new TextureRegion(texture_package, 200, 455, 50, 100);
        texture_gold = new TextureRegion(texture_package, 180, 161, 26, 44);
        // Nine 50x100 car sprites side by side on the row at y = 350: car i starts at x = i * 50,
        // so the last starts at x = 400.
        texture_cars = new TextureRegion[9];
        for (int i = 0; i < texture_cars.length; i++) {
            texture_cars[i] = new TextureRegion(texture_package, i * 50, 350, 50, 100);
        }
    }

    public static TextureRegion getCarTextureRandom() {
        // Uses the map's shared Random, giving an index from 0 to 8.
        int i = MyMap._rand.nextInt(texture_cars.length);
        return texture_cars[i];
    }

    /**
     * TextureRegions need no disposing of their own; they become unusable once texture_package is
     * disposed.
     */
    public static void disposeResources() {
        texture_package.dispose();
        sound_explode.dispose();
        sound_siren.dispose();
        sound_brake.dispose();
        font.dispose();
    }
}
