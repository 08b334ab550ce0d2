/*
 * Draws the game's menus, dialogs, key icons and text from one GUI texture and a set of generated
 * bitmap fonts, and turns mouse, touch, keyboard and gamepad input into GUIListener callbacks.
 * initGui must run first, because it creates the shared GlyphLayout and the font array that
 * loadFont then fills in load order. Every text drawing and measuring method reads and overwrites
 * that one layout. Menu widgets share two statics: menuSelectedItem holds the highlighted row, and
 * menuSelectedItem2 counts rows as they are drawn in a frame, so a row is highlighted when the two
 * match. An input that activates a widget is locked or consumed, so later checks that require it
 * unlocked do not treat the same press as new.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;

import java.util.regex.Pattern;

/**
 * All state is static, so the layout, the fonts and the selection counters are shared by every
 * caller and carry over from one frame to the next.
 */
public class GUI {
   private static int lastWidthCalculated = 0;
   public static int lastLineWidth = 0;
   public static int lastLineCount = 0;
   private static GlyphLayout layout;
   private static int lastFontID = 0;
   private static int fontWidth = 0;
   private static int fontWidthSprite = 0;
   private static int fontYOffset = 0;
   private static int fontLoadedCount;
   /**
    * Dialog button focus: 0 is left, 1 is middle, 2 is right and -1 is none. renderHoverButton
    * also uses 1 for its own hover, so the two share this value.
    */
   public static int buttonHover = -1;
   public static int fontScale = 1;
   /**
    * The value text that renderMenuOptionSelector shows after the colon; callers set it before
    * drawing that row.
    */
   public static String menuSelectionTitle;
   /**
    * Index of the highlighted menu row, or -1 when no row is highlighted, which is how pointer
    * input leaves it when the pointer is off the rows.
    */
   public static int menuSelectedItem;
   /**
    * Running row counter. Each menu widget compares it with menuSelectedItem to decide whether it
    * is highlighted, then increments it, so after N rows it holds N. handleMenuSelection uses that
    * count as its bound.
    */
   public static int menuSelectedItem2 = 0;
   /**
    * Read by renderText and slowTick to centre text. rightAlign overrides it because it is checked
    * later.
    */
   public static boolean globalCentered = false;
   public static boolean globalWrap;
   public static boolean rightAlign = false;
   /**
    * Sentinel x value. Passing -999 as x to renderText or slowTick centres the text on the screen
    * instead of placing it at x.
    */
   public static int textCenter = -999;
   /**
    * Filled in load order by loadFont, so a font ID is the zero-based position of its loadFont
    * call after initGui.
    */
   public static BitmapFont[] fonts = null;
   /**
    * The single atlas that every icon, frame, bar and button is cut from through Render.src
    * rectangles. initGui must set it before anything is drawn.
    */
   public static Texture guiImage = null;
   public static int avatarID = 0;

   /**
    * Sets per-font metrics from the ID. fontYOffset defaults to fontID * 8, ID 3 overrides it to
    * 32 and ID 7 sets it to 56. The widths come from the branch table: ID 5 gives fontWidth 5 and
    * fontWidthSprite 6, and any unlisted ID such as 0 or 1 falls through to 4 and 6.
    */
   public static final void calculateFont(int fontID) {
      fontYOffset = fontID * 8;
      if (fontID == 3) {
         fontYOffset = 32;
         fontWidth = 7;
         fontWidthSprite = 7;
      } else if (fontID == 2) {
         fontWidth = 6;
         fontWidthSprite = 6;
      } else if (fontID == 4) {
         fontWidth = 7;
         fontWidthSprite = 7;
      } else if (fontID == 5 || fontID == 6) {
         fontWidth = 5;
         fontWidthSprite = 6;
      } else if (fontID == 7) {
         fontWidth = 10;
         fontWidthSprite = 12;
         fontYOffset = 56;
      } else {
         fontWidth = 4;
         fontWidthSprite = 6;
      }
   }

   /**
    * Measures wrapped height by laying the text out in the shared layout at the given width with
    * wrapping on, so getLastTextHeight and getLastTextWidth report this text afterwards. IDs above
    * the last loaded font fall back to font 0.
    */
   public static final int calculateHeight(String text, int width, int fontID) {
      if (fontID > fontLoadedCount) {
         fontID = 0;
      }

      layout.setText(fonts[fontID], text, 0, text.length(), fonts[fontID].getColor(), (float)width, 8, true, null);
      return (int)layout.height;
   }

   /**
    * Measures single-line width: wrapping is off and the target width is 2800, so the result is
    * the natural width of the text in that font. It overwrites the shared layout, whose height
    * renderText later uses to place icons.
    */
   public static final int calculateWidth(String text, int fontID) {
      if (fontID > fontLoadedCount) {
         fontID = 0;
      }

      layout.setText(fonts[fontID], text, 0, text.length(), Color.WHITE, 2800.0F, 8, false, "");
      return (int)layout.width;
   }

   public static final void fetchPossibleLength(String text, int start) {
   }

   /**
    * Scans from start for the next '|' and returns its index, or text.length() when there is none.
    * For "ab|c" it gives 2 from start 0 and 4 from start 3. A start past the end also returns the
    * length.
    */
   public static final int findNextLineBreak(String text, int start) {
      char[] chars = text.toCharArray();

      int index;
      for(index = start; index < chars.length; ++index) {
         if (chars[index] == '|') {
            return index;
         }
      }

      return index < chars.length ? index : chars.length;
   }

   /**
    * Reports the height of whatever text was last laid out by any measuring or drawing method
    * here, because they all share one GlyphLayout.
    */
   public static final int getLastTextHeight() {
      return (int)layout.height;
   }

   /**
    * Width counterpart of getLastTextHeight, with the same dependence on the most recent layout
    * call.
    */
   public static final int getLastTextWidth() {
      return (int)layout.width;
   }

   /**
    * Moves the keyboard and gamepad highlight between rows. It treats menuSelectedItem2 as the
    * number of rows drawn this frame and turns it into the last valid index, so the bound is right
    * only when this runs after the row widgets. For example, three rows leave the counter at 3, it
    * becomes 2, and down presses stop at index 2.
    */
   public static final void handleMenuSelection() {
      --menuSelectedItem2;
      // Up lowers the index but not below 0. The select sound plays whenever the index is not
      // negative, including when it is already 0. From -1, the state after pointer use, the index
      // snaps to 0 without a sound.
      if (GameInput.anyUpPressed(true, true)) {
         if (menuSelectedItem > 0) {
            --menuSelectedItem;
         }

         if (menuSelectedItem < 0) {
            menuSelectedItem = 0;
         } else {
            Audio.playUISelect();
         }
      }

      // Down from -1 first snaps to 0 and then still advances when another row exists. For
      // example, -1 with a last index of 2 ends at 1.
      if (GameInput.anyDownPressed(true, true)) {
         if (menuSelectedItem < 0) {
            menuSelectedItem = 0;
         }

         if (menuSelectedItem < menuSelectedItem2) {
            ++menuSelectedItem;
            Audio.playUISelect();
         }
      }

   }

   /**
    * Resets the text flags and builds the GUI texture, the shared GlyphLayout and an empty
    * eight-slot font array. It must come before loadFont and before every drawing or measuring
    * call, since those dereference layout and fonts. Calling it again drops all loaded fonts.
    */
   public static final void initGui(String imageFile) {
      globalCentered = false;
      globalWrap = true;
      rightAlign = false;
      // The second Texture argument asks libGDX to generate mipmaps for the atlas.
      guiImage = new Texture(Gdx.files.internal(imageFile), true);
      avatarID = 0;
      layout = new GlyphLayout();
      fonts = new BitmapFont[8];
      // -1 means no font has been loaded, so the first loadFont call fills slot 0 and the count
      // then always names the highest filled slot.
      fontLoadedCount = -1;
   }

