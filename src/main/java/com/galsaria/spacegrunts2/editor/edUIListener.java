/*
 * Callback base whose subclasses override onSelected, which edUI.renderButton calls on click.
 */
package com.galsaria.spacegrunts2.editor;

public class edUIListener {
    int iconID, tileID;

    public edUIListener() {
        
    }
    
    public edUIListener(int number1, int number2) {
        iconID=number1;
        tileID=number2;
    }
    
    
    public void onSelected() {
    }
}
