/*
 * The libGDX application: it owns a control stage for menus and dialogs, a gaming stage holding
 * the map, and the player's car. create loads resources and publishes this instance in the static
 * theGame that other classes read. It then wires input, builds the map with its swipe and key
 * listeners and shows the main menu. startGame begins a run and gameOver ends it. Each frame,
 * render checks for the end of a run, then draws and acts the gaming stage before acting and
 * drawing the control stage. Running, paused and over come from two flags read through
 * isStoppedOrPaused.
 */
package com.priveno.highway;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.priveno.highway.purchase.IPurchase;
import com.priveno.highway.purchase.Purchaser;
import com.priveno.highway.ui.ControlStage;
import com.priveno.highway.ui.DialogWnd;

public class TheGame implements ApplicationListener {
  	public static final String versionString="Highway Escape v1.0.15" ;
   	
   	/**
   	 * Set in create; the static helpers here and in MyMap reach the game through it.
   	 */
   	public static TheGame theGame;

    public ControlStage _control_stage ;
    public Stage _gaming_stage; 
	public MyMap _map;
	public Me _me ;
	private boolean _paused = false ;
	private boolean _gameIsOver = false;
	
	/**
	 * Frames since the player's car crashed; the run ends once it passes 100.
	 */
	public static int _game_over_frames = 0;
	

	/**
	 * The purchase backend is registered before create runs.
	 */
	public TheGame(IPurchase purc){
		Purchaser.setIPurchase(purc);
	}

	public static float getScreenWidth() {return theGame._gaming_stage.getWidth();}
	public static float getScreenHeight() {return theGame._gaming_stage.getHeight();}
  
