/*
 * Runs the in-game control layer: a scene2d Stage holding the pause, armor and spike buttons, the
 * distance text and, in buttons mode, four direction buttons, plus every dialog the game shows.
 * HUD listeners act on TheGame.theGame._me only while disabled() is false, that is, while a car
 * exists and has not crashed. Dialogs are chained through the parent passed to show: main menu,
 * then help or purchase, then confirm, then message box. Menu choices are written straight into
 * GlobalSettings static fields and applied when Play is pressed. init must run before Play,
 * because the Play listener looks up the "armor" and "spike" buttons and dereferences them.
 */
package com.priveno.highway.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.priveno.highway.DrawingResources;
import com.priveno.highway.GlobalSettings;
import com.priveno.highway.TheGame;
import com.priveno.highway.purchase.Product;
import com.priveno.highway.purchase.Purchaser;

public class ControlStage extends Stage {
	/**
	 * Read once when the stage is constructed, so TheGame.theGame must already be set by then;
	 * only the Play listener uses this copy, and the other listeners read the static each time.
	 */
	private TheGame theGame = TheGame.theGame;
	/**
	 * Caption of the last message-box button clicked; showMessageBox returns whatever this held
	 * when it was called, because a button's listener sets it only once a click arrives.
	 */
	public String _lastBtnClicked;
	// One skin serves every dialog, loaded once and disposed with the stage.
	private Skin _skin = new Skin( Gdx.files.internal("skin/uiskin.json") );
	
