/*
 * Edits the 10x10 room templates held in WGCell.ROOM0 to ROOM5. init calls grabTemplates, which
 * copies those arrays into the static roomTemplates table. The button bar, the template chooser
 * and the grid then change the table through mouse clicks and arrow keys. pushTemplates writes the
 * table back into WGCell and calls saveTemplates, which stores it as Java source text. All state
 * is static and shared: editRoomType and editRoomTemplate choose the template that update draws,
 * that render and toggleTile change and that createNewTemplate fills, so both must be valid
 * indexes before those run.
 */
package com.galsaria.spacegrunts2.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.worldgenerator.WGCell;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class leveleditor{
	/**
	 * Index of the main button group being drawn. renderButtonBar resets it to 0 and increments it
	 * after each group. The listeners read it when onSelected runs, to record which submenu is
	 * open in mainButtonSelected.
	 */
	static int buttonID;
	/**
	 * Indexed [room type][template][cell], where cell = y*10+x in a 10x10 room. grabTemplates
	 * allocates 7 types of 48 templates and fills types 0-5 from WGCell. A template whose 100
	 * cells are all zero counts as absent.
	 */
	public static int[][][] roomTemplates;
	
	/**
	 * Indexes into edUI.icons as built by init. Indexes 12 to 45 are the tile icons, in the same
	 * order as the pairs in tileButtons, so update finds a pair's icon at icons[pairIndex+12].
	 */
	static private final int iconLoad = 0;
	static private final int iconPlay = 1;
	static private final int iconExit = 2;
	static private final int iconSave = 3;
	static private final int iconRoom0 = 4;
	static private final int iconRoom1 = 5;
	static private final int iconRoom2 = 6;
	static private final int iconRoom3 = 7;
	static private final int iconRoom4 = 8;
	static private final int iconRoom5 = 9;
	static private final int iconTileType = 10;
	static private final int iconEraseTemplate = 11;
	static private final int iconTileSolid = 12;//always solid
	static private final int iconTileUndestroyable = 13;//undestroyable
	static private final int iconTileVoid = 14;//outside of room																										  
	static private final int iconTileAlienClass1 = 15;
	static private final int iconItem = 16;
	static private final int iconHealthStation = 17;
	static private final int iconSpawnSpot = 18;
	static private final int iconCrate = 19;
	static private final int iconKeycard = 20;
	static private final int itemWeaponPickup = 21;
	static private final int iconLight = 22;//light scenery
	static private final int iconExitConsole = 23; //level complete
	static private final int iconFloorFlamer = 24;																																									   
	static private final int iconHazards = 25;
	static private final int iconPlants = 26;																							   
	static private final int iconWallmount = 27;//wall mounted																				   
	static private final int iconEndBoss = 28;//spawnspot, end boss
	static private final int iconCRASHEDSHIP = 29;
	static private final int iconSpiderweb = 30;
	static private final int iconDungeons = 31;//dungeon statue
	static private final int iconMWallDown = 32;//wall move down
	static private final int iconMWallUp = 33;//wall move up
	static private final int iconMWallSecret = 34;//wall secret
	static private final int iconRandomFruit = 35;
	static private final int iconFruit1 = 36;
	static private final int iconFruit2 = 37;
	static private final int iconFruit3 = 38;
	
	static private final int iconTeleport = 39;
	static private final int iconTerminal = 40;
	static private final int iconMedikit = 41;
	static private final int iconMediStation = 42;
	static private final int iconQuickExit = 43;
	static private final int iconTurbine = 44;
	static private final int iconIncubator = 45;

	/**
	 * stateMain shows the grid being edited; statePickTemplate shows the chooser drawn by
	 * renderTemplates.
	 */
	static private final int stateMain=0;
	static private final int statePickTemplate=1;

	/**
	 * -1 in mainButtonSelected means no submenu is open. -1 in editRoomType or editRoomTemplate
	 * means nothing is chosen, and then update, render and the clear button leave the grid alone.
	 */
	static private int menuState;
	static private int mainButtonSelected;
	static private int editRoomType;
	static private int editRoomTemplate;
	// pairs of {icon, tile value}
	public static int[] tileButtons = new int[]{
	iconTileSolid,2,
	iconTileUndestroyable,3,
	iconTileVoid,1,
	iconTileAlienClass1,5,
	iconItem,6,
	iconHealthStation,7,
	iconSpawnSpot,8,
	iconCrate,11,
	iconKeycard,12,
	itemWeaponPickup,16,
	iconLight,17,
	iconExitConsole,18,
	iconFloorFlamer,25,
	iconHazards,30,
	iconPlants,32,
	iconWallmount,33,
	iconEndBoss,34,
	iconCRASHEDSHIP,35,
	iconSpiderweb,36,
	iconDungeons,37,
	iconMWallDown,39,
	iconMWallUp,40,
	iconMWallSecret,41,
	iconRandomFruit,43,
	iconFruit1,44,
	iconFruit2,45,
	iconFruit3,46,
	iconTeleport,47,
	iconTerminal,48,
	iconMedikit,49,
	iconMediStation,50,
	iconQuickExit,51,
	iconTurbine,52,
	iconIncubator,53,
	
	};
	/**
	 * Indexed by pair index (tileButtons index >> 1), so it must keep the same count and order as
	 * the pairs above. For example, entry 3, "Alien - class type 1", belongs to the pair with icon
	 * 15 and value 5.
	 */
	public static String[] tileButtonDescriptions= new String[]{
			"Always solid",
			"Undestroyable",
			"The void (outside the room)",
			"Alien - class type 1",
			"Pickup item (card)",
			"Health Station",
			"Spawn spot",
			"Crate",
			"Keycard",
			"Weapons",
			"light scenery",
			"EXit console",
			"Floor flamer",
			"Hazards",
			"Plants",
			"Wall mount",
			"End boss",
			"Crashed ship",
			"Spiderweb",
			"Dungeon statue",
			"MWall Down",
			"MWall Up",
			"MWall Secret",
			"Random fruit",
			"Fruit type 1",
			"Fruit type 2",
			"Fruit type 3",
			"Transporter spot",
			"Wall terminal",
			"Medikit",
			"Medistation",
			"Quick exit",
			"Turbine",
			"Incubator",
			
	};
	/**
	 * Tile value that a left click places, and the edUI.icons index shown beside the grid. init
	 * starts them at 2 and 12, which is the "Always solid" pair.
	 */
	static private int editTile;
	static private int editTileIcon;
	
	/**
	 * Indexed by editRoomType 0-5.
	 */
	public static final String[] roomDescription = new String[]{
		
			"single exit room",
			"2 exits",
			"2 exits-90degrees",
			"3 exits",
			"4 exits",	
			"special rooms"
	};

	/**
	 * Writes the void tile (1) across rows 0 and 9 (and columns 0 and 9 for types 1-3), then sets 0
	 * back for doorways at columns 4-5 or, on the sides, rows 4-5;
	 * all other cells keep their values. Room type 5 gets no border, so its new template stays
	 * all-zero and is not counted by getMaxTemplates until a tile is placed. Needs editRoomType
	 * and editRoomTemplate to be valid indexes.
	 */
	public static final void createNewTemplate(){
		// Doorways by type: types 0 and 4 get only rows 0 and 9 with a gap in the top row; type 1
		// gets gaps on the left and right; type 2 gets top, left and right; type 3 gets all four
		// sides.
		switch (editRoomType){
			case 0: //single exit room
			case 4: // 4 exit room
				for(int x=0;x<10;x++){
					for(int y=0;y<10;y++){
						if (y==0 || y==9){
							roomTemplates[editRoomType][editRoomTemplate][y*10+x] =1;
							
							if (x>3 && x<6 && y==0)roomTemplates[editRoomType][editRoomTemplate][y*10+x] =0;
						}
					}
				}
			break;
			
			case 1: // 2 exit room
				for(int x=0;x<10;x++){
					for(int y=0;y<10;y++){
						if (y==0 || y==9 || x==0 || x==9){
							
							roomTemplates[editRoomType][editRoomTemplate][y*10+x] =1;
							if (y>3 && y<6 && (x==0 || x==9))roomTemplates[editRoomType][editRoomTemplate][y*10+x] =0;
						}
					}
				}
			break;
			
			case 2: // 2 exit room (90degree)
				for(int x=0;x<10;x++){
					for(int y=0;y<10;y++){
						if (y==0 || y==9 || x==0 || x==9){
							roomTemplates[editRoomType][editRoomTemplate][y*10+x] =1;
							if (x>3 && x<6 && y==0)roomTemplates[editRoomType][editRoomTemplate][y*10+x] =0;
							if (y>3 && y<6 && (x==0 || x==9))roomTemplates[editRoomType][editRoomTemplate][y*10+x] =0;
							
							
						}
					}
				}
			break;
			
			case 3: // 3 exit room
				for(int x=0;x<10;x++){
					for(int y=0;y<10;y++){
						if (y==0 || y==9 || x==0 || x==9){
							roomTemplates[editRoomType][editRoomTemplate][y*10+x] =1;
							
							if (x>3 && x<6 && (y==0 || y==9))roomTemplates[editRoomType][editRoomTemplate][y*10+x] =0;
							if (y>3 && y<6 && (x==0 || x==9))roomTemplates[editRoomType][editRoomTemplate][y*10+x] =0;
							
							
						}
					}
				}
			break;
			
		}
		
		
	}
	/**
	 * Counts every slot of theType that has any nonzero cell, scanning all 48. The result is a
	 * count, not the highest used index: with slots 0 and 2 filled and slot 1 cleared it returns
	 * 2.
	 */
	public static final int getMaxTemplates(int theType){
		int maxCount=0;
		boolean isEmpty;
		for(int y=0;y<roomTemplates[theType].length;y++){
			isEmpty = true;
			for(int x=0;x<100;x++){
				if (roomTemplates[theType][y][x]!=0)isEmpty=false;
			}
			if (!isEmpty)maxCount++;
		}
		return maxCount;
	}
	
	/**
	 * Builds a fresh table and copies each WGCell.ROOMn.data[template][cell] into
	 * roomTemplates[n]. This needs each type to hold at most 48 templates of at most 100 cells, or
	 * the copy goes out of bounds.
	 */
	public static final void grabTemplates(){
		roomTemplates = new int[7][48][100];
		
		for (int x=0;x<WGCell.ROOM0.data.length;x++){
			for(int y=0;y<WGCell.ROOM0.data[x].length;y++){
				roomTemplates[0][x][y]=WGCell.ROOM0.data[x][y];
			}	
		}
		for (int x=0;x<WGCell.ROOM1.data.length;x++){
			for(int y=0;y<WGCell.ROOM1.data[x].length;y++){
				roomTemplates[1][x][y]=WGCell.ROOM1.data[x][y];
			}	
		}
		for (int x=0;x<WGCell.ROOM2.data.length;x++){
			for(int y=0;y<WGCell.ROOM2.data[x].length;y++){
				roomTemplates[2][x][y]=WGCell.ROOM2.data[x][y];
			}	
		}
		for (int x=0;x<WGCell.ROOM3.data.length;x++){
			for(int y=0;y<WGCell.ROOM3.data[x].length;y++){
				roomTemplates[3][x][y]=WGCell.ROOM3.data[x][y];
			}	
		}
		for (int x=0;x<WGCell.ROOM4.data.length;x++){
			for(int y=0;y<WGCell.ROOM4.data[x].length;y++){
				roomTemplates[4][x][y]=WGCell.ROOM4.data[x][y];
			}	
		}
		for (int x=0;x<WGCell.ROOM5.data.length;x++){
			for(int y=0;y<WGCell.ROOM5.data[x].length;y++){
				roomTemplates[5][x][y]=WGCell.ROOM5.data[x][y];
			}	
		}
		
	}
	
	/**
	 * Templates are loaded only when the table is null, so edits kept in roomTemplates survive
	 * leaving and re-entering the editor; the sprite sheet and the selection are reset on every
	 * call.
	 */
	public static final void init(){
		if (roomTemplates==null){
			grabTemplates();
		}
		
		edUI.edImage = new Texture(Gdx.files.internal("uieditor.png"), true);
		// One {x,y} corner for each icon index 0-45. Each names a 16x16 square in uieditor.png,
		// used as the source by the buttons and the grid drawing.
		edUI.icons=new int[][]{
				{0,16},
				{16,16},
				{32,16},
				{64,16},
				{64,32},
				{0,32},
				{16,32},
				{32,32},
				{80,32},
				{48,32},
				{80,16},
				{96,16},
				{0,48},
				{16,48},
				{32,48},
				{48,48},
				{64,48},
				{80,48},
				{96,48},
				{112,48},
				{0,64},
				{48,64},
				{64,64},
				{80,64},
				{96,64},
				{112,64},
				{0,80},
				{16,80},
				{32,80},
				{48,80},
				{64,80},
				{80,80},
				{96,80},
				{112,80},
				{0,96},
				{16,96},
				{32,96},
				{48,96},
				{64,96},
				{80,96},
				{96,96},
				{112,96},
				{0,112},
				{16,112},
				{32,112},
				{48,112},
		};
		
		// Starts with no submenu open, the main view, no template chosen and the solid tile
		// selected.
		mainButtonSelected=-1;
		menuState=stateMain;
		editRoomType=-1;
		editRoomTemplate=-1;
		editTile=2;
		editTileIcon=12;
		World.offsetX=0;
		World.offsetY=0;
		myCanvas.isLightRendering = false;
		
	}
	
	public static int worldPaddingX;
	public static int worldPaddingY;
	
	/**
	 * Each WGCell array is replaced by a larger zero-filled one only when the non-empty count
	 * exceeds its length; it never shrinks. For example, if ROOM1 holds 8 templates and the editor
	 * has 9 non-empty ones, ROOM1 gets new int[9][100] and slots 0-8 are copied. The templates are
	 * then saved.
	 */
	public static final void pushTemplates(){
		int maxT0 = getMaxTemplates(0);
		if (maxT0>WGCell.ROOM0.data.length){
			WGCell.ROOM0.data = new int[maxT0][10*10];
		}
		int maxT1 = getMaxTemplates(1);
		if (maxT1>WGCell.ROOM1.data.length){
			WGCell.ROOM1.data = new int[maxT1][10*10];
		}
		int maxT2 = getMaxTemplates(2);
		if (maxT2>WGCell.ROOM2.data.length){
			WGCell.ROOM2.data = new int[maxT2][10*10];
		}
		int maxT3 = getMaxTemplates(3);
		if (maxT3>WGCell.ROOM3.data.length){
			WGCell.ROOM3.data = new int[maxT3][10*10];
		}
		int maxT4 = getMaxTemplates(4);
		if (maxT4>WGCell.ROOM4.data.length){
			WGCell.ROOM4.data = new int[maxT4][10*10];
		}
		int maxT5 = getMaxTemplates(5);
		if (maxT5>WGCell.ROOM5.data.length){
			WGCell.ROOM5.data= new int[maxT5][10*10];
		}
		
		// Copies up to WGCell's length, so a cleared slot is copied as an all-zero row and slots
		// beyond that length are not pushed.
		for (int x=0;x<WGCell.ROOM0.data.length;x++){
			for(int y=0;y<WGCell.ROOM0.data[x].length;y++){
				WGCell.ROOM0.data[x][y]=roomTemplates[0][x][y];
			}	
		}
		
		for (int x=0;x<WGCell.ROOM1.data.length;x++){
			for(int y=0;y<WGCell.ROOM1.data[x].length;y++){
				WGCell.ROOM1.data[x][y]=roomTemplates[1][x][y];
			}	
		}
		for (int x=0;x<WGCell.ROOM2.data.length;x++){
			for(int y=0;y<WGCell.ROOM2.data[x].length;y++){
				WGCell.ROOM2.data[x][y]=roomTemplates[2][x][y];
			}	
		}
		
		for (int x=0;x<WGCell.ROOM3.data.length;x++){
			for(int y=0;y<WGCell.ROOM3.data[x].length;y++){
				WGCell.ROOM3.data[x][y]=roomTemplates[3][x][y];
			}	
		}
		
		
		for (int x=0;x<WGCell.ROOM4.data.length;x++){
			for(int y=0;y<WGCell.ROOM4.data[x].length;y++){
				WGCell.ROOM4.data[x][y]=roomTemplates[4][x][y];
			}	
		}
		
		
		for (int x=0;x<WGCell.ROOM5.data.length;x++){
			for(int y=0;y<WGCell.ROOM5.data[x].length;y++){
				WGCell.ROOM5.data[x][y]=roomTemplates[5][x][y];
			}	
		}
		
		saveTemplates();
	}
	
	/**
	 * In the chooser state this only draws the chooser. Otherwise it draws the cursor highlight,
	 * handles clicks on the grid and shows the selected tile icon.
	 */
	public static final void render(){
		World.offsetX=0;
		World.offsetY=0;
		
		if(menuState==statePickTemplate){
			renderTemplates();
			return;
		}
		
		
		if (editRoomTemplate!=-1 && editRoomType!=-1){
			
			if (!edUI.inButtonHover){
				// The grid is 10 tiles of 16 px, which is 160 px (8*20) from the padding. The
				// bound is inclusive, so a cursor exactly 160 px in gives tile 10, which
				// toggleTile ignores.
				if (GameInput.cursorX>=worldPaddingX && GameInput.cursorY>=worldPaddingY && GameInput.cursorX<=worldPaddingX+8*20 && GameInput.cursorY<=worldPaddingY+8*20){
					// highlight the tile under the cursor
					int tileX;
					int tileY;
					int relX;
					int relY;
					relX= (int)GameInput.cursorX-worldPaddingX;
					relY=(int)GameInput.cursorY;
					relY-=worldPaddingY;
					// Shifting right and then left by 4 snaps to the tile's 16-px corner. A cursor
					// 37 px in gives 37>>4 = 2, so the corner is at 32.
					tileX=(relX>>4)<<4;
					tileY=(relY>>4)<<4;
					tileX+=worldPaddingX;
					tileY+=worldPaddingY;
					
					Render.dest.set(tileX,tileY,tileX+16,tileY+16);
					Render.src.set(16*3,0,(16*3)+16,16);
					
					Render.drawBitmap(edUI.edImage,false);
					
					relX= (int)GameInput.cursorX-worldPaddingX;
					relY=(int)GameInput.cursorY-worldPaddingY;
					
					tileX=relX>>4;
					tileY=relY>>4;
					GUI.renderText("tile:"+tileX+","+tileY,0,24, 4, 200,0, 0);
					
					// The locked flags make each press act only once. A right click clears the
					// cell; a left click places editTile or cycles its flag.
					if(GameInput.mbRight && !GameInput.mbRightLocked){
						GameInput.mbRightLocked=true;
						toggleTile(tileX,tileY,0);
					}
					
					if(GameInput.mbLeft && !GameInput.mbLeftLocked){
						GameInput.mbLeftLocked=true;
						toggleTile(tileX,tileY,editTile);
					}
				}
				
				// Draws the chosen tile's icon at x=24, centred vertically.
				int iconY = (Render.height>>1)-8;
				Render.dest.set(24,iconY,24+16,iconY+16);
				Render.src.set(edUI.icons[editTileIcon][0],edUI.icons[editTileIcon][1],edUI.icons[editTileIcon][0]+16,edUI.icons[editTileIcon][1]+16);
				Render.drawBitmap(edUI.edImage,false);
				
			}
		}
	}
	
	/**
	 * Draws the left button column and any open submenu each frame. A submenu is drawn only when
	 * mainButtonSelected equals the current buttonID, so the increments between groups must stay
	 * in step with the values the listeners stored.
	 */
	public static final void renderButtonBar(){
		buttonID=0;
		edUI.inButtonHover=false;
		
		//ENGINE BUTTONS PLAY, SAVE, ETC
		edUI.renderButton(iconLoad,0,0,"Select template",new edUIListener(){
			public void onSelected() {
				super.onSelected();
				mainButtonSelected = buttonID;				
			}
		});
		// Each room-type choice sets the type, clears the template and switches to the chooser.
		if (mainButtonSelected == buttonID){
			edUI.renderButton(iconRoom0,16,0,roomDescription[0],new edUIListener(){
				public void onSelected() {
					super.onSelected();
					editRoomType=0;
					editRoomTemplate=-1;
					menuState=statePickTemplate;
					mainButtonSelected = -1;
				}
			});
			edUI.renderButton(iconRoom1,32,0,roomDescription[1],new edUIListener(){
				public void onSelected() {
					super.onSelected();
					editRoomType=1;
					editRoomTemplate=-1;
					menuState=statePickTemplate;
					mainButtonSelected = -1;
				}
			});
			
			edUI.renderButton(iconRoom2,48,0,roomDescription[2],new edUIListener(){
				public void onSelected() {
					super.onSelected();
					editRoomType=2;
					editRoomTemplate=-1;
					menuState=statePickTemplate;
					mainButtonSelected = -1;
				}
			});
			
			edUI.renderButton(iconRoom3,64,0,roomDescription[3],new edUIListener(){
				public void onSelected() {
					super.onSelected();
					editRoomType=3;
					editRoomTemplate=-1;
					menuState=statePickTemplate;
					mainButtonSelected = -1;
				}
			});
			
			edUI.renderButton(iconRoom4,80,0,roomDescription[4],new edUIListener(){
				public void onSelected() {
					super.onSelected();
					editRoomType=4;
					editRoomTemplate=-1;
					menuState=statePickTemplate;
					mainButtonSelected = -1;
				}
			});
			
			edUI.renderButton(iconRoom5,96,0,"Special rooms",new edUIListener(){
				public void onSelected() {
					super.onSelected();
					editRoomType=5;
					editRoomTemplate=-1;
					menuState=statePickTemplate;
					mainButtonSelected = -1;
				}
			});
		}
		
		buttonID++;
		edUI.renderButton(iconTileType,0,16,"Tile type to place",new edUIListener(){
			public void onSelected() {
				super.onSelected();
				mainButtonSelected = buttonID;				
			}
		});
		if (mainButtonSelected == buttonID){
			
			int yyy=16;
			int xxx=16;
			// t is doubled to the start of its pair and halved back at the end, so the loop still
			// advances one pair per pass. For t=3 the button uses icon tileButtons[6] = 15, value
			// 5 and description 3.
			for(int t=0;t<tileButtons.length>>1;t++){
				t*=2;
				// Passes the tile value and then the icon index. onSelected copies the listener's
				// iconID into editTile and its tileID into editTileIcon.
				edUI.renderButton(tileButtons[t],xxx,yyy,tileButtonDescriptions[t>>1],new edUIListener(tileButtons[t+1],tileButtons[t]){
					public void onSelected() {
						super.onSelected();
						mainButtonSelected = -1;	
						editTile=iconID;
						editTileIcon=tileID;
					}
				});
				// Buttons advance 16 px and wrap once x passes 128, giving 8 per row starting at
				// x=16.
				xxx+=16;
				if (xxx>128){
					xxx=16;
					yyy+=16;
				}
				t/=2;
				
			}
		}
		
		buttonID++;
		edUI.renderButton(iconEraseTemplate,0,32,"Clear template",new edUIListener(){
			public void onSelected() {
				super.onSelected();
				if (editRoomType<0 || editRoomTemplate<0){
					return;
				}
				// Zeroing all 100 cells makes the template empty, so getMaxTemplates no longer
				// counts it.
				for(int x=0;x<10;x++){
					for(int y=0;y<10;y++){
						roomTemplates[editRoomType][editRoomTemplate][x + y*10]=0;
					}
				}
			}
		});
		
		buttonID++;
		edUI.renderDivider(0, 48);
		
		edUI.renderButton(iconPlay,0,50,"Play level",new edUIListener(){
			public void onSelected() {
				super.onSelected();
				// pushTemplates runs first, so WGCell holds the edited templates (already saved)
				// when the episode and world are generated from a seed taken from
				// Globals.getRandom(2048).
				pushTemplates();
				WorldGenerator.GenerateEpisode( Globals.getRandom(2048),false);
				WorldGenerator.GenerateWorld(false);
				mainButtonSelected = buttonID;				
				myCanvas.isLightRendering = true;
				myCanvas.GameState = 7;
				
			}
		});
		
		buttonID++;
		edUI.renderDivider(0, 66);
		
		edUI.renderButton(iconSave,0,68,"Save templates",new edUIListener(){
			public void onSelected() {
				super.onSelected();
				mainButtonSelected = buttonID;	
				saveTemplates();
			}
		});
		
		buttonID++;
		edUI.renderButton(iconExit,0,84,"Exit editor",new edUIListener(){
			public void onSelected() {
				super.onSelected();
				mainButtonSelected = buttonID;				
				myCanvas.isLightRendering = true;
				myCanvas.GameState = 7;
				
			}
		});

		
		buttonID++;
		edUI.renderButtonBarRemainder(0,100);
		
		// After the cursor has been off every button for more than 64 calls, the open submenu
		// closes; hovering over a button resets the count.
		if (!edUI.inButtonHover){
			edUI.inButtonHoverCountdown++;
			if (edUI.inButtonHoverCountdown>64)mainButtonSelected=-1;
		}else{
			edUI.inButtonHoverCountdown=0;
		}
		
		
		

		
		// The hint is drawn once and then nulled, so a button must set it again each frame for it
		// to stay visible.
		if (edUI.hintTip!=null){
			Render.setAlpha(255);
			GUI.renderText( edUI.hintTip,0,24,Render.height-16,200,0,0);
			Render.setAlpha(255);
			edUI.hintTip=null;
		}
		
		
	}
	
	/**
	 * Draws a 20x20 px preview of an empty room, 2x2 px per cell, column by column: yy moves down
	 * 2 per cell and back 20 per column, while xx moves right 2. Border cells are white.
	 */
	public static final void renderNewTemplate(int xx, int yy){
		for(int x=0;x<10;x++){
			for(int y=0;y<10;y++){
				if (x==0 || y==0 || x==9 || y==9){
					Render.setARGB(255,255,255,255);
				}
				else{
					Render.setARGB(255,64,64,64);
				}
				
				Render.fillRect(xx,yy,2,2);
				yy+=2;
			}
			yy-=20;
			xx+=2;
		}

		// xx has moved 20 pixels to the right of the start
		GUI.renderText( "new",0,xx-18,yy+2,200,0,0);
	}
	
	/**
	 * Draws the button bar, then the room type. For types 0-3 it also shows the template index and
	 * its world number, template/4+1; for example, template 9 is world 3.
	 */
	public static final void renderStatusbar(){
		renderButtonBar();
		
		int yy = Render.height-32;
		if (editRoomType>=0 && editRoomTemplate>=0){
			GUI.renderText( roomDescription[editRoomType],0,24,yy,200,0,0);
			yy+=8;
			if (editRoomType<4)GUI.renderText( "Template: "+editRoomTemplate+" (world:"+(editRoomTemplate/4+1)+")",0, 30,yy,200,0,0);
		}
	}
	
	/**
	 * Uses the same 2-px column layout as renderNewTemplate, reading theData[x+y*10]. Values 1-4
	 * draw white; all others draw grey, including 0 and any value carrying a +300 or +500 flag.
	 */
	public static final void renderTemplate(int xx, int yy,int[] theData){
		for(int x=0;x<10;x++){
			for(int y=0;y<10;y++){
				if (theData[x + y*10] >0 && theData[x + y*10] <=4){
					Render.setARGB(255,255,255,255);
				}
				else{
					Render.setARGB(255,64,64,64);
				}
				
				Render.fillRect(xx,yy,2,2);
				yy+=2;
			}
			yy-=20;
			xx+=2;
		}
	}
	/**
	 * Lays out one preview per counted template plus a "new" slot at index max, 22 px apart, four
	 * per row or fewer on a narrow screen. Hovering a slot already sets editRoomTemplate, which
	 * createNewTemplate then uses. A click on the new slot builds its border, and a click on any
	 * slot returns to the main view.
	 */
	public static final void renderTemplates(){
		int xx = 40;
		int yy = 44;
		int max = getMaxTemplates(editRoomType);
		int count=0;
		//render text
		GUI.renderText("select template to edit, or add new one"  ,0,24,24,200,0,2);
		GUI.renderText( roomDescription[editRoomType],0,24,34,200,0,0);
		for(int t=0;t<=max;t++){
			if (t==max){
				//render "new" templates
				if (t<roomTemplates[0].length)renderNewTemplate(xx,yy);
				
			}
			else{
				
				renderTemplate(xx,yy,roomTemplates[editRoomType][t]);
			}
			if (GameInput.cursorX>=xx && GameInput.cursorY>=yy&& GameInput.cursorX<=xx+22 && GameInput.cursorY<=yy+22){
				editRoomTemplate=t;
				if (GameInput.mbLeft && !GameInput.mbLeftLocked){
					GameInput.mbLeftLocked=true;
					//pick template
					if (t==max){
						//new one, expand
						createNewTemplate();
					}
					menuState=stateMain;
				}
				
			}
			else{
				// Slots not under the cursor get a translucent black cover.
				Render.setARGB(96,0,0,0);
				Render.fillRect(xx,yy,22,22);
			}
			
			xx+=22;
			count++;
			if (xx>Render.width-22 || count==4){
				xx=40;
				yy+=22;
				count = 0;
			}
		}
	}

	/**
	 * Writes types 0-5 to sg2templates.txt in external storage as Java source text for ROOM
	 * classes. The old file is deleted first because every write appends. Only slots 0 to
	 * getMaxTemplates(t)-1 are written, each as one line of 100 values with its rows joined by
	 * ",\t".
	 */
	public static final void saveTemplates(){
		
		FileHandle file = Gdx.files.external("sg2templates.txt");
		if (file.exists())file.delete();
		for(int t=0;t<=5;t++){
			int maxx = getMaxTemplates(t);
			file.writeString("\tpublic static final class ROOM"+t+"\n", true);
			file.writeString("\t{", true);
			file.writeString("\t\tpublic static int[][] data=\n", true);
			file.writeString("\t\t\t\t new int[][]\n", true);
			file.writeString("\t\t\t\t\t{\n", true);
			
			for (int tt=0;tt<maxx;tt++){
				file.writeString("\t\t\t\t\t\t{\n", true);
				file.writeString("\t\t\t\t\t\t\t", true);
				for(int y=0;y<10;y++){
					for(int x=0;x<10;x++){
						if (x!=0)file.writeString( ","+roomTemplates[t][tt][y*10+x], true);
						else file.writeString( "  "+roomTemplates[t][tt][y*10+x], true);
					}
					if (y<9)file.writeString( ",\t", true);
					else file.writeString( "\n", true);
				}
				file.writeString( "\t\t\t\t\t\t},\n", true);
			}

			file.writeString( "\t\t\t\t\t};\n\n", true);
			file.writeString( "\t\t\t\t};\n\n", true);

		}
	}
	
	

	
	/**
	 * Coordinates outside 0-9 are ignored, and forceType 0 clears the cell. Placing the same base
	 * value again cycles its flag; any other value is simply overwritten.
	 */
	public static final void toggleTile(int xx, int yy, int forceType){
		if (xx<0 || yy<0 || xx>9 || yy>9)return;
		if (forceType==0){
			roomTemplates[editRoomType][editRoomTemplate][xx+yy*10]=0;
			return;
		}

		int type=0;
		int current = roomTemplates[editRoomType][editRoomTemplate][xx+yy*10];
		
		// For forceType 5: 5 becomes 505, then 505 becomes 305, then 305 becomes 5. A cell holding
		// 7 simply becomes 5.
		if( current==forceType
			||( current-300)==forceType
			||( current-500)==forceType
		){
		
			// cycle plain -> +500 -> +300 -> plain
			if (current<300)type=500+current;
			else if (current>=500)type=300+(current-500);
			else if (current>=300)type=current-300;
			else type=current;
			
		}else{
			type=forceType;
		}
		roomTemplates[editRoomType][editRoomTemplate][xx+yy*10]=type;
		
	}
	
	
	/**
	 * Recomputes the grid origin. Then, if a template is selected, it draws each cell's icon and
	 * flag overlay and applies arrow-key navigation.
	 */
	public static final void update(){
		GameInput.catchCursor=false;
		myCanvas.isLightRendering = false;
		Light.setAmbientLight(0.2f, 0.25f, 0.3f, 1f);

		// 10*8 is half of the 160-px grid, which centres the grid on screen.
		worldPaddingX = (Render.width>>1)-(10*8);
		worldPaddingY = (Render.height>>1)-(10*8);

		if (editRoomType<0 || editRoomTemplate<0){
			return;
		}
		else{
			//render
			int px= worldPaddingX;
			int py = worldPaddingY;
			for(int x=0;x<10;x++){
				py = worldPaddingY;
				for(int y=0;y<10;y++){
					int type=0;
					int tt = 0;
					
					// Keeps the template index below the slot count before any cell is read.
					if (editRoomTemplate>=roomTemplates[editRoomType].length){
						editRoomTemplate=roomTemplates[editRoomType].length-1;
					}
					
					type = roomTemplates[editRoomType][editRoomTemplate][x + y*10];

					// Values above 500 carry overlay 1 and values above 300 carry overlay 2; the
					// base value that remains is used for the icon lookup.
					if (type>500){
						type-=500;
						tt=1;
					}
					else if (type>300){
						type-=300;
						tt=2;
					}
					
					
					// Value 2 draws from (0,48), the same square as icons[12].
					if (type==2){
						//always solid
						Render.dest.set(px,py,px+16,py+16);
						Render.src.set(0,16*3,16,(16*3)+16);
						Render.drawBitmap(edUI.edImage,false);
					}
					else{
						// Pair ty holds icon index ty+12 (pair 0 is icon 12, the last pair is icon
						// 45), so icons[ty+12] is that pair's icon. Values with no pair, such as
						// 0, draw nothing.
						for (int ty=0;ty<tileButtons.length>>1;ty++){
							if (tileButtons[(ty*2)+1]==type){
								Render.dest.set(px,py,px+16,py+16);
								Render.src.set(edUI.icons[ty+12][0],edUI.icons[ty+12][1],edUI.icons[ty+12][0]+16,edUI.icons[ty+12][1]+16);
								Render.drawBitmap(edUI.edImage,false);
							}
						}
					}
					
					// Overlay squares sit in the row at y=64: overlay 1 at x=16, overlay 2 at
					// x=32.
					if (tt>0){
						Render.dest.set(px,py,px+16,py+16);
						Render.src.set(tt*16,64,(tt*16)+16,64+16);
						Render.drawBitmap(edUI.edImage,false);
					}
					
					py+=16;
				}
				px+=16;
			}
			
			
			// Left and right step through the 48 template slots. Up and down step the room type
			// within 0-5 without resetting the template index.
			if (GameInput.anyLeftPressed(true, true)){
				if (editRoomTemplate>0){
					editRoomTemplate--;
				}
			}
			if (GameInput.anyRightPressed(true, true)){
				if (editRoomTemplate<roomTemplates[0].length-1){
					editRoomTemplate++;
				}
			}
			
			if (GameInput.anyUpPressed(true, true)){
				if (editRoomType>0){
					editRoomType--;
				}
			}
			if (GameInput.anyDownPressed(true, true)){
				if (editRoomType<5){
					editRoomType++;
				}
			}
		}
		
	}

}
