/*
 * Runs two menu screens, called once per frame, that let the player rebind keyboard keys and pad 0
 * buttons. Each screen is driven by myCanvas.GameState. A browse state (12 for keyboard, 14 for
 * gamepad) draws the rows and tracks the highlighted row in GUI.menuSelectedItem. On select it
 * switches to a recording state (13 or 15), which waits for GameInput's last key or button, stores
 * it in GameInput's config and the active player's settings, and switches back. Backing out
 * restores the state held in returnState.
 */
package com.galsaria.spacegrunts2.ui;

import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uicontrollersetup {

	/**
	 * State entered when the player leaves either screen; both the back-key path and the footer's
	 * cancel listener read it.
	 */
	static public int 		returnState;
	
	// game states: 12 = keyboard setup, 13 = waiting for key, 14 = gamepad setup, 15 = waiting for button
	
	final static public void tickControllerSetup(int moveMe) {
		int 		x;
		int 		y;
		
		Render.setAlpha(uicore.menuAlpha);
		GUI.setCentered(true);
		GUI.renderText("Keyboard setup", 0,0, 24, Render.width, 1, 1);
		
		GUI.setCentered(false);
		x=(Render.width>>1)-96;
		y=(Render.height>>1)-74;

		myCanvas.renderDialog(x - 10,y - 10, 46*4,false);
		
		// menuSelectedItem2 is the index of the row being drawn and is compared with
		// menuSelectedItem to find the highlighted row; after the loop it equals the number of
		// bindable rows, which becomes the index of the restore-default row.
		GUI.menuSelectedItem2 =0;
		// One row per bindable action; slots below kbGUIEND are skipped, so row r edits
		// keyboardConfig[kbGUIEND + r].
		for (int i = GameInput.kbGUIEND; i < GameInput.boundKeys; i++) {
			GUI.renderMenuOptionInputSetup(x, y, i, -1);

			if (myCanvas.GameState == 12) {
				// The hit box is 75 by 10 pixels from the row's top-left, and rows are 20 pixels
				// apart, so the gap between rows highlights nothing.
				if (GameInput.cursorX >= x && GameInput.cursorX <= x + 75 && GameInput.cursorY >= y && GameInput.cursorY <= y + 10) {
					if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
						GUI.menuSelectedItem = GUI.menuSelectedItem2;
					}
				} else {
					// The highlight is cleared only while the mouse is the active input, so
					// keyboard or pad navigation keeps its selection wherever the cursor is.
					if (GameInput.isMouse) {
						if (GUI.menuSelectedItem == GUI.menuSelectedItem2 && myCanvas.GameState == 12) {
							GUI.menuSelectedItem = -1;
						}
					}
				}


				// Pad A, keyboard select or a left click all trigger, but only on a press not yet
				// locked, so one held press can't re-trigger every frame.
				if (GUI.menuSelectedItem == GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] == true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] == false) || (GameInput.keyboardPressed[GameInput.kbGUISelect] == true && GameInput.keyboardLocked[GameInput.kbGUISelect] == false) || (GameInput.mbLeft == true && GameInput.mbLeftLocked == false))) {
					
					// The trigger is locked so it doesn't carry into state 13; lastKeyLocked also
					// keeps the select key from being captured as the new binding, and clearing
					// lastKeyCode to -1 means only a later press is recorded.
					if (GameInput.keyboardPressed[GameInput.kbGUISelect] == true) {
						GameInput.keyboardLocked[GameInput.kbGUISelect] = true;
						GameInput.lastKeyLocked = true;
					} else if (GameInput.mbLeft) {
						GameInput.mbLeftLocked = true;
					} else {
						GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
					}
					GameInput.lastKeyCode = -1;
					// blockControls stays set until state 13 accepts a key.
					GameInput.blockControls = true;
					
					myCanvas.GameState = 13;
					return;
				}
			}
			
			GUI.menuSelectedItem2++;
			y += 20;
		}

		// restore default
		GUI.renderMenuOptionInputSetup(x, y, -1, -1);

		if (myCanvas.GameState == 12) {
			if (GameInput.cursorX >= x && GameInput.cursorX <= x + 75 && GameInput.cursorY >= y && GameInput.cursorY <= y + 10) {
				if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
					GUI.menuSelectedItem = GUI.menuSelectedItem2;
				}
			} else {
				if (GameInput.isMouse) {
					if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
						GUI.menuSelectedItem = -1;
					}
				}
			}
			if (GUI.menuSelectedItem == GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] == true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] == false) || (GameInput.keyboardPressed[GameInput.kbGUISelect] == true && GameInput.keyboardLocked[GameInput.kbGUISelect] == false) || (GameInput.mbLeft == true && !GameInput.mbLeftLocked))) {
				if (GameInput.keyboardPressed[GameInput.kbGUISelect] == true) {
					GameInput.keyboardLocked[GameInput.kbGUISelect] = true;
				} else {
					GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
				}

				// Copies default slots 0 through 10 (11 entries) into both the live config and the
				// player's settings; they are saved only when leaving through the back path.
				for (int i = 0; i <= 10; i++) {
					myCanvas.activePlayer.keyboardSettings[i] = GameInput.keyboardConfig[i] = GameInput.keyboardConfigDefaults[i];
				}
				return;
			} else {
				// This counts the restore row, so menuSelectedItem2 is now the total row count and
				// the up/down checks keep the selection within 0 to total-1.
				GUI.menuSelectedItem2++;
			}

			if (GUI.menuSelectedItem > 0) {
				if (GameInput.anyUpPressed(true, true)) GUI.menuSelectedItem--;
			}

			if (GUI.menuSelectedItem < GUI.menuSelectedItem2 - 1) {
				if (GameInput.anyDownPressed(true, true)) GUI.menuSelectedItem++;
			}

			if (GameInput.anyBackPressed(true, true)) {
				GUI.setDefaultSelected(0);
				// The back path saves the bindings, while the footer's onCancel below changes
				// state without calling saveSettings.
				myCanvas.activePlayer.saveSettings();
				myCanvas.GameState = returnState;
			}
		} else {
			x = Render.width;

			// we're in recording mode
			GUI.setCentered(true);

			// Recording mode: the prompt names the action at kbGUIEND plus the selected row.
			GUI.renderText("press key for:" + GameInput.keyboardConfigNames[GameInput.kbGUIEND + GUI.menuSelectedItem], 0, 0, 82, Render.width, 1);

			GUI.setCentered(false);

			// A key is taken only if it is unlocked, is a real press (not -1) and is not right
			// bracket, shift, control, alt or backspace.
			if (!GameInput.lastKeyLocked && (GameInput.lastKeyCode != -1 && GameInput.lastKeyCode != Input.Keys.RIGHT_BRACKET && GameInput.lastKeyCode != Input.Keys.SHIFT_LEFT && GameInput.lastKeyCode != Input.Keys.SHIFT_RIGHT && GameInput.lastKeyCode != Input.Keys.CONTROL_LEFT && GameInput.lastKeyCode != Input.Keys.CONTROL_RIGHT && GameInput.lastKeyCode != Input.Keys.ALT_LEFT  && GameInput.lastKeyCode != Input.Keys.ALT_RIGHT && GameInput.lastKeyCode != Input.Keys.BACKSPACE)) {
				char			keyChar=Input.Keys.toString(GameInput.lastKeyCode).charAt(0);
				
				// Only the first character of the name from Keys.toString is tested: a digit
				// through ':', an uppercase letter, space, tab (9), escape (27) or carriage return
				// (13). Any name starting with an uppercase letter passes, so multi-letter key
				// names are accepted on their first letter; anything else keeps the screen
				// waiting.
				if ((keyChar >= '0' && keyChar <= ':') || (keyChar >= 'A' && keyChar <= 'Z') || keyChar == ' ' || 	keyChar == 9 || keyChar == 27 || keyChar == ' ' || keyChar == 13) {

					GameInput.keyboardConfig[GameInput.kbGUIEND + GUI.menuSelectedItem] = GameInput.lastKeyCode;
					myCanvas.activePlayer.keyboardSettings[GameInput.kbGUIEND + GUI.menuSelectedItem] = GameInput.keyboardConfig[GameInput.kbGUIEND + GUI.menuSelectedItem];

					// Movement and action keys still held are locked, so the press that set the
					// binding doesn't also move the selection once state 12 resumes.
					if (GameInput.keyboardPressed[GameInput.kbAction]) {
						GameInput.keyboardLocked[GameInput.kbAction] = true;
					}
					if (GameInput.keyboardPressed[GameInput.kbLeft]) {
						GameInput.keyboardLocked[GameInput.kbLeft] = true;
					}
					if (GameInput.keyboardPressed[GameInput.kbRight]) {
						GameInput.keyboardLocked[GameInput.kbRight] = true;
					}
					if (GameInput.keyboardPressed[GameInput.kbUp]) {
						GameInput.keyboardLocked[GameInput.kbUp] = true;
					}
					if (GameInput.keyboardPressed[GameInput.kbDown]) {
						GameInput.keyboardLocked[GameInput.kbDown] = true;
					}

					myCanvas.GameState = 12;
					GameInput.blockControls = false;
					return;
				}
			}
		}
		
		// Draws the footer hints; its onCancel switches straight to returnState.
		GUI.renderNavigateInstructions(true, true, true, "Select", "back", new GUIListener() {
			
			@Override
			public void onCancel() {
				GUI.setDefaultSelected(0);
				myCanvas.GameState = returnState;
				
			}
		});
	}
	
	
	
	
	
	/**
	 * Uses the same two-state scheme for pad 0: state 14 browses rows gbGUIEND to boundButtons-1
	 * plus a restore row, and state 15 waits for GameInput.lastGamepadButton.
	 */
	final static public void tickGamepadsetup(int moveMe) {
		int 		x;
		int 		y;
		int			w;
		
		Render.setAlpha(uicore.menuAlpha);
		GUI.setCentered(true);
		GUI.renderText("Gamepad setup", 0,0, 24, Render.width, 1, 1);
		
		GUI.setCentered(false);
		x=(Render.width>>1)-96;
		y=(Render.height>>1)-74;
		myCanvas.renderDialog(x - 10,y - 10, 46*4,false);
		
		
		GUI.menuSelectedItem2=0;
		for (int i = GameInput.gbGUIEND; i < GameInput.boundButtons; i++) {
			GUI.renderMenuOptionInputSetup(x, y, i, 0);

			if (myCanvas.GameState == 14) {
				if (GameInput.cursorX >= x && GameInput.cursorX <= x + 75 && GameInput.cursorY >= y && GameInput.cursorY <= y + 10) {
					if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
						GUI.menuSelectedItem = GUI.menuSelectedItem2;
					}
				} else {
					if (GameInput.isMouse) {
						if (GUI.menuSelectedItem == GUI.menuSelectedItem2 && myCanvas.GameState == 14) {
							GUI.menuSelectedItem = -1;
						}
					}
				}


				if (GUI.menuSelectedItem == GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] == true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] == false) || (GameInput.keyboardPressed[GameInput.kbGUISelect] == true && GameInput.keyboardLocked[GameInput.kbGUISelect] == false) || (GameInput.mbLeft == true && !GameInput.mbLeftLocked))) {

					if (GameInput.keyboardPressed[GameInput.kbGUISelect] == true) {
						GameInput.keyboardLocked[GameInput.kbGUISelect] = true;
					}
					
					// Unlike the keyboard screen, every trigger held this frame is locked, not
					// just one.
					if (GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					}
					
					if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] == true) {
						GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
					}
					// Clearing lastGamepadButton and unlocking it arms state 15 to record the next
					// button press.
					GameInput.lastGamepadButton = -1;
					GameInput.lastGamepadButtonLocked = false;
					myCanvas.GameState = 15;
					GameInput.blockControls = true;
					return;
				}
				
			}

			GUI.menuSelectedItem2++;
			y += 20;
		}

		// restore default
		GUI.renderMenuOptionInputSetup(x, y, -1, 0);

		if (myCanvas.GameState == 14) {
			if (GameInput.cursorX >= x && GameInput.cursorX <= x + 75 && GameInput.cursorY >= y && GameInput.cursorY <= y + 10) {
				if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
					GUI.menuSelectedItem = GUI.menuSelectedItem2;
				}
			} else {
				if (GameInput.isMouse) {
					if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
						GUI.menuSelectedItem = -1;
					}
				}
			}



			if (GUI.menuSelectedItem == GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] == true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] == false) || (GameInput.keyboardPressed[GameInput.kbGUISelect] == true && GameInput.keyboardLocked[GameInput.kbGUISelect] == false) || (GameInput.mbLeft == true && !GameInput.mbLeftLocked))) {
	
				if (GameInput.keyboardPressed[GameInput.kbGUISelect] == true) {
					GameInput.keyboardLocked[GameInput.kbGUISelect] = true;
				} else {
					GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
				}

				// After getMapping(0, true), config slots from gbGUIEND on are copied into
				// controller1 starting at index 0, and lastGamepadButtonLocked keeps any pending
				// button from being recorded.
				GameInput.getMapping(0, true);
				GameInput.lastGamepadButtonLocked = true;
				for (int i = GameInput.gbGUIEND; i < GameInput.boundButtons; i++) {
					myCanvas.activePlayer.controller1[i - GameInput.gbGUIEND] = GameInput.gamepadConfig[0][i];
				}
				return;

			} else {
				GUI.menuSelectedItem2++;
			}

			if (GUI.menuSelectedItem > 0) {
				if (GameInput.anyUpPressed(true, true)) GUI.menuSelectedItem--;
			}

			if (GUI.menuSelectedItem < GUI.menuSelectedItem2 - 1) {
				if (GameInput.anyDownPressed(true, true)) GUI.menuSelectedItem++;
			}
			
			// Left and right jump by half of boundKeys plus one, treating the list as two columns.
			// If boundKeys were 10, left works only above row 5 and subtracts 6 (7 becomes 1), and
			// right works only below row 5 and adds 6 (2 becomes 8). The step comes from
			// boundKeys, not boundButtons.
			if (GUI.menuSelectedItem > GameInput.boundKeys>>1) {
				if (GameInput.anyLeftPressed(true, true)) GUI.menuSelectedItem -= (GameInput.boundKeys>>1)+1;
			}

			if (GUI.menuSelectedItem < GameInput.boundKeys>>1) {
				if (GameInput.anyRightPressed(true, true)) GUI.menuSelectedItem += (GameInput.boundKeys>>1)+1;
			}

			if (GameInput.anyBackPressed(true, true)) {
				// backLocked is set along with the state change; the keyboard screen's back path
				// does not set it.
				GameInput.backLocked = true;
				GUI.setDefaultSelected(0);
				myCanvas.activePlayer.saveSettings();
				myCanvas.GameState = returnState;
			}


		} else {
			x = Render.width;
			// we're in recording mode
			GUI.setCentered(true);
			GUI.renderText("press button for:" + GameInput.gamepadConfigNames[0][GameInput.gbGUIEND + GUI.menuSelectedItem], 0, 0, 82, Render.width, 3, 1);

			GUI.setCentered(false);

			// Records as soon as an unlocked button arrives; unlike the keyboard screen, no button
			// is excluded.
			if (!GameInput.lastGamepadButtonLocked && GameInput.lastGamepadButton != -1) {
				// swap: any action already using this button gets the previous button of the selected action
				w = GameInput.gamepadConfig[0][GameInput.gbGUIEND + GUI.menuSelectedItem];
				// If the selected action held button 3 and the player presses 5, which another
				// action uses, that action gets 3 and the selected one gets 5. The loop must run
				// before the selected slot is overwritten, since w holds its old button.
				for (int i = GameInput.gbGUIEND; i < GameInput.boundButtons; i++) {
					if (GameInput.gamepadConfig[0][i] == GameInput.lastGamepadButton) {
						GameInput.gamepadConfig[0][i] = w;
					}
				}
				GameInput.gamepadConfig[0][GameInput.gbGUIEND + GUI.menuSelectedItem] = GameInput.lastGamepadButton;
				// The lock stays set until the next select in state 14 clears it, so the same
				// press is not recorded twice.
				GameInput.lastGamepadButtonLocked = true;
				GameInput.gamepads[0].resetButtonPressed();

				GameInput.blockControls = false;
				// Mirrors the pad 0 config into the player's controller1, shifted down by
				// gbGUIEND.
				for (int i = GameInput.gbGUIEND; i < GameInput.boundButtons; i++) {
					myCanvas.activePlayer.controller1[i - GameInput.gbGUIEND] = GameInput.gamepadConfig[0][i];
				}
				myCanvas.GameState = 14;
				return;
			}
			
		}
		GUI.renderNavigateInstructions(true, true, true, "Select", "back", new GUIListener() {
			
			@Override 
			public void onCancel() {
				GUI.setDefaultSelected(0);
				myCanvas.GameState = returnState;
				
			}
		});
		
	}
}