	/**
	 * Builds the HUD from right to left at x 740, 640 and 540; the armor and spike buttons start
	 * with the stock counts saved in GlobalSettings.
	 */
	public void init(){
		// With the root focused no dialog takes the keyboard, so keys such as R still reach the
		// gaming stage while a dialog is shown.
		setKeyboardFocus(getRoot());
		// Direction buttons are added only in buttons mode; in swipe mode the stage has just the
		// three equipment buttons and the distance text.
		if(!GlobalSettings.ControlBy_swipe)
			enableOnScreenButtons();
		
		EquipmentButton button = new EquipmentButton("pause", 
				740, DrawingResources.texture_button_pause, -1);
		addActor(button);
		// touchDown returns true even when nothing happens, so the touch is handled here and later
		// events of the same touch come to this listener.
		button.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
				if(!disabled()){
					TheGame.theGame.pause();
					// The game is paused rather than stopped, so the menu's Play button takes the
					// resume branch.
					showMainMenu("Paused", "Resume");
				}
				return true;
			}
		});	
		
		final EquipmentButton armorButton = new EquipmentButton("armor", 
				640, DrawingResources.texture_button_armor, GlobalSettings.total_armors);
		addActor(armorButton);
		armorButton.addListener(new InputListener() {	
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
				// The isArmored check keeps a second tap during active armor from spending another
				// unit.
				if (!disabled() && GlobalSettings.total_armors>0 && !TheGame.theGame._me.isArmored()) {
					TheGame.theGame._me.useArmor(); 
					// Only the button's own count drops here; the Play listener later resets it
					// from GlobalSettings.total_armors.
					armorButton.decrease_quantity();
				}
				return true;
			}
		});		
		
		final EquipmentButton spikeButton = new EquipmentButton("spike", 
				540, DrawingResources.texture_button_spike, GlobalSettings.total_spikes);
		addActor(spikeButton);
		spikeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
				// Unlike armor there is no in-use check, so each tap with stock left uses one
				// spike.
				if (!disabled() && GlobalSettings.total_spikes>0) {
					TheGame.theGame._me.useSpikes();
					spikeButton.decrease_quantity();
				}
				return true;
			}
		});		
				
		DistanceText dist = new DistanceText();
		addActor(dist);
	}

	/**
	 * Shows the dist argument as the score and the gold collected by the current car, in a
	 * two-column table with the two buttons on the last row.
	 */
	public void showGameOverWnd(int dist){
		int btnHeight = 50;
		
		Skin skin = _skin;
		Button btnMainMenu = new TextButton("Main Menu", skin);  
		Button btnPlay = new TextButton("Try Again", skin); 
		final DialogWnd dlg = new DialogWnd("Game Over", skin);
		dlg.setPosition(75, 300);
		dlg.padTop(50).padLeft(20).padRight(20).padBottom(20);
		dlg.row().height(btnHeight).center();
		dlg.add("Score: ").right().prefWidth(150);
		dlg.add(String.format("%d", dist)).prefWidth(150);
		dlg.row();
		dlg.add("Gold Collected: ").right();
		dlg.add(String.format("%d", TheGame.theGame._me.getGold()));
		dlg.row();
		dlg.add(btnMainMenu).padTop(30);
		dlg.add(btnPlay).padTop(30);

		btnMainMenu.addListener(new ChangeListener(){		
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dlg.close();
				// Reuses the main menu with "Try Again" as the play caption; since the game is
				// over, its Play listener takes the startGame branch.
				showMainMenu("Main Menu", "Try Again");
			}
		});
		
		btnPlay.addListener(new ChangeListener(){		
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dlg.close();
				// Starts directly, bypassing the menu's flush, HUD count resync and control-mode
				// rebuild.
				TheGame.theGame.startGame();
			}
		});
		
		dlg.show(null);
	}

	/**
	 * All four buttons share the left-arrow texture and are rotated to point the right way: -90
	 * for speed up, 90 for brake, 0 for left, 180 for right. Each swaps in the pressed texture on
	 * touchDown and restores the plain texture on touchUp.
	 */
	public void enableOnScreenButtons(){
		final EquipmentButton upButton = new EquipmentButton("speedUp", 380, 150, 
				DrawingResources.texture_button_left, -1);
		addActor(upButton);
		upButton.setRotation(-90);		
		// The hide flag of speed-up follows the car's speed: it is set from isMaxSpeed after each
		// speed-up and cleared by the brake's touchUp.
		upButton.setHide(true);
		upButton.addListener(new InputListener(){			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
				if(!disabled()){
					TheGame.theGame._me.speedUp();
					upButton.setTexture(DrawingResources.texture_button_left_pressed);
				}
				return true;
			}	
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				if(!disabled()){
					upButton.setTexture(DrawingResources.texture_button_left);
					upButton.setHide(TheGame.theGame._me.isMaxSpeed());
				}
			}
		});	
		

		final EquipmentButton brakeButton = new EquipmentButton("brake", 380, 50, 
				DrawingResources.texture_button_left, -1);
		addActor(brakeButton);
		brakeButton.setRotation(90);
		brakeButton.addListener(new InputListener(){			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
				if(!disabled()){
					TheGame.theGame._me.brake();
					brakeButton.setTexture(DrawingResources.texture_button_left_pressed);
				}
				return true;
			}	
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				if(!disabled()){
					brakeButton.setTexture(DrawingResources.texture_button_left);
					// Braking lowers the speed, so speed-up is made available again.
					upButton.setHide(false);
				}
			}
		});	
		
		
		final EquipmentButton leftButton = new EquipmentButton("goLeft", 10, 100, 
				DrawingResources.texture_button_left, -1);
		addActor(leftButton);
		leftButton.setRotation(0);
		leftButton.addListener(new InputListener(){			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
				if(!disabled()){
					TheGame.theGame._me.goLeft();
					leftButton.setTexture(DrawingResources.texture_button_left_pressed);
				}
				return true;
			}	
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				if(!disabled())
					leftButton.setTexture(DrawingResources.texture_button_left);
			}
		});	
				
		final EquipmentButton rightButton = new EquipmentButton("goRight", 100, 100, 
				DrawingResources.texture_button_left, -1);
		addActor(rightButton);
		rightButton.setRotation(180);
		rightButton.addListener(new InputListener(){			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
				if(!disabled()){
					TheGame.theGame._me.goRight();
					rightButton.setTexture(DrawingResources.texture_button_left_pressed);
				}
				return true;
			}	
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				if(!disabled())
					rightButton.setTexture(DrawingResources.texture_button_left);
			}
		});	
		
	}

	/**
	 * Each null check makes removal a no-op for a button that was never added, as in swipe mode,
	 * so this is safe to call before enableOnScreenButtons.
	 */
	public void disableOnScreenButtons(){
		EquipmentButton b = findEquipmentButton("brake");
		if (b != null)
			this.getRoot().removeActor(b);
		b = findEquipmentButton("speedUp");
		if (b != null)
			this.getRoot().removeActor(b);
		b = findEquipmentButton("goLeft");
		if (b != null)
			this.getRoot().removeActor(b);
		b = findEquipmentButton("goRight");
		if (b != null)
			this.getRoot().removeActor(b);
	}
	
	/**
	 * Lays out a four-column grid of label, value, Buy and Sell, followed by the settings
	 * checkboxes and Help and Play. The returned dialog is the parent that help and purchase
	 * dialogs hang from.
	 */
	public DialogWnd showMainMenu(String title, String playCommand){
		int btnHeight = 50;
		int shortBtnheight = 30;
		Skin skin = _skin;
		
		final DialogWnd dlg = new DialogWnd(title, skin);  
		dlg.setPosition(72, 200);  
		dlg.padTop(50).padLeft(20).padRight(20).padBottom(20);
		
		dlg.row().height(btnHeight).center();
		dlg.add("Highest Score:").right();
		dlg.add(String.format("%d", GlobalSettings.highest_score)).colspan(2);		
		
		dlg.row();
		dlg.add("Total Gold:").right();
		final Label goldLabel = new Label(String.format("%d", GlobalSettings.total_money), skin);
		dlg.add(goldLabel).colspan(2);
		final Button btnBuyGold = new TextButton("Buy", skin);
		dlg.add(btnBuyGold).padRight(10).left().height(shortBtnheight);
		
		dlg.row().height(btnHeight).center();
		dlg.add("Armar:").right();
		final Label armarLable = new Label(String.format("%d", GlobalSettings.total_armors), skin);
		dlg.add(armarLable).prefWidth(50).center();
		final Button btnBuyArmar = new TextButton("Buy", skin);
		final Button btnSellArmar = new TextButton("Sell", skin);
		dlg.add(btnBuyArmar).padRight(3).left().height(shortBtnheight);
		dlg.add(btnSellArmar).padRight(10).left().height(shortBtnheight);
		// Sell is hidden at zero stock, so a sell can never push the count below zero;
		// buySellEquipment asserts this.
		if (GlobalSettings.total_armors <= 0)
			btnSellArmar.setVisible(false);
		
		dlg.row().height(btnHeight).center();
		dlg.add("Spike:").right();
		final Label spikeLable = new Label(String.format("%d", GlobalSettings.total_spikes), skin);
		dlg.add(spikeLable).center();
		final Button btnBuySpike = new TextButton("Buy", skin);
		final Button btnSellSpike = new TextButton("Sell", skin);
		dlg.add(btnBuySpike).left().height(shortBtnheight);
		dlg.add(btnSellSpike).left().height(shortBtnheight);
		if (GlobalSettings.total_spikes <= 0)
			btnSellSpike.setVisible(false);
		
		dlg.row().height(btnHeight).center();
		dlg.add("Game control by swiping:").right().colspan(3);
		// The two mode checkboxes mirror each other. Checking bySwipe sets ControlBy_swipe true
		// and unchecks byButton; byButton's listener then computes true again and calls
		// setChecked(true) on an already checked bySwipe, which fires no further change, so the
		// exchange stops.
		final CheckBox bySwipe = new CheckBox("", skin);
		bySwipe.setChecked(GlobalSettings.ControlBy_swipe);
		dlg.add(bySwipe);
		
		dlg.row().height(btnHeight).center();
		dlg.add("Game control by on-screen buttons:").right().colspan(3);
		final CheckBox byButton = new CheckBox("", skin);
		byButton.setChecked(!GlobalSettings.ControlBy_swipe);
		dlg.add(byButton);		
		
		dlg.row().height(btnHeight).center();
		dlg.add("Sound:").right();
		final CheckBox soundOn = new CheckBox("", skin);
		soundOn.setChecked(GlobalSettings.Sound_On);
		dlg.add(soundOn);		
		
		dlg.row().height(btnHeight).center();
		dlg.add("Siren:").right();
		final CheckBox sirenOn = new CheckBox("", skin);
		sirenOn.setChecked(GlobalSettings.Siren_On);
		dlg.add(sirenOn);		
		
		dlg.row().padTop(20);
		Button btnHelp = new TextButton("Help", skin);  
		Button btnPlay = new TextButton(playCommand, skin); 
		dlg.add(btnHelp).center();
		dlg.add(btnPlay).colspan(3).center();
		
		btnHelp.addListener(new ChangeListener() {		
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showHelpDlg(dlg);
			}
		});
		
		btnPlay.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Saves the menu's settings and stock before the game continues.
				GlobalSettings.flush();
				assert theGame.isStoppedOrPaused();
				// Resyncs the HUD counts with stock that Buy and Sell changed while the menu was
				// open.
				final EquipmentButton armorButton = findEquipmentButton("armor");
				armorButton.set_quantity(GlobalSettings.total_armors);
				final EquipmentButton spikeButton = findEquipmentButton("spike");
				spikeButton.set_quantity(GlobalSettings.total_spikes);
				// Removes every dialog, including help or purchase dialogs still open above this
				// menu.
				theGame._control_stage.closeAllDlg();				
				
				// The old set goes first, so buttons control shows exactly one set and swiping none.
				disableOnScreenButtons();
				if (!GlobalSettings.ControlBy_swipe)
					enableOnScreenButtons();
				
				// A stopped game has no car yet and starts a new run; a paused one keeps its car
				// and resumes.
				if (theGame.isStopped()){
					assert TheGame.theGame._me == null;
					TheGame.theGame.startGame();
				}
				else {
					assert TheGame.theGame._me != null;
					theGame.resume();
				}
			}
		});
	
		btnBuyArmar.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// buySellEquipment returns the new count when the gold covers it and the old count
				// otherwise; Sell is shown again once stock is above zero.
				GlobalSettings.total_armors = buySellEquipment(dlg, goldLabel, armarLable, GlobalSettings.total_armors, 1, GlobalSettings.PRICE_ARMOR);
				if (GlobalSettings.total_armors > 0)
					btnSellArmar.setVisible(true);
			}
		});
		
		btnSellArmar.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GlobalSettings.total_armors = buySellEquipment(dlg, goldLabel, armarLable, GlobalSettings.total_armors, -1, GlobalSettings.PRICE_ARMOR);
				if (GlobalSettings.total_armors <= 0)
					btnSellArmar.setVisible(false);
			}
		});
		
		btnBuySpike.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)  {
				GlobalSettings.total_spikes = buySellEquipment(dlg, goldLabel, spikeLable, GlobalSettings.total_spikes, 1, GlobalSettings.PRICE_SPIKE);
				if (GlobalSettings.total_spikes > 0)
					btnSellSpike.setVisible(true);
			}
		});
		
		btnSellSpike.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)  {
				GlobalSettings.total_spikes = buySellEquipment(dlg, goldLabel, spikeLable, GlobalSettings.total_spikes, - 1, GlobalSettings.PRICE_SPIKE);
				if (GlobalSettings.total_spikes <= 0)
					btnSellSpike.setVisible(false);
			}
		});

		btnBuyGold.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor){
				// showPurchaseDlg only opens the dialog, so this reads the gold as it is now; a
				// completed purchase updates the label later through boughtGoldUpdateUI.
				showPurchaseDlg(dlg, goldLabel);
				goldLabel.setText(String.format("%d", GlobalSettings.total_money));
			}
		});
				
		bySwipe.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GlobalSettings.ControlBy_swipe = bySwipe.isChecked();
				byButton.setChecked(!GlobalSettings.ControlBy_swipe);
			}
		});
		
		byButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GlobalSettings.ControlBy_swipe = !byButton.isChecked();
				bySwipe.setChecked(GlobalSettings.ControlBy_swipe);
			}
		});
		
		soundOn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GlobalSettings.Sound_On = soundOn.isChecked();
			}
		});
		
		sirenOn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GlobalSettings.Siren_On = sirenOn.isChecked();
			}
		});
		
		dlg.show(null);
		return dlg;
	}
	
	/**
	 * nBuy is +1 for a purchase and -1 for a sale, so a sale refunds the full price. With 600 gold
	 * and price 500: buying leaves 100; buying again gives -400, so the message box appears and
	 * the count is unchanged; selling brings 100 back to 600. Only total_money is written here,
	 * and the caller stores the returned count.
	 */
	int buySellEquipment(DialogWnd parent, Label goldUI, Label equipUI, 
			int nCurrEquip, int nBuy, int price) {
		int equp = nCurrEquip + nBuy;
		assert equp >= 0;
		int gold = GlobalSettings.total_money - nBuy*price;
		if(gold<0)
			showMessageBox(parent, "", "No enough gold",  new String[] {"OK"});
		else{ 
			GlobalSettings.total_money = gold;
			goldUI.setText(String.format("%d", gold));
			equipUI.setText(String.format("%d", equp));
			nCurrEquip = equp;
		}
		return nCurrEquip;	
	}	
	
	void boughtGoldUpdateUI(Label goldUI) {
		goldUI.setText(String.format("%d", GlobalSettings.total_money));
	}
	
	/**
	 * One left-aligned row per string, with " " entries as blank spacer rows, and Close on the
	 * last row.
	 */
	public void showHelpDlg(DialogWnd parent){
		final String[] helpStr = {
				"You are the RED car.",
				"Your goal is to escape from the WHITE",
				"police car(s) as far as possible.",
				" ",
				"The game overs when your car crashes.",
				" ",
				"Your car (or any other car) crashes when:",
				" - it runs into another car from the back; Or",
				" - it runs into another car from the side; Or",
				" - it runs onto a Spike; Or",
				" - it collides with an Armored car.",
				" ",
				"You can use the Armors and/or the Spikes to",
				"help you on running further.",
				" ",
				"An Armor costs 500 Gold.",
				"A Spike costs 50 Gold.",
				" ",
				"Gold can be purchased or collected.",
				" "
		};
		
		Skin skin = _skin;
		final DialogWnd dlg = new DialogWnd("Help", skin);  
		dlg.setPosition(13, 100);  
		dlg.padTop(50).padLeft(20).padRight(20).padBottom(20);

		for(String s : helpStr) {
			dlg.add(s).left(); 
			dlg.row();
		}
		
		Button btnClose = new TextButton("Close", skin); 
		dlg.add(btnClose);
		
		btnClose.addListener(new ChangeListener(){				
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dlg.close();
			}		
		});
		
		dlg.show(parent);
	}	
	
	
	/**
	 * Three fixed 400 by 60 rows, one per product, each opening a confirmation. The captions are
	 * fixed text, while the confirmation text is built from Purchaser. goldUI is passed on so a
	 * completed purchase can refresh the main menu's gold label.
	 */
	void showPurchaseDlg(DialogWnd parent, Label goldUI){
		int w = 400;
		int h = 60;
		Skin skin = _skin;
		final DialogWnd dlg = new DialogWnd("Purchase Gold", skin);  
		dlg.setPosition(12, 200);  
		dlg.padTop(50).padLeft(20).padRight(20).padBottom(20);

		dlg.row().fill().width(w).height(h);
		Button btn1w = new TextButton("Buy 10,000 Gold: $0.99 USD", skin);
		dlg.add(btn1w).pad(10);
		dlg.row().fill().width(w).height(h);
		Button btn5w = new TextButton("Buy 50,000 Gold: $3.99 USD", skin);
		dlg.add(btn5w).pad(10);
		dlg.row().fill().width(w).height(h);
		Button btn10w = new TextButton("Buy 100,000 Gold: $5.99 USD", skin);
		dlg.add(btn10w).pad(10);		
		
		dlg.row();
		Button btnClose = new TextButton("Close", skin); 
		dlg.add(btnClose).pad(20);
		
		btnClose.addListener(new ChangeListener(){				
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dlg.close();
			}		
		});			
		
		btn1w.addListener(new ChangeListener(){		
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showPurchaseConfirmDlg(dlg, Product.gold_10k, goldUI);
			}
		});	
		
		btn5w.addListener(new ChangeListener(){		
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showPurchaseConfirmDlg(dlg, Product.gold_50k, goldUI);
			}
		});	
		
		btn10w.addListener(new ChangeListener(){		
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showPurchaseConfirmDlg(dlg, Product.gold_100k, goldUI);
			}
		});	
		
		dlg.show(parent);
	}
	
	void showPurchaseConfirmDlg(DialogWnd parent, final Product prod, Label goldUI){
		Skin skin = _skin;
		final DialogWnd dlg = new DialogWnd("Confirm Purchase", skin);  
		dlg.setPosition(30, 350);  
		dlg.padTop(50).padLeft(20).padRight(20).padBottom(20);

		dlg.row().center();
		Label goldLabel = new Label("Are you sure you want to go ahead and ", skin);
		dlg.add(goldLabel).colspan(2);
		
		dlg.row().center();
		// %,d adds grouping separators in the default locale, so 10000 prints as 10,000 in an
		// English locale; %.2f shows the price to cents.
		goldLabel = new Label(String.format("buy %,d gold (costs $%.2f USD)?", 
				Purchaser.numGoldOf(prod), Purchaser.priceOf(prod)), skin);
		dlg.add(goldLabel).colspan(2);

		dlg.row();
		Button btnYes = new TextButton("Yes. Go ahead!", skin); 
		dlg.add(btnYes).pad(20);
		Button btnClose = new TextButton("No", skin); 
		dlg.add(btnClose).pad(20);

		dlg.row().center();
		final Label messageLine = new Label("", skin);		
		dlg.add(messageLine).colspan(2);
		
		btnClose.addListener(new ChangeListener(){				
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dlg.close();
			}		
		});	
		
		btnYes.addListener(new ChangeListener(){				
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				messageLine.setText("Processing ...");				
							
				// A null result means success; any other value is the error text shown to the
				// player.
				String err = Purchaser.purchase_it(prod);				
				if(err==null) {
					messageLine.setText("Done!");
					dlg.close();
					// Success closes both the confirmation and the purchase dialog, and the
					// message box goes on the dialog above them, normally the main menu.
					dlg._parent.close();
					
					boughtGoldUpdateUI(goldUI);
					
					showMessageBox(dlg._parent._parent, "Purchasing succeeded", 
							String.format("Now you have %d gold", GlobalSettings.total_money), 
							new String[] {"OK"});
				}
				else{
					
					// On failure only the confirmation closes, so the purchase dialog stays open
					// for another try.
					dlg.close();
					
					showMessageBox(dlg._parent._parent, "Purchasing Failed", err, 
							new String[] {"OK"});
				}
			}		
		});	
		
		dlg.show(parent);		
	}
	
	/**
	 * The message label wraps inside a row at least 350 wide and spans one column per button, so
	 * the buttons sit side by side beneath it.
	 */
	String showMessageBox(DialogWnd parent, String title, String msg, final String[] buttons){
		Skin skin = _skin;
		final DialogWnd dlg = new DialogWnd(title, skin);  
		dlg.padTop(50).padLeft(20).padRight(20).padBottom(20);
		
		Label lb = new Label(msg, skin);
		lb.setWrap(true);
		dlg.row().minWidth(350).pad(20).center();
		dlg.add(lb).colspan(buttons.length).center();
		dlg.row();
		for(final String s : buttons){
			Button btn = new TextButton(s, skin);
			dlg.add(btn).padTop(10).padBottom(20);
			btn.addListener(new ChangeListener(){				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					dlg.close();
					_lastBtnClicked = s;
				}		
			});
		}
		dlg.show(parent);
		return _lastBtnClicked;
	}
	
	/**
	 * Scans only direct children of the root and returns the first button with that name, or null
	 * when none exists.
	 */
	public EquipmentButton findEquipmentButton(String name) {
		for(Actor a : getRoot().getChildren()) {
			if (a instanceof EquipmentButton && ((EquipmentButton)a).Name.equals(name)) {
				return (EquipmentButton)a;
			}
		}
		return null;
	}

	/**
	 * True when no run is active or the car has crashed; every HUD listener checks it before
	 * acting on _me.
	 */
	private boolean disabled() {
		return TheGame.theGame._me == null || TheGame.theGame._me.isCrashed(); 
	}
	
	/**
	 * Returns the first visible DialogWnd in the root's child order, or null when none is visible.
	 */
	public DialogWnd getTopDlg() {
		for(Actor a : getRoot().getChildren()) {
			if (a instanceof DialogWnd && a.isVisible()) {
				return (DialogWnd)a;
			}
		}
		return null;
	}
	
	@Override
	public void dispose() {
		// The stage is disposed before the skin that its widgets draw with.
		super.dispose();
		_skin.dispose();
	}
	
	/**
	 * Removes dialogs from the root directly rather than calling close. After each removal, the
	 * --i step makes the loop examine the same index again: with children [A, D1, D2, B], removing
	 * D1 at index 1 shifts D2 into index 1, which is then checked next.
	 */
	public void closeAllDlg() {
		SnapshotArray<Actor> children = getRoot().getChildren();
		for(int i=0; i<children.size; ++i) {
			Actor a = children.get(i);
			if (a instanceof DialogWnd) {
				getRoot().removeActor(a);
				--i;
			}
		}
	}
}