   /**
    * Generates one bitmap font from a TrueType file and stores it in the next free slot. Glyphs
    * are kept pixel-sharp: nearest filtering, no mipmaps, no kerning and no extra spacing. flip is
    * set so glyphs come out upright in a y-down coordinate system. shadow adds a black copy one
    * pixel right and down, and border adds a one-pixel black outline.
    */
   public static final void loadFont(String fontFile, Color color, int size, boolean border, boolean shadow) {
      if (fontLoadedCount != 8) {
         FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontFile));
         FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
         parameter.size = size;
         parameter.color = color;
         parameter.flip = true;
         parameter.genMipMaps = false;
         parameter.kerning = false;
         parameter.spaceY = 0;
         parameter.spaceX = 0;
         parameter.minFilter = Texture.TextureFilter.Nearest;
         parameter.magFilter = Texture.TextureFilter.Nearest;
         if (shadow) {
            parameter.shadowColor = Color.BLACK;
            parameter.shadowOffsetX = 1;
            parameter.shadowOffsetY = 1;
         }

         if (border) {
            parameter.borderColor = Color.BLACK;
            parameter.borderWidth = 1.0F;
         }

         // Incrementing before storing keeps fontLoadedCount equal to the index of the newest
         // font, which is the value the fallback checks compare IDs against.
         ++fontLoadedCount;
         fonts[fontLoadedCount] = generator.generateFont(parameter);
         // Markup lets text carry libGDX square-bracket colour tags, which override the white
         // colour that renderText sets.
         fonts[fontLoadedCount].getData().markupEnabled = true;
      }

   }

   /**
    * Fills a bar 80 px right of x whose length maps the value's position in the range onto 86 px.
    * With min 0, max 10 and value 5 it is 86 / 10 * 5 = 43 px, truncated to int. The bar is orange
    * when the current row (menuSelectedItem2) is highlighted and grey otherwise, so it must be
    * drawn before the row counter advances.
    */
   private static final void renderBar(int x, int y, int value, int min, int max) {
      float barWidth = 86.0F / (float)(max - min) * (float)(value - min);
      if (menuSelectedItem != menuSelectedItem2) {
         Render.setARGB(255, 96, 96, 96);
      } else {
         Render.setARGB(255, 240, 117, 8);
      }

      Render.fillRect(x + 80, y + 1, (int)barWidth, 9);
   }

   /**
    * Draws the icon for the key bound at keyboardConfig[keyIndex] and returns how far the caller
    * should advance x. The advance is 11 for a single-glyph key, 19 for the wide icons of codes
    * 131, 61 and 62, 21 for the two-glyph codes 244 to 255, and -1 when there is no GUI image.
    * withFrame adds the key outline behind the glyph.
    */
   public static final int renderButton(int x, int y, int keyIndex, boolean withFrame) {
      if (guiImage == null) {
         Globals.debug("[ERROR]GUI: Image not initialised, make sure to call GUI.initGui()");
         return -1;
      } else if (GameInput.keyboardConfig[keyIndex] != 131 && GameInput.keyboardConfig[keyIndex] != 61 && GameInput.keyboardConfig[keyIndex] != 62) {
         int digit;
         if (Input.Keys.toString(GameInput.keyboardConfig[keyIndex]).toLowerCase().contains("NUMPAD_")) {
            digit = GameInput.keyboardConfig[keyIndex] - 144;
            Render.dest.set(x + 8, y + 1, x + 14, y + 8);
            Render.src.set(digit * 6 + 162, 16, digit * 6 + 167, 23);
            Render.drawBitmap(guiImage, false);
            return 21;
         }

         // Codes 66, 21, 22, 19 and 20 each have a dedicated glyph drawn over the standard 9-pixel
         // frame cut from (40, 23).
         if (GameInput.keyboardConfig[keyIndex] == 66) {
            if (withFrame) {
               Render.dest.set(x, y - 1, x + 9, y + 8);
               Render.src.set(40, 23, 49, 32);
               Render.drawBitmap(guiImage, false);
            }

            Render.dest.set(x + 1, y + 1, x + 7, y + 8);
            Render.src.set(152, 25, 158, 32);
            Render.drawBitmap(guiImage, false);
         } else if (GameInput.keyboardConfig[keyIndex] == 21) {
            if (withFrame) {
               Render.dest.set(x, y - 1, x + 9, y + 8);
               Render.src.set(40, 23, 49, 32);
               Render.drawBitmap(guiImage, false);
            }

            Render.dest.set(x + 3, y + 1, x + 7, y + 6);
            Render.src.set(129, 25, 133, 30);
            Render.drawBitmap(guiImage, false);
         } else if (GameInput.keyboardConfig[keyIndex] == 22) {
            if (withFrame) {
               Render.dest.set(x, y - 1, x + 9, y + 8);
               Render.src.set(40, 23, 49, 32);
               Render.drawBitmap(guiImage, false);
            }

            Render.dest.set(x + 3, y + 1, x + 7, y + 6);
            Render.src.set(135, 25, 139, 30);
            Render.drawBitmap(guiImage, false);
         } else if (GameInput.keyboardConfig[keyIndex] == 19) {
            if (withFrame) {
               Render.dest.set(x, y - 1, x + 9, y + 8);
               Render.src.set(40, 23, 49, 32);
               Render.drawBitmap(guiImage, false);
            }

            Render.dest.set(x + 2, y + 2, x + 7, y + 6);
            Render.src.set(179, 23, 184, 27);
            Render.drawBitmap(guiImage, false);
         } else if (GameInput.keyboardConfig[keyIndex] == 20) {
            if (withFrame) {
               Render.dest.set(x, y - 1, x + 9, y + 8);
               Render.src.set(40, 23, 49, 32);
               Render.drawBitmap(guiImage, false);
            }

            Render.dest.set(x + 2, y + 2, x + 7, y + 6);
            Render.src.set(179, 28, 184, 32);
            Render.drawBitmap(guiImage, false);
         } else if (GameInput.keyboardConfig[keyIndex] >= 244 && GameInput.keyboardConfig[keyIndex] <= 255) {
            if (withFrame) {
               Render.dest.set(x, y - 1, x + 19, y + 8);
               Render.src.set(160, 23, 179, 32);
               Render.drawBitmap(guiImage, false);
            }

            Render.dest.set(x + 2, y + 1, x + 7, y + 8);
            Render.src.set(30, 16, 35, 23);
            Render.drawBitmap(guiImage, false);
            digit = GameInput.keyboardConfig[keyIndex] - 244;
            Render.dest.set(x + 8, y + 1, x + 14, y + 8);
            Render.src.set(digit * 6 + 162, 16, digit * 6 + 167, 23);
            Render.drawBitmap(guiImage, false);
            return 21;
         } else {
            // Any other key is drawn from the first character of its libGDX key name. Characters
            // 65 to 91 map to six-pixel columns from x 0, so 'C' (67) uses x 12 to 17. Characters
            // 48 to 58 map to columns from x 156, so '3' uses x 174 to 179. Any other first
            // character draws only the frame and still returns 11.
            int letter = Input.Keys.toString(GameInput.keyboardConfig[keyIndex]).charAt(0);
            if (withFrame) {
               Render.dest.set(x, y - 1, x + 9, y + 8);
               Render.src.set(40, 23, 49, 32);
               Render.drawBitmap(guiImage, false);
            }

            if (letter >= 65 && letter <= 91) {
               letter -= 65;
               Render.dest.set(x + 2, y + 1, x + 7, y + 8);
               Render.src.set(letter * 6, 16, letter * 6 + 5, 23);
               Render.drawBitmap(guiImage, false);
            } else if (letter >= 48 && letter <= 58) {
               letter -= 48;
               Render.dest.set(x + 2, y + 1, x + 7, y + 8);
               Render.src.set(letter * 6 + 156, 16, letter * 6 + 161, 23);
               Render.drawBitmap(guiImage, false);
            }
         }

         return 11;
      } else {
         if (withFrame) {
            Render.dest.set(x, y - 1, x + 19, y + 8);
            Render.src.set(160, 23, 179, 32);
            Render.drawBitmap(guiImage, false);
         }

         // Wide icons: 61 and 131 use 18-pixel artwork over the frame, and 62 uses a 14-pixel
         // glyph inset two pixels. Every code in this branch returns 19.
         int key = GameInput.keyboardConfig[keyIndex];
         switch(key) {
            case 61:
               Render.dest.set(x, y - 1, x + 18, y + 8);
               Render.src.set(189, 23, 207, 32);
               Render.drawBitmap(guiImage, false);
               break;
            case 62:
               Render.dest.set(x + 2, y, x + 16, y + 6);
               Render.src.set(0, 34, 15, 40);
               Render.drawBitmap(guiImage, false);
               break;
            case 131:
               Render.dest.set(x, y - 1, x + 18, y + 8);
               Render.src.set(60, 23, 78, 32);
               Render.drawBitmap(guiImage, false);
         }

         return 19;
      }
   }

   /**
    * Overload for icons placed next to text. It lowers y by half the current layout height plus
    * the font ascent minus 3, the same offset renderText uses for "~" icons, so the icon lines up
    * with the last laid-out text. It does not apply the font ID fallback, so the given font must
    * be loaded.
    */
   public static final int renderButton(int x, int y, int keyIndex, boolean withFrame, int fontID) {
      return renderButton(x, y + ((int)(layout.height / 2.0F) + (int)fonts[fontID].getData().ascent - 3), keyIndex, withFrame);
   }

   // draws the icon for a "~" code in text and returns the horizontal space it takes
   public static final int renderButtonInfo(int x, int y, int code) {
      // The code is a character offset from '0' (48), so "~4" selects case 4 and "~D" (68) selects
      // case 20. Cases 4 to 6 show the currently bound action, use and cancel keys through
      // renderButton. Codes without a case draw nothing and return 0, so the following text is not
      // shifted.
      switch(code - 48) {
         case 0:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(0, 23, 9, 32);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 1:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(10, 23, 19, 32);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 2:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(20, 23, 29, 32);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 3:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(30, 23, 39, 32);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 4:
            return renderButton(x, y, GameInput.kbAction, true);
         case 5:
            return renderButton(x, y, GameInput.kbUse, true);
         case 6:
            return renderButton(x, y, GameInput.kbCancel, true);
         default:
            break;
         case 9:
            Render.dest.set(x, y, x + 5, y + 6);
            Render.src.set(123, 25, 128, 31);
            Render.drawBitmap(guiImage, false);
            return 7;
         case 18:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(247, 23, 256, 32);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 19:
            Render.dest.set(x, y + 1, x + 6, y + 7);
            Render.src.set(216, 23, 222, 29);
            Render.drawBitmap(guiImage, false);
            return 8;
         case 20:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(141, 23, 150, 32);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 32:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(237, 23, 246, 32);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 36:
            Render.dest.set(x, y - 1, x + 19, y + 6);
            Render.src.set(89, 24, 108, 31);
            Render.drawBitmap(guiImage, false);
            return 21;
         case 43:
            Render.dest.set(x, y, x + 8, y + 5);
            Render.src.set(237, 24, 245, 29);
            Render.drawBitmap(guiImage, false);
            return 10;
         case 45:
            Render.dest.set(x, y, x + 9, y + 5);
            Render.src.set(227, 24, 236, 29);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 52:
            Render.dest.set(x, y, x + 5, y + 5);
            Render.src.set(179, 28, 184, 33);
            Render.drawBitmap(guiImage, false);
            return 7;
         case 60:
            Render.dest.set(x, y, x + 5, y + 5);
            Render.src.set(129, 25, 134, 30);
            Render.drawBitmap(guiImage, false);
            return 7;
         case 66:
            Render.dest.set(x, y, x + 5, y + 5);
            Render.src.set(135, 25, 140, 30);
            Render.drawBitmap(guiImage, false);
            return 7;
         case 69:
            Render.dest.set(x, y, x + 5, y + 5);
            Render.src.set(179, 23, 184, 28);
            Render.drawBitmap(guiImage, false);
            return 7;
         case 71:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(269, 38, 278, 47);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 72:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(278, 38, 287, 47);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 73:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(260, 38, 269, 47);
            Render.drawBitmap(guiImage, false);
            return 11;
         case 74:
            Render.dest.set(x, y - 1, x + 9, y + 8);
            Render.src.set(287, 38, 295, 47);
            Render.drawBitmap(guiImage, false);
            return 11;
      }

      return 0;
   }

   /**
    * A menu row that shows "[X] " or "[ ] " before the text. The row never changes checked itself;
    * it only reports activation through onSelected.
    */
   public static final void renderCheckboxOption(String text, int x, int y, boolean checked, GUIListener listener) {
      boolean selected = false;
      // A touch release inside the 160 x 16 box highlights this row, activates it, and is consumed
      // so that later rows do not see it.
      if (GameInput.touchReleased) {
         if (GameInput.touchX >= x && GameInput.touchX <= x + 160 && GameInput.touchY >= y && GameInput.touchY <= y + 16) {
            GameInput.touchReleased = false;
            if (menuSelectedItem != menuSelectedItem2) {
               menuSelectedItem = menuSelectedItem2;
            }

            selected = true;
         }
      }

      // With a mouse, hovering over the 160 x 11 band highlights the row and an unlocked left
      // click activates it. When the cursor is outside the band, the highlight is cleared to -1.
      if (GameInput.isMouse) {
         if (GameInput.cursorX >= x && GameInput.cursorX <= x + 160 && GameInput.cursorY >= y - 1 && GameInput.cursorY <= y + 10) {
            menuSelectedItem = menuSelectedItem2;
            if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
               selected = true;
            }
         } else {
            menuSelectedItem = -1;
         }
      }

      // Keyboard and gamepad confirms count only for the highlighted row and are ignored on
      // touchscreens.
      if (menuSelectedItem == menuSelectedItem2 && !GameInput.isTouchscreen && GameInput.anyButtonX(true, true)) {
         selected = true;
      }

      renderMenuBar(x, y, 112, menuSelectedItem == menuSelectedItem2);
      if (menuSelectedItem != menuSelectedItem2) {
         Render.setAlpha(128);
      }

      if (checked) {
         renderText("[X] " + text, 0, x, y, Render.width, 0);
      } else {
         renderText("[ ] " + text, 0, x, y, Render.width, 0);
      }

      Render.setAlpha(255);
      // The counter advances before the listener runs, so onSelected sees menuSelectedItem2
      // already pointing at the next row.
      ++menuSelectedItem2;
      if (selected && listener != null) {
         listener.onSelected();
      }

   }

   /**
    * Draws a 158 x 48 panel with a message and up to three buttons, keeps keyboard and gamepad
    * focus in buttonHover, and calls onButtonLeft, onButtonMid or onButtonRight when the matching
    * button is activated. A label counts as absent when it is null or compares == to "". On
    * touchscreens the left and right buttons move to the bottom screen corners.
    */
   public static final void renderDialog(String message, int dialogID, int x, int y, String leftLabel, String midLabel, String rightLabel, GUIListener listener) {
      Render.dest.set(x, y, x + 158, y + 48);
      Render.src.set(0, 171, 158, 219);
      Render.drawBitmap(guiImage, false);
      // With neither a left nor a right label, only the middle button remains, so focus starts
      // there.
      if (leftLabel == "" && rightLabel == "") {
         buttonHover = 1;
      }

      renderText(message, 0, x + 4, y + 5, 152, 4, 0);
      // With no focus yet, focus moves to the left button only on a frame where anyButtonX(false,
      // false) is false. A confirm input still reported when the dialog appears therefore does not
      // land on a focused button.
      if (buttonHover < 0) {
         if (!GameInput.anyButtonX(false, false)) {
            buttonHover = 0;
         }
      } else {
         // Left moves focus down one slot and skips empty slots. With a left label, no middle
         // label and focus 2, it goes from 2 to 1 and then past the empty middle to 0. A missing
         // left label pushes focus back to 1.
         if (GameInput.anyLeftPressed(true, true)) {
            --buttonHover;
            if (buttonHover < 0) {
               buttonHover = 0;
            }

            if (buttonHover == 1 && (midLabel == null || midLabel == "")) {
               --buttonHover;
            }

            if (buttonHover == 0 && (leftLabel == null || leftLabel == "")) {
               buttonHover = 1;
            }
         }

         // Right mirrors this: from 0 with no middle label it jumps to 2, it clamps at 2, and it
         // falls back to 1 when the right label is missing.
         if (GameInput.anyRightPressed(true, true)) {
            ++buttonHover;
            if (buttonHover == 1 && (midLabel == null || midLabel == "")) {
               ++buttonHover;
            }

            if (buttonHover > 2) {
               buttonHover = 2;
            }

            if (buttonHover == 2 && (rightLabel == null || rightLabel == "")) {
               buttonHover = 1;
            }
         }
      }

      // Touchscreens keep no focus. The activation tests below accept them through their
      // isTouchscreen alternative instead.
      if (GameInput.isTouchscreen) {
         buttonHover = -1;
      }

      // Without a touchscreen, the left button sits 25 px into the panel and every button sits 35
      // px below the panel top. On touchscreens the row moves to 24 px above the screen bottom,
      // with the left button at x 10.
      int buttonY = y + 35;
      int buttonX = x + 79 - 54;
      if (GameInput.isTouchscreen) {
         buttonY = Render.height - 24;
         buttonX = 10;
      }

      if (leftLabel != null && leftLabel != "") {
         // The hover box is 30 x 14 from the button's corner. Moving the mouse onto it takes focus
         // with a sound, and moving the mouse off the focused button clears focus.
         if (GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonY && GameInput.cursorY <= buttonY + 14) {
            if (buttonHover != 0) {
               buttonHover = 0;
               Audio.playUISelect();
            }
         } else if (GameInput.isMouse && buttonHover == 0) {
            buttonHover = -1;
         }

         // The focused button uses the frame at (0, 221). The others use the frame at (32, 221),
         // with their label drawn at alpha 120.
         if (buttonHover == 0) {
            Render.dest.set(buttonX, buttonY, buttonX + 31, buttonY + 10);
            Render.src.set(0, 221, 31, 231);
            Render.drawBitmap(guiImage, false);
         } else {
            Render.dest.set(buttonX, buttonY, buttonX + 31, buttonY + 10);
            Render.src.set(32, 221, 63, 231);
            Render.drawBitmap(guiImage, false);
            Render.setAlpha(120);
         }

         renderText(leftLabel, 0, buttonX + 8, buttonY + 2, 29, 0);
         Render.setAlpha(255);
      } else if (buttonHover == 0) {
         buttonHover = 1;
      }

      // Fires when this button has focus or on a touchscreen, provided one of these holds: the
      // action key, or button A on gamepad 0 or 1, is pressed and unlocked; a touch was released
      // in the box x to x + 30, y - 8 to y + 20; or the mouse is pressed and unlocked in that box.
      // The outer negation wraps the conjunction of the opposite conditions.
      if ((buttonHover == 0 || GameInput.isTouchscreen) && !((!GameInput.keyboardPressed[GameInput.kbAction] || GameInput.keyboardLocked[GameInput.kbAction]) && (!GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] || GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) && (!GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] || GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]) && (!GameInput.touchReleased || GameInput.touchX < buttonX || GameInput.touchY < buttonY - 8 || GameInput.touchX > buttonX + 30 || GameInput.touchY > buttonY + 20) && (GameInput.cursorX < buttonX || GameInput.cursorX > buttonX + 30 || GameInput.cursorY < buttonY - 8 || GameInput.cursorY > buttonY + 20 || !GameInput.mbLeft || GameInput.mbLeftLocked))) {
         // Locks the input that fired, checking the mouse first, then the keyboard, then both
         // gamepads, and consumes any touch release.
         if (GameInput.mbLeft) {
            GameInput.mbLeftLocked = true;
         } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
            GameInput.keyboardLocked[GameInput.kbAction] = true;
         } else {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
            }

            if (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true;
            }
         }

         GameInput.touchReleased = false;
         Audio.playUISelect();
         listener.onButtonLeft();
      }

      // The middle button is centred on the screen, not on the panel. For example, a screen width
      // of 320 gives x 145.
      buttonX = (Render.width >> 1) - 15;
      if (midLabel != null && midLabel != "") {
         if (GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonY && GameInput.cursorY <= buttonY + 14) {
            if (buttonHover != 1) {
               buttonHover = 1;
               Audio.playUISelect();
            }
         } else if (GameInput.isMouse && buttonHover == 1) {
            buttonHover = -1;
         }

         if (buttonHover == 1) {
            Render.dest.set(buttonX, buttonY, buttonX + 31, buttonY + 10);
            Render.src.set(0, 221, 31, 231);
            Render.drawBitmap(guiImage, false);
            Render.setAlpha(120);
         } else {
            Render.dest.set(buttonX, buttonY, buttonX + 31, buttonY + 10);
            Render.src.set(32, 221, 63, 231);
            Render.drawBitmap(guiImage, false);
         }

         renderText(midLabel, 0, buttonX + 8, buttonY + 1, 29, 0);
         Render.setAlpha(255);
      }

      // Same activation test as for the left button, applied to focus 1.
      if ((buttonHover == 1 || GameInput.isTouchscreen) && !((!GameInput.keyboardPressed[GameInput.kbAction] || GameInput.keyboardLocked[GameInput.kbAction]) && (!GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] || GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) && (!GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] || GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]) && (!GameInput.touchReleased || GameInput.touchX < buttonX || GameInput.touchY < buttonY - 8 || GameInput.touchX > buttonX + 30 || GameInput.touchY > buttonY + 20) && (GameInput.cursorX < buttonX || GameInput.cursorX > buttonX + 30 || GameInput.cursorY < buttonY - 8 || GameInput.cursorY > buttonY + 20 || !GameInput.mbLeft || GameInput.mbLeftLocked))) {
         if (GameInput.mbLeft) {
            GameInput.mbLeftLocked = true;
         } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
            GameInput.keyboardLocked[GameInput.kbAction] = true;
         } else {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
            }

            if (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true;
            }
         }

         GameInput.touchReleased = false;
         Audio.playUISelect();
         listener.onButtonMid();
      }

      // The right button sits 25 px right of the screen centre, or 41 px from the right screen
      // edge on touchscreens.
      buttonX = (Render.width >> 1) + 25;
      if (GameInput.isTouchscreen) {
         buttonX = Render.width - 41;
      }

      if (rightLabel != null && rightLabel != "") {
         if (GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonY && GameInput.cursorY <= buttonY + 14) {
            if (buttonHover != 2) {
               buttonHover = 2;
            }
         } else if (GameInput.isMouse && buttonHover == 2) {
            buttonHover = -1;
         }

         if (buttonHover == 2) {
            Render.dest.set(buttonX, buttonY, buttonX + 31, buttonY + 10);
            Render.src.set(0, 221, 31, 231);
            Render.drawBitmap(guiImage, false);
         } else {
            Render.dest.set(buttonX, buttonY, buttonX + 31, buttonY + 10);
            Render.src.set(32, 221, 63, 231);
            Render.setAlpha(120);
            Render.drawBitmap(guiImage, false);
         }

         renderText(rightLabel, 0, buttonX + 8, buttonY + 1, 29, 0);
         Render.setAlpha(255);
      }

      // A back press acts as the right button, with no sound, and only when a listener is given.
      if (listener != null) {
         if (GameInput.anyBackPressed(true, true)) {
            listener.onButtonRight();
         }
      }

      // Same activation test again, applied to focus 2.
      if ((buttonHover == 2 || GameInput.isTouchscreen) && !((!GameInput.keyboardPressed[GameInput.kbAction] || GameInput.keyboardLocked[GameInput.kbAction]) && (!GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] || GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) && (!GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] || GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]) && (!GameInput.touchReleased || GameInput.touchX < buttonX || GameInput.touchY < buttonY - 8 || GameInput.touchX > buttonX + 30 || GameInput.touchY > buttonY + 20) && (GameInput.cursorX < buttonX || GameInput.cursorX > buttonX + 30 || GameInput.cursorY < buttonY - 8 || GameInput.cursorY > buttonY + 20 || !GameInput.mbLeft || GameInput.mbLeftLocked))) {
         if (GameInput.mbLeft) {
            GameInput.mbLeftLocked = true;
         } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
            GameInput.keyboardLocked[GameInput.kbAction] = true;
         } else {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
            }

            if (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true;
            }
         }

         GameInput.touchReleased = false;
         Audio.playUISelect();
         listener.onButtonRight();
      }
   }

   /**
    * A single stretchable button sized to its label, at least 31 px wide, that calls onSelected on
    * a mouse click or touch release. Focus comes only from the pointer: hovering takes buttonHover
    * 1, a mouse leaving clears it, and touchscreens always count as hovering. Clicks and taps are
    * tested against a box 30 px wide from x.
    */
   public static final void renderHoverButton(String text, int x, int y, GUIListener listener) {
      if (GameInput.cursorX >= x && GameInput.cursorX <= x + 30 && GameInput.cursorY >= y && GameInput.cursorY <= y + 14) {
         if (buttonHover != 1) {
            buttonHover = 1;
         }
      } else if (GameInput.isMouse && buttonHover == 1) {
         buttonHover = -1;
      }

      if (GameInput.isTouchscreen) {
         buttonHover = 1;
      }

      int width = calculateWidth(text, 0);
      if (width < 31) {
         width = 31;
      }

      // the middle part is tiled in steps of 10, the last step snaps to the right cap
      int tileX;
      // The hovered look uses frame pieces from x 0 to 31 of source row 221; otherwise the pieces
      // come from x 32 to 63.
      if (buttonHover == 1) {
         Render.dest.set(x, y, x + 15, y + 10);
         Render.src.set(0, 221, 15, 231);
         Render.drawBitmap(guiImage, false);

         // Width 50 example: tiles start at x + 15 and x + 25, the next step is clamped to x + 34,
         // which ends the loop, and the 16 px right cap covers x + 34 to x + 50. Width 31 skips
         // the loop and places the cap at x + 15.
         for(tileX = x + 15; tileX < x + width - 16; tileX = Math.min(tileX + 10, x + width - 16)) {
            Render.dest.set(tileX, y, tileX + 10, y + 10);
            Render.src.set(8, 221, 18, 231);
            Render.drawBitmap(guiImage, false);
         }

         Render.dest.set(tileX, y, tileX + 16, y + 10);
         Render.src.set(15, 221, 31, 231);
         Render.drawBitmap(guiImage, false);
      } else {
         Render.dest.set(x, y, x + 15, y + 10);
         Render.src.set(32, 221, 47, 231);
         Render.drawBitmap(guiImage, false);

         for(tileX = x + 15; tileX < x + width - 16; tileX = Math.min(tileX + 10, x + width - 16)) {
            Render.dest.set(tileX, y, tileX + 10, y + 10);
            Render.src.set(40, 221, 50, 231);
            Render.drawBitmap(guiImage, false);
         }

         Render.dest.set(tileX, y, tileX + 16, y + 10);
         Render.src.set(46, 221, 63, 231);
         Render.drawBitmap(guiImage, false);
      }

      renderText(text, 0, x + 8, y + 2, 180, 0);
      // Activation needs hover plus either a touch release or an unlocked left click inside x to x
      // + 30, y - 8 to y + 20. It then locks the mouse button or consumes the touch.
      if (buttonHover == 1 && (GameInput.touchReleased && GameInput.touchX >= x && GameInput.touchY >= y - 8 && GameInput.touchX <= x + 30 && GameInput.touchY <= y + 20 || GameInput.cursorX >= x && GameInput.cursorX <= x + 30 && GameInput.cursorY >= y - 8 && GameInput.cursorY <= y + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
         if (GameInput.mbLeft) {
            GameInput.mbLeftLocked = true;
         } else {
            GameInput.touchReleased = false;
         }

         Audio.playUISelect();
         listener.onSelected();
      }

   }

   /**
    * Draws the 180 x 16 row background 8 px left of x and 2 px below y, taking the highlighted
    * strip at source y 38 or the plain strip at y 54.
    */
   public static final void renderMenuBar(int x, int y, int width, boolean selected) {
      Render.setAlpha(255);
      if (selected) {
         Render.dest.set(x - 8, y + 2, x - 8 + 180, y + 2 + 16);
         Render.src.set(85, 38, 265, 54);
      } else {
         Render.dest.set(x - 8, y + 2, x - 8 + 180, y + 2 + 16);
         Render.src.set(85, 54, 265, 70);
      }

      Render.drawBitmap(guiImage, false);
      Render.setAlpha(255);
   }

   /**
    * Narrow variant: 120 px wide, with strips at source y 74 and 90.
    */
   public static final void renderMenuBarNarrow(int x, int y, int width, boolean selected) {
      Render.setAlpha(255);
      if (selected) {
         Render.dest.set(x - 8, y + 2, x - 8 + 120, y + 2 + 16);
         Render.src.set(144, 74, 264, 90);
      } else {
         Render.dest.set(x - 8, y + 2, x - 8 + 120, y + 2 + 16);
         Render.src.set(144, 90, 264, 106);
      }

      Render.drawBitmap(guiImage, false);
      Render.setAlpha(255);
   }

   /**
    * A 78 x 16 button row that highlights under the cursor or a touch. It calls onSelected on an
    * unlocked confirm from the action key, gamepad A, a mouse click or a touchscreen release. It
    * returns whether the row was highlighted this frame, not whether it fired. The row counter
    * advances only when the button did not fire.
    */
   public static final boolean renderMenuButton(String text, boolean centered, int x, int y, GUIListener listener) {
      boolean selected = false;
      // Hover uses x to x + 80 and strictly inside y to y + 16. A mouse leaving clears the
      // highlight only if this row held it, so a highlight on another row survives.
      if (GameInput.cursorX >= x && GameInput.cursorY > y && GameInput.cursorX <= x + 80 && GameInput.cursorY < y + 16) {
         menuSelectedItem = menuSelectedItem2;
      } else if (GameInput.isMouse && menuSelectedItem == menuSelectedItem2) {
         menuSelectedItem = -1;
      }

      // A touch release in the box highlights the row. On touchscreens any frame without such a
      // release clears the highlight, so a tap highlights the row and, through the touchscreen
      // alternative below, fires it in the same frame.
      if (GameInput.touchX >= x && GameInput.touchY >= y && GameInput.touchX <= x + 80 && GameInput.touchY <= y + 16 && GameInput.touchReleased) {
         menuSelectedItem = menuSelectedItem2;
      } else if (GameInput.isTouchscreen) {
         menuSelectedItem = -1;
      }

      int textX = x + 2;
      // Centring measures the label with font 2 and places its midpoint at x + 39, so a 30 px
      // label starts at x + 24.
      if (centered) {
         calculateFont(2);
         textX = x + (39 - (calculateWidth(text, 2) >> 1));
      }

      if (menuSelectedItem2 == menuSelectedItem) {
         Render.dest.set(x, y, x + 78, y + 16);
         Render.src.set(0, 56, 78, 72);
         Render.drawBitmap(guiImage, false);
         renderText(text, 0, textX, y, 78, 0);
         selected = true;
      } else {
         Render.dest.set(x, y, x + 78, y + 16);
         Render.src.set(0, 73, 78, 89);
         Render.drawBitmap(guiImage, false);
         Render.setAlpha(96);
         renderText(text, 0, textX, y, 78, 0);
         Render.setAlpha(255);
      }

      // Firing locks the key or mouse button that caused it, or A on each pad that holds it, and
      // consumes any touch release.
      if (menuSelectedItem2 == menuSelectedItem && listener != null && (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] || GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] || GameInput.isTouchscreen && GameInput.touchReleased || GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.mbLeft && !GameInput.mbLeftLocked)) {
         if (GameInput.keyboardPressed[GameInput.kbAction]) {
            GameInput.keyboardLocked[GameInput.kbAction] = true;
         } else if (GameInput.mbLeft) {
            GameInput.mbLeftLocked = true;
         } else {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
            }

            if (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true;
            }
         }

         GameInput.touchReleased = false;
         Audio.playUISelect();
         listener.onSelected();
      } else {
         ++menuSelectedItem2;
      }

      return selected;
   }

   /**
    * Draws one row of the control setup list without handling input or advancing the row counter.
    * A negative keyIndex shows the reset entry. A negative gamepadID shows the keyboard binding's
    * name and key icon. Otherwise the row shows the gamepad's button name for the bound index, or
    * the raw index when the mapping has no name for it.
    */
   public static final void renderMenuOptionInputSetup(int x, int y, int keyIndex, int gamepadID) {
      renderMenuBar(x, y, 75, menuSelectedItem == menuSelectedItem2);
      if (menuSelectedItem != menuSelectedItem2) {
         Render.setAlpha(128);
      }

      if (keyIndex < 0) {
         renderText("reset default", 0, x + 4, y, Render.width, 0);
      } else {
         if (gamepadID < 0) {
            renderText(GameInput.keyboardConfigNames[keyIndex], 0, x + 4, y, Render.width, 0);
            // The font overload aligns the icon to the label that renderText has just laid out.
            renderButton(x + 100, y, keyIndex, false, 0);
         } else {
            renderText(GameInput.gamepadConfigNames[gamepadID][keyIndex], 0, x + 4, y, Render.width, 0);
            if (GameInput.gamepads[gamepadID].mapping.visualKeyMapping != null && GameInput.gamepadConfig[gamepadID][keyIndex] < GameInput.gamepads[gamepadID].mapping.visualKeyMapping.length) {
               renderText(GameInput.gamepads[gamepadID].mapping.visualKeyMapping[GameInput.gamepadConfig[gamepadID][keyIndex]], 0, x + 100, y, 32, 0);
            } else {
               renderText(Integer.toString(GameInput.gamepadConfig[gamepadID][keyIndex]), 0, x + 100, y, 96, 0);
            }
         }

      }

      Render.setAlpha(255);
   }

   /**
    * A slider row with left and right arrows around a bar, calling onPrevious or onNext. Touch and
    * mouse hits select the row first, so they act in the same frame; keyboard and gamepad left and
    * right act only on the highlighted row. The listener is never asked to go past the range:
    * previous needs value > min and next needs value < max.
    */
   public static final void renderMenuOptionProgress(String text, int x, int y, int value, int min, int max, GUIListener listener) {
      boolean next = false;
      boolean previous = false;
      // The touch zone is x - 20 to x + 200 and 26 px high. A tap in x - 20 to x + 48 means
      // previous, a tap in x + 148 to x + 200 means next, and a tap in the middle only selects the
      // row.
      if (GameInput.touchReleased && GameInput.touchX >= x - 20 && GameInput.touchX <= x + 200 && GameInput.touchY >= y && GameInput.touchY <= y + 26) {
         GameInput.touchReleased = false;
         menuSelectedItem = menuSelectedItem2;
         if (GameInput.touchX >= x - 20 && GameInput.touchX <= x + 48) {
            previous = true;
         }

         if (GameInput.touchX >= x + 148 && GameInput.touchX <= x + 200) {
            next = true;
         }
      }

      if (GameInput.isMouse) {
         // The mouse row spans x - 8 to x + 180 and is 11 px high. Clicks at x - 8 to x + 20 or x
         // + 164 to x + 180 press the arrows and lock the mouse button. Outside the row the
         // highlight is cleared.
         if (GameInput.cursorX >= x - 8 && GameInput.cursorX <= x + 180 && GameInput.cursorY >= y - 1 && GameInput.cursorY <= y + 10) {
            menuSelectedItem = menuSelectedItem2;
            if (GameInput.cursorX >= x - 8 && GameInput.cursorX <= x + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
               GameInput.mbLeftLocked = true;
               previous = true;
            }

            if (GameInput.cursorX >= x + 164 && GameInput.cursorX <= x + 180 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
               GameInput.mbLeftLocked = true;
               next = true;
            }
         } else {
            menuSelectedItem = -1;
         }
      }

      setCentered(false);
      renderMenuBar(x, y, 112, menuSelectedItem == menuSelectedItem2);
      Render.setAlpha(255);
      // The bar is drawn before the counter advances, so renderBar colours it for this row.
      renderBar(x + 2, y + 6, value, min, max);
      String label = "  " + text;
      if (menuSelectedItem == menuSelectedItem2) {
         // Arrow artwork comes from source x 278 when the row is highlighted and from x 266
         // otherwise. The right arrow reuses the same region at x + 160, with drawBitmap's flag
         // set.
         Render.src.set(278, 56, 289, 68);
      } else {
         Render.src.set(266, 56, 277, 68);
      }

      Render.dest.set(x - 7, y + 4, x + 11 - 7, y + 16);
      Render.drawBitmap(guiImage, false);
      Render.dest.set(x + 160, y + 4, x + 160 + 11, y + 16);
      Render.drawBitmap(guiImage, true);
      if (menuSelectedItem != menuSelectedItem2) {
         Render.setAlpha(128);
      }

      renderText(label, 0, x, y, Render.width, 0);
      Render.setAlpha(255);
      if (menuSelectedItem == menuSelectedItem2) {
         if (GameInput.anyLeftPressed(true, true)) {
            previous = true;
         }

         if (GameInput.anyRightPressed(true, true)) {
            next = true;
         }

         if (previous && value > min) {
            Audio.playUISelect();
            listener.onPrevious();
         }

         if (next && value < max) {
            Audio.playUISelect();
            listener.onNext();
         }
      }

      ++menuSelectedItem2;
   }

   /**
    * A "< text:value >" row whose value part is menuSelectionTitle. Unlike the slider, it calls
    * onPrevious and onNext without range checks and without a sound.
    */
   public static final void renderMenuOptionSelector(String text, int x, int y, GUIListener listener) {
      boolean next = false;
      boolean previous = false;
      if (GameInput.touchReleased) {
         // The touch zone is x to x + 112 and 26 px high. The left 24 px mean previous and x + 98
         // to x + 124 means next, and the hit is consumed.
         if (GameInput.touchX >= x && GameInput.touchX <= x + 112 && GameInput.touchY >= y && GameInput.touchY <= y + 26) {
            GameInput.touchReleased = false;
            if (menuSelectedItem != menuSelectedItem2) {
               menuSelectedItem = menuSelectedItem2;
            }

            if (GameInput.touchX >= x && GameInput.touchX <= x + 24) {
               previous = true;
            }

            if (GameInput.touchX >= x + 98 && GameInput.touchX <= x + 124) {
               next = true;
            }
         }
      }

      if (GameInput.isMouse) {
         // The mouse row is 160 px wide and 11 px high. The arrows sit at x to x + 24 and x + 98
         // to x + 112, and each click locks the mouse button.
         if (GameInput.cursorX >= x && GameInput.cursorX <= x + 160 && GameInput.cursorY >= y - 1 && GameInput.cursorY <= y + 10) {
            menuSelectedItem = menuSelectedItem2;
            if (GameInput.cursorX >= x && GameInput.cursorX <= x + 24 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
               GameInput.mbLeftLocked = true;
               previous = true;
            }

            if (GameInput.cursorX >= x + 98 && GameInput.cursorX <= x + 112 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
               GameInput.mbLeftLocked = true;
               next = true;
            }
         } else {
            menuSelectedItem = -1;
         }
      }

      renderMenuBar(x, y, 112, menuSelectedItem == menuSelectedItem2);
      if (menuSelectedItem != menuSelectedItem2) {
         Render.setAlpha(128);
      }

      // The listener runs before the counter advances, so menuSelectedItem2 still indexes this row
      // during onPrevious and onNext.
      renderText("< " + text + ":" + menuSelectionTitle, 0, x + 4, y, Render.width, 0);
      renderText(">", 0, x + 106, y, Render.width, 0);
      Render.setAlpha(255);
      if (menuSelectedItem == menuSelectedItem2) {
         if (GameInput.anyLeftPressed(true, true)) {
            previous = true;
         }

         if (GameInput.anyRightPressed(true, true)) {
            next = true;
         }

         if (previous) {
            listener.onPrevious();
         }

         if (next) {
            listener.onNext();
         }
      }

      ++menuSelectedItem2;
   }

   /**
    * Draws a display-only row: the bar appears only when selected, and otherwise the text is
    * dimmed. It neither reads input nor advances the row counter.
    */
   public static final void renderMenuOptionShort(String text, int x, int y, boolean selected) {
      if (selected) {
         renderMenuBar(x, y, 75, true);
      } else {
         Render.setAlpha(120);
      }

      renderText(text, 0, x + 4, y, Render.width, 0);
      Render.setAlpha(255);
   }

   /**
    * A plain selectable row with its text indented 16 px. It fires onSelected while highlighted on
    * a confirm from gamepad 0's A, the action or GUI-select key, a mouse click, or a touchscreen
    * release. After firing, the highlight resets to row 0.
    */
   public static final void renderMenuOptionThin(String text, int x, int y, GUIListener listener) {
      setCentered(false);
      // A tap in the 160 x 18 box highlights a row that is not yet highlighted, and any other
      // touchscreen frame clears the highlight. Together with the touchscreen alternative below, a
      // tap on an unhighlighted row highlights and fires it in one frame.
      if (GameInput.touchReleased && GameInput.touchX >= x && GameInput.touchX <= x + 160 && GameInput.touchY >= y - 4 && GameInput.touchY <= y + 14 && menuSelectedItem != menuSelectedItem2 && GameInput.touchReleased) {
         menuSelectedItem = menuSelectedItem2;
      } else if (GameInput.isTouchscreen) {
         menuSelectedItem = -1;
      }

      if (GameInput.cursorX >= x && GameInput.cursorX <= x + 160 && GameInput.cursorY >= y - 1 && GameInput.cursorY <= y + 10) {
         menuSelectedItem = menuSelectedItem2;
      } else if (GameInput.isMouse && menuSelectedItem == menuSelectedItem2) {
         menuSelectedItem = -1;
      }

      renderMenuBar(x, y, 112, menuSelectedItem == menuSelectedItem2);
      if (menuSelectedItem != menuSelectedItem2) {
         Render.setAlpha(128);
      }

      renderText(text, 0, x + 16, y, Render.width, 0);
      Render.setAlpha(255);
      // Only gamepad 0's A counts here. A keyboard press locks both the GUI-select and action
      // keys; otherwise gamepad 0's A is locked if held. The mouse button is locked whenever it is
      // down.
      if (menuSelectedItem == menuSelectedItem2 && (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] || GameInput.isTouchscreen && GameInput.touchReleased || GameInput.mbLeft && !GameInput.mbLeftLocked || GameInput.keyboardPressed[GameInput.kbGUISelect] && !GameInput.keyboardLocked[GameInput.kbGUISelect] || GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])) {
         GameInput.touchReleased = false;
         if (GameInput.mbLeft) {
            GameInput.mbLeftLocked = true;
         }

         if (!GameInput.keyboardPressed[GameInput.kbGUISelect] && !GameInput.keyboardPressed[GameInput.kbAction]) {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
            }
         } else {
            GameInput.keyboardLocked[GameInput.kbGUISelect] = true;
            GameInput.keyboardLocked[GameInput.kbAction] = true;
         }

         Audio.playUISelect();
         // Resetting to 0 means the next menu drawn starts with its first row highlighted.
         menuSelectedItem = 0;
         listener.onSelected();
      }

      ++menuSelectedItem2;
   }

   /**
    * Same as renderMenuOptionThin, but on the 120 px narrow bar and with the text indented 8 px.
    */
   public static final void renderMenuOptionThinNarrow(String text, int x, int y, GUIListener listener) {
      setCentered(false);
      if (GameInput.touchReleased && GameInput.touchX >= x && GameInput.touchX <= x + 120 && GameInput.touchY >= y - 4 && GameInput.touchY <= y + 14 && menuSelectedItem != menuSelectedItem2 && GameInput.touchReleased) {
         menuSelectedItem = menuSelectedItem2;
      } else if (GameInput.isTouchscreen) {
         menuSelectedItem = -1;
      }

      if (GameInput.cursorX >= x && GameInput.cursorX <= x + 120 && GameInput.cursorY >= y - 1 && GameInput.cursorY <= y + 10) {
         menuSelectedItem = menuSelectedItem2;
      } else if (GameInput.isMouse && menuSelectedItem == menuSelectedItem2) {
         menuSelectedItem = -1;
      }

      renderMenuBarNarrow(x, y, 112, menuSelectedItem == menuSelectedItem2);
      if (menuSelectedItem != menuSelectedItem2) {
         Render.setAlpha(128);
      }

      renderText(text, 0, x + 8, y, Render.width, 0);
      Render.setAlpha(255);
      if (menuSelectedItem == menuSelectedItem2 && (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] || GameInput.isTouchscreen && GameInput.touchReleased || GameInput.mbLeft && !GameInput.mbLeftLocked || GameInput.keyboardPressed[GameInput.kbGUISelect] && !GameInput.keyboardLocked[GameInput.kbGUISelect] || GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])) {
         GameInput.touchReleased = false;
         if (GameInput.mbLeft) {
            GameInput.mbLeftLocked = true;
         }

         if (!GameInput.keyboardPressed[GameInput.kbGUISelect] && !GameInput.keyboardPressed[GameInput.kbAction]) {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
               GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
            }
         } else {
            GameInput.keyboardLocked[GameInput.kbGUISelect] = true;
            GameInput.keyboardLocked[GameInput.kbAction] = true;
         }

         Audio.playUISelect();
         menuSelectedItem = 0;
         listener.onSelected();
      }

      ++menuSelectedItem2;
   }

   /**
    * Draws the control hints along the bottom of the screen. With a keyboard or gamepad it only
    * draws text: "~D" inserts the icon for code 'D', "~4" and "~6" insert the bound action and
    * cancel keys, and gamepads show their A and B button names from the mapping. With touch or
    * mouse it draws a back label in a bottom-right box that calls onSelected when tapped or
    * clicked. In every mode a back press calls onCancel.
    */
   public static final void renderNavigateInstructions(boolean showDpad, boolean showSelect, boolean showBack, String selectText, String backText, GUIListener listener) {
      if (!GameInput.isTouchscreen && !GameInput.isMouse) {
         if (GameInput.isGamepad) {
            if (showDpad) {
               if (showSelect) {
                  renderText("~D " + GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] + ":" + selectText, 0, 16, Render.height - 24, 160, 0);
               } else {
                  renderText("~D", 0, 16, Render.height - 24, 160, 0);
               }
            } else if (showSelect) {
               renderText("   " + GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] + ":" + selectText, 0, 16, Render.height - 24, 160, 0);
            }

            if (showBack) {
               renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_B] + ":" + backText, 0, Render.width - 48, Render.height - 24, 64, 0);
            }
         } else if (GameInput.isKeyboard) {
            if (showDpad) {
               if (showSelect) {
                  renderText("~D " + selectText, 0, 16, Render.height - 24, 160, 0);
               } else {
                  renderText("~D", 0, 16, Render.height - 24, 160, 0);
               }
            } else if (showSelect) {
               renderText("   ~4:" + selectText, 0, 16, Render.height - 24, 160, 0);
            }

            if (showBack) {
               renderText("~6:" + backText, 0, Render.width - 58, Render.height - 24, 64, 0);
            }
         }
      } else {
         int buttonX = Render.width - 36;
         int buttonY = Render.height - 24;
         // The box brightens to alpha 200 while the cursor is inside it and stays at 64 otherwise.
         // The label is drawn only when showBack is set, but the box reacts to input either way.
         if (GameInput.cursorX >= buttonX - 2 && GameInput.cursorX <= buttonX + 34 && GameInput.cursorY >= buttonY - 8 && GameInput.cursorY <= buttonY + 18) {
            Render.setAlpha(200);
         } else {
            Render.setAlpha(64);
         }

         // Taps count in x - 8 to x + 36 and clicks in x - 2 to x + 34. The input that fired is
         // locked or consumed.
         if (GameInput.touchReleased && GameInput.touchX >= buttonX - 8 && GameInput.touchX <= buttonX + 36 && GameInput.touchY >= buttonY - 8 && GameInput.touchY <= buttonY + 18 || !GameInput.mbLeftLocked && GameInput.cursorX >= buttonX - 2 && GameInput.cursorX <= buttonX + 34 && GameInput.cursorY >= buttonY - 8 && GameInput.cursorY <= buttonY + 18 && GameInput.mbLeft) {
            if (GameInput.mbLeft) {
               GameInput.mbLeftLocked = true;
            } else {
               GameInput.touchReleased = false;
            }

            Audio.playUISelect();
            if (listener != null) {
               listener.onSelected();
            }
         }

         if (showBack) {
            renderText(backText, 0, buttonX + 3, buttonY + 1, 29, 0);
         }

         Render.setAlpha(255);
      }

      // The sound plays on a back press even when there is no listener.
      if (GameInput.anyBackPressed(true, true)) {
         Audio.playUISelect();
         if (listener != null) {
            listener.onCancel();
         }
      }

   }

   // text parts after a "~" start with a code character that is drawn as a button icon
   public static final void renderText(String text, int start, int x, int y, int width, int fontID) {
      // Lays out and draws text in white at alpha Render.globalAlpha, with wrapping set by
      // globalWrap. Alignment is 10 by default, 1 when x is the textCenter sentinel or
      // globalCentered is set, and 18 when rightAlign is set; rightAlign wins because it is
      // checked last.
      int align = 10;
      if (x == textCenter || globalCentered) {
         align = 1;
      }

      if (rightAlign) {
         align = 18;
      }

      // IDs above the highest loaded slot are drawn with font 0.
      if (fontID > fontLoadedCount) {
         fontID = 0;
      }

      lastFontID = fontID;
      // Glyphs are drawn into Render.batch, which is restarted on the GUI texture when another
      // texture is bound. The batch is ended before the method returns.
      if (Render.globalTexture != guiImage) {
         Render.endBatch();
         Render.startBatch(guiImage);
      }

      if (x == textCenter) {
         // With the sentinel, x becomes half the screen width minus half the text width: a screen
         // of 320 and a text of 100 give x = 110. The text is measured whole, including any "~"
         // codes.
         x = (Render.width >> 1) - (calculateWidth(text, fontID) >> 1);
      }

      // Splits the text at every "~". "~4 to continue" gives "" and "4 to continue": the empty
      // first part draws nothing, '4' draws the action key through renderButtonInfo, x moves by
      // the returned width, and " to continue" follows. Every "~" needs a character after it,
      // because charAt(0) on an empty part throws. start applies only when the text has no "~".
      if (text.indexOf("~") >= 0) {
         String[] parts = text.split("~");

         for(int part = 0; part < parts.length; ++part) {
            if (part > 0) {
               char code = parts[part].charAt(0);
               parts[part] = parts[part].substring(1);
               // The icon's y uses the layout height of the part just drawn plus the font ascent,
               // so icons are centred on that line.
               x += renderButtonInfo(x, (int)(layout.height / 2.0F) + y + (int)fonts[fontID].getData().ascent - 3, code);
            }

            fonts[fontID].setColor(1.0F, 1.0F, 1.0F, (float)Render.globalAlpha / 255.0F);
            layout.setText(fonts[fontID], parts[part], 0, parts[part].length(), fonts[fontID].getColor(), (float)width, align, globalWrap, null);
            Render.setAlpha(Render.globalAlpha);
            fonts[fontID].draw(Render.batch, layout, (float)x, (float)y);
            // x advances by each part's laid-out width, so parts and icons continue along one
            // line.
            x = (int)((float)x + layout.width);
         }
      } else {
         fonts[fontID].setColor(1.0F, 1.0F, 1.0F, (float)Render.globalAlpha / 255.0F);
         layout.setText(fonts[fontID], text, start, text.length(), fonts[fontID].getColor(), (float)width, align, globalWrap, null);
         Render.setAlpha(Render.globalAlpha);
         fonts[fontID].draw(Render.batch, layout, (float)x, (float)y);
      }

      Render.endBatch();
   }

   /**
    * Seven-argument form; the sixth argument is discarded.
    */
   public static final void renderText(String text, int start, int x, int y, int width, int ignored, int fontID) {
      renderText(text, start, x, y, width, fontID);
   }

   /**
    * Shows a continue prompt and calls onSelected on confirm. Keyboard and gamepad users get a
    * centred hint, where "~4" draws the action key. Touch and mouse users get an "okay" hover
    * button at the screen centre, whose anonymous GUIListener forwards onSelected to its
    * subListener. Independently of the device, anyButtonX or an unlocked A on either pad fires
    * onSelected and locks A on each pad that holds it.
    */
   public static final void renderXToContinue(GUIListener listener) {
      if (!GameInput.isTouchscreen && !GameInput.isMouse) {
         if (GameInput.isGamepad) {
            renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] + " to continue", 0, textCenter, Render.height - 24, 64, 0);
         } else if (GameInput.isKeyboard) {
            renderText("~4 to continue", 0, textCenter, Render.height - 24, 160, 0);
         }
      } else {
         renderHoverButton("okay", (Render.width >> 1) - 15, Render.height - 24, new GUIListener(listener) {
            @Override
            public void onSelected() {
               subListener.onSelected();
            }
         });
      }

      if (GameInput.anyButtonX(true, true) || GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] || GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]) {
         if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
            GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
         }

         if (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) {
            GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true;
         }

         Audio.playUISelect();
         listener.onSelected();
      }

   }

   public static final void setCentered(boolean centered) {
      globalCentered = centered;
   }

   /**
    * Pointer devices start with no row highlighted (-1), so only hovering or tapping highlights a
    * row. Keyboard and gamepad users start on selectedItem.
    */
   public static final void setDefaultSelected(int selectedItem) {
      menuSelectedItem = selectedItem;
      if (GameInput.isTouchscreen || GameInput.isMouse) {
         menuSelectedItem = -1;
      }

   }

   public static final void setRightAligned(boolean rightAligned) {
      rightAlign = rightAligned;
   }

   /**
    * renderText reads this flag; slowTick always wraps regardless.
    */
   public static final void setWrap(boolean wrap) {
      globalWrap = wrap;
   }

   // renders only the first "length" characters of the text
   public static final void slowTick(String text, int length, int x, int y, int width, int fontID) {
      // Works like renderText without "~" handling, but lays out only characters 0 to length - 1
      // and always wraps, so calling it with a growing length reveals the text a few characters at
      // a time. length must not exceed text.length(). Right alignment uses 16 here. Centring with
      // the sentinel still measures the whole text, so the visible part starts where the full text
      // would.
      int align = 10;
      if (x == textCenter || globalCentered) {
         align = 1;
      }

      if (rightAlign) {
         align = 16;
      }

      if (fontID > fontLoadedCount) {
         fontID = 0;
      }

      lastFontID = fontID;
      if (Render.globalTexture != guiImage) {
         Render.endBatch();
         Render.startBatch(guiImage);
      }

      if (x == textCenter) {
         x = (Render.width >> 1) - (calculateWidth(text, fontID) >> 1);
      }

      fonts[fontID].setColor(1.0F, 1.0F, 1.0F, (float)Render.globalAlpha / 255.0F);
      layout.setText(fonts[fontID], text, 0, length, fonts[fontID].getColor(), (float)width, align, true, null);
      Render.setAlpha(Render.globalAlpha);
      fonts[fontID].draw(Render.batch, layout, (float)x, (float)y);
      Render.endBatch();
   }

   // removes "^" markers together with the character that follows each of them
   public static final String stripFontInfo(String text) {
      // Pattern.quote is needed because a bare "^" is a regex anchor that matches only the start
      // of the input. "a^1bc^2d" splits into "a", "1bc" and "2d" and becomes "abcd"; "^1x" gives
      // "x". Parts of length 0 or 1 add nothing, which also keeps substring(1) off empty parts.
      // split drops trailing empty parts, so a final "^" simply disappears.
      String[] parts = text.split(Pattern.quote("^"));
      text = parts[0];

      for(int part = 1; part < parts.length; ++part) {
         if (parts[part].length() > 1) {
            text = text + parts[part].substring(1);
         }
      }

      return text;
   }
}