	public void init_game(){
	    _map = new MyMap();
		_map.addListener(new InputListener(){

			// The touch-down point and the car's Y at that moment; _done keeps a single touch from
			// acting twice.
			private float _lastCarY ;
			private float _x0,_y0;
			private boolean _done = false ;
			private float _screenRatio ;

			{_screenRatio   = TheGame.this._gaming_stage.getWidth() / TheGame.this._gaming_stage.getHeight() ;
			}
			
			// A swipe steers when |dx/dy| exceeds the screen ratio, otherwise it changes speed;
			// dy is corrected by how far the car moved since touch down.
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				MyLogger.LogLine("TouchDragged( %f,  %f, %d)",x,y,pointer);

				super.touchDragged(event, x, y, pointer);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if(TheGame.theGame.isStoppedOrPaused())
					return true ;
				MyLogger.LogLine("TouchDown( %f,  %f, %d)",x,y,pointer);

				if(GlobalSettings.ControlBy_swipe){
					_x0 = x;
					_y0 = y ;
					_lastCarY = TheGame.this._me.getY();
					_done = false ;
				}
				return true ;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				MyLogger.LogLine("touchUp( %f,  %f, %d)",x,y,pointer);
				// A touch that ends while stopped or paused steers nothing, as one that starts then.
				if(!_done && GlobalSettings.ControlBy_swipe && !TheGame.theGame.isStoppedOrPaused()) {
					_done = doIt(event,x,y,pointer);
				}

				super.touchUp(event, x, y, pointer, button);
			}

			private boolean doIt(InputEvent event, float x, float y, int pointer){
				float dx = x-_x0;
				float dy = y-_y0-(TheGame.this._me.getY()-_lastCarY);
				boolean bDone= false ;
				

				// A tap leaves _done false, so nothing is steered.
				if(Math.abs(dx)<3 && Math.abs(dy)<10 )
				{
					// too short to count as a swipe
				}
				else if(dy<10 && dy>-10)
				{
					if( dx>3 )
					{
						TheGame.this._me.goRight();
						bDone = true ;
					}
					else if(dx<-3)
					{
						TheGame.this._me.goLeft();
						bDone = true ;
					}
				}
				else {
					// dy is at least 10 in magnitude here, so the division is defined. With
					// ratio 480/800 = 0.6, dx=30 and dy=-20 give r=1.5, which steers right.
					float r =Math.abs(dx/dy);
					if(r>_screenRatio){
						if(dx>0)
						{
							TheGame.this._me.goRight();
							MyLogger.LogLine(" goRight");
							bDone = true ;
						}
						else 
						{
							TheGame.this._me.goLeft();
							MyLogger.LogLine(" goLeft");
							bDone = true ;
						}						
					}
					else if(dy>0){
						TheGame.this._me.speedUp();
						MyLogger.LogLine(" speedUp");
						bDone = true ;
					}
					else {
						TheGame.this._me.slowDown();
						MyLogger.LogLine(" slowDown");
						bDone = true ;
					}			
				}
				return bDone ;
			}
		});
		_gaming_stage.addListener(new InputListener(){

			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				boolean bDone ;
				// Before the first run there is no car to steer; while stopped or paused only P
				// and R work.
				if(TheGame.this._me == null || (TheGame.this.isStoppedOrPaused() && keycode != Keys.P && keycode != Keys.R))
					return false ;
				switch(keycode){
				case Keys.DPAD_LEFT: 
					TheGame.this._me.goLeft();
					bDone = true ;
					break ;
				case Keys.DPAD_RIGHT: 
					TheGame.this._me.goRight();
					bDone = true ;
					break ;
				case Keys.DPAD_UP: 
					TheGame.this._me.speedUp();
					bDone = true ;
					break ;
				case Keys.DPAD_DOWN: 
					TheGame.this._me.slowDown();
					bDone = true ;
					break ;
				case Keys.A: 
					if(GlobalSettings.total_armors>0 && TheGame.this._me.useArmor())
						TheGame.this._control_stage.findEquipmentButton("armor").decrease_quantity();
					bDone = true ;
					break ;
				case Keys.P: 
					TheGame.this.pause();
					bDone = true ;
					break ;
				case Keys.R: 
					TheGame.this._control_stage.closeAllDlg();
					TheGame.this.resume();
					bDone = true ;
					break ;
				default :
					// Other keys fall back to the base listener.
					bDone = super.keyDown(event, keycode);
				}
				return bDone;
			}
		
			
		});
		// The game starts stopped, so nothing spawns or steers until startGame.
		_gameIsOver = true ;
		_gaming_stage.addActor(_map);
	}

	@Override
	public void create() {	
		
		// Resources come first because the MyMap constructor reads the road texture.
		DrawingResources.loadResources() ;
					
		// Published before the stages are built and init_game runs, so code reaching through
		// theGame sees this instance.
		theGame = this;
		
		_control_stage = new ControlStage();
		_gaming_stage = new Stage() ;
	    
	    InputMultiplexer input = new InputMultiplexer();
	    // The multiplexer offers each event to the control stage first and passes it on only if
	    // that stage does not handle it, so dialogs take precedence over the game.
	    input.addProcessor(_control_stage);
	    input.addProcessor(_gaming_stage) ;
	    
	    Gdx.input.setInputProcessor(input);
	    
	    this.init_game();
	    
	    _control_stage.init();
		DialogWnd dlg = _control_stage.showMainMenu("Main Menu","Play");
		if(GlobalSettings.show_help){
			_control_stage.showHelpDlg(dlg);
			GlobalSettings.show_help = false;
		}
	}

	@Override
	public void dispose() {
		GlobalSettings.flush();
		_me = null;
		_gaming_stage.dispose();
		_control_stage.dispose();
		DrawingResources.disposeResources();
		Purchaser.dispose();
	}

	@Override
	public void render() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		float dt = Gdx.graphics.getDeltaTime();
		// gameOver sets _gameIsOver, so it fires once per run: after more than 100 crashed frames,
		// or when no Vehicle is left on the map.
		if(!_gameIsOver)
		{
			if(_me.isCrashed())
				_game_over_frames++ ;
			if(_me != null && (_game_over_frames >100 || _map.getCarCount() == 0))
				gameOver();
		}
		// Drawing before acting means each frame shows the state left by the previous act.
		_gaming_stage.draw();
		_gaming_stage.act(dt);
	    _control_stage.act(dt);
		_control_stage.draw();	
	}

	@Override
	public void resize(int width, int height) {
		// Both stages use the same fixed world size, and update recenters the camera for the new
		// screen size.
		_gaming_stage.getViewport().setWorldSize(GlobalSettings.VIEWPORT_WIDTH, GlobalSettings.VIEWPORT_HEIGHT);
		_gaming_stage.getViewport().update(width, height, true);
		_control_stage.getViewport().setWorldSize(GlobalSettings.VIEWPORT_WIDTH, GlobalSettings.VIEWPORT_HEIGHT);
		_control_stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		MyLogger.LogLine("*** Pausing ...");
		// The pause menu opens only when no dialog is already showing.
		if (_control_stage.getTopDlg()==null){
			_control_stage.showMainMenu("Paused","Resume");	
		}
		_paused = true ;
		PoliceCar.StopSiren();
		GlobalSettings.flush();
	}

	@Override
	public void resume() {
		// Resuming needs a live, uncrashed car and no open dialog; otherwise the game stays
		// paused, which is why the R key closes dialogs first.
		if(_me != null && !_me.isCrashed() && _control_stage.getTopDlg()==null)
		{
			_paused = false ;
			PoliceCar.StartSiren();
		}
	}

	public void gameOver() {
		MyLogger.LogLine("*** Game overing:");
		_gameIsOver = true ;	
	  	PoliceCar.StopSiren();
		// The score is the distance truncated to whole metres; only a higher score replaces the
		// stored best.
		int dist = (int) _me.getDistanceM();
		if(dist> GlobalSettings.highest_score)
		GlobalSettings.highest_score = dist ;
		GlobalSettings.flush();
		MyLogger.LogLine("Game overing done");
		_control_stage.showGameOverWnd(dist);
	}

	/**
	 * The map must be empty and no police car may be out of the pool; a fresh player car comes
	 * from the pool each run, then the flags and the crash counter reset.
	 */
	public void startGame(){
	  	MyLogger.LogLine("*** Starting game:");
	    assert(PoliceCar._total==0) : _me.assertDump();
		_map.Start();
		_me = LaneObject.obtainFromPool(Me.class);
		_me.Start();
		assert(_me.isVehicle());
		_gameIsOver = false;
		_paused = false ;
		_game_over_frames = 0;
		PoliceCar.StartSiren();
		MyLogger.LogLine("*** Game started");
	}
	
	public boolean isStopped()          {
		assert(!_gameIsOver || !_paused);
		return _gameIsOver ;
	}
	public boolean isPaused()           {return !_gameIsOver && _paused ;}
	public boolean isStoppedOrPaused()  {return _gameIsOver || _paused ;}

	public void dumpDebugInfo(float t){
		MyLogger.LogLine("Begin Dump Debug Info - %f >>>",t);
		// The backing array can hold null slots past the live size, hence the null check; golds
		// are skipped to keep the dump short.
		for(Actor a:_map.getChildren().items){
			if(a!=null){
				assert(a instanceof LaneObject) : a.getClass().getName();
				if(a.getClass().equals(Gold.class))
					continue;
				MyLogger.LogLine(((LaneObject)a).toDebugString());
			}
		}
		MyLogger.LogLine("End Dump Debug Info <<<");
		MyLogger.LogLine("");
	}

	public static Vector3 getMyCurrentLocation(){
		// Returns the camera's own position vector, so changes to it move the camera.
		return TheGame.theGame._gaming_stage.getCamera().position;
	}
	
}
